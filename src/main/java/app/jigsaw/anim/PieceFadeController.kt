package app.jigsaw.anim

import android.animation.ValueAnimator
import com.cj.business.game.edit.widget.NormalImageView
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.CJPieceGroup
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @desc 用于拼图块的Alpha渐入渐出的属性动画控制类
 */
class PieceFadeController(imageView: NormalImageView) {

    /**
     * Copy-on-write lets listeners remove finished animators while startFade is iterating.
     */
    private val animators = CopyOnWriteArrayList<FadeAnimator>()
    private var imageView: NormalImageView = imageView

    /**
     * 开始渐入渐出
     * @param group 拼图组
     * @param fadeIn 是否渐入
     * @param action Runnable
     */
    fun startFade(
        group: CJPieceGroup,
        fadeIn: Boolean,
        action: Runnable?
    ) {
        // At most one fade runs per group; a second request while one is running is ignored, along
        // with its callback.
        for (animator in animators) {
            if (animator?.group == group) {
                //放在list中的最重要的作用就是为了防止多次调用Fade相关方法时重复的动画执行
                return
            }
        }

        val fadeAnim = FadeAnimator(group, fadeIn,action)
        animators.add(fadeAnim)
        fadeAnim.start()
    }

    private inner class FadeAnimator(group: CJPieceGroup, fadeIn: Boolean,action: Runnable?) :
        ValueAnimator() {

        var group: CJPieceGroup = group
        init {
            // Alpha runs 0 to 255 for a fade in and 255 to 0 for a fade out.
            val startAlpha = if(fadeIn) 0 else 255
            val endAlpha = if(fadeIn) 255 else 0
            setIntValues(startAlpha, endAlpha)
            duration = 300
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Int
                for (piece in group.pieceList) {
                    piece.setAlpha(value)
                }
                // The first frame that reaches endAlpha ends the fade (a fade out can truncate to 0
                // before the final frame); the entry is removed before the callback, which runs
                // once, so the callback can start a new fade on the same group.
                if (value == endAlpha && animators.remove(this)) {
                    //动画结束
                    action?.run()
                }

                imageView.invalidate()
            }
        }
    }
}
