/*
 * CJImage is a Room entity for one jigsaw image, pairing saved progress fields (unlock, watermark,
 * percent, difficulty, play time, rotation) with runtime piece state held in pieceMap and
 * existGroupList. Files for each image live under imgJigsaw/<id>, chosen by getLocalStoreDir.
 * pieceMap must be set before loadExistGroup, which reads the saved groups and fills their pieces
 * from pieceMap. initAllPieceDrawMatrix then places the pieces. saveExistGroupList writes the
 * groups back as JSON, and calcPercent, the hint search and the edge checks all derive their
 * answers by comparing the groups with pieceMap.
 */
package com.cj.common.model.jigsaw

import org.greenrobot.eventbus.EventBus
import android.graphics.RectF
import android.os.Environment
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cj.App
import com.cj.business.me.RotateUpdateHelper
import com.cj.business.me.TopDistanceUpdateHelper
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.event.JigsawImageDeletedFinishEvent
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.user.UserProxy
import com.google.gson.reflect.TypeToken
import app.util.JsonHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random
import java.util.TreeSet

/**
 * Equality and hashCode use only id, so two instances with different progress compare equal and
 * collide in sets and maps.
 */
@Entity
data class CJImage(
    @PrimaryKey @ColumnInfo(name = "lId")
    var id: String = "",
    var type: Int = TYPE_NORMAL,
    var video: Boolean = false,
    var resource: String? = null,
    var thumbnail: String? = null,
    // 新图片标记
    var isNew: Boolean = false,
    // 是否已解锁
    var isUnlock: Boolean = false,
    //去除了水印
    var isRemoveWatermark: Boolean = false,
    var percent: Float = 0f,
    var difficulty: Int = Difficulty.DIFFICULTY_NO_SET,
    var module: Int = 0,
    var fixed: List<Int> = ArrayList(),
    var sec: Int = 0,
    var enableRotate: Boolean = false,
    @Transient
    var pieceMap: HashMap<Int, CJPiece>? = null,
    @Transient
    var indexInGroup: Int = 0,
    // 该图片是否已经加载了缩略图
    @Transient
    var loadedThumbnail: Boolean = false,
) {

    /**
     * Only loadExistGroup replaces this list; other callers change it through removeGroup and
     * insertOrReplaceGroup, and list order decides hit-test priority in findGroupByPosition.
     */
    @Transient
    var existGroupList = ArrayList<CJPieceGroup>()
        private set

    /**
     * 初始化所有的碎片绘制矩阵
     */
    fun initAllPieceDrawMatrix(wh: Float) {
        // Pieces already in a group get their plain draw matrix; loose pieces are handled below.
        for (group in existGroupList) {
            for (piece in group.pieceList) {
                piece.initPieceDrawMatrix(wh)
            }
        }
        val r = Random()
        val remainingPieceList = remainingPieceList
        for (piece in remainingPieceList) {
            if (enableRotate) {
                // nextInt(4) yields 0 to 3, so the starting angle is 0, 90, 180 or 270 degrees.
                piece.initRotate = r.nextInt(4) * 90f
                piece.resetToInitMatrix(wh)
            } else {
                piece.initPieceDrawMatrix(wh)
            }
        }
        // 应用保存的旋转角度
        RotateUpdateHelper.applyPendingRotation(this)

    }

    val lastModifiedTime: Long
        /**
         * 返回本地存档的最后修改时间
         *
         * @return 存档最后修改时间，无存档则返回0
         */
        get() {
            // The existGroup save file stands for the whole save, so an image with no saved groups
            // reports 0.
            val file = getLocalStorePathByName(FN_EXIST_GROUP)
            return if (file.isFile) {
                file.lastModified()
            } else 0
        }

    /**
     * 未放入任何组的碎片列表
     */
    val remainingPieceList: Collection<CJPiece>
        get() {
            // Collects the indices held by any group, then keeps the pieceMap entries outside that
            // set; with pieces 1 to 4 and groups holding 2 and 3, the result is pieces 1 and 4.
            // Needs pieceMap to be non-null.
            val pieceList = ArrayList<CJPiece>()
            val existPieceIndexSet = HashSet<Int>()
            for (group in existGroupList) {
                for (piece in group.pieceList) {
                    existPieceIndexSet.add(piece.index)
                }
            }
            for (piece in pieceMap!!.values) {
                if (!existPieceIndexSet.contains(piece.index)) {
                    pieceList.add(piece)
                }
            }
            return pieceList
        }

    val isDailyImage: Boolean
        get() = !fixed.isNullOrEmpty()

    /**
     * Only video images need unlocking, and never for a VIP user or once isUnlock is set.
     */
    val isNeedUnlock: Boolean
        get() = video && !isUnlock && !UserProxy.isVip()

    /**
     * 是否已完成
     *
     * @return true 完全完成
     */
    val isFinished: Boolean
        get() = percent == 1f

    val isRemovedWatermark: Boolean get() = isRemoveWatermark || UserProxy.isVip()

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (javaClass != obj?.javaClass) {
            return false
        }
        return id == (obj as CJImage).id
    }

    override fun toString(): String {
        return "CJImage(id=$id, type=$type, video=$video, resource=$resource, thumbnail=$thumbnail, isNew=$isNew, isUnlock=$isUnlock, isRemoveWatermark=$isRemoveWatermark, percent=$percent, difficulty=$difficulty, module=$module, fixed=$fixed, sec=$sec, enableRotate=$enableRotate, pieceMap=$pieceMap, indexInGroup=$indexInGroup, loadedThumbnail=$loadedThumbnail)"
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Progress is the share of pieces sitting in groups marked isRight; 30 such pieces out of 100
     * gives 0.3.
     */
    fun calcPercent() {
        var count = 0
        for (g in existGroupList) {
            if (g.isRight) {
                count += g.pieceList.size
            }
        }
        percent = count * 1f / pieceMap!!.size
        // A count of zero is raised to 0.01, so a started image never reads as 0 percent;
        // tryUnlockIfCan uses the same value.
        if (percent <= 0) {
            // 最小进度为 0.01
            percent = 0.01f
        }
    }

    private fun resetForDelete() {
        percent = 0f
        sec = 0
        // Daily images, those with a non-empty fixed list, keep their difficulty on delete. Other
        // images go back to DIFFICULTY_NO_SET, which isHaveDifficulty treats as "not chosen".
        if (fixed.isNullOrEmpty()) {
            difficulty = Difficulty.DIFFICULTY_NO_SET
        }
        isRemoveWatermark = false
    }

    /**
     * With keepResource true, the source file survives, so hasLocalCache can still find it. Any
     * exception, such as listFiles returning null for a missing directory, is only logged, and the
     * database row is still removed and the deleted event still posted.
     */
    fun deleteAllData(keepResource: Boolean = false) {
        resetForDelete()
        val dir = getLocalStoreDir()
        try {
            val files = dir.listFiles()
            for (file in files!!) {
                if (!keepResource || file.name != FN_SOURCE) {
                    file.delete()
                }
            }
            dir.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        JigsawDatabase.getInstance(App.getInstance()!!)?.jigsawDao?.deleteById(id)
        EventBus.getDefault().post(JigsawImageDeletedFinishEvent(this))
    }

    private fun findAllEdgeIndex(includes: HashSet<Int>? = null): TreeSet<Int> {
        // 查找所有外边框的碎片
        val edgeIndexSet = TreeSet<Int>()
        // A TreeSet keeps the indices ascending, so the hint search takes the smallest unfinished
        // edge index first; a null or empty includes set means every edge piece counts.
        val pieces = pieceMap!!.values
        for (piece in pieces) {
            if (piece.isOnTheEdge) {
                if (includes != null && includes.size > 0) {
                    if (includes.contains(piece.index)) {
                        edgeIndexSet.add(piece.index)
                    }
                } else {
                    edgeIndexSet.add(piece.index)
                }
            }
        }
        return edgeIndexSet
    }

    private fun findAllRightIndex(): Set<Int> {
        // 查找所有已填入正确位置的碎片索引集合
        val rightIndexSet = HashSet<Int>()
        for (group in existGroupList) {
            if (!group.isRight) {
                continue
            }
           // Only groups flagged isRight count, matching calcPercent.
           for (piece in group.pieceList) {
                rightIndexSet.add(piece.index)
            }
        }
        return rightIndexSet
    }

    fun findGroupByPieceIndex(index: Int): CJPieceGroup? {
        // 根据索引查找当前拼块属于哪个移动拼块组
        for (group in existGroupList) {
            // When index sits in more than one group, the first group in list order wins.
            if (group.containsIndex(index)) {
                return group
            }
        }
        return null
    }

    fun findGroupByPosition(x: Float, y: Float, pieceWH: Float): CJPieceGroup? {
        // 根据xy查找当前拼块属于哪个移动拼块组
        try {
            val rect = RectF()
            // Walks from the end of the list, so the group added last by insertOrReplaceGroup is
            // tested first when groups overlap; right or touch-disabled groups are never picked.
            // Any exception is logged and yields null.
            for (i in existGroupList.indices.reversed()) {
                val group = existGroupList[i]
                if (group.isRight || group.isDisableTouch) {
                    continue
                }
                if (group.contains(x, y, rect, pieceWH)) {
                    return group
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun findNextCanHintIndex(includes: HashSet<Int>? = null): Int {
        // First choice is the lowest edge index not yet in a right group, limited to includes when
        // it is given.
        val edgeIndexSet = findAllEdgeIndex(includes)
        val rightIndexSet = findAllRightIndex()
        var nextCanHintIndex = -1
        // 挑选一个希望的碎片索引
        for (index in edgeIndexSet) {
            if (!rightIndexSet.contains(index)) {
                nextCanHintIndex = index
                break
            }
        }
        if (nextCanHintIndex < 0) {
            val difficulty = Difficulty(this.difficulty)
            if (includes != null && includes.size > 0) {
                val includeSet = TreeSet<Int>()
                includeSet.addAll(includes)
                // The largest index in includes decides the search direction: if indexInTopArea
                // holds, scan from the low end, otherwise from the high end. With includes {5,6,7}
                // where 5 is done, the low-end scan returns 6.
                val maxInclude = includeSet.max()
                if (difficulty.indexInTopArea(maxInclude)) {
                    // 优先选择集合索引值小的那一端
                    for (index in includeSet) {
                        if (!rightIndexSet.contains(index)) {
                            nextCanHintIndex = index
                            break
                        }
                    }

                } else {
                    // 优先选择集合里最右侧的索引
                    for (index in includeSet.descendingIterator()) {
                        if (!rightIndexSet.contains(index)) {
                            nextCanHintIndex = index
                            break
                        }
                    }
                }
            } else {
                val pieceCount = difficulty.blockCount
                // Without includes, indices are scanned from 1 up to blockCount. The result stays
                // -1 when nothing is left.
                for (index in 1..pieceCount) {
                    if (!rightIndexSet.contains(index)) {
                        nextCanHintIndex = index
                        break
                    }
                }
            }

        }
        return nextCanHintIndex
    }

    fun releaseSplitGroupBimap() {
        try {
            for (entry in pieceMap!!.entries) {
                val piece = entry.value
                // Clears each piece's spMaskBitmap reference; a null pieceMap is caught and only
                // logged.
                piece.spMaskBitmap = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val formatPercent: String get() {
        // Truncates rather than rounds, so 0.996 shows as "99%".
        return (percent * 100).toInt().toString() + "%"
    }

    /**
     * 增加游玩时间
     */
    fun incrementSec() {
        sec++
    }

    /**
     * Same truncation as formatPercent: 0.999 gives 99.
     */
    val intPercentIn100: Int get() = (percent * 100).toInt()

    val floatPercent: Float get() = percent

    fun loadExistGroup() {
        // The list is reset first, so a missing or unreadable save file leaves an empty list, and
        // the exception is only logged.
        existGroupList = ArrayList<CJPieceGroup>()
        // 加载本地的存档数据
        try {
            val file = getLocalStorePathByName(FN_EXIST_GROUP)
            val json = file.inputStream().bufferedReader().use { it.readText() }
            val type = TypeToken.getParameterized(List::class.java, CJPieceGroup::class.java).type
            val existGroupList: ArrayList<CJPieceGroup> = JsonHelper.fromJsonType(json, type)
            if (existGroupList.size > 0) {
                this.existGroupList.addAll(existGroupList)
                // 更新Group中Piece的其他数据
                for (group in this.existGroupList) {
                    for (piece in group.pieceList) {
                        // Deserialized pieces carry only the saved fields; the matching pieceMap
                        // entry with the same index supplies the rest, so pieceMap must be set
                        // before this call.
                        piece.copyFrom(pieceMap!![piece.index])
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getLocalStoreDir(): File {
        val context = App.getInstance()!!
        var cacheDir: File? = null
        if (context != null) {
            // Uses the app's external files directory when storage is mounted, otherwise internal
            // filesDir. The imgJigsaw parent is created, but the per-image directory that is
            // returned is not.
            var rootPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                try {
                    context.getExternalFilesDir("")!!.path
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
            if (rootPath == null) {
                rootPath = context.filesDir.path
            }
            cacheDir = File(rootPath, LOCAL_STORE_DIR_NAME)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
        }
        return File(cacheDir, id)
    }

    fun getLocalStorePathByName(fileName: String): File {
        val localStoreDir = getLocalStoreDir()
        return File(localStoreDir, fileName)
    }

    val zipFileNetworkUrl: String get() {
        // "file:///android_asset/xxx.zip"
        return if (resource!!.startsWith("resource")) {
            "file:///android_asset/$resource"
        } else resource!!
    }

    fun hasLocalCache(): Boolean {
        val dir = getLocalStoreDir()
        try {
            // True only when the image directory holds a file named FN_SOURCE; a missing directory
            // or a failed listing gives false.
            if (dir.isDirectory) {
                val files = dir.listFiles()
                for (file in files!!) {
                    if (file.name == FN_SOURCE) {
                        return true
                    }
                }
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 已完成此类型的所有边
     *
     * @return true 所有边缘碎片均已拼合
     */
    fun isFinishedAllEdge(includes: HashSet<Int>? = null): Boolean {
        var countOfEdge = 0
        // 查找所有边缘属性的碎片索引
        for (piece in pieceMap!!.values) {
            if (piece.isOnTheEdge) {
                // Counts edge pieces inside includes, or all edge pieces when includes is null or
                // empty, and compares that with the edge counts the groups report. The two must be
                // exactly equal.
                if (includes == null || includes.size <= 0 || includes.contains(piece.index)) {
                    countOfEdge++
                }
            }
        }
        var finished = 0
        for (g in existGroupList) {
            finished += g.getEdgeCount(includes)
        }
        return countOfEdge == finished
    }

    /**
     * 是否已拼合完成[isMustCalcPercent]=是否需要判断当前图片已被合并的碎片数量
     *
     * @return true 已经完成
     */
    fun isMergeFinish(isMustCalcPercent: Boolean = false): Boolean {
        // Pass true when groups changed since the last calcPercent; otherwise the stored percent
        // may be stale.
        if (isMustCalcPercent) {
            calcPercent()
        }
        return percent == 1f
    }

    fun removeGroup(group: CJPieceGroup) {
        existGroupList.remove(group)
    }

    fun insertOrReplaceGroup(group: CJPieceGroup) {
        // remove works through equals, then add appends, so an existing group moves to the end and
        // gets top hit-test priority.
        existGroupList.remove(group)
        existGroupList.add(group)
    }

    val isHaveDifficulty: Boolean get() {
        return this.difficulty != Difficulty.DIFFICULTY_NO_SET
    }

    fun markRemovedWatermark() {
        isRemoveWatermark = true
        // Persists the flag and posts a save event; setDifficultyAndRotate below only posts the
        // event and leaves storage to the event's handlers.
        JigsawDatabase.getInstance(App.getInstance()!!)?.jigsawDao?.insert(this)
        EventBus.getDefault().post(JigsawImageSaveFinishEvent(this))
    }

    fun setDifficultyAndRotate(difficulty: Int, enableRotate: Boolean) {
        this.difficulty = difficulty
        this.enableRotate = enableRotate
        EventBus.getDefault().post(JigsawImageSaveFinishEvent(this))
    }

    fun resetLockState() {
        this.isUnlock = false
    }

    /**
     * Copies the local progress (unlock, watermark, percent, difficulty, play time, rotation) of
     * [image] onto this item; the item's own resource fields stay.
     */
    fun copyFrom(image: CJImage) {
        isUnlock = image.isUnlock
        isRemoveWatermark = image.isRemoveWatermark
        percent = image.percent
        difficulty = image.difficulty
        sec = image.sec
        enableRotate = image.enableRotate
    }

    fun tryUnlockIfCan(): Boolean {
        if (isNeedUnlock) {
            isUnlock = true
            // A fresh unlock starts at the same 0.01 floor calcPercent uses, and the row is
            // written at once.
            percent = 0.01f
            JigsawDatabase.getInstance(App.getInstance()!!)?.jigsawDao?.insert(this)
            return true
        }
        return false
    }

    @Throws(FileNotFoundException::class)
    fun saveExistGroupList() {
        // 更新变换矩阵到数组
        RotateUpdateHelper.removePendingImage(this)
        // Pending rotation and top-distance updates for this image are dropped before saving.
        TopDistanceUpdateHelper.removePendingImage(this)
        for (group in existGroupList) {
            for (piece in group.pieceList) {
                // Matrices are copied into float arrays first, because the JSON holds the arrays
                // and not the matrices.
                piece.copyMatrixToFloatArray()
            }
        }

        val json = JsonHelper.toJson(existGroupList)
        // 对文件进行赋值
        val file = getLocalStorePathByName(FN_EXIST_GROUP)
        // FileOutputStream truncates an existing save and throws FileNotFoundException when the
        // per-image directory does not exist.
        val fos = FileOutputStream(file)
        if (json != null) {
            try {
                fos.write(json.toByteArray())
            } catch (e: Exception) {
                e.printStackTrace()
                // Write failures are logged and rethrown; failures while closing are ignored.
                throw e
            } finally {
                try {
                    fos.close()
                } catch (e: IOException) {
                    //nothing
                }
            }
        }
    }

    companion object {
        /**
         * FN_EXIST_GROUP and FN_SOURCE are file names inside each image's directory under
         * LOCAL_STORE_DIR_NAME.
         */
        const val SOURCE_WH = 2048
        const val TYPE_NORMAL = 0
        const val TYPE_STORY = 1
        const val FN_EXIST_GROUP = "existGroup"
        private const val LOCAL_STORE_DIR_NAME = "imgJigsaw"
        const val FN_SOURCE = "source"
    }
}
