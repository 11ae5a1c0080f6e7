package com.cj.common.model.jigsaw

import android.graphics.Color

/**
 * type indexes each array below directly, so it must stay within THEME_0..THEME_5 or the lookup
 * throws.
 */
data class Skin(var type: Int = THEME_0) {

    companion object {
        const val THEME_0 = 0
        const val THEME_1 = 1
        const val THEME_2 = 2
        const val THEME_3 = 3
        const val THEME_4 = 4
        const val THEME_5 = 5

        fun getAllSkin(): ArrayList<Skin> {
            return arrayListOf(
                Skin(THEME_0), Skin(THEME_1),
                Skin(THEME_2), Skin(THEME_3), Skin(THEME_4), Skin(THEME_5)
            )
        }

    }

    /**
     * Entries are ordered by theme type; adding a theme means extending every array here in the
     * same order.
     */
    val thumbResId: Int get() {
        return arrayOf(2131231196, 2131231198, 2131231200, 2131231202, 2131231204, 2131231206)[type]
    }

    val bgResId: Int get() {
        return arrayOf(2131231195, 2131231197, 2131231199, 2131231201, 2131231203, 2131231205)[type]
    }

    /**
     * The last three themes share a half-transparent black.
     */
    val bottomColor: Int get() {
        return arrayOf(
            Color.WHITE,
            Color.parseColor("#FFF6E8"),
            Color.parseColor("#F5F5F5"),
            Color.parseColor("#80000000"),
            Color.parseColor("#80000000"),
            Color.parseColor("#80000000")
        )[type]
    }
}
