/*
 * Sends a WearSyncRequest through sendCustomRequest to a local HttpServer, over a URL whose
 * handler wraps the JDK connection, and checks that the server received the request's body and
 * that the listener got the server's reply.
 */
package app.util

import app.net.request.WearSyncRequest
import com.sun.net.httpserver.HttpServer
import com.zaldetra.global.telrerio.AppTestRunner
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class CustomRequestBodyTest {

    /**
     * The request's method name is hidden and the stand-in's opaque name is no HTTP method, so this connection keeps
     * the JDK's own method and passes every other call to a real connection.
     */
    private class HiddenMethodHandler : URLStreamHandler() {
        override fun openConnection(u: URL): URLConnection = object : HttpURLConnection(u) {
            // Built from the URL's text, this URL gets the JDK's default http handler instead of
            // this one, so opening it does not come back here.
            val real = URL(u.toString()).openConnection() as HttpURLConnection
            override fun setRequestMethod(method: String) {}
            // Each remaining override forwards to real, so headers, timeouts, output and the
            // response all belong to one actual connection.
            override fun setRequestProperty(key: String, value: String?) = real.setRequestProperty(key, value)
            override fun setUseCaches(usecaches: Boolean) { real.useCaches = usecaches }
            override fun setReadTimeout(timeout: Int) { real.readTimeout = timeout }
            override fun setConnectTimeout(timeout: Int) { real.connectTimeout = timeout }
            override fun setDoOutput(dooutput: Boolean) { real.doOutput = dooutput }
            override fun getOutputStream(): OutputStream = real.outputStream
            override fun getResponseCode() = real.responseCode
            override fun getInputStream(): InputStream = real.inputStream
            override fun getErrorStream(): InputStream? = real.errorStream
            override fun connect() = real.connect()
            override fun disconnect() = real.disconnect()
            override fun usingProxy() = real.usingProxy()
        }
    }

    @Test
    fun theBodyIsSentAndTheReplyGoesToTheListener() {
        val bodies = ArrayBlockingQueue<String>(1)
        // Port 0 lets the system pick a free port, read back from server.address; the context "/"
        // takes every path, /items included.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            bodies.offer(exchange.requestBody.readBytes().decodeToString())
            val reply = "\"done\"".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            val address = "http://127.0.0.1:${server.address.port}/items"
            val replies = ArrayBlockingQueue<Any>(1)
            // Success and error listeners share one queue; an error object polled instead of
            // "done" fails the equality check.
            val request = object : WearSyncRequest<String>(address, String::class.java, { replies.offer(it) }, { replies.offer(it) }) {
                override fun getBodyString() = "{\"id\":1}"
            }
            // Unconfined runs the listener on whichever thread resumes, so no main looper has to
            // be run for the reply.
            sendCustomRequest(request, URL(null, address, HiddenMethodHandler()), mainDispatcher = Dispatchers.Unconfined)
            assertEquals("done", replies.poll(20, TimeUnit.SECONDS))
            assertEquals("{\"id\":1}", bodies.poll())
        } finally {
            server.stop(0)
        }
    }
}
