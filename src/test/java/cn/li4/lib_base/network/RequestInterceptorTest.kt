/*
 * Checks that RequestInterceptor adds stored credentials to requests. storeCredentials saves a
 * session key and a user token through SpManager before each test. The first test routes a
 * Retrofit call to a local HTTP server through the server property and inspects the path and the
 * JSON body. The second uses no server and reads the rewritten request from a terminal
 * interceptor. The property is cleared after each test, so the next one starts from the default
 * URL.
 */
package cn.li4.lib_base.network

import cn.li4.lib_base.network.interceptor.RequestInterceptor
import cn.li4.lib_base.util.SpManager
import cn.li4.ztbl.base.ApiModule
import cn.li4.ztbl.base.AuthBody
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RequestInterceptorTest {

    @Before
    fun storeCredentials() {
        SpManager.init(RuntimeEnvironment.getApplication())
        SpManager.putString("session_key", "sk1").putString("user_token", "ut1")
    }

    @After
    fun clearServer() {
        System.clearProperty(RequestInterceptor.SERVER_PROPERTY)
    }

    @Test
    fun retrofitCallGoesToZtblServerWithTheStoredCredentials() {
        var path = ""
        var body = JSONObject()
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // property is set.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            path = exchange.requestURI.toString()
            body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val answer = """{"success":1,"msg":"","data":[]}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        try {
            System.setProperty(RequestInterceptor.SERVER_PROPERTY, "http://127.0.0.1:${server.address.port}")
            val response = runBlocking {
                // AuthBody gets nulls, so any credentials in the body can only come from the
                // interceptor.
                ApiModule().provideBridgeApi().getUserDayPlan("2026-12-17", AuthBody(null, null))
            }
            assertEquals(1, response.success)
        } finally {
            // Stopping in finally frees the port even if the call throws; path and body are
            // checked afterwards because the handler has already stored them.
            server.stop(0)
        }
        assertEquals("/mobilev4.php/Userstuplan/getUserDayPlan?day=2026-12-17", path)
        assertEquals("sk1", body.getString("session_key"))
        assertEquals("ut1", body.getString("user_token"))
    }

    @Test
    fun withoutZtblServerTheUrlStaysAndABodilessRequestGetsTheCredentialsAsQuery() {
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("".toResponseBody()).build()
            })
            .build()
        client.newCall(Request.Builder().url("https://api.example/mobilev4.php/files/a.pdf").build()).execute().close()
        assertEquals("https://api.example/mobilev4.php/files/a.pdf?session_key=sk1&user_token=ut1", sent!!.url.toString())
    }
}
