package com.zoho.inbox.insight.support

import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Socket factory for every HTTPS connection of the app. Older platforms make sockets with only
 * TLS 1.0 enabled, so each socket made here gets TLS 1.2 and newer switched on instead. Trust is
 * the platform's default trust store, the same one [getTrustManager] hands to OkHttp.
 */
class TLSSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() : SSLSocketFactory() {

    private val delegate: SSLSocketFactory

    init {
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf<TrustManager>(getTrustManager()), null)
        delegate = context.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
            enableTLS(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket = enableTLS(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
            enableTLS(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket = enableTLS(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
            enableTLS(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTLS(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // Only TLS 1.2 and later; the platform's older protocols stay off.
            val modern = socket.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }
            if (modern.isNotEmpty()) {
                socket.enabledProtocols = modern.toTypedArray()
            }
        }
        return socket
    }

    companion object {
        /** The platform's default X509 trust manager (the javax.net.ssl.trustStore when one is set). */
        fun getTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
}
