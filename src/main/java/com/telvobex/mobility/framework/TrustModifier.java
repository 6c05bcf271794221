/*
 * Prepares HTTPS connections with a shared, lazily built socket factory and a hostname verifier.
 * The factory's TLS context holds one DelegatingTrustManager, which passes every check to the
 * platform's default X509 trust manager. The verifier passes each check to the platform default
 * verifier. applyHttpsSettings is the per-connection entry point, and getSocketFactory builds the
 * factory once and reuses it afterwards.
 */
package com.telvobex.mobility.framework;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustModifier {

    /**
     * Cached for all callers. Because the field is public, a value assigned from outside is
     * returned by getSocketFactory instead of a newly built one.
     */
    public static SSLSocketFactory socketFactory;

    public static final DefaultHostnameVerifierDelegate defaultHostnameVerifier = new DefaultHostnameVerifierDelegate();

    /**
     * Get or create the SSL socket factory that checks certificates with the default trust manager.
     */
    public static synchronized SSLSocketFactory getSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, IOException {
        // The method is synchronized, so concurrent first calls build only one context; later
        // calls return the cached factory.
        if (socketFactory == null) {
            SSLContext trustedContext = SSLContext.getInstance("TLS");
            // The null key managers and null random source are left to the provider defaults; only
            // trust handling is replaced.
            trustedContext.init(null, new TrustManager[] { new DelegatingTrustManager(null) }, null);
            socketFactory = trustedContext.getSocketFactory();
        }
        return socketFactory;
    }

    public static void applyHttpsSettings(HttpURLConnection conn) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, IOException {
        // Plain HTTP connections pass through unchanged.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;

            // Use a SSL Context that checks the chain against the trusted root
            // certificates.
            SSLSocketFactory socketFactory = getSocketFactory();
            httpsConnection.setSSLSocketFactory(socketFactory);

            // Also, set the host verification.
            httpsConnection.setHostnameVerifier(defaultHostnameVerifier);
        }
    }

    public static class DelegatingTrustManager implements X509TrustManager {

        public X509TrustManager defaultTrustManager = null;

        public DelegatingTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
            // A null store makes the factory load the platform's default trusted certificates.
            factory.init(store);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length == 0) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            // Only the first manager is kept. It is cast to X509TrustManager, so a factory whose
            // first manager is another type throws ClassCastException here.
            this.defaultTrustManager = (X509TrustManager) trustManagers[0];
        }

        /**
         * All three methods forward unchanged, so any CertificateException from the default
         * manager reaches the TLS handshake.
         */
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            this.defaultTrustManager.checkClientTrusted(certificates, authType);
        }

        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            this.defaultTrustManager.checkServerTrusted(certificates, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return this.defaultTrustManager.getAcceptedIssuers();
        }

    }

    /**
     * Hostname verifier that defers to the platform's default verifier.
     */
    public static class DefaultHostnameVerifierDelegate implements HostnameVerifier {

        /**
         * The default verifier is fetched on every call, so a later setDefaultHostnameVerifier
         * also changes the outcome for connections already set up here.
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns exactly what the platform default verifier returns.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
