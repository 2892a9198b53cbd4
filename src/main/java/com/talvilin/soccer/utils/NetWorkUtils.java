/*
 * Lazily creates one shared instance whose getPsdnIp walks every network interface and address in
 * order and returns the first IPv4 address that is not loopback.
 */
package com.talvilin.soccer.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetWorkUtils {
	private static NetWorkUtils instance = null;
	
	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static NetWorkUtils getInstance(){
		if (NetWorkUtils.instance == null){
			NetWorkUtils.instance = new NetWorkUtils();
		}
		return NetWorkUtils.instance;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. If none is found
	 * or any exception occurs, it returns "".
	 */
	public String getPsdnIp(){
		try {  
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
                 while (en.hasMoreElements()) {  
                  NetworkInterface intf = en.nextElement();  
                   Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();  
                     while (enumIpAddr.hasMoreElements()) {  
                        InetAddress inetAddress = enumIpAddr.nextElement();  
                         if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {  
                         return inetAddress.getHostAddress().toString();  
                       }  
                    }  
                 } 
           }catch (Exception ex){  
           }
		return "";
	}
	
}
