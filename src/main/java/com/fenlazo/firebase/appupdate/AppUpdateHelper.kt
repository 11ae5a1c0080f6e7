/*
 * Receives lifecycle events from any owner it is added to as an observer, and handles ON_RESUME
 * apart from all other events.
 */
package com.fenlazo.firebase.appupdate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AppUpdateHelper: LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // No lifecycle event has an action here yet.
        when(event) {
            // ON_RESUME arrives each time the owner returns to the foreground, not only on first
            // start.
            Lifecycle.Event.ON_RESUME -> {
            }
            else -> {

            }
        }
    }
}
