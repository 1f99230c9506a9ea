/*
 * Fetches user info in the background, passes it to every registered listener and then runs the
 * caller's block. Utils turns a coupon count into a yuan string.
 */
package com.pelrizo.happlaylet.utils

import com.pelrizo.happlaylet.api.ApiWzr
import com.pelrizo.happlaylet.model.UserInfo
import com.pelrizo.support.data.create
import kotlinx.coroutines.*

interface UserInfoListener { fun update(userInfo: UserInfo) }

object UserInfoManager {
    val instance = this
    val listeners = mutableListOf<UserInfoListener>()

    fun addListener(listener: UserInfoListener) = listeners.add(listener)

    /**
     * MainScope runs on the main thread, so listeners may touch views. A failed or empty fetch
     * skips both the listeners and block.
     */
    fun refreshUserInfo(block: () -> Unit) = MainScope().launch(CoroutineExceptionHandler { _, _ -> }) {
        val userInfo = create(ApiWzr::class.java).getUserInfo().data ?: return@launch
        listeners.forEach { it.update(userInfo) }
        block()
    }
}

object Utils {
    /**
     * Ten thousand coupons make one yuan, so "12000" gives ¥1.20. A non-numeric string throws
     * NumberFormatException.
     */
    fun toCny(redCoupons: String) = "¥%.2f".format(redCoupons.toLong() / 10000.0)
}
