package com.talvilin.soccer.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class TalvilinRSAProcess {
	private static TalvilinRSAProcess instance = null;

	public static TalvilinRSAProcess getInstance(){
		if (TalvilinRSAProcess.instance == null){
			TalvilinRSAProcess.instance = new TalvilinRSAProcess();
		}
		return TalvilinRSAProcess.instance;
	}

	// The key is the Base64 of an X.509 (SubjectPublicKeyInfo) RSA public key.
	public PublicKey loadPublicKey(String publicKeyStr) throws Exception {
		byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
	}

	// Returns null when the data cannot be encrypted (e.g. no key).
	public byte[] encryptData(byte[] data, PublicKey publicKey){
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			TalvilinUtils.getInstance().LogError("TalvilinRSAProcess encryptData " + e);
			return null;
		}
	}
}
