/*
 * Describes one jigsaw difficulty level by its type code and derives the level's settings from it:
 * grid size, piece count, reward, zoom limit, mask drawable and how the board splits into top and
 * bottom groups. It also uses the piece count to build the cache paths for the svg, json and webp
 * assets, and the zip URL and save path used to fetch them. Type codes outside the six constants
 * fall into each when's else branch. The file getters resolve the storage directory again on every
 * read.
 */
package com.cj.common.model.jigsaw

import android.os.Environment
import com.cj.App
import com.cj.R
import app.util.DisplayUtils
import config.BuildFlags
import java.io.File

/**
 * Only type takes part in equals, hashCode, copy and toString, because every other member is
 * derived from it or declared in the body.
 */
data class Difficulty(var type: Int = DIFFICULTY_36)  {

    companion object {
        const val DIFFICULTY_36 = 0
        const val DIFFICULTY_64 = 1
        const val DIFFICULTY_100 = 2
        const val DIFFICULTY_144 = 3
        const val DIFFICULTY_225 = 4
        const val DIFFICULTY_400 = 5

        /**
         * Builds a new list on each read, so a caller may reorder or edit it without affecting
         * later reads.
         */
        val allDifficulty: ArrayList<Difficulty> get() {
            return arrayListOf(
                Difficulty(DIFFICULTY_36), Difficulty(DIFFICULTY_64),
                Difficulty(DIFFICULTY_100), Difficulty(DIFFICULTY_144),
                Difficulty(DIFFICULTY_225),
                Difficulty(DIFFICULTY_400)
            )
        }

        /**
         * Lies outside 0..5, so it is absent from allDifficulty. The getters whose when ends in an
         * else branch give it the DIFFICULTY_400 values, while maskResId gives it the 36 mask.
         */
        const val DIFFICULTY_NO_SET = 666
    }

    @Transient
    var verticalShapeTypeMap: HashMap<Int, List<Int>>? = null

    val blockCount: Int get() {
        return when(type) {
            DIFFICULTY_36 -> 36
            DIFFICULTY_64 -> 64
            DIFFICULTY_100 -> 100
            DIFFICULTY_144 -> 144
            DIFFICULTY_225 -> 225
            else -> 400
        }
    }

    fun getRewardCount(): Int {
        return when(type) {
            DIFFICULTY_36 -> 5
            DIFFICULTY_64 -> 10
            DIFFICULTY_100 -> 15
            DIFFICULTY_144 -> 25
            DIFFICULTY_225 -> 40
            else -> 75
        }
    }

    /**
     * Zero for 36 and 64 turns grouping off (see enableSplitGroup). The other counts are even, so
     * half of the groups lie in the top half of the board and half in the bottom half.
     */
    val splitGroupCount: Int get() {
        return when(type) {
            DIFFICULTY_36, DIFFICULTY_64 -> 0
            DIFFICULTY_100, DIFFICULTY_144 -> 4
            DIFFICULTY_225 -> 6
            else -> 8
        }
    }

    /**
     * Returns 1-based piece indices for group groupNum. Groups 1..perGroupCount lie in the top
     * half and the rest in the bottom half. Callers must check enableSplitGroup() first, because
     * for 36 and 64 perGroupCount is zero and the division below throws ArithmeticException.
     */
    fun getIndexListInGroupByGroupNum(groupNum: Int): List<Int> {
        val perGroupCount = splitGroupCount / 2
        // This reads the property rowCount, because the local with the same name is declared
        // below. For 100 pieces it is 10 / 2 = 5 pieces per row slice.
        val singRowBlockCount = rowCount / perGroupCount

        val rowCountInGroup = rowCount / 2
        val ret = ArrayList<Int>()

        var startIndex = 0
        // From here on this shadows the rowCount property and holds the number of rows the group
        // spans. It stays 0 for types not matched below, which yields an empty list.
        var rowCount = 0
        if (type == DIFFICULTY_225) { // 225无法均分：前半部分的组每组7行，后半部分的组每组8行并从105之后开始
            rowCount = if (groupNum <= perGroupCount) 7 else 8
            // For 225, perGroupCount is 3 and each slice has 5 pieces. Group 2 starts at 5, and
            // group 5 starts at (5 - 3 - 1) * 5 + 105 = 110.
            startIndex = if (groupNum <= perGroupCount) (groupNum - 1) * singRowBlockCount else (groupNum - perGroupCount - 1) * singRowBlockCount + 105
        } else if (type == DIFFICULTY_100 || type == DIFFICULTY_144 || type == DIFFICULTY_400) {
            rowCount = rowCountInGroup
            // The bottom half begins at blockCount / 2. For 144, perGroupCount is 2 and each slice
            // has 6 pieces, so group 3 starts at 72 and group 4 at 78.
            startIndex = if (groupNum <= perGroupCount) (groupNum - 1) * singRowBlockCount else (groupNum - perGroupCount - 1) * singRowBlockCount + blockCount / 2
        }

        // Each pass adds singRowBlockCount consecutive indices after startIndex, then advances
        // startIndex by the local rowCount.
        for (i in 0 until rowCount) {
            for (j in 1..singRowBlockCount) {
                ret.add(startIndex + j)
            }
            startIndex += rowCount
        }

        return ret
    }

    fun enableSplitGroup(): Boolean {
        return splitGroupCount > 0
    }

    /**
     * Uses the same top/bottom boundary as the group start indices: 105 for 225, otherwise half of
     * blockCount. The comparison is inclusive, which matches 1-based indices.
     */
    fun indexInTopArea(index: Int) : Boolean {
        if (type == DIFFICULTY_225) {
            return index <= 105
        } else {
            return index <= blockCount / 2
        }
    }

    /**
     * Side length of the square grid; blockCount is always this squared.
     */
    val rowCount: Int get() {
        return when(type) {
            DIFFICULTY_36 -> 6
            DIFFICULTY_64 -> 8
            DIFFICULTY_100 -> 10
            DIFFICULTY_144 -> 12
            DIFFICULTY_225 -> 15
            else -> 20
        }
    }

    val maskResId: Int get() {
        if (type == DIFFICULTY_100) return R.drawable.jigsaw_mask100
        if (type == DIFFICULTY_144) return R.drawable.jigsaw_mask144
        if (type == DIFFICULTY_225) return R.drawable.jigsaw_mask225
        if (type == DIFFICULTY_400) return R.drawable.jigsaw_mask400
        if (type == DIFFICULTY_64) return R.drawable.jigsaw_mask64
        return R.drawable.jigsaw_mask36
    }

    /**
     * Rises by 0.5 per level, from 1.5 up to 4.
     */
    val maxScaleValue: Float get() {
        return when (type) {
            DIFFICULTY_36 -> 1.5f
            DIFFICULTY_64 -> 2f
            DIFFICULTY_100 -> 2.5f
            DIFFICULTY_144 -> 3f
            DIFFICULTY_225 -> 3.5f
            else -> 4f
        }
    }

    // 所有碎片都使用同一种竖向形状
    fun getPieceVerticalShapeType(index: Int) = 1001

    /**
     * Resolves to imgDiff/<blockCount> under the app's external files dir. It uses internal
     * filesDir instead when external storage isn't mounted or the lookup throws. Only imgDiff is
     * created here; the per-count subdirectory is returned without being created.
     */
    fun getLocalStoreDir(): File {
        //需要考虑sdcard不存在的情况
        val context = App.getInstance()!!
        var dirPath: String? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            try {
                // A null result trips !! and throws, and the catch absorbs that so the internal
                // fallback below applies.
                dirPath = context.getExternalFilesDir("")!!.path
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (dirPath == null) {
            dirPath = context.filesDir.path
        }
        var directory = File(dirPath, "imgDiff")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        directory = File(directory, blockCount.toString())
        return directory
    }

    /**
     * For 100 pieces this gives imgDiff/100/svg-100.svg. jsonFile and atlasFile follow the same
     * pattern with their own prefix and extension.
     */
    val svgFile: File get() {
        val dir = getLocalStoreDir()
        return File(dir, "svg-" + blockCount + ".svg")
    }

    val jsonFile: File get() {
        val dir = getLocalStoreDir()
        return File(dir, "jigsaw-" + blockCount + ".json")
    }

    val atlasFile: File get() {
        val dir = getLocalStoreDir()
        return File(dir, "atlas-" + blockCount + ".webp")
    }

    /**
     * The 36 and 64 sets come from the app's bundled assets. Larger sets come from the configured
     * base plus <blockCount>.zip.
     */
    val zipDownloadUrl: String get() {
        return if (type == DIFFICULTY_36 || type == DIFFICULTY_64) {
            "file:///android_asset/piece/${blockCount}.zip"
        } else {
            BuildFlags.baseUrl("https://cdn.jigsaw-assets.example/") + "${blockCount}.zip"
        }
    }

    /**
     * Uses the same storage resolution as getLocalStoreDir, but the archive sits beside the
     * per-count folder, for example imgDiff/100.zip.
     */
    val zipSavePath: File get() {
        val context = App.getInstance()!!
        var dirPath: String? = null;
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            try {
                dirPath = context.getExternalFilesDir("")!!.path
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (dirPath == null) {
            dirPath = context.filesDir.path
        }
        var directory = File(dirPath, "imgDiff")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        directory = File(directory, "${blockCount}.zip")
        return directory
    }

    fun hasLocalCache(): Boolean {
        val localDir = getLocalStoreDir()
        try {
            if (localDir.isDirectory) {
                // Counts entries only and does not check their names. A null listing throws inside
                // the try and ends in false.
                return localDir.listFiles().size >= 3//.svg,.json,.webp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Large screens always get 0.5. On other screens, 36 and 64 get 0.5 and larger sets get 1.
     */
    val svgScaleRate: Float get() = if (DisplayUtils.isLargeScreen(App.getInstance()!!)) 0.5f else {
        if (type == DIFFICULTY_36 || type == DIFFICULTY_64) {
            0.5f
        } else 1f
    }

    /**
     * On large screens, 225 and 400 get 0.25 and the rest get 0.5. On other screens, only 100 and
     * 144 get 1 and the rest get 0.5.
     */
    val jsonScaleRate: Float get() = if (DisplayUtils.isLargeScreen(App.getInstance()!!)) {
        if (type == DIFFICULTY_400 || type == DIFFICULTY_225) {
            0.25f
        } else 0.5f
    } else {
        if (type == DIFFICULTY_36 || type == DIFFICULTY_64 || type == DIFFICULTY_400 || type == DIFFICULTY_225) {
            0.5f
        } else 1f
    }
}
