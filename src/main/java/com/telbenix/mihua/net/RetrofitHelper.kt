/*
 * Holds one process-wide Retrofit, built lazily on the first create call with fixed OkHttp
 * timeouts and a Gson converter. Both service accessors go through it.
 */
package com.telbenix.mihua.net

import com.telbenix.mihua.config.ApiConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit 单例: Gson answers from ApiConfig.getBaseUrl(), read once on first use.
 */
class RetrofitHelper private constructor() {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build a single
     * Retrofit.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
        // Retrofit rejects a base URL that does not end in "/".
        val baseUrl = ApiConfig.getBaseUrl().let { if (it.endsWith("/")) it else "$it/" }
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T {
        // Each call returns a new proxy for the interface, and all proxies share the same client
        // and converter.
        return retrofit.create(service)
    }

    /**
     * Same as create.
     */
    fun <T> createService(service: Class<T>): T {
        return create(service)
    }

    companion object {
        /**
         * A field rather than a property, so its JVM name does not clash with getInstance().
         */
        @JvmField
        val instance: RetrofitHelper = RetrofitHelper()

        /**
         * Returns the eagerly created instance, so Kotlin and Java callers reach the same object.
         */
        fun getInstance(): RetrofitHelper {
            return instance
        }
    }
}
