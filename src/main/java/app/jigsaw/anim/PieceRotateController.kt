/*
 * Turns every piece of a group around the group's last touched piece centre, redrawing the shared
 * image view each frame. Only one rotation runs per controller, for any group, and touch on the
 * group stays disabled until the target angle is reached.
 */
package app.jigsaw.anim

import android.animation.ValueAnimator
import com.cj.business.game.edit.widget.NormalImageView
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.CJPieceGroup

/**
 * @desc 图形组旋转的属性动画控制类
 */
class PieceRotateController(imageView: NormalImageView) {

    private var animator: RotateAnimator? = null
    private var imageView: NormalImageView = imageView

    /**
     * 旋转拼图(动画结束后清理动画缓存)
     */
    private fun clearAnimator() {
        animator = null
    }

    /**
     * 执行旋转
     * @param group 拼图组
     * @param degree 旋转度数
     * @param action Runable
     * @param duration 旋转动画执行时间
     */
    fun rotate(
        group: CJPieceGroup,
        degree: Int = 90,
        action: Runnable? = null,
        duration: Long = 200L,
    ) {
        // While any rotation runs, further calls are ignored and their action never runs.
        if (animator != null) {
            return
        }
        group.setDisableTouch(true)
        animator = RotateAnimator(group, degree * 1.0f, action)
        animator!!.duration = duration
        animator!!.start()

    }


    private inner class RotateAnimator(group: CJPieceGroup, degree: Float, action: Runnable?) :
        ValueAnimator() {

        var group: CJPieceGroup = group
        private var lastVal = 0f

        init {
            setFloatValues(0f, degree)
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                for (piece in group.pieceList) {
                    // Each frame rotates by the change since the previous one: with degree 90 and
                    // values 30 then 75, pieces turn 30 then 45. The centre point must be
                    // non-null, or this throws.
                    piece.setRotate(value - lastVal, group.lastTouchPieceCenterPoint!!)
                }

                lastVal = value
                imageView.invalidate()


                if (value == degree) {
                    // Clearing the animator first lets action start the next rotation.
                    clearAnimator()
                    group.setDisableTouch(false)
                    action?.run()
                }
            }
        }
    }
}
