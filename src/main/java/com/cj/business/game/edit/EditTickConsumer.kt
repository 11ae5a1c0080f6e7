/*
 * Counts timer ticks only while the edit canvas is active, adding one second to the current image
 * each time, and offers a hint pop button worth 2 when the count equals 30.
 */
package com.cj.business.game.edit

import io.reactivex.rxjava3.functions.Consumer
import com.cj.common.model.user.ToolAndCount

/**
 * 计时回调：累计用时，计数到 30 时发放道具。
 */
internal object EditTickConsumer : Consumer<Long> {

    override fun accept(tick: Long) {
        if (!EditCanvasMetrics.isActive()) {
            return
        }
        EditCanvasMetrics.currentImage?.incrementSec()
        EditCanvasMetrics.tickCount = EditCanvasMetrics.tickCount + 1
        if (EditCanvasMetrics.tickCount == 30) {
            EditCanvasMetrics.showPopButton(ToolAndCount(ToolAndCount.TYPE_HINT, 2))
        }
    }
}
