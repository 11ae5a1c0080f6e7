/*
 * Shows the remaining jigsaw pieces in a horizontal two-row tray and lets a piece be dragged out
 * of it onto the board, or a group be dragged from the board back into it. During a drag, a
 * floating image view set by bindImage stands in for the piece. Drags that start in the tray run
 * through onTouchEvent, while onDragMove and onDragDrop are called from outside for groups dragged
 * over the tray. Flags such as atRest, dragging, dragStarted, pieceDetached and groupNotified
 * track the drag phase and are reset on ACTION_UP or on drop. visiblePieces backs the adapter and
 * allPieces keeps the unfiltered set for the edge filter; bindImage must run first because the
 * image, listener and floating view are set only there.
 */
package com.cj.business.game.edit.widget

import app.util.DisplayUtils
import overlay.EditOverlayManager

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cj.R
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.widget.zoom.ZoomLayout
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.jigsaw.CJPiece
import com.cj.common.model.jigsaw.CJPieceGroup
import com.cj.common.model.jigsaw.Difficulty

import kotlin.math.abs

class JigsawRecyclerView(context: Context, attr: AttributeSet): RecyclerView(context, attr) {
	private var floatingView: EditPieceFlickerImageView? = null
	private var listener: DragListener? = null

	/**
	 * Callbacks the tray reports to its host: onGroupPicked when a board group first enters the
	 * tray area, onGroupDropped when a piece or group leaves the tray for the board, and
	 * onGroupReleased after a tray drag ends on the board.
	 */
	interface DragListener {
		fun onGroupReleased(group: CJPieceGroup?)

		fun onGroupPicked(group: CJPieceGroup)

		fun onGroupDropped(group: CJPieceGroup?, x: Float, y: Float, pinInView: Boolean)
	}

	// Moves the view towards (tx, ty) while scaling its width down to targetSize
	private inner class PieceMoveAnimator(
		private val target: EditPieceFlickerImageView,
		tx: Float, ty: Float,
		targetSize: Float,
		runnable: Runnable?
	): ValueAnimator() {
		/**
		 * Each frame adds only the change since the last frame, so other code can shift the view
		 * during the animation and it still arrives on target. Example: translationX 100 with
		 * target 40 gives tx 60, so translationX is 70 at f 0.5 and 40 at f 1. Scale keeps width
		 * proportional, so startWidth 200 and targetSize 100 give scale 0.75 at f 0.5.
		 */
		init {
			setFloatValues(0f, 1f)
			duration = 300
			interpolator = DecelerateInterpolator()

			val tx = target.translationX - tx
			val ty = target.translationY - ty

			val widthShrink = target.width - targetSize
			// A zero pivot scales from the top-left corner, so the translation still marks the
			// view's corner.
			target.pivotX = 0f
			target.pivotY = 0f
			val startWidth = target.width
			var preX = 0f
			var preY = 0f
			addUpdateListener {
				val f= it.animatedValue as Float
				target.translationX = preX - f * tx + target.translationX
				preX = tx * f
				target.translationY = preY - f * ty + target.translationY
				preY = ty * f
				try {
					target.scaleX = (startWidth - widthShrink * f) / startWidth
					target.scaleY = target.scaleX
				}catch (e: Exception) {
					e.printStackTrace()
				}
				// cancel() stops before f reaches 1, so a cancelled animator never runs the
				// runnable.
				if(f == 1f && runnable != null) {
					runnable.run()
				}
			}
		}
	}

	private val pieceSize: Float = context.resources.getDimension(R.dimen.piece_size)
	private var sourceView: EditPieceFlickerImageView? = null
	private var downX = 0f
	private var downY = 0f
	private var lastRawX = 0f
	private var lastRawY = 0f
	private var currentAnimator: PieceMoveAnimator? = null
	private val tmpLocation = intArrayOf(0, 0)
	private var lastDragX = 0f
	private var lastDragY = 0f
	private var touchPosition = -1
	/**
	 * Subtracted in the drag targets, this lowers the piece by half the largest piece height,
	 * scaled by zoom and pieceScale.
	 */
	private var offsetY: Float = -EditCanvasMetrics.maxPieceHeight / 2f
	private var zoomLayout: ZoomLayout? = null

	private val allPieces = ArrayList<CJPiece>()
	/**
	 * When non-empty, addPiece accepts only pieces with these indexes; filterPieces fills the set.
	 */
	val filterIndexes = HashSet<Int>()

	private val visiblePieces = ArrayList<CJPiece>()
	val visibleCount: Int
		get() = visiblePieces.size

	/**
	 * Tray's top-left in window coordinates, looked up once on first use and then cached.
	 */
	private var windowLocation: IntArray? = null

	private var touchedView: View ?= null
	private var touchGroup: CJPieceGroup? = null
	private var pieceDetached = false
	private var atRest = true
	private var dragStarted = false
	private var dragging = false
	private var groupNotified = false
	private var image: CJImage? = null
	private var edgeOnly: Boolean = false

	/**
	 * An empty filter accepts every piece, and the piece is appended at the end of the shown list.
	 */
	fun addPiece(piece: CJPiece) {
		if (filterIndexes.size != 0 && !filterIndexes.contains(piece.index)) {
			return
		}
		val index = visiblePieces.size
		visiblePieces.add(index, piece)
		allPieces.add(index, piece)
		adapter?.notifyDataSetChanged()
	}

	/**
	 * rawY below the tray's top means the finger is inside the tray. There the floating view
	 * becomes a full-size tray piece following the finger. Above the top, it shrinks to board size
	 * again, but only if the group had entered the tray first.
	 */
	fun onDragMove(group: CJPieceGroup, rawX: Float, rawY: Float) {
		if (windowLocation == null) {
			windowLocation = IntArray(2)
			getLocationInWindow(windowLocation!!)
		}
		if (rawY > windowLocation!![1]) {
			// atRest is true on the first frame inside the tray, so the listener hears
			// onGroupPicked only once per drag.
			if (atRest) {
				if (!groupNotified) {
					listener?.onGroupPicked(group)
					groupNotified = true
				}
				floatingView?.scaleX = 1f
				floatingView?.scaleY = 1f
				floatingView?.translationX = rawX - pieceSize / 2
				floatingView?.translationY = rawY - pieceSize / 2
				floatingView?.setImageBitmap(group.firstPiece.bitmap)
				floatingView?.visibility = VISIBLE
				lastRawX = rawX
				lastRawY = rawY
				atRest = false
				dragging = false
			} else {
				floatingView?.let {
					it.translationX -= (lastRawX - rawX)
					it.translationY -= (lastRawY - rawY)
					lastRawX = rawX
					lastRawY = rawY
				}
			}
		} else {
			if (groupNotified) {
				if (!dragging) {
					val piece = group.firstPiece
					val zoom = zoomLayout?.getZoom() ?: 1f
					// The target matches the piece's on-board size: a 100 px bitmap with
					// pieceScale 0.8 and zoom 1.5 gives 120.
					val targetWidth = piece.bitmap!!.width * EditCanvasMetrics.pieceScale * zoom
					val targetHeight = piece.bitmap!!.height * EditCanvasMetrics.pieceScale * zoom
					val zoomedOffsetY = offsetY * zoom
					// The piece is centred on the finger horizontally and raised above it, then
					// lowered by the offsetY term.
					val tx = (rawX - targetWidth / 2)
					val ty = (rawY - targetHeight - zoomedOffsetY * EditCanvasMetrics.pieceScale)
					lastDragX = rawX
					lastDragY = rawY
					currentAnimator?.cancel()
					currentAnimator = PieceMoveAnimator(floatingView!!, tx, ty, targetWidth, Runnable {
						currentAnimator = null
					})
					currentAnimator!!.start()
					dragging = true
					atRest = true
				} else {
					val fv = floatingView!!
					fv.translationX += (rawX - lastDragX)
					fv.translationY += (rawY - lastDragY)
					lastDragX = rawX
					lastDragY = rawY
				}
			}
		}
	}

	/**
	 * Above the tray, a group that had already shrunk back to board size is reported at the
	 * floating view's position. Inside the tray, the piece is inserted at the item under the
	 * finger. onDone runs only on the two early-return paths.
	 */
	fun onDragDrop(group: CJPieceGroup, rawX: Float, rawY: Float, onDone: Runnable) {
		val wasDragging = dragging
		atRest = true
		groupNotified = false
		dragging = false
		getLocationInWindow(tmpLocation)
		if (rawY < tmpLocation[1]) {
			if (wasDragging) {
				try {
					listener?.onGroupDropped(group, floatingView!!.translationX, floatingView!!.translationY, true)
					hideFloatingView()
				}catch (e: Exception) {
					e.printStackTrace()
				}
			}
			onDone.run()
			return
		}

		// If no child is under the finger, or the lookup throws, pos stays 0 and the piece goes to
		// the front. Only the y coordinate is made tray-relative.
		var pos = 0
		try {
			val lm = layoutManager as LinearLayoutManager
			val holderView = findChildViewUnder(rawX, rawY - tmpLocation[1])!!
			pos = lm.getPosition(holderView)
		} catch (_: Exception) {

		}
		// getPosition gives a negative value when the view has no adapter position; the group is
		// then handed back to the board unpinned.
		if(pos < 0) {
			listener?.onGroupDropped(group, rawX - pieceSize / 2, rawY, false)
			hideFloatingView()
			onDone.run()
			return
		}
		// Scrolls so that an insert at the front is visible.
		if(pos == 0) {
			scrollToPosition(0)
		}
		val piece = group.firstPiece
		visiblePieces.add(pos, piece)
		allPieces.add(pos, piece)
		adapter?.notifyItemInserted(pos)
		hideFloatingView()
	}

	/**
	 * The scan keeps the last match. The removed piece goes to the listener as a one-piece group,
	 * centred on the screen width and one maximum piece height above the tray.
	 */
	fun removePieceByIndex(index: Int) {
		try {
			var foundPosition = -1
			val sz = visiblePieces.size
			for (i in 0 until sz) {
				val piece = visiblePieces[i]
				if(piece.index == index) {
					foundPosition = i
				}
			}
			if(foundPosition >= 0) {
				val piece = visiblePieces[foundPosition]
				visiblePieces.remove(piece)
				allPieces.remove(piece)
				adapter?.notifyItemRemoved(foundPosition)
				val group = CJPieceGroup.createByPiece(piece)
				listener?.let {
					val x = DisplayUtils.getScreenWidth(context) / 2f
					if (windowLocation == null) {
						windowLocation = IntArray(2)
						getLocationInWindow(windowLocation!!)
					}
					it.onGroupDropped(group, x, (windowLocation!![1] - EditCanvasMetrics.maxPieceHeight).toFloat(), true)
				}
			}
		}catch (e: Exception){
			e.printStackTrace()

		}
	}

	/**
	 * The listener argument must implement DragListener, since it is stored as one. Pieces are
	 * shuffled into a two-row horizontal grid.
	 */
	fun bindImage(image: CJImage, flickerImageView: EditPieceFlickerImageView, listener: NormalImageView, zoomLayout: ZoomLayout) {
		this.image = image
		floatingView = flickerImageView
		this.listener = listener
		this.zoomLayout = zoomLayout
		setLayoutManager(GridLayoutManager(context, 2, HORIZONTAL, false))
		visiblePieces.clear()
		visiblePieces.addAll(this.image!!.remainingPieceList)
		visiblePieces.shuffle()

		if(EditOverlayManager.instance == null) {
			EditOverlayManager.instance = EditOverlayManager()
		}
		if(EditOverlayManager.shouldShowGuide()) {
			// Put the pieces at fixIndex and fixIndex + 1 into slots 1 and 2 with their rotation cleared
			val difficulty = Difficulty(image.difficulty)
			// Example: blockCount 16 and rowCount 4 give fixIndex 13, so pieces 13 and 14 go to
			// slots 1 and 2.
			val fixIndex = difficulty.blockCount - difficulty.rowCount + 1
			var fixedPiece: CJPiece? = null
			var tobeTilePiece: CJPiece? = null
			val visiblePiecesClone = ArrayList<CJPiece>()
			for (p in visiblePieces) {
				if(p.index == fixIndex) {
					fixedPiece = p
					continue
				}
				if(p.index == fixIndex + 1) {
					tobeTilePiece = p
					continue
				}
				visiblePiecesClone.add(p)
			}
			if(fixedPiece != null) {
				visiblePiecesClone.add(1, fixedPiece)
				fixedPiece.clearRotate(EditCanvasMetrics.pieceScale)
			}
			if(tobeTilePiece != null) {
				visiblePiecesClone.add(2, tobeTilePiece)
				tobeTilePiece.clearRotate(EditCanvasMetrics.pieceScale)
			}
			visiblePieces.clear()
			visiblePieces.addAll(visiblePiecesClone)
		}

		allPieces.addAll(visiblePieces)

		setAdapter(EditPieceAdapter(visiblePieces))
	}

	/**
	 * Enabling copies the currently shown list into allPieces and keeps only edge pieces.
	 * Disabling shows allPieces again.
	 */
	fun setEdgeOnly(hasEdgeFilter: Boolean) {
		try {
			this.edgeOnly = hasEdgeFilter
			if(hasEdgeFilter) {
				allPieces.clear()
				allPieces.addAll(visiblePieces)
				visiblePieces.clear()
				for (allPiece in allPieces) {
					if(allPiece.isOnTheEdge) {
						visiblePieces.add(allPiece)
					}
				}
			} else {
				visiblePieces.clear()
				visiblePieces.addAll(allPieces)
			}
			(adapter as EditPieceAdapter).setItems(visiblePieces)
		}catch (e: Exception){
			e.printStackTrace()
		}
	}

	/**
	 * A null list shows every remaining piece. Otherwise only remaining pieces whose index appears
	 * in the list are kept, and listed pieces that are not remaining are ignored. The result is
	 * reshuffled and the edge filter applied again.
	 */
	fun filterPieces(list: MutableList<CJPiece>?) {
		visiblePieces.clear()
		allPieces.clear()
		filterIndexes.clear()

		if(list == null) {
			visiblePieces.addAll(image!!.remainingPieceList)
		} else {
			val matching = ArrayList<CJPiece>()
			for (cjPiece in list) {
				filterIndexes.add(cjPiece.index)
			}
			for (piece in image!!.remainingPieceList) {
				if(filterIndexes.contains(piece.index)) {
					matching.add(piece)
				}
			}
			visiblePieces.addAll(matching)
		}

		visiblePieces.shuffle()
		allPieces.addAll(visiblePieces)
		if(edgeOnly) {
			visiblePieces.clear()
			for (allPiece in allPieces) {
				if(allPiece.isOnTheEdge) {
					visiblePieces.add(allPiece)
				}
			}
		}
		adapter?.notifyDataSetChanged()
	}

	/**
	 * A drag starts only on a mostly vertical move, so horizontal swipes still scroll the list.
	 * Moving above the tray's top (event.y < 0) shrinks the piece to board size and takes it out
	 * of the lists once.
	 */
	override fun onTouchEvent(event: MotionEvent): Boolean {
		if(event.action == MotionEvent.ACTION_DOWN) {
			downX = event.x
			downY = event.y
			val child = findChildViewUnder(event.x, event.y)
			// Returning false on ACTION_DOWN leaves the gesture unhandled when no piece is under
			// the finger.
			if (child == null) {
				return false
			} else {
				val lm = layoutManager as LinearLayoutManager
				touchPosition = lm.getPosition(child)
				if(touchPosition >= visiblePieces.size) {
					return false
				} else {
					touchGroup = CJPieceGroup.createByPiece(visiblePieces[touchPosition])
					touchedView = child
				}
			}
		} else if(event.action == MotionEvent.ACTION_UP) {
			if(dragging) {
				listener?.onGroupDropped(touchGroup, floatingView!!.translationX, floatingView!!.translationY, true)
				listener?.onGroupReleased(touchGroup)
				hideFloatingView()
			} else if(dragStarted) {
				if(pieceDetached) {
					var position = 0
					val view = findChildViewUnder(event.x, event.y)
					if(view != null) {
						view.findViewById<View>(R.id.pieceView).getLocationInWindow(tmpLocation)
						val lm = getLayoutManager() as LinearLayoutManager
						position = lm.getPosition(view)
					}
					if(position == 0) {
						scrollToPosition(0)
					}
					val piece = touchGroup!!.firstPiece
					visiblePieces.add(position, piece)
					allPieces.add(position, piece)
					adapter?.notifyItemInserted(position)
					hideFloatingView()
				} else {
					// tmpLocation still holds the source slot's window position, recorded when the
					// drag started.
					currentAnimator = PieceMoveAnimator(floatingView!!, tmpLocation[0] * 1f, tmpLocation[1] * 1f, pieceSize, Runnable { hideFloatingView() })
					currentAnimator!!.start()
				}
			}

			// Per-gesture state is cleared so the next ACTION_DOWN starts fresh.
			touchPosition = -1
			dragStarted = false
			dragging = false
			pieceDetached = false
			touchGroup = null
			touchedView = null
		} else if(event.action == MotionEvent.ACTION_MOVE) {
			if(!dragStarted) {
				// Thresholds are in pixels: more than 10 vertically and less than 20 horizontally.
				if (abs(event.y - downY) > 10 && abs(event.x - downX) < 20) {
					dragStarted = true
					// A drawable on the floating view means it is still in use, so it is not set
					// up again.
					if (floatingView?.drawable == null) {
						sourceView =
							touchedView!!.findViewById(R.id.pieceView)
						// The slot is hidden rather than removed, so the floating copy appears to
						// lift out of it.
						sourceView!!.alpha = 0f
						sourceView!!.getLocationInWindow(tmpLocation)
						floatingView?.translationX = tmpLocation[0] * 1f
						floatingView?.translationY = tmpLocation[1] * 1f
						lastRawX = event.rawX
						lastRawY = event.rawY
						floatingView?.visibility = VISIBLE
						floatingView?.setPieceRotation(sourceView!!.getPieceRotation())
						floatingView?.setImageDrawable(sourceView!!.drawable)
					}
				}
			} else {
				if (event.y < 0) {
					if (!dragging) {
						val piece: CJPiece = sourceView!!.tag as CJPiece
						val zoom = zoomLayout?.getZoom() ?: 1f
						val targetWidth: Float = piece.bitmap!!.width * EditCanvasMetrics.pieceScale * zoom
						val targetHeight: Float = piece.bitmap!!.height * EditCanvasMetrics.pieceScale * zoom
						val tx = event.rawX - targetWidth / 2
						val ty = event.rawY - targetHeight - (offsetY * zoom * EditCanvasMetrics.pieceScale)
						lastDragX = event.rawX
						lastDragY = event.rawY
						currentAnimator?.cancel()
						currentAnimator = PieceMoveAnimator(floatingView!!, tx, ty, targetWidth, Runnable { currentAnimator = null })
						currentAnimator!!.start()
						if (!pieceDetached) {
							pieceDetached = true
							val piece = touchGroup!!.firstPiece
							visiblePieces.remove(piece)
							allPieces.remove(piece)
							adapter?.notifyItemRemoved(touchPosition)
						}
					} else {
						floatingView!!.translationX += (event.rawX - lastDragX)
						floatingView!!.translationY += (event.rawY - lastDragY)
						lastDragX = event.rawX
						lastDragY = event.rawY
					}
					dragging = true
				} else if (dragging && touchGroup != null) {
					floatingView?.scaleX = 1f
					floatingView?.scaleY = 1f
					floatingView?.translationX = event.rawX - pieceSize / 2
					floatingView?.translationY = event.rawY - pieceSize / 2
					lastRawX = event.rawX
					lastRawY = event.rawY
					dragging = false
				} else {
					floatingView?.let {
						// Until the piece is detached, only vertical movement is followed, keeping
						// it in line with its slot.
						if (pieceDetached) {
							it.translationX -= (lastRawX - event.rawX)
						}
						it.translationY -= (lastRawY - event.rawY)
						lastRawX = event.rawX
						lastRawY = event.rawY
					}
				}
				// Once a drag has started, moves are consumed so the list does not scroll.
				return true
			}
		}
		return super.onTouchEvent(event)
	}

	/**
	 * Clearing the drawable lets the check in onTouchEvent set up the floating view again for the
	 * next drag. The source slot is also made visible again.
	 */
	private fun hideFloatingView() {
		sourceView?.alpha = 1f
		floatingView?.scaleX = 1f
		floatingView?.scaleY = 1f
		floatingView?.visibility = GONE
		floatingView?.setImageDrawable(null)
		currentAnimator?.cancel()
		currentAnimator = null
	}
}
