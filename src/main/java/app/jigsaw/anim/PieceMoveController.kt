/*
 * Slides every piece of a group by a given offset over time, redrawing the shared image view each
 * frame. move starts at most one MoveAnimator per group, tracked in a thread-safe list, and each
 * animator removes itself when its ratio reaches 1, before running the callback.
 */
package app.jigsaw.anim

import android.animation.ValueAnimator
import android.graphics.PointF
import com.cj.business.game.edit.widget.NormalImageView
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.CJPieceGroup
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @desc 拼图组移动的属性动画控制类
 */
class PieceMoveController(imageView: NormalImageView) {

    private val animators = CopyOnWriteArrayList<MoveAnimator>()
    private var imageView: NormalImageView = imageView

    /**
     * 移动拼图组
     * @param group 拼图组
     * @param posOff 图块偏移量
     * @param action Runnable
     */
    fun moveDefault(group: CJPieceGroup, posOff: PointF, action: Runnable?) {
        move(group, posOff, 200, action)
    }

    /**
     * 移动拼图组
     * @param group 拼图组
     * @param posOff 拼图块偏移量
     * @param duration 动画时间
     * @param action Runnable
     */
    fun move(
        group: CJPieceGroup,
        posOff: PointF,
        duration: Long,
        action: Runnable?
    ) {
        for (moveAnimator in animators) {
            // When the group is already moving, the call returns without running action, so
            // callers can't rely on it firing.
            if (moveAnimator?.group == group) {
                //放在list中的最重要的作用就是为了防止多次调用移动方法时重复的动画执行
                return
            }
        }

        val moveAnimator = MoveAnimator(group, posOff,action)
        moveAnimator.duration = duration
        animators.add(moveAnimator)
        moveAnimator.start()

    }

    private inner class MoveAnimator(group: CJPieceGroup, offsetPos: PointF, action: Runnable?) :
        ValueAnimator() {
        private var lastOffsetX = 0f
        private var lastOffsetY = 0f
        var group: CJPieceGroup = group

        init {
            setFloatValues(0f, 1f)

            addUpdateListener { animation: ValueAnimator ->
                val ratio = animation.animatedValue as Float
                // Pieces shift by the change since the last frame, so the steps add up to posOff:
                // with posOff.x 100 and ratios 0.3 then 0.7, pieces move 30 then 40.
                val curOffsetX = offsetPos.x * ratio
                val curOffsetY = offsetPos.y * ratio

                for (piece in group.pieceList) {
                    piece.offsetTransXAndY(curOffsetX - lastOffsetX, curOffsetY - lastOffsetY)
                }

                lastOffsetX = curOffsetX
                lastOffsetY = curOffsetY

                imageView.invalidate()

                if (ratio == 1f) {
                    //如果结束了，清除当前缓存
                    animators.remove(this)
                    // The entry is removed before action runs, so the callback can start a new
                    // move for the same group.
                    action?.run()
                }
            }
        }
    }
}
