/*
 * Shows message-only alert dialogs whose text comes from string resources, with the given
 * arguments filled in. The sign-in amount and the coupon count fill a placeholder; the intro
 * dialog takes none.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.app.AlertDialog
import android.content.Context
import com.yiqikan.duanreju.R

/**
 * Builds the dialog, shows it and returns the AlertDialog in one call.
 */
private fun showMessage(context: Context, text: Int, vararg args: Any) =
    AlertDialog.Builder(context).setMessage(context.getString(text, *args)).show()

object SignInDialog { fun show(context: Context, amount: Int) = showMessage(context, R.string.sign_in_award, amount) }

object RewardCoinDialog { fun show(context: Context, coupons: String) = showMessage(context, R.string.reward_coupons, coupons) }

object ActIncentiveDialog { fun show(context: Context) = showMessage(context, R.string.act_incentive_intro) }
