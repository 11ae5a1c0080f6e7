/*
 * Keeps the shared state of one jigsaw edit session and prepares it in stages that are linked by
 * EditInitListener callbacks. ensureDifficultyFiles makes sure the difficulty package is cached,
 * downloading and unzipping it if it is not, and then hands off to ensureSourceImage, which checks
 * the source picture or fetches it. loadAsync then parses piece frames and SVG paths off the main
 * thread. The path listener leads on to buildPieceBitmaps, which cuts, masks and pads each piece
 * and lays out the square preview, and prepareEdit then marks the image current and starts a
 * one-second timer. During play, group selection, progress thresholds and saving update the shared
 * fields and post EventBus events, and release disposes the timer and clears the current image.
 */
package com.cj.business.game.edit

import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.format.DateUtils
import app.util.AsyncRunner
import app.util.DisplayUtils
import app.util.LoadingDialogHelper
import com.cj.App
import com.cj.business.me.TopDistanceUpdateHelper
import com.cj.common.AppSetting
import com.cj.common.Constant
import com.cj.common.abtest.PixelABTestManager
import com.cj.common.ads.AdsManager
import com.cj.common.db.JigsawDatabase
import com.cj.common.http.CJApiFactory
import com.cj.common.model.download.DownloadUtil
import com.cj.common.model.event.JigsawImageSaveFinishEvent
import com.cj.common.model.event.ShowPopButtonEvent
import com.cj.common.model.event.SplitGroupNumberChangedEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.model.simple.SimpleObserver
import com.cj.common.model.user.ToolAndCount
import com.cj.common.model.user.UserProxy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import drawing.SvgPathReader

/**
 * 拼图编辑界面的静态状态与计算：当前图片、分组选择、预览区尺寸、图块位图、
 * 道具按钮推送以及难度/原图资源的准备。
 */
object EditCanvasMetrics {

    /** 初始化/下载结果回调 */
    interface EditInitListener {
        /**
         * Receives true when a stage finished and false when it failed; the preparation steps here
         * pass their next step in as this callback.
         */
        fun onResult(success: Boolean)
    }

    // ─── 公共访问器 ─
    fun getEditingImage(): CJImage? = currentImage
    /**
     * Returns the live rect itself, so callers see the values that buildPieceBitmaps writes later.
     */
    fun getPreviewRect(): RectF = previewRect
    /**
     * Unlike selectSplitGroup, clearing the selection never touches the split-group count, and the
     * event carries a null piece list.
     */
    fun resetSplitGroup() {
        selectedGroupNumber = NO_SPLIT_GROUP
        EventBus.getDefault().post(SplitGroupNumberChangedEvent(NO_SPLIT_GROUP, null))
    }

    /**
     * A non-null value takes precedence over the image's own difficulty in ensureDifficultyFiles;
     * null restores that fallback.
     */
    fun updateDifficulty(value: Difficulty?) {
        difficulty = value
    }

    /**
     * The count is lowered by one only when moving from no selection to a group, so switching
     * between groups charges nothing extra. Needs pieceMap from parsePieces and pieceScale from
     * buildPieceBitmaps.
     */
    fun selectSplitGroup(groupNumber: Int, image: CJImage) {
        if (!hasSelectedGroup()) {
            UserProxy.incrementSplitGroup(-1)
        }
        selectedGroupNumber = groupNumber
        val indexList = Difficulty(image.difficulty).getIndexListInGroupByGroupNum(groupNumber)
        val selectedPieces = ArrayList<CJPiece>()
        // pieceMap keys are the numbers taken from the "jigsaw-N" frame names, so they compare
        // directly with the group's index list.
        for ((k, value) in image.pieceMap!!) {
            if (indexList.contains(k)) {
                selectedPieces.add(CJPiece.createCopyForSpBounds(value, pieceScale))
            }
        }
        EventBus.getDefault().post(SplitGroupNumberChangedEvent(groupNumber, selectedPieces))
    }

    /**
     * Runs the save on the IO scheduler while a loading dialog is shown. On the main thread it
     * then dismisses the dialog and runs onSuccess after posting JigsawImageSaveFinishEvent, or
     * runs onFailure.
     */
    fun saveImage(activity: Activity, image: CJImage, onSuccess: Runnable?, onFailure: Runnable?) {
        LoadingDialogHelper.showDialog(activity, true)
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                // 保存当前拼合进度并写入数据库
                image.saveExistGroupList()
                image.calcPercent()
                // If the database or its DAO is null the insert is skipped, yet this step still
                // emits true and the success path runs.
                JigsawDatabase.getInstance(App.getInstance())?.jigsawDao?.insert(image)
                true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onNext(o: Boolean) {
                    LoadingDialogHelper.dismissDialog()
                    EventBus.getDefault().post(JigsawImageSaveFinishEvent(image))
                    onSuccess?.run()
                }

                override fun onError(e: Throwable) {
                    LoadingDialogHelper.dismissDialog()
                    onFailure?.run()
                }
            })
    }


    // ─── 静态配置 ────────────────────────────────────────

    const val NO_SPLIT_GROUP = 0
    /**
     * Set only by updateDifficulty; when it is null, ensureDifficultyFiles builds a Difficulty
     * from the image's own value.
     */
    private var difficulty: Difficulty? = null
    /**
     * NO_SPLIT_GROUP means no split group is selected.
     */
    var selectedGroupNumber: Int = NO_SPLIT_GROUP
        /**
         * Written by selectSplitGroup, resetSplitGroup and ensureDifficultyFiles;
         * ensureDifficultyFiles resets it at the start of each preparation.
         */
        private set
    var currentImage: CJImage? = null
        private set

    /** 预览区缩放 */
    var pieceScale: Float = 0.0f
        /**
         * Ratio of the preview side to the SVG-scaled source side; it stays 0 until
         * buildPieceBitmaps runs.
         */
        private set
    /**
     * Largest piece width and height over the whole pieceMap; each piece bitmap is padded to this
     * size, so all pieces share one canvas size.
     */
    var maxPieceWidth: Int = 0
        private set
    var maxPieceHeight: Int = 0
        private set

    private val previewRect = RectF()

    /** 开关标记 */
    private var active: Boolean = false

    /** 定时器状态 */
    private var timerDisposable: Disposable? = null
    /**
     * Reset to 0 by prepareEdit and showPopButton, set to -10 after a pop is posted, and capped at
     * 0 by checkPopButtonThresholds.
     */
    var tickCount: Int = 0

    /** 是否已按进度推送过道具按钮 */
    private var shownHighPop = false
    /**
     * Each flag lets its threshold push a pop at most once per prepareEdit.
     */
    private var shownLowPop = false

    // ─── 初始化 ────────────────────────────────────────

    fun prepareEdit(img: CJImage, callback: EditInitListener) {
        // The flags start from the saved progress, so a resumed puzzle is not offered pops for
        // thresholds it has already passed.
        currentImage = img
        tickCount = 0
        shownHighPop = false
        shownLowPop = false

        val percent = img.intPercentIn100
        // Example: a puzzle resumed at 50% sets only shownLowPop, so the next push can come only
        // above 80%; at 90% both flags are set and no push comes.
        if (percent > 80) {
            shownHighPop = true
            shownLowPop = true
        } else if (percent > 30) {
            shownLowPop = true
        }

        // 启动 1 秒定时器
        timerDisposable?.dispose()
        // The previous timer is disposed first, so repeated calls keep a single tick stream; ticks
        // go to EditTickConsumer on the main thread.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(EditTickConsumer)

        callback.onResult(true)
    }

    /** 在后台解析图块并生成位图，完成后初始化编辑状态 */
    fun loadAsync(image: CJImage, callback: EditInitListener) {
        // An image with the same id is already loaded, so parsing is skipped; release clears
        // currentImage, so a later call parses again.
        if (currentImage != null && currentImage!!.id == image.id) {
            callback.onResult(true)
            return
        }

        val diff = Difficulty(image.difficulty)
        // parsePieces is the background work, prepareEdit is the follow-up, and
        // callback.onResult(false) is the failure branch.
        AsyncRunner.runInBackground(
            { parsePieces(image, diff) },
            { prepareEdit(image, callback) },
            { callback.onResult(false) }
        )
    }

    /** 解析图块坐标 JSON 与 SVG 路径，解析完成后生成图块位图 */
    fun parsePieces(img: CJImage, dif: Difficulty) {
        // A fresh map replaces any earlier pieces, so a re-parse starts empty.
        img.pieceMap = HashMap()
        val text = dif.jsonFile.bufferedReader().use { it.readText() }
        val json = JSONObject(text)
        val frames = json.getJSONObject("frames")
        val scaleRate = dif.jsonScaleRate

        // A frame name such as "jigsaw-12" becomes key 12. Its coordinates are multiplied by
        // jsonScaleRate and truncated, so x 301 at rate 0.5 gives 150.
        for (key in frames.keys()) {
            val item = frames.getJSONObject(key)
            val frame = item.getJSONObject("frame")
            val spriteSourceSize = item.getJSONObject("spriteSourceSize")
            val p = CJPiece(
                (frame.getInt("x") * scaleRate).toInt(),
                (frame.getInt("y") * scaleRate).toInt(),
                (frame.getInt("w") * scaleRate).toInt(),
                (frame.getInt("h") * scaleRate).toInt(),
                (spriteSourceSize.getInt("x") * scaleRate).toInt(),
                (spriteSourceSize.getInt("y") * scaleRate).toInt()
            )
            // A name that is not "jigsaw-" followed by digits throws NumberFormatException and
            // ends the parse.
            img.pieceMap!![Integer.parseInt(key.replace("jigsaw-", ""))] = p
        }

        val scale = dif.svgScaleRate
        val svgMatrix = Matrix()
        svgMatrix.postScale(scale, scale)
        // Side of one grid cell in the scaled source; for a scaled side of 1024 and 8 rows it is
        // 128.
        val cellSize = CJImage.SOURCE_WH * scale / dif.rowCount

        val svg = SvgPathReader.load(dif.svgFile)
        // buildPieceBitmaps dereferences each piece's path and rect with !!, so the mapper must
        // have set them on every piece before it invokes the lambda.
        svg.setPathDrawListener(PiecePathMapper({ buildPieceBitmaps(img, dif) }, svgMatrix, cellSize, dif.rowCount, img, dif))
        // Drawing is what feeds the paths to the listener set just above.
        svg.draw()
    }

    // ─── 图块初始化 ──────────────────────────────────────

    fun buildPieceBitmaps(img: CJImage, dif: Difficulty) {
        // Cuts each piece out of the source image, overlays its atlas frame and pads it to the
        // largest piece size, then restores saved progress and lays out the preview.
        val scaleRate = dif.svgScaleRate
        val opts = BitmapFactory.Options()
        // The sample size is the truncated inverse of svgScaleRate: 0.5 gives 2, 0.3 gives 3 and 1
        // gives 1. The atlas and the source are decoded with the same options.
        opts.inSampleSize = (1 / scaleRate).toInt()

        val `in` = FileInputStream(dif.atlasFile)
        val spriteSheet = BitmapFactory.decodeStream(`in`, null, opts)!!
        val src = BitmapFactory.decodeFile(img.getLocalStorePathByName(CJImage.FN_SOURCE).absolutePath, opts)

        // SRC_IN keeps only the bitmap pixels that fall on the path already drawn, so the black
        // path fill acts as a mask.
        val mode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isFilterBitmap = true
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        paint.isDither = true

        try {
            // The atlas stream is needed only for decoding, so it is closed here; a failure to
            // close is ignored.
            `in`.close()
        } catch (_: IOException) {
        }

        // 计算最大图块尺寸
        maxPieceWidth = 0
        // The maxima are gathered in a first pass because every padded canvas below needs them.
        maxPieceHeight = 0
        img.pieceMap!!.entries.forEach { e ->
            val p = e.value
            if (maxPieceWidth < p.w) maxPieceWidth = p.w
            if (maxPieceHeight < p.h) maxPieceHeight = p.h
        }

        for (e in img.pieceMap!!.entries) {
            val p = e.value
            val pieceBitmap = Bitmap.createBitmap(p.w, p.h, Bitmap.Config.ARGB_8888)
            val pieceCanvas = Canvas(pieceBitmap)

            // 对齐 path 到画布坐标
            p.path!!.offset(-p.rect!!.left, -p.rect!!.top)

            // 绘制路径蒙版 + 源图
            pieceCanvas.drawPath(p.path!!, paint)
            // The path was shifted by the negative rect origin into the piece's own coordinates
            // and drawn in black. This w by h crop at (sx, sy) must lie inside the source bitmap,
            // or createBitmap throws.
            val cropBitmap = Bitmap.createBitmap(src, p.sx, p.sy, p.w, p.h)
            paint.xfermode = mode
            pieceCanvas.drawBitmap(cropBitmap, 0f, 0f, paint)
            // Cleared again so that the atlas layer and the padding copy draw over the masked
            // piece normally.
            paint.xfermode = null

            // 叠加素材图层
            val baseBitmap = Bitmap.createBitmap(spriteSheet, p.x, p.y, p.w, p.h)
            // The atlas frame of the same size at (x, y) is drawn on top of the masked source.
            pieceCanvas.drawBitmap(baseBitmap, 0f, 0f, paint)

            // 按 padding 放入最大尺寸画布
            val padded = Bitmap.createBitmap(maxPieceWidth, maxPieceHeight, Bitmap.Config.ARGB_8888)
            val paddedCanvas = Canvas(padded)
            // Example: with a max width of 120, a piece width of 100 and a paddingLeft of 10, the
            // piece covers columns 10 to 110.
            paddedCanvas.drawBitmap(pieceBitmap, p.paddingLeft.toFloat(), p.paddingTop.toFloat(), paint)
            p.bitmap = padded
        }

        // Saved groups are restored only after every piece has its bitmap.
        img.loadExistGroup()

        // 保留历史进度
        try {
            // The larger stored sec wins, so stored 300 and current 120 gives 300. A missing
            // record makes the !! throw; that is caught and sec stays unchanged.
            val old = JigsawDatabase.getInstance(App.getInstance())?.jigsawDao?.findById(img.id)!!
            if (old.sec > img.sec) {
                img.sec = old.sec
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 几何计算：计算正方形预览区并更新缩放
        val w = DisplayUtils.getScreenWidth(App.getInstance())
        val h = DisplayUtils.getScreenHeight(App.getInstance()!!)
        val paddingLR = Constant.contentPaddingLeft

        val previewSize: Float
        val offsetDivisor: Float
        // Tall screens use the full width less the side padding. For example, 1080 by 2340 with
        // padding 32 gives a 1016 preview, a free height of 1324, a top offset of 662 and a top of
        // 1324/3 ≈ 441, or 331 on large screens.
        if (1.5f * w < h) {
            previewSize = w - paddingLR * 2f
            offsetDivisor = 2f
        } else {
            // Other screens use 60% of the shorter side. For example, 1600 by 2000 with padding 32
            // gives 1600 × 0.6 − 64 = 896, with divisor 2.5.
            previewSize = minOf(w, h) * 0.6f - paddingLR * 2f
            offsetDivisor = 2.5f
        }

        val freeHeight = h - previewSize
        val topOffset = freeHeight / offsetDivisor
        val top = freeHeight / (if (DisplayUtils.isLargeScreen(App.getInstance()!!)) 4f else 3f)
        // Centres the square horizontally; both sides of the rect equal previewSize.
        val sideMargin = (w - previewSize) / 2f
        previewRect.set(sideMargin, top, sideMargin + previewSize, top + previewSize)

        // Maps scaled source units to screen pixels; a 1016 preview over a scaled side of 1024
        // gives about 0.992.
        pieceScale = previewSize / (CJImage.SOURCE_WH * Difficulty(img.difficulty).svgScaleRate)
        img.initAllPieceDrawMatrix(pieceScale)

        // Receives top minus topOffset, which is about 441 − 662 = −221 in the tall example above.
        TopDistanceUpdateHelper.applyTopOffset(img, top - topOffset)
    }

    // ─── 辅助 ─────────────────────────────────────────────

    fun hasSelectedGroup(): Boolean = selectedGroupNumber != NO_SPLIT_GROUP

    /** 检查组是否全部拼对 */
    fun checkGroupComplete(groupNumber: Int, image: CJImage): Boolean {
        // Counts the group's indices found inside groups marked right and returns true when the
        // count equals the group's size. For example, indices {3, 4, 5} with only 3 and 5 in right
        // groups give 2, so the result is false. An empty index list returns true.
        val indexList = Difficulty(image.difficulty).getIndexListInGroupByGroupNum(groupNumber)
        var count = 0
        for (g in image.existGroupList) {
            if (!g.isRight) continue
            for (idx in indexList) {
                if (g.containsIndex(idx)) count++
            }
        }
        return count == indexList.size
    }


    fun stop() {
        active = false
    }

    fun start() {
        active = true
    }

    /**
     * Reports the flag set by start and stop; nothing else here reads it.
     */
    fun isActive(): Boolean = active

    /**
     * Clearing currentImage makes the next loadAsync parse again, even for the same id.
     */
    fun release() {
        timerDisposable?.dispose()
        currentImage?.releaseSplitGroupBimap()
        currentImage = null
    }

    /** 根据进度百分比决定是否推送道具按钮 */
    fun checkPopButtonThresholds(percent: Int, difficultyType: Int) {
        // Each call pushes at most one pop, and the high threshold is checked first. Above 80%,
        // tool 13002 is offered only from 100 pieces up, where split groups exist.
        if (percent > 80 && !shownHighPop) {
            // The flag is set before the push, so this threshold is spent even if showPopButton
            // returns early.
            shownHighPop = true
            // From Difficulty.DIFFICULTY_100 upward the tool is the split-group type, otherwise it
            // is a hint; both come with a count of 2.
            val tool = ToolAndCount(
                if (difficultyType >= Difficulty.DIFFICULTY_100) ToolAndCount.TYPE_SPLIT_GROUP else ToolAndCount.TYPE_HINT,
                2
            )
            showPopButton(tool)
        } else if (percent > 30 && !shownLowPop) {
            // This branch is also reached on later calls above 80% once the high pop is spent, as
            // long as the low pop is still unused.
            shownLowPop = true
            val tool = ToolAndCount(ToolAndCount.TYPE_HINT, 2)
            showPopButton(tool)
        }
        // A pop just shown keeps its -10 grace.
        tickCount = minOf(tickCount, 0)
    }

    /** 展示道具弹窗广告按钮 */
    fun showPopButton(count: ToolAndCount) {
        // tickCount is reset before any early return, so even a suppressed pop restarts the count.
        tickCount = 0
        if (UserProxy.isVip()) return
        if (!PixelABTestManager.isOpenPopButton) return

        // The stored list holds the last show time in milliseconds at index 0 and that day's show
        // count at index 1.
        val info = AppSetting.readList("KEY_POP_AD_SHOW_INFO")
        // Example: a stored [time today, 2] gives 3, which is still shown; [today, 3] gives 4,
        // which stops here; a time from another day restarts at 1.
        val showCount = if (info.isEmpty()) {
            1
        } else {
            val last = info[1].toInt()
            val isToday = DateUtils.isToday(info[0].toLong())
            if (isToday) last + 1 else 1
        }
        if (showCount > 3) return  // 广告日上限 3 次

        // Hint tools use the "hint" placement and any other type uses "quadrant"; nothing is shown
        // or recorded unless that ad is loaded.
        val placement = if (count.toolType == ToolAndCount.TYPE_HINT) "hint" else "quadrant"
        if (!AdsManager.isLoaded(placement)) return

        // Set only when a pop is actually posted; the stored count below is written only on this
        // path as well.
        tickCount = -10
        info.clear()
        info.add(System.currentTimeMillis().toString())
        info.add("$showCount")
        AppSetting.writeCollection("KEY_POP_AD_SHOW_INFO", info)
        EventBus.getDefault().post(ShowPopButtonEvent(count, placement))
    }

    // ─── 难度文件缓存 ────────────────────────────────────

    /**
     * 检查本地原图是否存在且为 2048x2048，否则重新获取图片数据并下载原图。
     */
    fun ensureSourceImage(image: CJImage, callback: EditInitListener) {
        // There are three routes: a cached source of the right size succeeds at once, a cache of
        // the wrong size is wiped and fetched again, and a missing cache is downloaded directly.
        if (image.hasLocalCache()) {
            val source = image.getLocalStorePathByName(CJImage.FN_SOURCE)
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            // inJustDecodeBounds reads only the dimensions and does not allocate the bitmap.
            BitmapFactory.decodeFile(source.absolutePath, opts)
            if (opts.outWidth == CJImage.SOURCE_WH && opts.outHeight == CJImage.SOURCE_WH) {
                callback.onResult(true)
            } else {
                // deleteAllData runs before the request, so the cache is gone however the request
                // ends.
                image.deleteAllData()
                // On success, the returned image's zip URL is downloaded; on error, the stored
                // image's URL is used, so both routes end in downloadZip.
                CJApiFactory.getApi().getImageDataById(image.id)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(ImageResponseConsumer(callback), ImageErrorConsumer(image, callback))
            }
        } else {
            DownloadUtil.download(
                image.zipFileNetworkUrl,
                image.getLocalStorePathByName(CJImage.FN_SOURCE),
                CallbackDownloadListener(callback)
            )
        }
    }

    /**
     * Shared by both consumers of ensureSourceImage's request; the download result goes straight
     * to callback.
     */
    fun downloadZip(url: String, file: File, callback: EditInitListener) {
        DownloadUtil.download(url, file, CallbackDownloadListener(callback))
    }

    /**
     * 加载/重载难度配置文件，就绪后再检查原图。
     */
    fun ensureDifficultyFiles(img: CJImage, callback: EditInitListener) {
        // The group selection is cleared here without posting an event.
        selectedGroupNumber = NO_SPLIT_GROUP

        // Chains the stages: only a successful difficulty step moves on to ensureSourceImage, and
        // a failure goes straight to callback.
        val difficultyFilesReady = object : EditInitListener {
            override fun onResult(success: Boolean) {
                if (success) {
                    ensureSourceImage(img, callback)
                } else {
                    callback.onResult(false)
                }
            }
        }

        val selectedDifficulty = difficulty ?: Difficulty(img.difficulty)
        if (selectedDifficulty.hasLocalCache()) {
            difficultyFilesReady.onResult(true)
        } else {
            // The package is saved to zipSavePath, and ZipDownloadListener extracts it before
            // difficultyFilesReady is told the outcome.
            val targetFile = selectedDifficulty.zipSavePath
            DownloadUtil.download(
                selectedDifficulty.zipDownloadUrl, targetFile,
                ZipDownloadListener(targetFile, difficultyFilesReady)
            )
        }
    }
}
