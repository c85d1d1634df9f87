// Stand-in for the web services the app calls (the Open-Meteo forecast, the api.weather.gov radar
// station lookup, the radar.weather.gov loops, NASA's picture-of-the-day JSON, its page and its
// image), for running under Robolectric on a machine that reaches no outside service. The app keeps
// its own URLs: once installed, every http and https request is answered from the bytes the caller
// gave for that URL or a prefix of it (the longest key wins), with the given HTTP status; a request
// with no answer fails as an unreachable host would. It records the URLs asked for.
package com.galderix.pig.stubs

import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

object WebServicesStandIn {
    class Answer(val status: Int, val body: ByteArray)

    private val answers = ConcurrentHashMap<String, Answer>()

    /** The URLs the app asked for, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Puts the stand-in in place of http and https with no answers yet. URL takes one handler
     * factory per JVM, shared by every Robolectric sandbox, so that factory is set once and hands each
     * request to the stand-in installed last, found through the system properties.
     */
    @Suppress("UNCHECKED_CAST")
    fun install(): WebServicesStandIn {
        answers.clear()
        requests.clear()
        val properties = System.getProperties()
        synchronized(properties) {
            if (properties[FactoryKey] == null) {
                URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "http" && protocol != "https") null else object : URLStreamHandler() {
                        override fun openConnection(url: URL): URLConnection =
                            (System.getProperties()[OpenerKey] as Function<URL, URLConnection>).apply(url)
                    }
                }
                properties[FactoryKey] = "true"
            }
            properties[OpenerKey] = Function<URL, URLConnection> { url -> open(url) }
        }
        return this
    }

    fun answer(urlOrPrefix: String, body: ByteArray, status: Int = 200) = apply {
        answers[urlOrPrefix] = Answer(status, body)
    }

    private fun open(url: URL): URLConnection {
        val text = url.toString()
        requests += text
        val answer = answers.entries.filter { text.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
        return StandInConnection(url, answer)
    }

    private class StandInConnection(url: URL, private val answer: Answer?) : HttpURLConnection(url) {
        override fun connect() {
            if (answer == null) throw UnknownHostException(url.host)
            connected = true
        }

        override fun getResponseCode(): Int {
            connect()
            return answer!!.status
        }

        override fun getInputStream(): InputStream {
            val status = getResponseCode()
            if (status == 404 || status == 410) throw FileNotFoundException(url.toString())
            if (status >= 400) throw IOException("Server returned HTTP response code: $status for URL: $url")
            return ByteArrayInputStream(answer!!.body)
        }

        override fun disconnect() = Unit

        override fun usingProxy() = false
    }

    private const val FactoryKey = "com.galderix.pig.stubs.web.factory"
    private const val OpenerKey = "com.galderix.pig.stubs.web.opener"
}
