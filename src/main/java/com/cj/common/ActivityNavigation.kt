/*
 * Starts the game's screens from any activity, passing the puzzle image as JSON under
 * PARAM_JIGSAW_IMAGE along with the caller's position string. Each target screen must parse the
 * image back from that JSON. startDifficultyActivity routes by image state to a result, finish,
 * edit or difficulty screen. Those starters follow startActivity with a fade-in/fade-out
 * transition, while the settings starter keeps the default animation. Every start goes through
 * startActivitySafely.
 */
package com.cj.common

import app.util.JsonHelper

import android.app.Activity
import android.content.Intent

import com.cj.business.game.difficulty.DifficultyActivity
import com.cj.business.game.edit.EditImageActivity
import com.cj.business.game.result.FinishActivity
import com.cj.business.setting.SettingActivity
import com.cj.business.story.StoryFinishActivity
import com.cj.business.story.StoryResultActivity
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.ui.SecondActivity

/**
 * Activity 跳转
 */
object ActivityNavigation {
    const val PARAM_JIGSAW_IMAGE: String = "param_jigsaw_image"
    const val PARAM_FROM_EDIT: String = "param_from_edit"

    /**
     * 启动难度选择页面
     * 启动结束页面
     */
    fun startDifficultyActivity(activity: Activity, jigsawImage: CJImage, position: String) {
        // Finished images go to a result screen. Story images go to StoryResultActivity with
        // isFromEdit left false, and all other types go to startFinishActivity.
        if (jigsawImage.isFinished) {
            if (jigsawImage.type == CJImage.TYPE_STORY) {
                startStoryResultActivity(activity, jigsawImage, position = position)
            } else {
                startFinishActivity(activity, jigsawImage, position)
            }
        } else {
            // An unfinished image with a non-empty fixed value skips difficulty selection and
            // opens the editor directly. Only images whose fixed is null or empty reach
            // DifficultyActivity.
            if (!jigsawImage.fixed.isNullOrEmpty()) {
                startEditActivity(activity, jigsawImage, position)
            } else {
                val intent = Intent(activity, DifficultyActivity::class.java)
                intent.putExtra(PARAM_JIGSAW_IMAGE, JsonHelper.toJson(jigsawImage))
                intent.putExtra(SecondActivity.PARAMS_FROM_POSITION, position)
                startActivitySafely(activity, intent)
                // The transition override comes right after startActivity so that it applies to
                // the activity just launched.
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        }
    }

    /**
     * 启动编辑页面
     */
    fun startEditActivity(activity: Activity, jigsawImage: CJImage, position: String) {
        val intent = Intent(activity, EditImageActivity::class.java)
        intent.putExtra(PARAM_JIGSAW_IMAGE, JsonHelper.toJson(jigsawImage))
        intent.putExtra(SecondActivity.PARAMS_FROM_POSITION, position)
        startActivitySafely(activity, intent)

        @Suppress("DEPRECATION")
        activity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * 启动结束页面
     */
    fun startFinishActivity(activity: Activity, jigsawImage: CJImage, position: String) {
        // Story images, TYPE_STORY, get their own finish page; every other type shares FinishActivity.
        val intent: Intent
        if (jigsawImage.type == CJImage.TYPE_STORY) {
            intent = Intent(activity, StoryFinishActivity::class.java)
        } else {
            intent = Intent(activity, FinishActivity::class.java)

        }

        intent.putExtra(SecondActivity.PARAMS_FROM_POSITION, position)
        intent.putExtra(PARAM_JIGSAW_IMAGE, JsonHelper.toJson(jigsawImage))
        startActivitySafely(activity, intent)

        @Suppress("DEPRECATION")
        activity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

    }

    fun startStoryResultActivity(
        activity: Activity,
        jigsawImage: CJImage,
        isFromEdit: Boolean = false,
        position: String
    ) {
        val intent = Intent(activity, StoryResultActivity::class.java)
        // Tells StoryResultActivity whether it was opened from the editor. startDifficultyActivity
        // always passes false through the default value.
        intent.putExtra(PARAM_FROM_EDIT, isFromEdit)
        intent.putExtra(SecondActivity.PARAMS_FROM_POSITION, position)
        intent.putExtra(PARAM_JIGSAW_IMAGE, JsonHelper.toJson(jigsawImage))
        startActivitySafely(activity, intent)
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * 启动设置页面
     */
    fun startSettingsActivity(activity: Activity) {
        startActivitySafely(activity, Intent(activity, SettingActivity::class.java))
    }

    @JvmStatic
    fun startActivitySafely(activity: Activity, intent: Intent?) {
        // A null intent is ignored without any feedback. A non-null one is passed straight to
        // activity.startActivity.
        if (intent == null) {
            return
        }
        activity.startActivity(intent)
    }

}
