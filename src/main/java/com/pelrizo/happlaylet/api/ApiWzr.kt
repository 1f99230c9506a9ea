/*
 * Declares the Retrofit endpoints, relative to the base URL chosen in create, as suspend calls.
 * Each reply is wrapped in Result. Callers either compare its code to 0 or read data and msg
 * directly.
 */
package com.pelrizo.happlaylet.api

import com.pelrizo.happlaylet.model.*
import retrofit2.http.*

interface ApiWzr {
    @GET("config") suspend fun getConfig(): Result<Map<String, String>>
    @GET("user") suspend fun getUserInfo(): Result<UserInfo>
    @GET("tasks") suspend fun getTaskList(): Result<TaskList>
    // The id goes into the query string, so claiming task 2 posts to tasks/claim?id=2.
    @POST("tasks/claim") suspend fun claimTask(@Query("id") id: Int): Result<Any>
    @GET("prom") suspend fun getPromTask(): Result<Task>
    @GET("signin") suspend fun getSignInData(): Result<SignInData>
    @POST("signin/claim") suspend fun claimSignInReward(): Result<SignInAward>
    @GET("card") suspend fun getZgOrderCard(): Result<Map<String, String>>
    @POST("card/claim") suspend fun claimRewardCoin(): Result<Map<String, String>>
    @POST("withdraw") suspend fun withdraw(): Result<String>
}
