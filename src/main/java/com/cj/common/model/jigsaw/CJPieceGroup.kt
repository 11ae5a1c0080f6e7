/*
 * Groups jigsaw pieces so they move, draw and snap as one unit, and decides when a dragged group
 * should lock into its solved place or join a neighbouring group. A group starts with one piece
 * from createByPiece and grows through mergeFrom. Whole-group moves (offset, setPieceInitPosition,
 * resetToInitMatrix) apply to each piece in turn. Several properties (isRight, rotate,
 * isDisableTouch, firstPiece) read only the first piece, so they need a non-empty list whose
 * pieces share those values, which setRight, setDisableTouch and mergeFrom maintain for their
 * flags. The snap finders return a translation for the caller to apply, or null when nothing is
 * close enough.
 */
package com.cj.common.model.jigsaw

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.common.Constant
import kotlin.math.abs

class CJPieceGroup {
    /**
     * Pieces are kept in insertion order. The first entry is the one the single-piece getters
     * read, and reading it throws if the list is empty.
     */
    val pieceList = arrayListOf<CJPiece>()
    /**
     * Holds the centre of the bound rect of the piece last hit by contains or picked by
     * setLastTouchPieceForHint. A miss in contains and resetToInitMatrix both set it back to null.
     */
    @Transient
    var lastTouchPieceCenterPoint: PointF? = null
        private set

    companion object {
        /**
         * Builds a group of exactly one piece, which isSinglePiece reports as true.
         */
        fun createByPiece(jigsawPiece: CJPiece): CJPieceGroup {
            val group = CJPieceGroup()
            group.pieceList.add(jigsawPiece)
            return group
        }
    }

    //pieceIndex在当前的group中
    fun containsIndex(pieceIndex: Int): Boolean {
        for (piece in pieceList) {
            if (piece.index == pieceIndex) {
                return true
            }
        }
        return false
    }

    /**
     * Hit-tests each piece's bound rect at the given size. rect is a caller-supplied buffer that
     * getBoundRect fills, so after a hit it holds the hit piece's bounds. The first hit stops the
     * scan and stores that rect's centre, and a miss on every piece clears the stored centre.
     */
    fun contains(touchX: Float, touchY: Float, rect: RectF, size: Float): Boolean {
        for (piece in pieceList) {
            if (piece.getBoundRect(size, rect).contains(touchX, touchY)) {
                lastTouchPieceCenterPoint = PointF(rect.centerX(), rect.centerY())
                return true
            }
        }
        lastTouchPieceCenterPoint = null
        return false
    }

    fun setRight(right: Boolean) {
        for (piece in pieceList) {
            piece.isRight = right
        }
    }

    fun setDisableTouch(disable: Boolean) {
        for (piece in pieceList) {
            piece.disableTouch = disable
        }
    }

    /**
     * Reads only the first piece. setDisableTouch writes the same value to every piece, which
     * keeps this one reading representative.
     */
    val isDisableTouch: Boolean get() {
        return pieceList[0].disableTouch
    }

    //设置当前拼图的位置
    fun setPieceInitPosition(x: Float, y: Float, scale: Float) {
        // Each piece is shifted so its own bound-rect top-left lands on (x, y). Pieces are placed
        // one by one rather than as a rigid block, so in a multi-piece group every piece starts at
        // the same point.
        val tempRect = RectF()
        for (piece in pieceList) {
            piece.getBoundRect(scale, tempRect)
            piece.offsetTransXAndY(x - tempRect.left, y - tempRect.top)
        }
    }

    //将拼图碎片返回到原点
    fun resetToInitMatrix(scale: Float) {
        // The touch centre is cleared first so that no stale point outlives the pieces returning
        // to their initial matrices.
        lastTouchPieceCenterPoint = null
        for (piece in pieceList) {
            piece.resetToInitMatrix(scale)
        }
    }

    /**
     * Sets the stored touch centre to the first piece's bound-rect centre even though no touch
     * happened.
     */
    fun setLastTouchPieceForHint(scale: Float) {
        val piece = pieceList[0]
        val tempRect = RectF()
        piece.getBoundRect(scale, tempRect)
        lastTouchPieceCenterPoint = PointF(tempRect.centerX(), tempRect.centerY())
    }

    fun mergeFrom(touchGroup: CJPieceGroup) {
        // Incoming pieces take this group's isRight, read from its first piece, before they are
        // appended, so the merged list agrees on that flag. touchGroup's own list is not emptied.
        touchGroup.setRight(isRight)
        pieceList.addAll(touchGroup.pieceList)
    }

    fun onDraw(canvas: Canvas, paint: Paint, scale: Float) {
        for (piece in pieceList) {
            try {
                // Each piece sets its own filter and alpha on the shared paint before drawing. The
                // filter is cleared after a successful draw so the next piece starts without it.
                paint.colorFilter = piece.flickerFilter
                paint.alpha = piece.alpha
                val bitmap = piece.bitmap
                // A null bitmap throws here. The catch logs it and the loop moves on, so one bad
                // piece does not stop the remaining pieces from drawing.
                canvas.drawBitmap(bitmap!!, piece.drawMatrix, paint)

                paint.colorFilter = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //单个拼图
    val isSinglePiece: Boolean get() {
        return pieceList.size == 1
    }

    fun offset(moveOffsetX: Float, moveOffsetY: Float) {
        for (piece in pieceList) {
            piece.offsetTransXAndY(moveOffsetX, moveOffsetY)
        }
    }

    //获取已经在正确位置的边区碎片数量
    fun getEdgeCount(indexes: HashSet<Int>? = null): Int {
        var count = 0
        for (piece in pieceList) {
            if (piece.isOnTheEdge && piece.isRight) { //在边缘
                if(indexes==null|| indexes.isEmpty() || indexes.contains(piece.index)) count++
            }
        }

        return count
    }

    val isContainsEdge: Boolean get() {
        for (piece in pieceList) {
            if (piece.isOnTheEdge ) { //在边缘
                return true
            }
        }
        return false
    }
    //group 中的piece是否有边缘piece
    private fun hasPieceOnTheEdge(): Boolean {
        for (piece in pieceList) {
            if (piece.isOnTheEdge ) { //在边缘
                return true
            }
        }
        return false
    }

    /**
     * Read from the first piece. findCanMergePiece only offers a merge between groups whose rotate
     * values match.
     */
    val rotate: Int get() {
        return pieceList[0].rotate
    }

    //若有碎片接近其在背景中的正确位置，返回吸附到该位置所需的偏移
    fun findCanMarkRightPiece(
        scale: Float,
        bgRectF: RectF,
        gap: Int
    ): PointF? {
        // Snapping to the solved position is only tried when the group holds at least one edge
        // piece and is unrotated.
        if (!hasPieceOnTheEdge())
            return null//根本不可能有
        if (rotate != 0)
            return null
        // rightGap is the snap tolerance at this scale, and both axes must be strictly within it.
        val rightGap = Constant.getJigsawRightGap(scale,gap)
        val contentRect = RectF()
        for (piece in pieceList) {
            piece.getContentRect(scale, contentRect)
            // The target position is the background's top-left plus the piece's sx, sy times
            // scale. Example: bgRectF.left 40, sx 100 and scale 0.5 give drawLeft 90. A content
            // left of 87 is 3 px off, so with rightGap 5 the x offset returned is 3.
            val drawLeft = bgRectF.left + piece.sx * scale
            val drawTop = bgRectF.top + piece.sy * scale
            if (abs(drawLeft - contentRect.left) < rightGap && abs(drawTop - contentRect.top) < rightGap) {
                // The first piece within tolerance sets the offset for the whole group.
                return PointF(drawLeft - contentRect.left, drawTop - contentRect.top)
            }
        }
        return null
    }

    fun findCanMergePiece(
        group: CJPieceGroup,
        scale: Float,
        currentXCount: Int,
        pieceSize: Float,
        gap: Int
    ): PointF? {
        //只能是两组进行拼,这两个组的旋转角度是一样的
        if (rotate != group.rotate)
            return null
        val rotate = this.rotate

        //(1)找到两个碎片间的距离（以碎片中在内容区域矩形的right或者bottom作为点进行比较）
        //(2)根据Matrix进行旋转，再进行比较
        //(3)需要计算当前的拖动的一组碎片的最左最上，其他碎片的合适位置
        val myMergePieceContentRect = RectF()
        val targetMergePieceContentRect = RectF()

        val rightGap = Constant.getJigsawRightGap(scale,gap)
        // Every piece of this group is paired with every piece of the other. Only pairs whose
        // content rects overlap and whose indices are grid neighbours are tested further.
        for (piece in pieceList) {
            for (targetPiece in group.pieceList) {
                piece.getContentRect(scale, myMergePieceContentRect)
                targetPiece.getContentRect(scale, targetMergePieceContentRect)
                if (!RectF.intersects(
                        myMergePieceContentRect,
                        targetMergePieceContentRect
                    )
                )//不相交
                    continue
                var result = false
                // Indices are read as a row-major grid currentXCount wide. index - currentXCount
                // is the piece above, + currentXCount is the piece below, and -1 and +1 are the
                // left and right neighbours. The rotation then picks the side of this piece where
                // that neighbour must appear; at 90, for example, the piece above must sit on this
                // piece's right. Branches are tried in order, so when currentXCount is 1 the first
                // two win over the ±1 branches. Rotations other than 0, 90, 180 and 270 leave
                // result false.
                when (targetPiece.index) {
                    piece.index - currentXCount -> {
                        when (rotate) {
                            0
                            -> result = atThisTop(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            90
                            -> result = atThisRight(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            180
                            -> result = atThisBottom(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            270
                            -> result = atThisLeft(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                        }
                    }
                    piece.index + currentXCount -> {
                        when (rotate) {
                            0 -> result = atThisBottom(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            90 -> result = atThisLeft(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            180 -> result = atThisTop(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            270 -> result = atThisRight(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                        }
                    }
                    piece.index - 1 -> {
                        when (rotate) {
                            0 -> result = atThisLeft(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            90 -> result = atThisTop(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            180 -> result = atThisRight(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            270 -> result = atThisBottom(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                        }
                    }
                    piece.index + 1 -> {
                        when (rotate) {
                            0 -> result = atThisRight(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            90 -> result = atThisBottom(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            180 -> result = atThisLeft(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                            270 -> result = atThisTop(
                                myMergePieceContentRect,
                                targetMergePieceContentRect,
                                rightGap

                            )

                        }
                    }
                }
                // Both pieces' sx, sy offsets are rotated like the pieces are. A reference corner
                // of each content rect is picked to match the rotation: left/top at 0, right/top
                // at 90, right/bottom at 180 and left/bottom at 270. From the target's corner the
                // rotated grid origin is found, and adding this piece's rotated offset gives where
                // this piece's corner belongs. The result is that position minus its current
                // corner.
                if (result) {
                    val formPiecePoint =
                        rotatePoint(targetPiece.sx, targetPiece.sy, rotate, Matrix(), pieceSize)
                    val toPiecePoint =
                        rotatePoint(piece.sx, piece.sy, rotate, Matrix(), pieceSize)
                    var targetPaddingRectLeft = myMergePieceContentRect.left
                    var targetPaddingRectTop = myMergePieceContentRect.top
                    var myPaddingRectLeft = targetMergePieceContentRect.left
                    var myPaddingRectTop = targetMergePieceContentRect.top
                    when (rotate) {
                        0 -> {

                        }

                        90 -> {
                            targetPaddingRectLeft = myMergePieceContentRect.right
                            myPaddingRectLeft = targetMergePieceContentRect.right
                        }

                        180 -> {
                            targetPaddingRectLeft = myMergePieceContentRect.right
                            targetPaddingRectTop = myMergePieceContentRect.bottom
                            myPaddingRectLeft = targetMergePieceContentRect.right
                            myPaddingRectTop = targetMergePieceContentRect.bottom
                        }

                        270 -> {
                            targetPaddingRectTop = myMergePieceContentRect.bottom
                            myPaddingRectTop = targetMergePieceContentRect.bottom
                        }

                    }

                    // Example at rotate 0 and scale 2: target sx 100, sy 0 with its corner at
                    // (300, 50) puts the origin at (100, 50). This piece has sx 0, sy 0, so it
                    // belongs at (100, 50). With its corner at (95, 48), the offset is (5, 2).
                    val leftX = myPaddingRectLeft - formPiecePoint[0] * scale
                    val topY = myPaddingRectTop - formPiecePoint[1] * scale
                    val pieceX = leftX + toPiecePoint[0] * scale
                    val pieceY = topY + toPiecePoint[1] * scale
                    return PointF(pieceX - targetPaddingRectLeft, pieceY - targetPaddingRectTop)
                }
            }
        }
        return null
    }

    /**
     * Rotates (x, y) by rotate degrees about (pieceSize/2, pieceSize/2), overwriting the passed
     * matrix. Example: with pieceSize 100, rotate 90 maps (100, 0) to (100, 100), and rotate 0
     * returns the point unchanged.
     */
    private fun rotatePoint(
        x: Int,
        y: Int,
        rotate: Int,
        matrix: Matrix,
        pieceSize: Float
    ): FloatArray {
        val src = floatArrayOf(1.0f * x, 1.0f * y)
        val dst = floatArrayOf(0.0f, 0.0f)
        matrix.setRotate(1.0f * rotate, pieceSize / 2, pieceSize / 2)
        matrix.mapPoints(dst, src)
        return dst
    }


    /**
     * The touching edges must be strictly within rightGap of each other, and both cross edges must
     * also line up within it. Here the target sits above this piece, its bottom meeting this
     * piece's top.
     */
    private fun atThisTop(mySrc: RectF, targetSrc: RectF, rightGap: Int): Boolean {
        return abs(targetSrc.bottom - mySrc.top) < rightGap
                && abs(targetSrc.left - mySrc.left) < rightGap
                && abs(targetSrc.right - mySrc.right) < rightGap
    }


    private fun atThisBottom(mySrc: RectF, targetSrc: RectF, rightGap: Int): Boolean {
        return abs(targetSrc.top - mySrc.bottom) < rightGap
                && abs(targetSrc.left - mySrc.left) < rightGap
                && abs(targetSrc.right - mySrc.right) < rightGap
    }

    private fun atThisLeft(mySrc: RectF, targetSrc: RectF, rightGap: Int): Boolean {
        return abs(targetSrc.right - mySrc.left) < rightGap
                && abs(targetSrc.top - mySrc.top) < rightGap
                && abs(targetSrc.bottom - mySrc.bottom) < rightGap

    }

    private fun atThisRight(mySrc: RectF, targetSrc: RectF, rightGap: Int): Boolean {
        return abs(targetSrc.left - mySrc.right) < rightGap
                && abs(targetSrc.top - mySrc.top) < rightGap
                && abs(targetSrc.bottom - mySrc.bottom) < rightGap

    }

    /**
     * Checks each piece against a box from (0, 0) to (minX, minY). For the far edges it uses the
     * fixed EditCanvasMetrics maximum piece size rather than the piece's own size. A left or top
     * below 0 is pulled to 0, but a far-edge overflow overrides that. The first piece needing a
     * change returns the shift, and null means every piece fits.
     */
    fun findOutsidePiece(scale: Float, minX: Int, minY: Int): PointF? {
        var maxY = minY
        var maxX = minX
        val tempContentRect = RectF()
        for (piece in pieceList) {
            piece.getBoundRect(scale, tempContentRect)
            var correctLeft = tempContentRect.left
            var correctTop = tempContentRect.top
            if (correctLeft < 0) correctLeft = 0f
            if (correctTop < 0) correctTop = 0f

            // Example: with scale 1, maxPieceWidth 100, minX 500 and left 450, right is 550.
            // correctLeft then becomes 400, and the returned x shift is -50.
            val right = tempContentRect.left + EditCanvasMetrics.maxPieceWidth * scale
            val bottom = tempContentRect.top + EditCanvasMetrics.maxPieceHeight * scale

            if (right > maxX) {
                correctLeft = maxX - EditCanvasMetrics.maxPieceWidth * scale
            }
            if (bottom > maxY) {
                correctTop = maxY - EditCanvasMetrics.maxPieceHeight * scale
            }
            if (correctLeft != tempContentRect.left || correctTop != tempContentRect.top) {
                return PointF(
                    correctLeft - tempContentRect.left,
                    correctTop - tempContentRect.top
                )
            }
        }

        return null
    }

    val firstPiece: CJPiece get() {
        return pieceList[0]
    }

    val isRight: Boolean get() {
        return pieceList[0].isRight
    }

    /**
     * Uses the same target as findCanMarkRightPiece, but only for the first piece and with no
     * tolerance, edge or rotation check, so it always returns an offset.
     */
    fun getFirstPieceToRightOffset(scale: Float, bgRectF: RectF): PointF {
        val firstPiece = pieceList[0]

        val contentRect = RectF()
        firstPiece.getContentRect(scale, contentRect)
        val drawLeft = bgRectF.left + firstPiece.sx * scale
        val drawTop = bgRectF.top + firstPiece.sy * scale

        return PointF(drawLeft - contentRect.left, drawTop - contentRect.top)
    }

}
