/*
 * Maps each drawn piece path onto its piece in the image's pieceMap. It transforms the path by the
 * matrix in place, takes its bounds and picks a grid cell from the bounds' center. It then writes
 * the path, bounds, index, edge data and vertical shape type into that piece and returns the path
 * to the drawer.
 */
package com.cj.business.game.edit

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.Difficulty

import drawing.PathDrawListener

import kotlin.math.ceil

/**
 * 路径 -> 显示块映射：按路径中心所在格子找到对应块，写入路径与边界。
 * onFirstDraw 首次调用时执行 initCompleteCallback。
 */
class PiecePathMapper internal constructor(
    private val initCompleteCallback: Runnable,
    private val matrix: Matrix,
    private val cellSize: Float,
    private val columns: Int,
    private val image: CJImage,
    private val difficulty: Difficulty,
) : PathDrawListener {

    /**
     * Set on the first onFirstDraw so initCompleteCallback runs once per mapper.
     */
    private var callbackRun = false

    override fun onBeforeDraw(canvas: Canvas) {}

    override fun mapPathToPiece(path: Any?, canvas: Canvas, paint: Paint?): Any? {
        if (paint != null && path is Path) {
            path.transform(matrix)
            val rectF = RectF()
            path.computeBounds(rectF, true)
            // 行列均从 1 开始计数，块索引 = (行 - 1) * 列数 + 列
            val index = (ceil((rectF.centerX() / cellSize).toDouble()) + ((ceil((rectF.centerY() / cellSize).toDouble()) - 1) * columns)).toInt()
            // An index with no pieceMap entry is skipped; pieceMap itself must be non-null.
            image.pieceMap!![index]?.let {
                it.path = path
                it.rect = rectF
                it.setIndexAndEdge(index, difficulty)
                it.setVerticalShapeType(difficulty.getPieceVerticalShapeType(index))
            }
        }
        return path
    }

    override fun onAfterDraw(canvas: Canvas) {}

    override fun onFirstDraw(canvas: Canvas) {
        if (!callbackRun) {
            callbackRun = true
            initCompleteCallback.run()
        }
    }
}
