/*
 * Caches decoded resource bitmaps in a process-wide map keyed by resource id. Both lookups share
 * that map, so whichever runs first for an id decides whether later calls get the original or the
 * scaled bitmap.
 */
package com.cj.common.model.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapCache {
    private val cache: HashMap<Int, Bitmap?> = HashMap<Int, Bitmap?>()

    fun clear() {
        cache.clear()
    }

    fun getBitmapByResId(context: Context, resId: Int): Bitmap? {
        // A stored null, left by a failed decode, reads the same as a miss and triggers another
        // decode.
        var result = cache[resId]
        if (result == null) {
            result = BitmapFactory.decodeResource(context.getResources(), resId)
            cache[resId] = result
        }
        return result
    }

    fun getBitmapByResId(context: Context, resId: Int, targetWidth: Int): Bitmap? {
        var result = cache[resId]
        if (result == null) {
            val bitmap: Bitmap = BitmapFactory.decodeResource(context.getResources(), resId)
            val width: Int = bitmap.getWidth()
            val height: Int = bitmap.getHeight()
            // The scale keeps the aspect ratio: a 200x100 resource with targetWidth 50 gives
            // factor 0.25 and a 50x25 result.
            val factor: Float=targetWidth * 1.0f / width
            val scaledWidth: Float = width * factor
            val scaledHeight: Float = height * factor
            if (bitmap.isRecycled()) {
                result = null
            } else {
                try {
                    result = Bitmap.createScaledBitmap(bitmap, scaledWidth.toInt(), scaledHeight.toInt(), true)
                } catch (e: OutOfMemoryError) {
                    // On OutOfMemoryError it requests collection and finalization, then retries
                    // once; a second failure propagates to the caller.
                    System.gc()
                    Runtime.getRuntime().runFinalization()
                    System.gc()
                    result = Bitmap.createScaledBitmap(bitmap, scaledWidth.toInt(), scaledHeight.toInt(), true)
                }
            }
            cache[resId] = result
        }
        return result
    }
}
