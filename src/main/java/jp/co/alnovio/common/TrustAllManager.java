/*
 * Sets the process-wide default TLS socket factory for HttpsURLConnection, built with a single
 * TrustAllManager instance. That instance does no checking of its own: each client or server chain
 * check looks up the platform's default X509 trust manager and passes the chain to it, so
 * verification follows the system trust store. installTrustManager runs before each HTTPS request
 * in DebugLog and builds a new SSLContext every time it is called.
 */
package jp.co.alnovio.common;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.co.alnovio.byakkotai.ArchiveReader;

public class TrustAllManager implements X509TrustManager {
	private static final X509Certificate[] noCertificates = new X509Certificate[0];
	private static TrustManager[] trustManagers;
	
	public static void installTrustManager() {
		// The trust manager array is created once and shared by every context built later.
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new TrustAllManager()};
		}

		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			ArchiveReader.logException(e);
		} catch (KeyManagementException e) {
			ArchiveReader.logException(e);
		}

		HttpsURLConnection.setDefaultSSLSocketFactory( context.getSocketFactory() );
	}
	
	// Platform trust manager that validates certificate chains against the system trust store
	private static X509TrustManager systemTrustManager() throws CertificateException {
		// A null KeyStore makes the factory use the system's default certificates; setup errors
		// are rethrown as CertificateException, so the handshake fails instead of going on.
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No system X509TrustManager");
	}
	
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager().checkClientTrusted(chain, authType);
	}
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager().checkServerTrusted(chain, authType);
	}
	/**
	 * Advertises no issuers; chain checks do not read this array.
	 */
	public X509Certificate[] getAcceptedIssuers() { return noCertificates; }
}
