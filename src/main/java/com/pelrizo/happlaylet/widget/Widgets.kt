/*
 * Views for the task screen. TaskItemView shows a task as a button and claims it on click, then
 * calls onReceived when the server answers with code 0. PromTaskView fetches the single promotion
 * task and binds it with no divider. SignInDayView shows one day of the sign-in calendar.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.*
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.pelrizo.happlaylet.api.ApiWzr
import com.pelrizo.happlaylet.model.*
import com.pelrizo.support.data.create
import kotlinx.coroutines.*

open class TaskItemView(context: Context, attrs: AttributeSet? = null, var onReceived: () -> Unit = {}) :
    Button(context, attrs) {
    private val divider = ColorDrawable(0xFFCCCCCC.toInt()).apply { setBounds(0, 0, 1000, 2) }

    fun bind(activity: FragmentActivity, task: Task, isLast: Boolean) {
        text = "${task.title} +${task.reward}"
        // Only state 1 can be claimed. State 0 or 2, for example, leaves the button disabled.
        isEnabled = task.state == 1
        setCompoundDrawables(null, null, null, if (isLast) null else divider)
        setOnClickListener {
            // A failed call or a non-zero code does nothing, so the row keeps its current state.
            activity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                if (create(ApiWzr::class.java).claimTask(task.id).code == 0) onReceived()
            }
        }
    }
}

class PromTaskView(context: Context, attrs: AttributeSet?) : TaskItemView(context, attrs) {
    /**
     * Replaces the onReceived given to the constructor. Set it before any claim finishes.
     */
    fun setReceiveCallback(block: () -> Unit) { onReceived = block }

    /**
     * Binds as the last row, so the promotion task is drawn without a divider. If there is no
     * data, the view stays unbound.
     */
    fun bind(activity: FragmentActivity) = activity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
        create(ApiWzr::class.java).getPromTask().data?.let { bind(activity, it, true) }
    }
}

class SignInDayView(context: Context) : TextView(context) {
    fun setLayoutWithContent(day: SignInDay) {
        text = "${day.day}\n+${day.award}"
        // Days already signed are shown disabled.
        isEnabled = !day.signed
    }
}
