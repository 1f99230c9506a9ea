/*
 * Fetches the whole config map again on every call and returns one key, or null when the data or
 * the key is missing.
 */
package com.pelrizo.happlaylet.config

import com.pelrizo.happlaylet.api.ApiWzr
import com.pelrizo.support.data.create

object ConfigManager {
    suspend fun getConfig(key: String): String? = create(ApiWzr::class.java).getConfig().data?.get(key)
}
