/*
 * Builds SSLContext instances from one of three sources: a JKS store named by the
 * javax.net.ssl.trustStore system property, a context with the hand-written trust manager below,
 * or the platform default. setStorePassword writes the password property, getTestKeyStoreFilename
 * copies it into PASSWORD, and getSSLContext reads that field, so the property must be set before
 * getSSLContext runs. Each builder logs failures and returns null instead of throwing.
 */
package de.pelvaza.basic.dp.xsocket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Factory, die den SSLContext für den Client oder Server baut.
 */
public final class SSLContextFactory {

	private static Log log = LogFactory.getLog(SSLContextFactory.class);

	/**
	 * Holds the password last read by getTestKeyStoreFilename; it keeps its old value when the
	 * property is absent, and the empty default makes getSSLContext return null.
	 */
	public static String PASSWORD = "";

	private SSLContextFactory() {
		// Utility class
	}

	public static void setStorePassword(String pw) {
		System.setProperty("javax.net.ssl.trustStorePassword", pw);
	}

	/**
	 * Returns an absolute path only when the property is set and the file exists and is readable,
	 * otherwise null; either way it refreshes PASSWORD from the password property.
	 */
	public static String getTestKeyStoreFilename() {

		String filename = null;

		if (System.getProperty("javax.net.ssl.trustStore") != null) {
			String fProp = System.getProperty("javax.net.ssl.trustStore");
			File file = new File(fProp);

			if (file.exists()) {
				if (file.canRead()) {
					filename = file.getAbsolutePath();
					if (log.isDebugEnabled()) {
						log.debug("SSL-Keystore " + filename + " gefunden.");
					}
				}
			}
		}

		if (System.getProperty("javax.net.ssl.trustStorePassword") != null) {
			PASSWORD = System.getProperty("javax.net.ssl.trustStorePassword");
			if (log.isDebugEnabled()) {
				log.debug("SSL-StorePassword gesetzt.");
			}
		}

		return filename;
	}

	/**
	 * One JKS store serves as both key store and trust store, unlocked with the same passphrase
	 * for loading and for the keys.
	 */
	public static SSLContext getSSLContext() {
		SSLContext sslContext;
		try {
			final String filename = getTestKeyStoreFilename();
			final char[] passphrase = PASSWORD.toCharArray();
			KeyManagerFactory kmf;
			TrustManagerFactory tmf;
			final KeyStore ks = KeyStore.getInstance("JKS");
			// PASSWORD is read after the filename lookup, so it already reflects the property; an
			// empty password returns null before any file is opened.
			if (passphrase.length == 0) {
				log.error("Kein Passwort für den KeyStore angegeben!");
				return null;
			}
			// A null filename makes the FileInputStream constructor throw NullPointerException,
			// which the generic catch below turns into a null result.
			ks.load(new FileInputStream(filename), passphrase);

			kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, passphrase);

			tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(ks);

			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return sslContext;
		} catch (final IOException e) {
			log.error("KeyStore konnte nicht geladen werden. KeyStore defekt oder Passwort falsch!");
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		} catch (final Exception e) {
			log.error("Aus dem KeyStore konnte der SSLContext nicht erstellt werden!");
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static SSLContext getNaiveSSLContext() {
		try {

			/** A trust manager that accepts any server chain, so no trust store file is needed */
			final TrustManager[] tm = new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} };

			final SSLContext context = SSLContext.getInstance("SSL");
			// The empty key manager array means this context has no key material to present; a
			// fresh SecureRandom seeds it.
			context.init(new KeyManager[0], tm, new SecureRandom());
			return context;
		} catch (final Exception e) {
			log.error("Der NaiveSSLContext konnte nicht erstellt werden!");
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static SSLContext getDefaultSSLContext() {
		try {
			// getDefault throws NoSuchAlgorithmException when no default can be built, which is
			// logged and mapped to null.
			return SSLContext.getDefault();
		} catch (final Exception e) {
			log.error("Der DefaultSSLContext konnte nicht erstellt werden!");
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
