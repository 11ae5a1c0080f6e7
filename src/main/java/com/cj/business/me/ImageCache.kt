/*
 * Holds the user's images in memory as two lists, split by isMergeFinish. loadImages fills them
 * once, reading the database on an IO thread through ImageLoader, and queues callers who arrive
 * while that load is still running. notifyLoadComplete then answers every queued caller and posts
 * the new counts. removeImage and updateImageState keep the lists current afterwards, and each
 * posts MeImageCountChangedEvent. The last edited unfinished image is saved in the KV store, so
 * restoreLastEditImage can raise a single reminder tip for it.
 */
package com.cj.business.me

import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cj.App
import com.cj.common.AppSetting
import com.cj.common.db.JigsawDatabase
import com.cj.common.model.event.MeImageCountChangedEvent
import com.cj.common.model.event.ShowUnFinishImageTipEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.simple.SimpleObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

object ImageCache {
    /**
     * ImageLoader rebuilds both lists. The getters return these same instances, so callers see
     * later changes.
     */
    private val unfinishedImages: ArrayList<CJImage> = ArrayList()
    private val finishedImages: ArrayList<CJImage> = ArrayList()

    /**
     * loading is true while a load is in flight. loaded is set only on success, so a failed load
     * lets the next call try again.
     */
    private var loading = false
    private var loaded = false
    private val listeners: ArrayList<ImageLoadCallback> = ArrayList()

    interface ImageLoadCallback {
        fun onLoadComplete(success: Boolean)
    }

    /**
     * Resets loading and clears the queue after answering, so a later loadImages can start a fresh
     * load.
     */
    private fun notifyLoadComplete(success: Boolean) {
        for (listener in listeners) {
            listener.onLoadComplete(success)
        }
        loading = false
        listeners.clear()
        EventBus.getDefault().post(
            MeImageCountChangedEvent(
                unfinishedImages.size,
                finishedImages.size
            )
        )
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun findFinishedImage(id: String?): CJImage? {
        for (image in finishedImages) {
            if (image.id == id) {
                return image
            }
        }
        return null
    }

    fun getFinishedImages(): ArrayList<CJImage> {
        return finishedImages
    }

    fun getUnfinishedImages(): ArrayList<CJImage> {
        return unfinishedImages
    }

    fun containsFinishedImage(id: String): Boolean {
        for (image in finishedImages) {
            if (image.id == id) {
                return true
            }
        }
        return false
    }

    /**
     * Once loaded, the callback runs at once with true. Otherwise it is queued, and only a call
     * made while no load is running starts the pipeline. That means checkUnfinished is taken from
     * the starting call only.
     */
    fun loadImages(callback: ImageLoadCallback, checkUnfinished: Boolean) {
        if (loaded) {
            callback.onLoadComplete(true)
            return
        }

        listeners.add(callback)

        if (loading) {
            return
        }

        loading = true

        // The dummy value lets map run ImageLoader on the IO thread, and its Boolean result is
        // delivered on the main thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(ImageLoader)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onNext(success: Boolean) {
                    setLoaded(success)
                    notifyLoadComplete(success)

                    // The tip check runs after listeners are answered, and only on a completed
                    // load, whether or not it succeeded.
                    if (checkUnfinished) {
                        restoreLastEditImage()
                    }
                }

                override fun onError(e: Throwable) {
                    setLoaded(false)
                    notifyLoadComplete(false)
                }
            })
    }

    /**
     * Any exception, including a null database or DAO hitting the !! operators, yields false. In
     * that case the lists keep whatever state they had reached.
     */
    private object ImageLoader : Function<String, Boolean> {
        override fun apply(param: String): Boolean {
            try {
                val images = ArrayList<CJImage>()
                val database = JigsawDatabase.getInstance(App.getInstance()!!)
                val allForMe = database?.jigsawDao?.allForMe

                for (i in allForMe!!.indices) {
                    images.add(allForMe[i])
                }

                // Newest lastModifiedTime comes first.
                images.sortWith(FunctionComparator(LastModifiedComparator))

                unfinishedImages.clear()
                finishedImages.clear()
                for (image in images) {
                    if (image.isMergeFinish()) {
                        finishedImages.add(image)
                    } else {
                        unfinishedImages.add(image)
                    }
                }

                // Both helpers decide for themselves whether to record these ids; they do so at
                // most once per install.
                RotateUpdateHelper.addPendingImages(unfinishedImages)
                // 添加见顶距离更新
                TopDistanceUpdateHelper.addPendingImages(
                    unfinishedImages
                )
            } catch (e: Exception) {
                return false
            }
            return true
        }
    }

    /**
     * Removes the image from both lists, because the caller need not know which list holds it.
     */
    fun removeImage(image: CJImage) {
        unfinishedImages.remove(image)
        finishedImages.remove(image)
        EventBus.getDefault().post(
            MeImageCountChangedEvent(
                unfinishedImages.size,
                finishedImages.size
            )
        )
    }

    /**
     * For a finished image, state 1 only drops it from the unfinished list; any other state moves
     * it to the front of the finished list. For an unfinished image, state 1 moves it to the front
     * and records it as last edited, and other states change nothing.
     */
    fun updateImageState(state: Int, image: CJImage) {
        if (image.isMergeFinish()) {
            if (state == 1) {
                unfinishedImages.remove(image)
            } else {
                finishedImages.remove(image)
                finishedImages.add(0, image)
            }
        } else {
            if (state == 1) {
                unfinishedImages.remove(image)
                unfinishedImages.add(0, image)
                saveLastEditImage(image, false)
            }
        }

        EventBus.getDefault().post(
            MeImageCountChangedEvent(
                unfinishedImages.size,
                finishedImages.size
            )
        )
    }

    private fun saveLastEditImage(image: CJImage, invoked: Boolean) {
        // Stored as id, underscore, flag; for example id abc gives "abc_false".
        AppSetting.getKV().encode("KEY_LAST_EDIT_IMAGE_ID", image.id + "_" + invoked)
    }

    fun restoreLastEditImage() {
        val lastEditId = AppSetting.getKV().getString("KEY_LAST_EDIT_IMAGE_ID", null)
        if (lastEditId == null) return

        try {
            val id = lastEditId.split("_")[0]
            val invoked = lastEditId.split("_")[1].toBoolean()
            // The flag becomes true once the tip has been posted, so the tip appears once per
            // recorded edit.
            if (invoked) return

            var image: CJImage? = null
            for (item in unfinishedImages) {
                if (item.id == id) {
                    image = item
                    break
                }
            }

            // The flag is saved before the event is posted, which stops a repeat tip.
            if (image != null && !image.isFinished) {
                saveLastEditImage(image, true)
                EventBus.getDefault().post(ShowUnFinishImageTipEvent(image))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
