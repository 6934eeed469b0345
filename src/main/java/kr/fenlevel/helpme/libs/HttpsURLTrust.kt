package kr.fenlevel.helpme.libs

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/**
 * The TLS trust the app's connections use: the trust managers of the device's certificate store,
 * for OkHttp clients (ServiceApi) and, through apply, for HttpsURLConnection (media streams).
 */
object HttpsURLTrust {
    fun getTrustCerts(context: Context): Array<TrustManager> =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers

    fun getSslScketFactory(context: Context): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, getTrustCerts(context), null) }.socketFactory

    fun apply(context: Context) {
        HttpsURLConnection.setDefaultSSLSocketFactory(getSslScketFactory(context))
    }
}
