/*
 * Logs each OkHttp call through L.i and passes the request and response on unchanged. Every call
 * logs the method, URL and protocol, then the time spent in chain.proceed in milliseconds. The
 * level set at construction adds more: HEADERS logs request and response headers, and BODY logs
 * query parameters, body text and form fields of the request. The level checks use equality, so
 * HEADERS and BODY each log only their own part, never both.
 */
package cn.li4.lib_base.network.interceptor

import cn.li4.lib_base.ktx.L
import okhttp3.Connection
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class LoggingInterceptor : Interceptor {

    @Volatile
    private var mLevel: Level = Level.NONE

    constructor(level: Level = Level.NONE) {
        mLevel = level
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val requestBody: RequestBody? = request.body
        val connection: Connection? = chain.connection()
        // 取连接协议，无连接时默认 HTTP/1.1
        val protocol: Protocol = connection?.protocol() ?: Protocol.HTTP_1_1
        // 请求基本信息：方法、url、协议
        val method = request.method
        val url = request.url
        // Any protocol other than HTTP/1.0 is printed as HTTP/1.1, so an HTTP/2 connection is also
        // logged as HTTP/1.1.
        val requestStartMessage = StringBuilder()
                .append("--> method：").append(method).append("，url：").append(url)
                .append("，protocol：").append(
                    if (protocol == Protocol.HTTP_1_0) "HTTP/1.0"
                    else "HTTP/1.1"
                        ).toString()
        // 输出请求基本信息
        L.i("请求基本信息：$requestStartMessage")
        if (mLevel == Level.HEADERS) {
            val headers: Headers = request.headers
            val length = headers.size
            for (i in 0 until length) {
                L.i("请求头 ${headers.name(i)}：${headers.value(i)}")
            }
        }
        if (mLevel == Level.BODY) {
            requestBody?.contentType()
            // Method names are compared in lower case, so GET and POST match; other methods such
            // as PUT log no parameters or body.
            if (request.method.lowercase() == "get") {
                //get请求
                val httpUrl = request.url
                val names = httpUrl.queryParameterNames
                // queryParameterNames holds each name once and queryParameter returns its first
                // value, so ?a=1&a=2 logs only a：1.
                for (name in names) {
                    L.i("请求参数 $name：${httpUrl.queryParameter(name)}")
                }
            } else if (request.method.lowercase() == "post") {

                requestBody?.let {
                    val bodyBuffer = Buffer()
                    it.writeTo(bodyBuffer)

                    // Uses the charset parameter of the content type, else UTF-8.
                    val cs = it.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                    val bodyString = bodyBuffer.readString(cs)
                    L.i("请求体 $bodyString")

                    // For form bodies, name and value give the decoded pair, while the body string
                    // above keeps the URL-encoded form, such as a%20b against a b.
                    if (it is FormBody) {
                        val size = it.size
                        for (i in 0 until size) {
                            L.i("请求参数 ${it.name(i)}：${it.value(i)}")
                        }
                    }
                }

            }
        }
        // nanoTime is monotonic, and the measured span covers later interceptors and the network;
        // toMillis truncates, so 1,999,999 ns logs 1.
        val requestTime = System.nanoTime()
        val response: Response = chain.proceed(request)
        val responseTime = System.nanoTime()
        val resultTime = responseTime - requestTime
        L.i("本次请求消耗时间：${TimeUnit.NANOSECONDS.toMillis(resultTime)}")
        response.code
        response.message

        // 响应头解析显示
        if (mLevel == Level.HEADERS) {
            val headers = response.headers
            val length = headers.size
            for (i in 0 until length) {
                L.i("响应头信息 ${headers.name(i)}：${headers.value(i)}")
            }
        }
        if (mLevel == Level.BODY) {
            val responseBody = response.body
            responseBody?.let {
                it.contentLength()
            }
        }
        return response
    }

    /**
     * Divides by 1024 per step and uses the largest unit whose value is above 1, with two
     * decimals: 1536 gives 1.50kb, while exactly 1024 gives 1024.00b because 1.0 is not above 1.
     */
    private fun formatSize(size: Long): String {
        val factor = 1024.0

        val kb = size.toDouble() / factor
        val m = kb / factor
        val g = m / factor
        val t = g / factor

        val decimalFormat = DecimalFormat("0.00")
        return when {
            t > 1 -> decimalFormat.format(t) + "T"
            g > 1 -> decimalFormat.format(g) + "G"
            m > 1 -> decimalFormat.format(m) + "m"
            kb > 1 -> decimalFormat.format(kb) + "kb"
            else -> decimalFormat.format(size.toDouble()) + "b"
        }
    }

    enum class Level {
        NONE,
        HEADERS,
        BODY,
    }
}
