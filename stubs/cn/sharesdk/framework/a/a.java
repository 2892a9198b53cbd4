/*
 * Stand-in for ShareSDK's network helper (cn.sharesdk.framework.a.a): real HTTP through
 * HttpURLConnection; answers are the response bodies, an HTTP error status throws.
 * Its one setting, vkBaseUrl: when set (e.g. "http://127.0.0.1:<port>", see standin.VkApiServer),
 * every URL on a VK host (vk.com and its subdomains: api.vk.com, oauth.vk.com, the upload hosts)
 * goes to that base URL with the same path and query; null leaves URLs as they are.
 */
package cn.sharesdk.framework.a;

import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class a {
    public static String vkBaseUrl;
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    /** The URL with a VK host replaced by vkBaseUrl when that is set. */
    public String local(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            return vkBaseUrl != null && (host.equals("vk.com") || host.endsWith(".vk.com")) ? vkBaseUrl + u.getFile() : url;
        } catch (IOException e) {
            return url;
        }
    }

    /** GET with the params as the query (no headers or time-outs are given by the callers). */
    public String a(String url, ArrayList<KVPair<String>> params, ArrayList<KVPair<String>> headers,
            NetworkHelper.NetworkTimeOut timeOut, String apiPath, int platformId) throws IOException {
        return read(open(url + "?" + form(params)));
    }

    /** POST with the params as a form. */
    public String a(String url, ArrayList<KVPair<String>> params, String apiPath, int platformId) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form(params).getBytes("UTF-8"));
        return read(connection);
    }

    /** Multipart POST of one file, the pair being the field name and the file's path (the callers give no other fields). */
    public String httpPost(String url, ArrayList<KVPair<String>> params, KVPair<String> file,
            ArrayList<KVPair<String>> headers, NetworkHelper.NetworkTimeOut timeOut) throws IOException {
        String boundary = "----ShareSDK" + System.currentTimeMillis();
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.name + "\"; filename=\""
                + new File(file.value).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(readAll(new FileInputStream(file.value)));
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return read(connection);
    }

    private HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(local(url)).openConnection();
    }

    private static String form(ArrayList<KVPair<String>> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (KVPair<String> pair : params) {
            form.append(form.length() == 0 ? "" : "&").append(pair.name).append('=')
                    .append(URLEncoder.encode(pair.value == null ? "" : pair.value, "UTF-8"));
        }
        return form.toString();
    }

    private static String read(HttpURLConnection connection) throws IOException {
        return new String(readAll(connection.getInputStream()), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
