/*
 * A single host activity that shows one fragment, chosen by the FRAGMENT_TAG extra. The companion
 * helpers build the intent, and the whole extras bundle becomes the fragment's arguments. onCreate
 * picks a layout with or without a toolbar and then attaches the fragment unless the fragment
 * manager already restored one. Key events go to every BaseFragment, while the home item goes to
 * fragments until one consumes it.
 */
package com.cj.common.ui

import app.util.ToastHelper
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.util.JsonHelper
import com.cj.App
import com.cj.R
import com.cj.business.shop.SubscriptFragment
import com.cj.business.story.details.StoryDetailsFragment
import com.cj.common.model.story.CJStory
import com.cj.common.notchtools.NotchTools

class SecondActivity : BaseActivity() {

    private var mToolbar: Toolbar? = null
    /**
     * Holds the tag of the fragment being shown and is set only after initFragment has found a
     * non-null tag.
     */
    private var activatedTag: String = ""


    companion object {

        const val FRAGMENT_STORY_DETAILS = "FRAGMENT_STORY_DETAILS"
        const val FRAGMENT_SUBSCRIPT = "FRAGMENT_SUBSCRIPT"

        const val PARAMS_TITLE = "params_title"
        const val PARAMS_EXTRA = "params_extra"
        const val PARAMS_HIDE_TOOLBAR = "params_hide_toolbar"
        const val PARAMS_FROM_POSITION = "params_from_position"

        /**
         * Open card details
         */
        fun toStoryDetailsActivity(context: Activity, story: CJStory, position: String) {
            val intent = Intent(context, SecondActivity::class.java)
            intent.putExtra(FRAGMENT_TAG, FRAGMENT_STORY_DETAILS)
            intent.putExtra(PARAMS_HIDE_TOOLBAR, true)
            intent.putExtra(PARAMS_FROM_POSITION, position)
            // The story travels as a JSON string, so the details fragment has to parse
            // PARAMS_EXTRA back into a CJStory.
            intent.putExtra(PARAMS_EXTRA, JsonHelper.toJson(story))
            context.startActivity(intent)
        }

        /**
         * Open the subscription page
         */
        fun toSubscriptActivity(context: Activity, fromPosition: String? = null) {
            val intent = Intent(context, SecondActivity::class.java)
            intent.putExtra(FRAGMENT_TAG, FRAGMENT_SUBSCRIPT)
            // Unlike the details page, PARAMS_EXTRA here carries the caller's position string and
            // may be null.
            intent.putExtra(PARAMS_EXTRA, fromPosition)
            intent.putExtra(PARAMS_HIDE_TOOLBAR, true)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)   //Content is displayed in notched areas
        // mToolbar is only assigned in the else branch. With PARAMS_HIDE_TOOLBAR true it stays
        // null, and setTitle(String) would then throw.
        if (intent != null && intent.getBooleanExtra(PARAMS_HIDE_TOOLBAR, false)) {
            setContentView(R.layout.activity_second_no_toolbar)
        } else {
            setContentView(R.layout.activity_second)
            mToolbar = findViewById(R.id.toolbar)
            mToolbar!!.title = intent.getStringExtra(PARAMS_TITLE)
            setSupportActionBar(mToolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            //--- Set status bar background color ------------------------------------------
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, which is why the white bar and dark
            // icons are set only from M upwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = getWindow().decorView
                getWindow().statusBarColor = App.getInstance()!!.resources.getColor(android.R.color.white)
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        initFragment(savedInstanceState, intent)
    }

    private fun initFragment(savedInstanceState: Bundle?, intent: Intent?) {
        val fragmentTag = intent?.getStringExtra(FRAGMENT_TAG)
        if (intent == null || fragmentTag == null) { // A fragment tag is required to know which page to show
            ToastHelper.show(R.string.page_jump_error, Toast.LENGTH_SHORT)
            return
        }
        activatedTag = fragmentTag
        // Only create the fragment if none with this tag exists yet
        if (supportFragmentManager.findFragmentByTag(activatedTag) == null) {
            val fragment: Fragment? = getFragment(intent, activatedTag)
            if (fragment == null) {
                ToastHelper.show(R.string.page_jump_error, Toast.LENGTH_SHORT)
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content_second, fragment, activatedTag).commit()
            }
        }
    }

    private fun getFragment(intent: Intent, fragmentTag: String?): Fragment? {
        if (fragmentTag == FRAGMENT_STORY_DETAILS) {
            // All intent extras, including FRAGMENT_TAG and PARAMS_EXTRA, become the fragment
            // arguments.
            val args = intent.extras!!
            val fragment = StoryDetailsFragment()
            fragment.arguments = args
            return fragment
        } else if (fragmentTag == FRAGMENT_SUBSCRIPT) {
            val args = intent.extras!!
            val fragment = SubscriptFragment()
            fragment.arguments = args
            return fragment
        } else {
            // An unrecognised tag gives null, and initFragment then shows the page-jump error
            // toast and adds nothing.
            return null
        }
    }


    /**
     * This is an overload, not an override of Activity.setTitle. It works only on the toolbar
     * layout, because mToolbar is null otherwise.
     */
    fun setTitle(title: String) {
        mToolbar!!.title = title
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val fragments = supportFragmentManager.fragments
        var preventPropagation = false
        for (fragment in fragments) {
            if (fragment is BaseFragment) {
                // As in BaseActivity, any BaseFragment's true stops propagation.
                preventPropagation = fragment.onKeyDown(keyCode, event) || preventPropagation
            }
        }
        return preventPropagation || super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var preventPropagation = false
        if (item.itemId == android.R.id.home) {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is BaseFragment) {
                    // Unlike onKeyDown, the loop stops at the first fragment that returns true,
                    // and only the home item is offered to fragments at all.
                    preventPropagation = fragment.onOptionsItemSelected(item)
                    if (preventPropagation) {
                        break
                    }
                }
            }
        }
        // When no fragment consumes home, BaseActivity's handling finishes the activity.
        return preventPropagation || super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
    }

}
