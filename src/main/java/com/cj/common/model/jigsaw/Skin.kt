/*
 * Maps a skin type code 0..5 to its thumbnail drawable, background drawable and bottom color by
 * indexing parallel six-entry arrays with type. Each getter allocates its array on every read, and
 * a type outside 0..5 makes it throw ArrayIndexOutOfBoundsException.
 */
package com.cj.common.model.jigsaw

import android.graphics.Color
import com.cj.R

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

    val thumbResId: Int get() {
        return arrayOf(R.drawable.skin_thumb_1, R.drawable.skin_thumb_2, R.drawable.skin_thumb_3, R.drawable.skin_thumb_4, R.drawable.skin_thumb_5, R.drawable.skin_thumb_6)[type]
    }

    val bgResId: Int get() {
        return arrayOf(R.drawable.skin_bg_1, R.drawable.skin_bg_2, R.drawable.skin_bg_3, R.drawable.skin_bg_4, R.drawable.skin_bg_5, R.drawable.skin_bg_6)[type]
    }

    /**
     * The last three skins share a half-transparent black, while the first three use opaque light
     * colors.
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
