/*
 * Plain shapes that Gson fills from the server's JSON. Result wraps every reply, and callers treat
 * code 0 as success. The nullable fields allow for keys that a reply leaves out.
 */
package com.pelrizo.happlaylet.model

class Result<T>(val code: Int, val msg: String?, val data: T?)

class TaskList(val taskList: List<Task>?)

class Task(val id: Int, val title: String?, val reward: Int, val state: Int)

class SignInData(val isSignIn: Int, val title: String?, val list: List<SignInDay>?)

class SignInDay(val day: Int, val award: Int, val signed: Boolean)

class SignInAward(val awardType: Int, val awardNum: Int?)

class UserInfo(val redCoupons: String?)
