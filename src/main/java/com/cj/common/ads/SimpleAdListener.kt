/*
 * No-op AdListener, so subclasses override only the callbacks they need, as the reward dialog does
 * with reward.
 */
package com.cj.common.ads

import com.fenlazo.ad.AdListener
import java.util.HashMap

open class SimpleAdListener : AdListener {
    override fun close(position: String?) {
    }

    override fun reward(position: String?, rewarded: Boolean, map: HashMap<String, Any>?) {
    }

    override fun loadAd(position: String?) {
    }

    override fun loadAd(map: HashMap<String, Any>?) {
    }

}
