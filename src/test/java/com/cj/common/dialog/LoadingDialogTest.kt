package com.cj.common.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.util.LoadingDialogHelper
import com.cj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {

    /** The puzzle screen asks for the loader with its indicator while the picture loads. */
    @Test
    fun aLoaderAskedWithLoadingShowsItsIndicator() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        LoadingDialogHelper.dismissDialog() // the helper holds one loader process-wide
        LoadingDialogHelper.showDialog(activity, true)
        val indicator = ShadowDialog.getLatestDialog().findViewById<View>(R.id.withLoading)
        // The visibility is read first and the loader dismissed before the assert, so a failure
        // never leaves the loader up for later tests.
        LoadingDialogHelper.dismissDialog()
        assertEquals(View.VISIBLE, indicator.visibility)
    }
}
