package cn.jalbenex.pero;

import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: OkHttp 3.2.0 on "Android" digs the trust manager out of the platform's SSL classes,
 * which the JVM under Robolectric doesn't have; hand it the JVM's default one instead.
 */
@Implements(className = "okhttp3.internal.Platform$Android", isInAndroidSdk = false)
public class ShadowOkHttpPlatform {
    @Implementation
    public X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
