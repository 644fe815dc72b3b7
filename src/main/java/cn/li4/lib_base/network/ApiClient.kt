/*
 * Builds Retrofit service proxies for a base URL with Gson conversion and RxJava2 call adapters.
 * Retrofit instances are cached per class-plus-URL key, and they all share one lazily built
 * OkHttpClient that carries the request, response and cache interceptors.
 */
package cn.li4.lib_base.network

import cn.li4.lib_base.network.interceptor.NetCacheInterceptor
import cn.li4.lib_base.network.interceptor.RequestInterceptor
import cn.li4.lib_base.network.interceptor.ResponseInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    private var mOkHttpClient: OkHttpClient? = null

    private val retrofitMap = HashMap<String, Retrofit>()

    fun <T> create(clazz: Class<*>, url: String, service: Class<T>): T {
        return getRetrofit(clazz, url).create(service)
    }

    /**
     * The key joins clazz.toString() and url, so the same URL requested for two different classes
     * builds and caches two separate Retrofit instances.
     */
    private fun getRetrofit(clazz: Class<*>, url: String): Retrofit = retrofitMap[clazz.toString() + url] ?: Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getOkHttpClient())
            .build().apply {
                retrofitMap[clazz.toString() + url] = this
            }

    private fun getOkHttpClient(): OkHttpClient {
        // Built only on the first call; later calls return the same client with its 100-second
        // connect, read and write timeouts.
        if (mOkHttpClient == null) {
            OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)// 出现连接失败时自动重试
                    .apply {
                        addInterceptor(RequestInterceptor())
                        addInterceptor(ResponseInterceptor())
                        // The two application interceptors run once per call, in the order added,
                        // while this network interceptor runs on each network exchange and is
                        // skipped for responses served from cache.
                        addNetworkInterceptor(NetCacheInterceptor())
                        addLogInterceptor(this)
                        mOkHttpClient = build()
                    }
        }
        return mOkHttpClient!!
    }

    private fun addLogInterceptor(builder: OkHttpClient.Builder) {
    }
}
