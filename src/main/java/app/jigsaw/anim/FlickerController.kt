/*
 * Briefly brightens every piece of a group and fades it back, redrawing the shared image view each
 * frame. startFlicker keeps one running animator per group in a thread-safe list, and the animator
 * removes itself on its last frame, so a group can flicker again only after its previous flicker
 * ends.
 */
package app.jigsaw.anim

import android.animation.ValueAnimator
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import com.cj.business.game.edit.widget.NormalImageView
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.CJPieceGroup
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @desc 拼图组的闪烁动画控制类
 */
class FlickerController(imageView: NormalImageView) {

    private val animators = CopyOnWriteArrayList<FlickerAnimator>()
    private var imageView: NormalImageView = imageView

    /**
     * 开始执行闪烁
     * @param group 拼图组
     */
    fun startFlicker(group: CJPieceGroup) {
        for (animator in animators) {
            if (animator?.group == group) {
                //放在list中的最重要的作用就是为了防止多次调用闪烁方法时重复的动画执行
                return
            }
        }

        // No completion callback is passed, so action is always null for flicker animations.
        val flickerAnim = FlickerAnimator(group, null)
        animators.add(flickerAnim)
        flickerAnim.start()
    }

    private inner class FlickerAnimator(group: CJPieceGroup, action: Runnable?) :
        ValueAnimator() {

        var group: CJPieceGroup = group

        init {
            // The scale runs from 1.5 down to 1.0 over 300 ms; at 1.25, for example, the matrix
            // multiplies red, green and blue by 1.25 and leaves alpha at 1.
            setFloatValues(1.5f, 1.0f)
            duration = 300
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float

                //动画结束时清除每一块拼图的ColorFilter，执行中则按当前值设置
                if(value == 1f){
                    for (piece in group.pieceList) {
                        piece.setFlickerFilter(null)
                    }
                    // Inside the lambda, this is the FlickerAnimator itself, so the finished
                    // animator leaves the list.
                    animators.remove(this)
                    action?.run()
                }else{
                    val colorMatrix = ColorMatrix()
                    colorMatrix.setScale(value,value,value,1f)
                    val filter = ColorMatrixColorFilter(colorMatrix)
                    for (piece in group.pieceList) {
                        piece.setFlickerFilter(filter)
                    }
                }
                imageView.invalidate()
            }

        }
    }
}
