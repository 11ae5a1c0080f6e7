/*
 * Shows a seven-day sign-in dialog, lets the user pick a claimable day and grants that day's
 * reward. The slot states are built from AppSetting.useDay and the saved list of rewarded days.
 * The companion decides when the dialog may appear, and the constructor inflates the layout and
 * fills the hint and split-group badges. show() binds the seven SignItemViews and picks a default
 * slot; the slots and the action button share checkedIndex. The action button either calls
 * giveReward at once or runs it from a rewarded-video callback. giveReward plays the reward
 * animations, credits UserProxy and saves the claimed index.
 */
package com.cj.common.dialog

import app.util.DisplayUtils
import app.util.MainThreadUtils
import app.util.ToastHelper
import android.app.Activity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.cj.R
import com.cj.business.game.edit.widget.EditToolView
import com.cj.common.AppSetting
import com.cj.common.ads.AdsManager
import com.cj.common.ads.SimpleAdListener
import com.cj.common.model.user.ToolAndCount
import com.cj.common.model.user.UserProxy
import com.cj.common.widget.SignItemView
import com.cj.common.widget.scale.AnimationScaleLinearLayout

/**
 * Seven-day sign-in dialog. Each day slot holds a SignItemView state: STATE_NORMAL means the day
 * has been reached and can be claimed, STATE_REWARDED means it was already rewarded, and
 * STATE_DISABLE means the day has not been reached yet.
 */
class SignInDialog(context: Activity) : BaseDialog(context, R.style.CommonStyle_Dialog_Full) {
    companion object {
        /**
         * Returns null outside the sign-in window or when the auto-show already happened today.
         * Otherwise it stores the current time under KEY_SHOW_SIGN_DLG before building the dialog,
         * so a second call on the same day returns null even if the first dialog was never shown.
         */
        fun createForAutoShow(activity: Activity): SignInDialog? {
            if (!isInSignDateDialog())
                return null
            if (DateUtils.isToday(AppSetting.getKV().getLong(AppSetting.KEY_SHOW_SIGN_DLG, 0L)))
                return null
            AppSetting.getKV().putLong(AppSetting.KEY_SHOW_SIGN_DLG, System.currentTimeMillis())
            return SignInDialog(activity)
        }

        /**
         * Opened by hand (the library's check-in entry): shown whenever asked, without the
         * once-a-day mark of the automatic show.
         */
        fun showDialog(activity: Activity) {
            SignInDialog(activity).show()
        }

        /**
         * True only for useDay 0 to 6 and a first-install version code of at least 23; useDay 7 or
         * a negative value gives false.
         */
        fun isInSignDateDialog(): Boolean {
            val signDate = AppSetting.useDay
            return signDate in 0 until 7 && AppSetting.getFirstInstallVersionCode() >= 23
        }
    }

    /**
     * Badge views that show the hint and split-group counts; they are also the targets the reward
     * icons fly toward.
     */
    private val mHintEVT: EditToolView
    private val mSplitGroupEVT: EditToolView

    private val activity = context

    /**
     * Inflated during construction so init can find the badge views before show() sets the
     * content.
     */
    private val mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_in, null) as ViewGroup

    /**
     * Computed once at construction; giveReward saves the claimed day but does not refresh this
     * array.
     */
    private var day7SignStateArray = getSignInStateArray()
    /**
     * -1 means no slot is selected; item clicks and the default-selection walk in show() set it.
     */
    private var checkedIndex: Int = -1
    /**
     * Assigned in show() before any call to resetActionButton, which reads it; item click
     * listeners only fire after show() has assigned it.
     */
    private lateinit var actionButton: AnimationScaleLinearLayout

    init {
        needShowAnim = false

        mHintEVT = mRootView.findViewById(R.id.hintEVT)
        mSplitGroupEVT = mRootView.findViewById(R.id.groupEVT)
        mSplitGroupEVT.setBadgeCount(UserProxy.splitGroupCount, false)
        mHintEVT.setBadgeCount(UserProxy.hintCount, false)
    }

    /**
     * With useDay 2 the first three slots are STATE_NORMAL and the rest STATE_DISABLE. Saved
     * rewarded days then become STATE_REWARDED. A negative useDay leaves every slot disabled.
     */
    private fun getSignInStateArray(): IntArray {
        val arr = intArrayOf(
            SignItemView.STATE_DISABLE,
            SignItemView.STATE_DISABLE,
            SignItemView.STATE_DISABLE,
            SignItemView.STATE_DISABLE,
            SignItemView.STATE_DISABLE,
            SignItemView.STATE_DISABLE,
            SignItemView.STATE_DISABLE
        )

        val useDay = AppSetting.useDay
        // Marks slots 0 through useDay as claimable. With useDay 2, slots 0 to 2 are marked; with
        // useDay 7 or more, the loop ends at index 6 and all seven are marked.
        if (useDay >= 0) {
            for (i in 0 until 7) {
                arr[i] = SignItemView.STATE_NORMAL
                if (i == useDay) {
                    break
                }
            }
        }

        // Entries are slot indexes stored as strings (giveReward writes checkedIndex.toString()),
        // so toInt gives back 0 to 6 and rewarded states overwrite the claimable ones.
        val rewardedDayArray = AppSetting.readList(AppSetting.KEY_SIGN_REWARDED_DAY_LIST)

        if (rewardedDayArray.size > 0) {
            for (rewardedDay in rewardedDayArray) {
                arr[rewardedDay.toInt()] = SignItemView.STATE_REWARDED
            }
        }
        return arr
    }

    override fun show() {
        super.show()

        setContentView(mRootView)
        resetDialogWidth()

        // items start
        val itemViewIds = listOf(
            R.id.item_one,
            R.id.item_nine,
            R.id.item_three,
            R.id.item_four,
            R.id.item_five,
            R.id.item_six,
            R.id.item_seven,
        )
        val itemIcons = intArrayOf(
            R.drawable.ic_sign_double,
            R.drawable.ic_sign_point,
            R.drawable.ic_sign_big,
            R.drawable.ic_sign_split,
            R.drawable.ic_sign_point,
            R.drawable.ic_sign_double,
            R.drawable.ic_sign_vip_month
        )
        // Only the third and seventh slots (indexes 2 and 6) carry a tip.
        val tips = listOf(
            null,
            null,
            context.getString(R.string.sign_in_tip_day_three),
            null,
            null,
            null,
            context.getString(R.string.sign_in_tip_day_seven),
        )
        val itemViews = ArrayList<SignItemView>()
        itemViewIds.forEachIndexed { index, viewId ->
            val itemView = mRootView.findViewById<SignItemView>(viewId)
            // index + 1 is passed as the day number, 1 to 7.
            itemView.initData(itemIcons[index], tips[index], index + 1, day7SignStateArray[index])
            itemViews.add(itemView)
            // Any slot can be selected, including disabled or rewarded ones; resetActionButton
            // then disables the button for those.
            itemView.setOnClickListener {
                checkedIndex = index
                resetActionButton()
                itemView.handleClick(itemViews)
            }
        }
        // items end

        actionButton = mRootView.findViewById<AnimationScaleLinearLayout>(R.id.action_btn)
        // The default selection starts at today, capped at the last slot. It then walks back past
        // disabled and rewarded slots to the nearest claimable day, or ends at -1 if there is none.
        checkedIndex = AppSetting.useDay
        // Example: useDay 9 caps to 6. With useDay 3, slot 3 rewarded and slot 2 claimable, the
        // walk below stops at 2.
        if (checkedIndex >= day7SignStateArray.size) {
            checkedIndex = day7SignStateArray.size - 1
        }
        //向前找到最近一个可领取的日期
        while (checkedIndex > -1) {
            val state = day7SignStateArray[checkedIndex]
            if (state == SignItemView.STATE_DISABLE || state == SignItemView.STATE_REWARDED) {
                --checkedIndex
            } else {
                break
            }
        }
        resetActionButton()
        // When no claimable day exists, checkedIndex is -1; the lookup throws, the catch logs it
        // and no slot is highlighted.
        try {
            itemViews[checkedIndex].handleClick(itemViews)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        actionButton.setScaleValue(0.96f)
        actionButton.setOnClickListener {
            // Today's slot is claimed directly. An earlier unclaimed slot needs a rewarded video,
            // and its reward callback calls giveReward.
            if (checkedIndex == AppSetting.useDay) {
                giveReward()
            } else {
                val result = AdsManager.showRewardVideo(activity, AdsManager.POSITION_VIDEO_SIGN_IN, object : SimpleAdListener() {
                    override fun reward(position: String?, rewarded: Boolean, extra: HashMap<String, Any>?) {
                        giveReward()
                    }
                })
                // A true result means the video was shown, and the dialog closes. Otherwise a
                // toast says the video must load, and the dialog stays open.
                if (result) {
                    dismiss()
                } else {
                    ToastHelper.show(R.string.videoNeedLoad, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Disables the button with a faded background when nothing claimable is selected. Otherwise it
     * enables the button and shows the hot_iv icon only for past days that need a video.
     */
    private fun resetActionButton() {
        val imageView = actionButton.findViewById<ImageView>(R.id.hot_iv)
        if (checkedIndex < 0) {
            imageView.visibility = View.GONE
            actionButton.isEnabled = false
            actionButton.setBackgroundResource(R.drawable.shape_bg_ffa097_30)
            return
        }
        val state = day7SignStateArray[checkedIndex]
        if (state == SignItemView.STATE_DISABLE || state == SignItemView.STATE_REWARDED) {
            imageView.visibility = View.GONE
            actionButton.isEnabled = false
            actionButton.setBackgroundResource(R.drawable.shape_bg_ffa097_30)
            return
        }
        //记录日期和非记录日期点击按钮后不同ux和功能
        if (checkedIndex == AppSetting.useDay) {
            imageView.visibility = View.GONE
            actionButton.isEnabled = true
            actionButton.setBackgroundResource(R.drawable.shape_btn_vip)
        } else {
            imageView.visibility = View.VISIBLE
            actionButton.isEnabled = true
            actionButton.setBackgroundResource(R.drawable.shape_btn_vip)
        }
    }

    /**
     * Fades the content out and the animation background in over 300 ms, then applies the reward
     * list for checkedIndex. The claimed index is saved at once, before any animation ends.
     */
    fun giveReward() {
        val animBg = mRootView.findViewById<View>(R.id.su_anim_bg)
        val contentLL = mRootView.findViewById<View>(R.id.ll_content)

        animBg.animate().alpha(1f).setDuration(300).start()
        contentLL.animate().alpha(0f).setDuration(300).start()

        val imageHintTool = mRootView.findViewById<ImageView>(R.id.iv_anim_hint_tool)
        val imageSplitGroupTool = mRootView.findViewById<ImageView>(R.id.iv_anim_splitgroup_tool)
        // One list per day, indexed by checkedIndex; each list holds one or two ToolAndCount
        // entries.
        val rewards = listOf(
            listOf(
                ToolAndCount(13001, 1),
                ToolAndCount(13002, 1)
            ),
            listOf(ToolAndCount(13001, 1)),
            listOf(ToolAndCount(13003, 10)),
            listOf(ToolAndCount(13002, 1)),
            listOf(ToolAndCount(13001, 1)),
            listOf(
                ToolAndCount(13001, 1),
                ToolAndCount(13002, 1)
            ),
            listOf(ToolAndCount(13003, 60)),
        )[checkedIndex] // 0...6

        if (rewards.size == 1) {
            // A single 13003 entry is treated as VIP days: day 3 adds 10 and day 7 adds 60 through
            // incrementVipTime, and the dialog closes without the fly animation.
            if (rewards[0].toolType == 13003) {
                val rewardDesc =
                    context.getString(
                        R.string.rewardVIPDay,
                        rewards[0].count
                    )
                ToastHelper.show(rewardDesc, Toast.LENGTH_SHORT)

                UserProxy.incrementVipTime(rewards[0].count)

                dismiss()
            } else {
                // A single 13001 entry flies to the hint badge and any other type to the
                // split-group badge; both use the imageHintTool view.
                val isHint = rewards[0].toolType == 13001
                playGiveToolAnim(
                    imageHintTool,
                    isHint,
                    if (isHint) mHintEVT else mSplitGroupEVT,
                    0,
                ) {
                    this.dismiss()
                }
            }
        } else {
            // With two tools, the hint icon is shifted right by dp_10 and the split-group icon
            // left by the same amount. Only the second animation carries the dismiss callback.
            val space =
                context.resources.getDimension(R.dimen.dp_10)
                    .toInt()
            playGiveToolAnim(
                imageHintTool,
                true,
                mHintEVT,
                space
            )
            playGiveToolAnim(
                imageSplitGroupTool,
                false,
                mSplitGroupEVT,
                -space
            ) {
                this.dismiss()
            }
        }

        // Reads the list again and skips an index already present, so repeat claims don't add
        // duplicates.
        val rewardedDayArray = AppSetting.readList(AppSetting.KEY_SIGN_REWARDED_DAY_LIST)
        val checkedDay = checkedIndex.toString()
        if (!rewardedDayArray.contains(checkedDay)) {
            rewardedDayArray.add(checkedDay)
        }
        AppSetting.writeCollection(AppSetting.KEY_SIGN_REWARDED_DAY_LIST, rewardedDayArray)
    }

    /**
     * Blocks cancelling so the animation can finish. It centres the icon on screen, offset by
     * xshift, fades it in over 400 ms after a 300 ms delay, then flies it toward targetView. On
     * the way it shrinks to half size and fades out, and then credits the tool.
     */
    private fun playGiveToolAnim(
        imageToolIV: ImageView,
        isHint: Boolean,
        targetView: View,
        xshift: Int,
        callback: Runnable? = null
    ) {
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)

        imageToolIV.setImageResource(if (isHint) R.drawable.ic_tab_prop_hint else R.drawable.ic_tab_prop_split)
        if (xshift != 0) {
            // Example: screen width 1080, icon width 120, xshift 30 gives translationX 30 + 480 =
            // 510. The zero branch gives the same formula without the shift.
            val x =
                xshift + (DisplayUtils.getScreenWidth(context) - imageToolIV.width) / 2f
            imageToolIV.translationX = x
        } else {
            imageToolIV.translationX =
                (DisplayUtils.getScreenWidth(context) - imageToolIV.width) / 2f
        }
        imageToolIV.translationY = (DisplayUtils.getScreenHeight(context) - imageToolIV.height) / 2f
        //播放道具发出动画
        imageToolIV.animate().alpha(1f)
            .setStartDelay(300)
            .setDuration(400)
            .withEndAction {
                // 飞向目标道具栏
                val location = intArrayOf(0, 0)
                targetView.getLocationInWindow(location)
                // Both the X and Y targets subtract half of the target's width.
                val halfWidth = targetView.width / 2f
                imageToolIV.animate()
                    .setStartDelay(300)
                    .setDuration(400)
                    .translationX(location[0] * 1f - halfWidth)
                    .translationY(location[1] * 1f - halfWidth)
                    .alpha(0f)
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .withEndAction { checkedGridRewardCallback(isHint, this, callback) }
                    .start()
            }
            .start()

    }

    //发放奖励回调
    private fun checkedGridRewardCallback(isHint: Boolean, dialog: SignInDialog, callback: Runnable?) {
        // Credits exactly one unit per animation, whatever count the ToolAndCount held. It then
        // refreshes both badges and runs the callback 100 ms later on the main thread.
        if (isHint) {
            UserProxy.incrementHint(1)
        } else {
            UserProxy.incrementSplitGroup(1)
        }
        dialog.mSplitGroupEVT.setBadgeCount(UserProxy.splitGroupCount, false)
        dialog.mHintEVT.setBadgeCount(UserProxy.hintCount, false)

        if (callback != null) {
            MainThreadUtils.postDelayed({ callback.run() }, 100L)
        }
    }
}
