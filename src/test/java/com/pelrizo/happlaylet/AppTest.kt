package com.pelrizo.happlaylet

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.TextView
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.yiqikan.duanreju.R
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import stubs.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    // JUnit makes a new instance for each test, so each test gets a new server. stop in @After
    // frees the port for the next test.
    private val server = StubServer()

    @After
    fun stop() = server.stop()

    // Runs 100 rounds of 50 ms of looper time plus 20 ms of real sleep: 5 s of virtual time and
    // about 2 s of wall time. This lets replies post back to the main thread and lets timers fire.
    private fun settle() = repeat(100) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    private fun splash(fill: Boolean): Activity {
        SplashAdNetwork.fill = fill
        // fill must be set before the activity is built, because it decides whether the stub
        // returns an ad.
        return buildActivity(SplashAdActivity::class.java).setup().get().also { settle() }
    }

    private fun main() = buildActivity(MainActivity::class.java).setup().also { settle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.claim(row: View): String {
        row.performClick()
        settle()
        return text(R.id.red_coupons_view)
    }

    // Reads the message of the most recently shown alert dialog.
    private fun dialog() = shadowOf(getLatestAlertDialog()).message.toString()

    @Test
    fun adCloseOpensMain() = with(splash(true)) {
        assertNull(shadowOf(this).nextStartedActivity)
        // Clicks child 1 of ad_view, which runs the skip path.
        findViewById<ViewGroup>(R.id.ad_view).getChildAt(1).performClick()
        assertNotNull(shadowOf(this).nextStartedActivity)
        assertEquals(R.anim.nav_default_exit_anim, shadowOf(this).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun timerOpensMainWithoutAd() = assertTrue(splash(false).isFinishing)

    @Test
    fun taskClaimRefreshesBalanceUnlessRefused() = with(main().get()) {
        val row = findViewById<ViewGroup>(R.id.task_container).getChildAt(0)
        // Marking task 0 as claimed makes the server refuse the claim. The balance is then zeroed,
        // so if the view still reads 12000 the refused claim did not refresh it.
        server.states[0] = 2
        server.balance = 0
        assertEquals("12000 ≈ ¥1.20", claim(row))
        server.states[0] = 1
        // Once task 0 is claimable again the claim succeeds: 0 plus the reward 500*(0+1) is 500,
        // which is ¥0.05.
        assertEquals("500 ≈ ¥0.05", claim(row))
    }

    @Test
    fun detachedViewIsLeftAlone() {
        // commitNow applies the detach at once, before the claim test runs again.
        main().get().supportFragmentManager.run { beginTransaction().detach(fragments[0]).commitNow() }
        taskClaimRefreshesBalanceUnlessRefused()
    }

    @Test
    fun resumeClaimsSignIn() = with(main()) {
        // Pause then resume claims the sign-in reward: the server raises the signed days from 2 to
        // 3 and pays 3*100 = 300.
        pause().resume()
        settle()
        assertEquals(get().getString(R.string.sign_in_award, 300), dialog())
    }

    @Test
    fun couponCardClaimsThenShowsIntro() = with(main().get()) {
        // The first click claims the 3000 pending coupons. With nothing left pending, the second
        // click shows the intro dialog.
        for (message in listOf(getString(R.string.reward_coupons, "3000"), getString(R.string.act_incentive_intro))) {
            findViewById<View>(R.id.item_zgorder_container).performClick()
            settle()
            assertEquals(message, dialog())
        }
    }

    @Test
    fun promotionTaskClaimRefreshesBalanceAndRebinds() = with(main().get()) {
        val prom = findViewById<View>(R.id.prom_task_view)
        // The promotion task is id 2 with reward 500*3 = 1500, so 12000 + 1500 = 13500, or ¥1.35.
        // The task's state becomes 2, so the rebound view is disabled.
        assertEquals("13500 ≈ ¥1.35", claim(prom))
        assertFalse(prom.isEnabled)
    }

    @Test
    fun withdrawEmptiesBalance() = with(main().get()) {
        findViewById<View>(R.id.withdraw_button).performClick()
        // Builds WithdrawActivity from the intent that the main screen's withdraw button started.
        with(buildActivity(WithdrawActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()) {
            findViewById<View>(R.id.withdraw_button).performClick()
            settle()
            // The server pays out the whole 12000 and sets the balance to 0, so the reload shows
            // 0.
            assertEquals("0 ≈ ¥0.00", text(R.id.balance))
        }
    }
}
