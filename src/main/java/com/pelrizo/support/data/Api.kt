/*
 * Builds a new Retrofit client with Gson conversion on every call. The base URL comes from the
 * api.url system property, or the local address when that is not set.
 */
package com.pelrizo.support.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun <T> create(service: Class<T>): T = Retrofit.Builder()
    .baseUrl(System.getProperty("api.url", "http://127.0.0.1:8080/"))
    .addConverterFactory(GsonConverterFactory.create())
    .build().create(service)
