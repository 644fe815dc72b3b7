package cn.li4.lib_base.network.interceptor

import cn.li4.lib_base.util.KeyConfig
import cn.li4.lib_base.util.SpManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

/**
 * Adds the stored session_key and user_token to every request (into a JSON body where it has
 * none of its own, else as query parameters). Where the system property `ztbl.server` is set
 * (e.g. `http://127.0.0.1:8080`), sends the request to that scheme, host and port; the path stays.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlBuilder = request.url.newBuilder()
        val server = System.getProperty(SERVER_PROPERTY)
        if (!server.isNullOrEmpty()) {
            val target = server.toHttpUrl()
            urlBuilder.scheme(target.scheme).host(target.host).port(target.port)
        }
        val credentials = mapOf(
            KeyConfig.KEY_SESSION_KEY to (SpManager.getString(KeyConfig.KEY_SESSION_KEY) ?: ""),
            KeyConfig.KEY_USER_TOKEN to (SpManager.getString(KeyConfig.KEY_USER_TOKEN) ?: "")
        )
        val builder = request.newBuilder()
        val body = request.body
        if (body != null && body.contentType()?.subtype == "json") {
            val buffer = Buffer()
            body.writeTo(buffer)
            val json = JSONObject(buffer.readUtf8())
            credentials.forEach { (key, value) -> if (!json.has(key)) json.put(key, value) }
            builder.method(request.method, json.toString().toRequestBody(body.contentType()))
        } else {
            credentials.forEach { (key, value) -> urlBuilder.setQueryParameter(key, value) }
        }
        return chain.proceed(builder.url(urlBuilder.build()).build())
    }

    companion object {
        /** The system property that points the app at another server. */
        const val SERVER_PROPERTY = "ztbl.server"
    }
}
