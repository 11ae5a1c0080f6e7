package overlay

import com.cj.business.game.edit.widget.EditPieceFlickerImageView
import com.cj.common.model.jigsaw.CJPiece

/**
 * The tag must be a CJPiece; the slide animation runs from startFlicker's callback.
 */
class PieceFlyRunnable(
    private val firstPieceView: EditPieceFlickerImageView,
    private val owner: PieceGuideView,
    private val location: IntArray,
    private val scale: Float) : Runnable {
    override fun run() {
        val jigsawPiece = firstPieceView.tag as CJPiece
        firstPieceView.startFlicker(jigsawPiece) { PieceGuideView.startFlyAnimation(owner, location, jigsawPiece, scale) }
    }
}
