/*
 * Represents a remotely configured popup and decides whether it shows and where a click leads.
 * canShow filters by type and subscription state. It then checks the last-shown time, stored under
 * "activity_" plus id, against the frequency rule and records the current time. handleClick opens
 * either the subscription screen or a URL.
 */
package com.cj.common.model.config

import app.util.ToastHelper
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.widget.Toast
import com.cj.App
import com.cj.R
import com.cj.common.AppSetting
import com.cj.common.model.user.UserProxy
import com.cj.common.ui.SecondActivity

class OnlineActivity(
    var id: String,
    //活动类型

    var type: Int,
    var cover: String,
    var frequency: Int,
    var data: OAData
) {

    companion object {
        //跳转订阅页
        const val TYPE_GOTO_SUBSCRIPT = 0

        //跳转URL页
        const val TYPE_GOTO_URL = 1

        //仅显示一次。
        const val ONCE = 0

        //每天显示一次
        const val DAILY = 1

        //每次都显示
        const val TIMELY = 2

    }

    /**
     * Every call that gets past the type checks overwrites the stored timestamp. So two calls for
     * a ONCE activity return true and then false.
     */
    fun canShow(): Boolean {

        if (type != TYPE_GOTO_SUBSCRIPT && type != TYPE_GOTO_URL) {

            //不识别的活动类型
            return false
        }

        if (type == TYPE_GOTO_SUBSCRIPT && UserProxy.isSubscript()) {

            //订阅跳转活动时, 订阅用户不再显示.
            return false
        }

        var can = false
        //上次显示活动的时间
        val last = AppSetting.getKV().decodeLong("activity_" + id, 0L)
        when (frequency) {
            ONCE -> {
                //仅显示一次
                can = last <= 0
            }

            DAILY -> {

                // isToday(0) is false, so an activity that was never shown passes this check.
                can = !DateUtils.isToday(last)
            }

            TIMELY -> {
                //每次都显示
                can = true
            }

            else -> {
                //不识别的显示频次
                can = false
            }
        }

        // The time is recorded even when can is false, so an unrecognised frequency still updates
        // the timestamp.
        AppSetting.getKV().encode("activity_" + id, System.currentTimeMillis())
        return can
    }

    fun handleClick(context: Activity) {
        if(type == TYPE_GOTO_SUBSCRIPT){
            SecondActivity.toSubscriptActivity(context,data.sku?.trim())
        }else if(type == TYPE_GOTO_URL){

            try {
                // A null url throws here and is caught by the outer catch, so the click does
                // nothing.
                val url = data.url!!
                // A URL containing "facebook" is first offered to the Facebook app. If that launch
                // throws, a fixed Facebook page opens in a browser instead of the given url.
                if (url.contains("facebook")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.setPackage("com.facebook.katana");
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        //客户端打开失败时改用网页打开
                        try {
                            val uri =
                                Uri.parse("https://www.facebook.com/ExamplePage")
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    uri
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastHelper.show(R.string.operation_failed, Toast.LENGTH_LONG)
                        }
                    }
                } else {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastHelper.show(R.string.operation_failed, Toast.LENGTH_LONG)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
