/*
 * Decides whether a server certificate chain is accepted on connections built by
 * HttpRequestExecutor. checkServerTrusted first lets the platform's default X509TrustManager
 * validate the chain, then checks each certificate's dates. It accepts only when some
 * certificate's first subject component ends in one of two fixed domain suffixes and the SHA-256
 * hash of some other certificate equals the primary or backup pin. Any failure throws
 * CertificateException, which aborts the TLS handshake.
 */
package com.lenovo.lps.reaper.sdk.http;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.util.DebugLogger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Custom TrustManager that enforces X.509 certificate pinning. Every certificate
 * in the chain must be within its validity period, at least one certificate's
 * subject must end with a Lenovo domain, and the SHA-256 hash of one of the other
 * certificates must match the primary or backup pin.
 */
final class PinnedTrustManager implements X509TrustManager  {
	
	final String primary;
	/**
	 * Compared like primary as an exact string, so both pins must be lowercase hex without
	 * separators.
	 */
	final String backu;
	PinnedTrustManager(String primaryPin,String backupPin){
		primary =primaryPin;
		backu =backupPin;
	}

	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore loads the platform's default trusted roots.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException(e);
		} catch (KeyStoreException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) {
		// Do nothing...
		// We never use client certificates, so no need to check this
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String jdName) throws CertificateException {

		List<String> certs=new ArrayList<String>();
		if(cert == null){
			throw new CertificateException();
		}else if(cert.length == 0){
			throw new CertificateException();
		}else{
			// Throws if the chain does not reach a root the platform trusts, so pinning can only
			// narrow what the platform already accepts.
			defaultTrustManager().checkServerTrusted(cert, jdName);
			boolean ischeck=false;
			boolean isLenovo=false;
			for( X509Certificate certificate : cert ){

				certificate.checkValidity();
				try{
					String dnName =certificate.getSubjectDN().getName();
					if(!TextUtils.isEmpty(dnName)){
						String[]dns =dnName.split(",");
						if(dns != null && dns.length != 0){
							String subLine =dns[0];
							// A certificate matching a suffix sets isLenovo and is not hashed, so
							// a pin can only match a different certificate in the chain, such as
							// an intermediate or root.
							if (subLine.endsWith("lenovo.com")||subLine.endsWith("lenovomm.com")){
								isLenovo=true;
								continue;
							}
							// SHA-256 of the encoded certificate
							byte[] key =MessageDigest.getInstance("SHA256").digest(certificate.getEncoded());
							final StringBuilder hexKey =new StringBuilder();

							// Each byte becomes two hex digits: 0x0A gives "0" plus "a" = "0a",
							// 0xFF gives "ff", so a 32-byte digest yields 64 characters.
							for (int i = 0; i < key.length; ++i) {
								if((key[i]&0xFF)<16){
									hexKey.append("0");
								}
								hexKey.append(java.lang.Long.toString(key[i]&0xFF,16));

							}
							certs.add(hexKey.toString());
						}
					}
				}catch(Exception e){
					// Only this certificate is skipped; the flags gathered from the others still
					// decide.
					DebugLogger.log(e.toString());
				}
			}
			if(!TextUtils.isEmpty(primary)){ 
				if(certs.contains(primary)){
					ischeck=true;
				}
			}
			if(!TextUtils.isEmpty(backu)){  
				if(certs.contains(backu)){
					ischeck=true;
				}
			}

			// Both conditions are required; with both pins empty ischeck stays false and every
			// chain is rejected.
			if(!ischeck || !isLenovo)
				throw new java.security.cert.CertificateException("CERT_INVALID");
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		DebugLogger.log("X509Certificate");
		// Sends no issuer hints; acceptance rests entirely on checkServerTrusted.
		return new X509Certificate[0];
	}
}
