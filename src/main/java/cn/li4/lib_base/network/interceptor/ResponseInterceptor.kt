/*
 * Decrypts responses for URLs that start with a fixed prefix. The body is read fully as UTF-8 text
 * and parsed as a JSON object, and its data field is passed to the DecryptEngine registered in
 * DecryptTool. A new response carrying the decrypted text replaces the original. Other URLs, null
 * bodies and empty text return the original response, while a body that is not a JSON object, or a
 * null decryption result, fails the call with an IOException.
 */
package cn.li4.lib_base.network.interceptor

import cn.li4.lib_base.ktx.L
import cn.li4.lib_base.util.DecryptTool
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException

class ResponseInterceptor : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // The prefix test runs on the full URL string, so scheme, host and path must all match
        // exactly.
        val oldUrl = request.url.toUrl().toString()
        val decryptUrl = "http://api.example/mobilev4.php/"
        if (!oldUrl.startsWith(decryptUrl)) {
            return chain.proceed(request)
        }

        val oldResponse = chain.proceed(request)

        val responseBody = oldResponse.body ?: return oldResponse
        val body = responseBody.byteStream()

        // The whole body is buffered in memory in 2048-byte reads; if a read fails, the response
        // is closed before the exception is rethrown.
        val encryptResponse = try {
            val readBytes = ByteArrayOutputStream()
            val buffer = ByteArray(2048)
            var len: Int

            while (body.read(buffer).also { len = it } != -1) {
                readBytes.write(buffer, 0, len)
            }
            readBytes.toString("UTF-8")
        } catch (e: IOException) {
            oldResponse.close()
            throw e
        }

        if (encryptResponse.isEmpty()) {
            return oldResponse
        }

        // Without a registered engine, the consumed body is replaced by a new one built from the
        // read text, keeping its content type.
        val engine = DecryptTool.getRegisterDecryptEngine() ?: return oldResponse.newBuilder()
            .body(encryptResponse.toResponseBody(responseBody.contentType())).build()
        // Body that is not a JSON object fails the call with an IOException.
        val jsonEncData = try {
            JSONObject(encryptResponse)
        } catch (e: Exception) {
            throw IOException("Response body is not a JSON object", e)
        }

        // optString yields an empty string when data is missing, and the text form of a value that
        // is not a string.
        val decryptResp: String? = engine.decrypt(
            jsonEncData?.optString("data") ?: ""
        )

        val newResponseBody: ResponseBody? = if (decryptResp != null) {
            decryptResp.toResponseBody(oldResponse.body?.contentType())
        } else {
            throw IOException("Response body could not be decrypted")
        }
        val newResponse =
            Response.Builder().code(oldResponse.code).message(oldResponse.message)
                .headers(oldResponse.headers)
                .body(newResponseBody)
                .request(chain.request())
                .protocol(oldResponse.protocol).build()
        L.i("decrypted response >>>>> $decryptResp")
        return newResponse
    }
}
