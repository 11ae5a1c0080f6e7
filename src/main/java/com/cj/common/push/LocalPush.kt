/*
 * Builds the title and body text of a local notification from its type constant, with texts read
 * from the App's string resources on each access; the companion holds the intent extra keys and
 * the three type codes.
 */
package com.cj.common.push

import com.cj.App
import com.cj.R

class LocalPush(val type: Int) {

    val title: String
        get() = App.getInstance()!!.getString(R.string.app_name)

    /**
     * Any type other than the three constants yields an empty body.
     */
    val content: String
        get() = when (type) {
            TYPE_MORNING -> App.getInstance()!!.getString(R.string.push_content_morning)
            TYPE_NIGHT -> App.getInstance()!!.getString(R.string.push_content_morning)
            TYPE_UN_FINISH -> App.getInstance()!!.getString(R.string.push_content_un_finish)
            else -> ""
        }

    companion object {
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_CONTENT = "KEY_CONTENT"
        const val KEY_TYPE = "PUSH_TYPE"
        const val TYPE_MORNING = 125001
        const val TYPE_NIGHT = 125002
        const val TYPE_UN_FINISH = 125003
    }

}
