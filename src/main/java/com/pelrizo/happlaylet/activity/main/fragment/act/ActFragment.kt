/*
 * Builds and refreshes the activity tab: a task list, a row of sign-in days, a red-coupon card and
 * the coupon balance, all loaded from ApiWzr. onCreateView inflates the binding, wires the
 * buttons, starts the first load and registers a UserInfoManager listener that redraws the
 * balance; onDestroyView unregisters it before dropping the binding. onResume reloads everything
 * and then tries to claim the sign-in reward. That claim depends on the signedIn flag, which the
 * sign-in load writes and claimSignInReward reads. Coupon claims are serialised by the
 * rewardInProgress flag.
 */
package com.pelrizo.happlaylet.activity.main.fragment.act

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.pelrizo.happlaylet.api.ApiWzr
import com.pelrizo.happlaylet.databinding.FragmentActBinding
import com.pelrizo.happlaylet.config.ConfigManager
import com.pelrizo.happlaylet.model.UserInfo
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserInfoListener
import com.pelrizo.happlaylet.utils.UserInfoManager
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.happlaylet.widget.SignInDayView
import com.pelrizo.happlaylet.widget.TaskItemView
import com.pelrizo.happlaylet.widget.dialog.ActIncentiveDialog
import com.pelrizo.happlaylet.widget.dialog.RewardCoinDialog
import com.pelrizo.happlaylet.widget.dialog.SignInDialog
import com.pelrizo.support.data.create
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.DimenUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import com.yiqikan.duanreju.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ActFragment : Fragment() {

    /**
     * Set just before a coupon claim starts; cleared when the coroutine ends normally or when its
     * exception handler runs.
     */
    private var rewardInProgress = false
    private var _binding: FragmentActBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts true, so no sign-in claim is tried until a sign-in load with a non-empty day list
     * reports isSignIn other than 1.
     */
    private var signedIn = true

    /**
     * Runs on every user-info update and returns early once the host activity is gone, so the
     * binding is only touched while the activity exists.
     */
    private val userInfoListener = object : UserInfoListener{
        override fun update(userInfo : UserInfo) {
            if (ActivityUtils.isActivityGone(activity)) return
            binding.promTaskView.bind(requireActivity())
            showRedCoupons(userInfo)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActBinding.inflate(inflater, container, false)
        initViews()
        refreshTasksAndSignIn()
        // Registered after the binding exists; onDestroyView removes this same instance before
        // clearing the binding.
        UserInfoManager.instance.addListener(userInfoListener)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        UserInfoManager.instance.listeners.remove(userInfoListener)
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        refreshTasksAndSignIn()
        // The empty callback is intended, because the new data reaches the screen through
        // userInfoListener.
        UserInfoManager.instance.refreshUserInfo { }
        claimSignInReward()
        binding.promTaskView.bind(requireActivity())
    }

    private fun refreshTasksAndSignIn() {
        // Starts two independent coroutines bound to the view's lifecycle. In this first one, a
        // failed request is swallowed and the views from the previous load stay on screen.
        viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            // 静默忽略异常
        }) {
            val result = create(ApiWzr::class.java).getTaskList()
            val lastTask = result.data!!.taskList?.lastOrNull()
            // Existing rows are cleared only when the new list has items, so an empty or missing
            // list keeps the old rows.
            if (!result.data!!.taskList.isNullOrEmpty()) binding.taskContainer.removeAllViews()
            for (task in result.data!!.taskList.orEmpty()) {
                val taskItemView = TaskItemView(requireActivity()){
                    UserInfoManager.instance.refreshUserInfo { }
                }
                // The last task is found by reference (===), which lets the item view treat the
                // final row differently.
                taskItemView.bind(requireActivity(), task, task === lastTask)
                binding.taskContainer.addView(taskItemView)
            }

            val signInResult = create(ApiWzr::class.java).getSignInData()
            val data = signInResult.data!!
            if (!data.list.isNullOrEmpty()) {
                binding.signInContainer.visibility = View.VISIBLE
                // signedIn changes only when the day list is non-empty; otherwise it keeps its
                // previous value.
                signedIn = data.isSignIn == 1
            }
            // 签到标题（支持 HTML）
            val signTitle = data.title
            binding.signTitleView.visibility =
                if (signTitle.isNullOrBlank()) View.GONE else View.VISIBLE
            binding.signTitleView.text = HtmlCompat.fromHtml(signTitle ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            if (!data.list.isNullOrEmpty()) binding.signDaysContainer.removeAllViews()
            for (item in data.list.orEmpty()) {
                val dayView = SignInDayView(requireActivity())
                val parentWidth = requireActivity().resources.displayMetrics.widthPixels
                // Fits seven day cells across the screen. For example, at 1080 px wide and density
                // 3, 72 dp is 216 px, so each cell is (1080 − 216) / 7 = 123 px, plus a 4 dp (12
                // px) left margin.
                val itemWidth = (parentWidth - DimenUtils.dpToPx(requireActivity(),72)) / 7
                val layoutParams = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.leftMargin = DimenUtils.dpToPx(requireActivity(), 4) // 每个按钮之间设置一点间距
                dayView.layoutParams = layoutParams
                dayView.setLayoutWithContent(item)
                binding.signDaysContainer.addView(dayView)
            }
        }

        // 领红券综合卡片：每次 onResume/刷新时尝试，无数据则隐藏
        viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            binding.itemZgorderContainer.visibility = View.GONE
        }) {
            // A missing config value counts as "1", so the card is on by default. Any other value
            // hides it.
            val switchOn = "1" == (ConfigManager.getConfig("actincentive_switch") ?: "1")
            if (!switchOn) {
                binding.itemZgorderContainer.visibility=View.GONE
            }
            else {
                fetchZgOrderCard()
            }
        }
    }

    /**
     * Must run inside a coroutine with an exception handler. When data is null or empty, the card
     * is hidden first, and then data!! throws into that handler.
     */
    private suspend fun fetchZgOrderCard() {
        val result = create(ApiWzr::class.java).getZgOrderCard()
        val data = result.data
        binding.itemZgorderContainer.visibility =
            if (data.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.itemZgorderTitle.text = data!!["title"]
        val desc = data["desc"]
        // 处理带图标的 HTML 标签
        fun getCoinDrawable(source:String): Drawable? {
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.a_coin, requireContext().theme)
            if (null != drawable) {
                // 计算缩放后的宽高
                val targetHeight = (drawable.intrinsicHeight / 1.55).toInt()
                val targetWidth = (drawable.intrinsicWidth / 1.55).toInt()
                drawable.setBounds(0, 0, targetWidth, targetHeight)
            }
            return drawable
        }
        binding.itemZgorderDesc.text = HtmlCompat.fromHtml(desc?:"", HtmlCompat.FROM_HTML_MODE_LEGACY, ::getCoinDrawable,null)
        val rewardTxt = data["rewardTxt"]
        binding.itemZgorderReward.text = rewardTxt
        // A non-blank reward text shows the award area and the dot, and it decides what a tap on
        // the card does.
        val hasReward = !rewardTxt.isNullOrBlank()
        binding.itemZgorderAwardContainer.visibility =
            if (hasReward) View.VISIBLE else View.GONE
        binding.itemZgorderDot.visibility =
            if (hasReward) View.VISIBLE else View.GONE

        // The click listener is replaced on each fetch, so it always uses the hasReward value from
        // the latest card data.
        binding.itemZgorderContainer.setOnClickListener { view ->
            if (hasReward) {
                // 点击领取奖励
                binding.itemZgorderDot.visibility = View.GONE
                claimCoupon()
            } else {
                // 点击查看红券介绍
                ActIncentiveDialog.show(view.context)
            }
        }
    }

    private fun initViews() {
        // Pads the title bar for the status bar height.
        StatusBarUtil.fitStatusBar(requireActivity(), binding.titleBar)

        // 提现按钮
        binding.withdrawButton.setOnClickListener {
            WithdrawActivity.start(it.context)
        }

        binding.promTaskView.setReceiveCallback {
            UserInfoManager.instance.refreshUserInfo { }
        }
    }

    private fun claimSignInReward() {
        if (signedIn) return
        val activity = activity ?: return
        // Uses the fragment's lifecycleScope, not the view's. The claim succeeds only when data is
        // non-null and the code is 0.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            // 忽略签到异常
        }) {
            val result = create(ApiWzr::class.java).claimSignInReward()
            val data = result.data
            if (data != null && result.code == 0) {
                // Reloads the task and sign-in data, then marks the user as signed in so later
                // resumes skip the claim.
                refreshTasksAndSignIn()
                signedIn = true
                if (data.awardType == 1) {
                    // The dialog appears only for award type 1; a missing amount is shown as 0.
                    SignInDialog.show(activity, data.awardNum ?: 0)
                }
            }
        }
    }

    private fun claimCoupon() {
        // Blocks repeated taps until the claim ends.
        if (rewardInProgress) return
        val activity = activity ?: return
        // Set before the launch, so a second tap during the request returns at the guard above.
        rewardInProgress = true
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            rewardInProgress = false
        }) {
            val result = create(ApiWzr::class.java).claimRewardCoin()
            val data = result.data
            if (data != null && result.code == 0) {
                // After the dialog, the card is fetched again so the reward text and dot show the
                // new state.
                RewardCoinDialog.show(activity, data["coupons"] ?: "")
                // 刷新状态
                fetchZgOrderCard()
            }
            rewardInProgress = false
        }
    }

    private fun showRedCoupons(userInfo: UserInfo) {
        val redCoupons = userInfo.redCoupons ?: return
        // Shows the raw redCoupons value followed by " ≈ " and its yuan conversion from
        // Utils.toCny. When the value is null, the text is left unchanged.
        binding.redCouponsView.text = redCoupons + " ≈ " + Utils.toCny(redCoupons)
    }
}
