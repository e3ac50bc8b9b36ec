/*
 * Builds one OkHttpClient the first time init() is called and returns that same instance on later
 * calls, until reset() drops it and the next init() builds a new one. The TLS setup hands a custom
 * trust manager and a host name verifier to the builder.
 */
package com.jaltevel.basic.utils.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient shared by the requests. It trusts every certificate and host name.
 */
public class UnsafeOkHttpClient {

    /**
     * Null before the first init() and after reset(). It is read and written only inside the two
     * synchronized static methods, so callers racing on init() still get a single instance.
     */
    private static OkHttpClient client;

    public static synchronized OkHttpClient init() {
        if (client == null) {
            try {
                X509TrustManager trustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // The same trustManager object goes to sslSocketFactory below, because OkHttp
                // takes the socket factory and its trust manager as a matching pair.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return true;
                            }
                        })
                        .build();
            } catch (Exception e) {
                // Any failure getting or initializing the TLS context is rethrown unchecked and
                // leaves client null, so the next init() tries again.
                throw new IllegalStateException(e);
            }
        }
        return client;
    }

    /**
     * Callers that still hold the old client keep using it; only later init() calls get a fresh
     * one.
     */
    public static synchronized void reset() {
        client = null;
    }
}
