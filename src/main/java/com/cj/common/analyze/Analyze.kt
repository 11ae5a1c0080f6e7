package com.cj.common.analyze

import android.os.Bundle
import com.cj.common.model.jigsaw.CJImage
import com.fenlazo.firebase.FirebaseManager

/**
 * The game's own analytics events, sent through the SDK layer's Firebase Analytics.
 */
object Analyze {

    fun sendEvent(eventName: String) {
        logEvent(eventName, Bundle())
    }

    /** A picture's thumbnail was fully on screen in a list (library, story, recommendations). */
    fun sendImpressionEvent(image: CJImage, fromPosition: String) {
        logEvent("image_impression", imageBundle(image, fromPosition))
    }

    fun sendDifficultyEnterEvent(image: CJImage, fromPosition: String) {
        logEvent("difficulty_enter", imageBundle(image, fromPosition))
    }

    fun sendGameEnterEvent(image: CJImage, fromPosition: String) {
        logEvent("game_enter", imageBundle(image, fromPosition))
    }

    fun sendImageFinishEvent(image: CJImage, fromPosition: String) {
        logEvent("image_finish", imageBundle(image, fromPosition))
    }

    /** Leaving the puzzle screen, with the seconds played since it was last resumed. */
    fun sendImageExitEvent(image: CJImage, fromPosition: String, seconds: Int) {
        val bundle = imageBundle(image, fromPosition)
        // The play time is sent as an int parameter.
        bundle.putInt("seconds", seconds)
        logEvent("image_exit", bundle)
    }

    /** The tool's name is the event name; fromVideo is null when the tool needs no video. */
    fun sendToolUsedEvent(toolName: String, image: CJImage, fromVideo: Boolean?) {
        // Tool events carry no "from" parameter.
        val bundle = imageBundle(image, null)
        // When fromVideo is null the key is left out rather than sent as false.
        if (fromVideo != null) bundle.putBoolean("fromVideo", fromVideo)
        // toolName must follow Firebase's event name rules: letters, digits and underscores, up to
        // 40 characters.
        logEvent(toolName, bundle)
    }

    private fun imageBundle(image: CJImage, fromPosition: String?): Bundle {
        return Bundle().apply {
            putString("imageId", image.id)
            putInt("module", image.module)
            putInt("difficulty", image.difficulty)
            // "from" is omitted when null, as it is for tool events.
            if (fromPosition != null) putString("from", fromPosition)
        }
    }

    private fun logEvent(eventName: String, bundle: Bundle) {
        // Dropped when Firebase is not available, like the SDK's own events.
        if (FirebaseManager.getInstance().isAvailable()) {
            FirebaseManager.getInstance().analytics.logEvent(eventName, bundle)
        }
    }
}
