/*
 * Shows a jigsaw image's piece groups inside a framed preview rect and lets the user drag,
 * tap-rotate and drop them. A touch-down picks a group by position, each move shifts it by the
 * finger's delta, and release either rotates it (on a tap, when rotation is enabled), hands single
 * pieces to the recycler's drop logic, or runs placement. Placement tries a merge with loose
 * groups, then with placed groups, then marking the group correct, and otherwise nudges it back
 * into view. After a merge of a loose group it re-runs placement silently on the result through a
 * SimpleRunnable; EditPieceCheckedEvent is posted once a pass ends in a correct placement or a
 * merge that yields a placed group. bind must come first, because most methods rely on image,
 * scale and bounds, and many dereference image with !!.
 */
package com.cj.business.game.edit.widget

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt

import app.jigsaw.anim.FlickerController
import app.jigsaw.anim.PieceFadeController
import app.jigsaw.anim.PieceMoveController
import app.jigsaw.anim.PieceRotateController

import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.widget.zoom.ZoomLayout
import com.cj.common.AppSetting
import com.cj.common.Constant
import com.cj.common.model.event.EditPieceCheckedEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.CJPieceGroup
import com.cj.common.model.jigsaw.Difficulty
import com.cj.common.model.simple.SimpleRunnable
import com.cj.common.music.SoundManager

import kotlin.math.abs


class NormalImageView(context: Context, attr: AttributeSet) : AppCompatImageView(context, attr), JigsawRecyclerView.DragListener {

    /**
     * Set only by bind; many methods below dereference it with !!, so calling them before bind
     * throws.
     */
    private var image: CJImage? = null
    private var zoomLayout: ZoomLayout? = null
    private var recyclerView: JigsawRecyclerView? = null

    private var scale = 0f // 拼图板的缩放比例
    /**
     * Set on every ACTION_DOWN, and never cleared on release, because the retry callbacks read it
     * later when the drop or rotation finishes.
     */
    private var selectedGroup: CJPieceGroup? = null
    /**
     * Created on the first draw and sized to bounds at that moment, so a later change to bounds
     * does not resize the frame.
     */
    private var highlightDrawable: GradientDrawable? = null
    /**
     * Once set, onDraw draws nothing of its own; no method here clears it.
     */
    private var drawingDisabled = false
    /**
     * Pieces drawn as grey silhouettes in onDraw, but only while EditCanvasMetrics reports a
     * selected group.
     */
    private var pieces: List<CJPiece>? = null
    /**
     * Fill for silhouettes: every non-transparent pixel of a piece bitmap becomes this grey.
     */
    private val maskColor = "#777777".toColorInt()

    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private var bounds: RectF = RectF()

    private val groupMover = PieceMoveController(this)
    private val groupFlicker = FlickerController(this)
    private val groupFader = PieceFadeController(this)
    private val groupRotator = PieceRotateController(this)
    /**
     * Shared by all piece draws in onDraw; setScale resets it on each iteration, so no earlier
     * translation leaks into the next piece.
     */
    private val matrix = Matrix()

    /**
     * Updated on every move, so each ACTION_MOVE offsets the group by the distance since the
     * previous event, not since the down.
     */
    private var lastX = -1f
    private var lastY = -1f
    /**
     * Kept from ACTION_DOWN only to tell a tap from a drag on release.
     */
    private var downX = -1f
    private var downY = -1f

    fun bind(img: CJImage, zoom: ZoomLayout, recycler: JigsawRecyclerView) {
        image = img
        zoomLayout = zoom
        // Bounds and scale are read once here; later changes in EditCanvasMetrics do not reach
        // this view until bind runs again.
        bounds = EditCanvasMetrics.getPreviewRect()
        scale = EditCanvasMetrics.pieceScale
        val maxScale = Difficulty(img.difficulty).maxScaleValue
        zoom.setMaxZoom(maxScale)
        recyclerView = recycler
        invalidate()
        // Deferred with post, so hinted pieces are placed on a later main-thread pass rather than
        // inside bind.
        post {
            placeHintedPieces()
        }
    }

    fun hintPiece(index: Int) {
        val group = image!!.findGroupByPieceIndex(index) ?: return
        val degree = group.rotate
        // A rotated group first turns by the remaining angle, for example 90 degrees at rotate
        // 270, so it ends upright before sliding into place.
        if (degree != 0) {
            group.setLastTouchPieceForHint(scale)
            // Touch stays blocked during the rotation; settleGroup re-enables it after starting
            // the move to the right spot.
            group.setDisableTouch(true)
            groupRotator.rotate(group, 360 - degree, action = {
                settleGroup(group)
            })
        } else {
            // An upright group moves straight to its correct position without touch being
            // disabled.
            moveGroupToRight(group)
        }
    }

    /**
     * Only loose groups that contain no edge piece fade. The edgeOnly flag is inverted before it
     * is passed to the fade controller.
     */
    fun fadeInnerGroups(edgeOnly: Boolean) {
        val img = image ?: return
        img.existGroupList.forEach { group ->
            if (!group.isRight && !group.isContainsEdge) {
                // Touch is blocked for the length of the fade and restored only in the fade's
                // completion callback.
                group.setDisableTouch(true)
                groupFader.startFade(group, !edgeOnly,  {
                    group.setDisableTouch(false)
                })
            }
        }
    }

    fun setPieces(v: List<CJPiece>?) {
        pieces = v
        invalidate()
    }

    fun postZoomAction(runnable: Runnable) {
        zoomLayout?.postAction(runnable)
    }

    fun scrollToGroupSlot(groupNumber: Int) {
        val shownPieces = pieces ?: return
        // An empty piece list means there is nothing to scroll to, so the zoom is left as it is.
        if (shownPieces.isEmpty()) {
            return
        }
        val groupCount = Difficulty(image!!.difficulty).splitGroupCount
        // Slots 1 to splitCount lie along the top of the board and slots splitCount+1 to
        // groupCount along the bottom.
        val splitCount = groupCount / 2
        val distance = Constant.contentPaddingLeft
        val centerLeft: Int
        // The first slot of each row scrolls to x 0, and the last slot to just past the board's
        // right edge plus padding.
        centerLeft = if (groupNumber == 1 || groupNumber == splitCount + 1) {
            0
        } else if (groupNumber == splitCount || groupNumber == groupCount) {
            bounds.right.toInt() + distance
        } else {
            // Example: with groupCount = 8, splitCount is 4. For slot 3, x is 2 * padding plus width * 2
            // / 4, which is the middle of the board.
            distance * 2 + (bounds.width() * (groupNumber % splitCount - 1) / splitCount).toInt()
        }

        val centerTop = (if (groupNumber <= splitCount) {
            bounds.top
        } else {
            bounds.bottom
        }).toInt()

        zoomLayout?.let { zoom ->
            val level = zoom.getZoom()
            // The current zoom level is passed back in, so only the visible position changes.
            zoom.zoomTo(centerLeft, level, centerTop)
        }
    }

    fun disableDrawing() {
        drawingDisabled = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (drawingDisabled) {
            return
        }

        val img = image ?: return
        paint.color = Color.WHITE

        if (highlightDrawable == null) {
            highlightDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.rect_jigsaw_managent_frame, null) as GradientDrawable?
            highlightDrawable!!.setBounds(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
        }

        // The frame is drawn first, so the silhouettes and groups appear over it.
        highlightDrawable?.draw(canvas)

        if (EditCanvasMetrics.hasSelectedGroup() && pieces != null) {
            val rect = RectF()
            pieces!!.forEach { piece ->
                matrix.setScale(scale, scale)
                // The content rect is scaled by the same factor, and subtracting its left and top
                // aligns the scaled content with the piece's sx, sy offset inside bounds.
                piece.getContentRect(scale, rect)
                val dx = bounds.left + piece.getSx() * scale - rect.left
                val dy = bounds.top + piece.getSy() * scale - rect.top
                matrix.postTranslate(dx, dy)

                // The silhouette is built only once per piece and cached on it with
                // setSpMaskBitmap, so later frames reuse it.
                if (piece.getSpMaskBitmap() == null) {
                    val source = piece.getBitmap()!!

                    val maskBitmap = try {
                        val width = source.getWidth()

                        val height = source.getHeight()

                        val newBitmap = Bitmap.createBitmap(width, height, source.getConfig())

                        val pixels = IntArray(width * height)

                        source.getPixels(pixels, 0, width, 0, 0, width, height)

                        // Only fully transparent pixels (value 0) stay empty; partly transparent
                        // edge pixels also become solid grey.
                        for (i in pixels.indices) {
                            if (pixels[i] != 0) {
                                pixels[i] = maskColor
                            }
                        }

                        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                        newBitmap
                    } catch (e : Exception) {
                        // On failure the stack trace is printed and null is cached as the mask.
                        e.printStackTrace()
                        null
                    }

                    piece.setSpMaskBitmap(maskBitmap)
                }

                canvas.drawBitmap(piece.getSpMaskBitmap()!!, matrix, paint)
            }
        }

        // Placed groups are drawn before loose ones, so a loose group being dragged always appears
        // above the finished part of the board.
        img.existGroupList.forEach { group ->
            if (group.isRight) {
                group.onDraw(canvas, paint, scale)
            }
        }

        img.existGroupList.forEach { group ->
            if (!group.isRight) {
                group.onDraw(canvas, paint, scale)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                // If no group is under the finger, the event falls through to super.onTouchEvent
                // below.
                selectedGroup = image?.findGroupByPosition(event.x, event.y, scale)
                if (selectedGroup != null) {
                    // Returning true consumes the down, which is what lets this view receive the
                    // following MOVE and UP events for the gesture.
                    image?.insertOrReplaceGroup(selectedGroup!!)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val selected = selectedGroup ?: return false
                val x = event.x
                val y = event.y
                val deltaX = x - lastX
                val deltaY = y - lastY
                selectedGroup!!.offset(deltaX, deltaY)
                lastX = x
                lastY = y
                invalidate()

                // Only single pieces report raw screen coordinates to the recycler while dragging;
                // multi-piece groups cannot be dropped back into it.
                if (selected.isSinglePiece) {
                    recyclerView?.onDragMove(selected, event.rawX, event.rawY)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (selectedGroup == null) {
                    return false
                }
                // A release within 2 px of the down point on both axes counts as a tap; for
                // example a 1 px drift rotates, while 3 px is treated as a drag.
                if (image?.enableRotate == true && abs(event.x - downX) < 2 && abs(event.y - downY) < 2) {
                    groupRotator.rotate(selectedGroup!!, action = {
                        retrySelectedGroupLater()
                    })
                } else {
                    if (selectedGroup!!.isSinglePiece) {
                        // The recycler decides whether the drop lands in the list; its callback
                        // runs normal placement on the still-selected group.
                        recyclerView?.onDragDrop(selectedGroup!!, event.rawX, event.rawY, {
                            retrySelectedGroup()
                        })
                    } else {
                        onGroupReleased(selectedGroup!!)
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onGroupReleased(group: CJPieceGroup?) {
        if (group == null) return

        // The first pass plays sound and flickers; each later pass, started when a merge leaves a
        // loose group, runs silently with this same runnable until nothing loose is left.
        placeGroup(group, object : SimpleRunnable() {
            override fun run(obj: Any?) {
                if (obj != null && obj is CJPieceGroup) {
                    placeGroupSilently(obj, this)
                } else {
                    // A null result means the last pass ended in a correct placement or a merge
                    // that produced a placed group, so listeners are told the board changed.
                    EventBus.getDefault().post(EditPieceCheckedEvent())
                }
            }
        }, true)
    }

    override fun onGroupPicked(group: CJPieceGroup) {
        val img = image ?: return
        // The group leaves the image's group list, so it is no longer drawn or hit-tested here.
        img.removeGroup(group)
        invalidate()
    }

    override fun onGroupDropped(group: CJPieceGroup?, x: Float, y: Float, pinInView: Boolean) {
        if (group == null) {
            return
        }
        if (image == null) {
            return
        }
        // The group is added back to the image before positioning it at the drop point.
        image!!.insertOrReplaceGroup(group)
        lastX = x
        // Setting the last point here lets any following ACTION_MOVE continue from the drop point
        // without a jump.
        lastY = y

        val realX: Float
        val realY: Float

        if (pinInView) {
            // When the drop is in view coordinates, the zoom layout converts them to content
            // coordinates so the group lands under the finger at any zoom.
            realX = zoomLayout!!.toContentX(lastX)
            realY = zoomLayout!!.toContentY(lastY)
        } else {
            realX = lastX
            realY = lastY
        }
        group.setPieceInitPosition(realX, realY, scale)
        invalidate()
    }

    fun animateFreePieces() {
        val img = image ?: return
        img.existGroupList.forEach { group ->
            if (group.isSinglePiece && !group.isDisableTouch && !group.isRight) {
                // Each piece moves towards the view's bottom-right corner over 500, then
                // resetGroup returns it to the recycler.
                groupMover.move(group, PointF(width.toFloat(), height.toFloat()), 500, {
                    resetGroup(group)
                })
            }
        }
    }

    private fun retrySelectedGroup() {
        onGroupReleased(selectedGroup)
    }

    private fun retrySelectedGroupLater() {
        onGroupReleased(selectedGroup)
    }

    private fun settleGroup(group: CJPieceGroup) {
        moveGroupToRight(group)
        group.setDisableTouch(false)
    }

    private fun resetGroup(group: CJPieceGroup) {
        // The matrix is reset before the piece goes back to the recycler, so it starts from its
        // initial transform if dragged out again.
        group.resetToInitMatrix(scale)
        image!!.removeGroup(group)
        recyclerView?.addPiece(group.firstPiece)
    }

    private fun placeGroup(group: CJPieceGroup, runnable: SimpleRunnable?, withSound: Boolean) {
        val img = image ?: return
        val difficulty = Difficulty(img.difficulty)
        // The merge tolerance scales with difficulty through svgScaleRate applied to the source
        // size.
        val svgWidth = difficulty.svgScaleRate * CJImage.SOURCE_WH
        val rowCount = difficulty.rowCount
        val existGroupList = ArrayList<CJPieceGroup>()
        val rightGroupList = ArrayList<CJPieceGroup>()
        // The moving group is left out of both lists, so it is never tested against itself.
        image!!.existGroupList.forEach { group2 ->
            if (group2 != group) {
                if (group2.isRight) {
                    rightGroupList.add(group2)
                } else {
                    existGroupList.add(group2)
                }
            }
        }
        // Loose groups are tried before placed ones, and the first group that accepts a merge ends
        // the search.
        for (group2 in existGroupList) {
            if (tryMergeGroups(group, group2, svgWidth, rowCount, withSound, runnable)) {
                return
            }
        }
        for (group2 in rightGroupList) {
            if (tryMergeGroups(group, group2, svgWidth, rowCount, withSound, runnable)) {
                return
            }
        }
        val point = group.findCanMarkRightPiece(scale, bounds, img.difficulty)
        if (point != null) {
            // The group is marked correct before its animation starts, so it already counts as
            // placed while it moves.
            group.setRight(true)
            groupMover.moveDefault(group, point) {
                onGroupPlaced(group, runnable, withSound)
            }
            return
        }
        // Reached only when nothing merges and the group is not in its correct spot; if this also
        // returns null, nothing moves and the runnable is never called, so no event is posted.
        val point2 = group.findOutsidePiece(scale, width, recyclerView!!.top)
        if (point2 != null) {
            // Touch is blocked only while the group is being pushed back into view.
            group.setDisableTouch(true)
            groupMover.moveDefault(group, point2) {
                group.setDisableTouch(false)
            }
        }
    }

    private fun tryMergeGroups(
        group1: CJPieceGroup,
        group2: CJPieceGroup,
        svgWidth: Float,
        rowCount: Int,
        withSound: Boolean,
        runnable: SimpleRunnable?,
    ): Boolean {
        // A non-null point is where group1 must move to join group2 under this scale, row count,
        // tolerance and difficulty.
        val point = group1.findCanMergePiece(group2, scale, rowCount, svgWidth, image!!.difficulty)
        if (point != null) {
            // Both groups are locked so neither can be grabbed while the join animates.
            group1.setDisableTouch(true)
            group2.setDisableTouch(true)
            groupMover.moveDefault(group1, point) {
                // The arguments are swapped on purpose: the stationary group2 absorbs the moved
                // group1 in mergeGroups.
                mergeGroups(group2, group1, withSound, runnable)
            }
            return true
        }
        return false
    }

    private fun moveGroupToRight(group: CJPieceGroup) {
        val point = group.getFirstPieceToRightOffset(scale, bounds)
        // Marked correct before the move, so it is drawn with the placed groups while it slides.
        group.setRight(true)
        groupMover.moveDefault(group, point) {
            onGroupSettled(group)
        }
    }

    // Test mode puts every missing piece in place; otherwise only the image's fixed pieces are placed.
    private fun placeHintedPieces() {
        if (AppSetting.isTestMode()) {
            try {
                val placedIndexes = HashSet<Int>()
                val img = image!!
                val allPiecesList = img.existGroupList.flatMap { group -> group.pieceList }

                // getIndex()!! throws on a piece without an index; the catch below then stops
                // placement partway.
                val indexList = allPiecesList.map {
                    it.getIndex()!!
                }

                placedIndexes.addAll(indexList)

                val difficultyType = image!!.difficulty
                val maxIndex = Difficulty(difficultyType).blockCount
                var hasPlaced = false

                // Indices already on the board are skipped, as are those with no entry in
                // pieceMap.
                for (i in 1 until maxIndex) {
                    if (!placedIndexes.contains(i)) {
                        if (image!!.pieceMap!![i] != null) {
                            recyclerView?.removePieceByIndex(i)
                            val group = image!!.findGroupByPieceIndex(i)
                            if (group != null) {
                                val offset = group.getFirstPieceToRightOffset(scale, bounds)
                                // Pieces are snapped into place at once without animation, and a
                                // single invalidate covers all of them.
                                group.offset(offset.x, offset.y)
                                group.setRight(true)
                            }
                            hasPlaced = true
                        }
                    }
                }
                if (hasPlaced) {
                    invalidate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                if (image != null && image!!.fixed != null && image!!.fixed!!.isNotEmpty()) {
                    // The daily-edit date is recorded only when the image has a non-empty fixed
                    // list.
                    AppSetting.markLastOpenDailyEditToToday()
                    val existingIndices = HashSet<Int>()
                    image!!.existGroupList.forEach { group ->
                        group.pieceList.forEach { piece ->
                            existingIndices.add(piece.getIndex()!!)
                        }
                    }
                    var hasPlaced = false
                    image!!.fixed!!.forEach { idx ->
                        if (!existingIndices.contains(idx)) {
                            if (image!!.pieceMap!![idx] != null) {
                                recyclerView?.removePieceByIndex(idx)
                                val group = image!!.findGroupByPieceIndex(idx)
                                if (group != null) {
                                    val offset = group.getFirstPieceToRightOffset(scale, bounds)
                                    group.offset(offset.x, offset.y)
                                    group.setRight(true)
                                }
                                hasPlaced = true
                            }
                        }
                    }
                    if (hasPlaced) {
                        invalidate()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun mergeGroups(group1: CJPieceGroup, group2: CJPieceGroup, withSound: Boolean, runnable: SimpleRunnable?) {
        // group1 takes over group2's pieces and group2 is removed from the image, so only the
        // merged group remains to draw and hit-test.
        group1.mergeFrom(group2)
        image!!.removeGroup(group2)
        group1.setDisableTouch(false)
        if (withSound) {
            SoundManager.playSound("sound/fixed.mp3")
            // Flicker and sound happen only on the first pass, since silent passes set withSound
            // to false.
            groupFlicker.startFlicker(group2)
        }
        // A merged group that is already placed ends the chain; a loose one is handed on for
        // another placement pass.
        runnable?.run(if (group1.isRight) null else group1)
    }

    private fun placeGroupSilently(group: CJPieceGroup, runnable: SimpleRunnable?) {
        placeGroup(group, runnable, false)
    }

    private fun onGroupSettled(group: CJPieceGroup) {
        // Runs after a hinted group finishes its move into place, and it notifies listeners
        // without playing a sound.
        groupFlicker.startFlicker(group)
        EventBus.getDefault().post(EditPieceCheckedEvent())
    }

    private fun onGroupPlaced(touchGroup: CJPieceGroup, runnable: SimpleRunnable?, withSound: Boolean) {
        if (withSound) {
            SoundManager.playSound("sound/fixed.mp3")
            groupFlicker.startFlicker(touchGroup)
        }
        // Passing null ends the placement chain, which makes the runnable post
        // EditPieceCheckedEvent.
        runnable?.run(null)
    }
}
