/*
 * Caches two A/B test values from AbTestManager, fetched on first request and held for the process
 * lifetime. If the lookup or cast throws, the fallback (false or 0) is cached instead.
 */
package com.cj.common.abtest

import abtest.AbTestManager

object PixelABTestManager {

    val isOpenPopButton: Boolean
        get() = false


    private var isRate3: Boolean? = null

    fun isRate3(): Boolean {
        try {
            if (isRate3 == null) {
                AbTestManager.getInstance()
                isRate3 = AbTestManager.getTestValue("isRate3") as Boolean
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isRate3 = false
        }
        return isRate3!!
    }

    private var openPopAd: Boolean? = null


    private var imageLabel = -1

    fun getImageTestLabel(): String {
        try {
            if (imageLabel < 0) {
                AbTestManager.getInstance()
                // The value arrives as a Double and is truncated, so 2.7 becomes label 2. Only a
                // negative cached value causes a re-fetch, so a stored value of -1.0 is queried
                // again on every call.
                imageLabel = (AbTestManager.getTestValue("label2") as Double).toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            imageLabel = 0
        }
        return imageLabel.toString()
    }

}
