// Stand-ins for the app's server (HTTP on 127.0.0.1, state in memory) and its ad network.
package stubs

import android.content.Context
import android.widget.Button
import com.google.gson.Gson
import com.pelrizo.happlaylet.model.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class StubServer {
    var balance = 12000L
    val states = intArrayOf(1, 0, 1)
    private var signedDays = 2
    private var signedToday = false
    private var pending = 3000
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8080), 0).apply {
        createContext("/") {
            val body = Gson().toJson(answer(it.requestURI.path, it.requestURI.query)).toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        start()
    }

    fun stop() = server.stop(0)

    private fun task(id: Int) = Task(id, "Task $id", 500 * (id + 1), states[id])

    private fun ok(data: Any?, msg: String = "ok") = Result(0, msg, data)

    private fun answer(path: String, query: String?) = when (path) {
        "/config" -> ok(mapOf("actincentive_switch" to "1"))
        "/user" -> ok(UserInfo("$balance"))
        "/tasks" -> ok(TaskList(listOf(task(0), task(1))))
        "/prom" -> ok(task(2))
        "/tasks/claim" -> (0..2).find { query == "id=$it" && states[it] == 1 }?.let {
            states[it] = 2
            balance += task(it).reward
            ok(null)
        }
        "/signin" -> ok(SignInData(if (signedToday) 1 else 0, "<b>$signedDays</b> days",
            (1..7).map { SignInDay(it, it * 100, it <= signedDays) }))
        "/signin/claim" -> if (signedToday) null else {
            signedToday = true
            balance += ++signedDays * 100
            ok(SignInAward(1, signedDays * 100))
        }
        "/card" -> ok(mapOf("title" to "Coupons", "desc" to "<img src=''>", "rewardTxt" to if (pending > 0) "+$pending" else ""))
        "/card/claim" -> if (pending == 0) null else ok(mapOf("coupons" to "$pending")).also {
            balance += pending
            pending = 0
        }
        "/withdraw" -> if (balance == 0L) null else ok(null, "Withdrew $balance").also { balance = 0 }
        else -> null
    } ?: Result(1, "Refused", null)
}

object SplashAdNetwork {
    var fill = true

    fun load(context: Context) = if (fill) Button(context).apply { text = "Skip" } else null
}
