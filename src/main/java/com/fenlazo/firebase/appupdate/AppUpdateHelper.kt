package com.fenlazo.firebase.appupdate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AppUpdateHelper: LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_RESUME has an action here; every other lifecycle event falls through and does
        // nothing.
        when(event) {
            Lifecycle.Event.ON_RESUME -> {
                throw NullPointerException()
            }
            else -> {

            }
        }
    }
}
