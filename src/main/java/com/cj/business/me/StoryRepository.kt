/*
 * Caches the unlocked stories stored as JSON in story.txt. loadStories reads and parses the file
 * on an IO thread, fills the in-memory list on the main thread and hands that same list to the
 * caller; later calls reuse it. The lookups search stories by image id, and isStoryComplete also
 * asks ImageCache whether each image is finished, so its answer depends on ImageCache having
 * loaded. unlockStory adds an unseen story to the front, rewrites the whole file and posts
 * StoryUnlockEvent.
 */
package com.cj.business.me

import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.JsonHelper
import com.cj.App
import com.cj.common.model.event.StoryUnlockEvent
import com.cj.common.model.simple.SimpleObserver
import com.cj.common.model.story.CJStory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * 管理故事数据的单例仓库
 */
object StoryRepository {
    /**
     * The file sits in the app's private files directory, and App.getInstance()!! must be non-null
     * when this object is first touched.
     */
    private val storyFile: File = File(App.getInstance()!!.filesDir, "story.txt")
    /**
     * Emptiness is the only loaded check, so an empty or missing file is read again on every call.
     */
    private val stories = ArrayList<CJStory>()

    /**
     * Returns the first story listing the id. If a story with null images comes first, the !!
     * throws, and null is returned even when a later story matches.
     */
    fun findStoryByImageId(imageId: String): CJStory? {
        try {
            for (story in stories) {
                val imageIds = ArrayList<String>()
                for (image in story.images!!) {
                    imageIds.add(image.id)
                }
                if (imageIds.contains(imageId)) {
                    return story
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * True only when every image of the first matching story is in ImageCache's finished list. No
     * match or an exception gives false.
     */
    fun isStoryComplete(imageId: String): Boolean {
        try {
            for (story in stories) {
                val imageIds = ArrayList<String>()
                for (image in story.images!!) {
                    imageIds.add(image.id)
                }
                if (imageIds.contains(imageId)) {
                    for (id in imageIds) {
                        if (!ImageCache.containsFinishedImage(id)) {
                            return false
                        }
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    interface StoryLoadListener {
        fun onStoryListLoaded(storyList: ArrayList<CJStory>)
    }

    /**
     * There is no in-flight guard, so two calls made before the first read finishes each start a
     * read. The callback receives the cached list itself, not a copy.
     */
    fun loadStories(callback: StoryLoadListener) {
        if (stories.isNotEmpty()) {
            callback.onStoryListLoaded(stories)
            return
        }
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(StoryLoader)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<List<CJStory>>() {
                override fun onNext(cjStories: List<CJStory>) {
                    // The contents are replaced rather than the list object, so references held by
                    // earlier callbacks stay valid.
                    stories.clear()
                    stories.addAll(cjStories)
                    callback.onStoryListLoaded(stories)
                }
            })
    }

    private object StoryLoader : Function<String, ArrayList<CJStory>> {
        /**
         * A missing file, read failure or bad JSON leaves the result empty.
         */
        override fun apply(input: String): ArrayList<CJStory> {
            val result = ArrayList<CJStory>()
            try {
                val storyJson = FileInputStream(storyFile).bufferedReader().use { it.readText() }
                val list = JsonHelper.fromJsonType<ArrayList<CJStory>>(
                    storyJson,
                    StoryListTypeToken().type
                )
                result.addAll(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    }

    fun unlockStory(story: CJStory) {
        // The list is loaded first so the duplicate check sees the stories already on file.
        loadStories(object : StoryLoadListener {
            override fun onStoryListLoaded(itemList: ArrayList<CJStory>) {
                var exist = false
                for (s in itemList) {
                    if (s.id == story.id) {
                        exist = true
                        break
                    }
                }
                if (!exist) {
                    // itemList is the cached stories object, so the new story is both cached and
                    // included in the JSON written next.
                    itemList.add(0, story)
                    try {
                        val data: String? = JsonHelper.toJson(stories)
                        // Opening the stream truncates the file, and the full list is written over
                        // it.
                        val outputStream: OutputStream = FileOutputStream(storyFile)
                        if (data != null) {
                            try {
                                outputStream.write(data.toByteArray())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                try {
                                    outputStream.close()
                                } catch (ignored: IOException) {
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The event is posted even if writing failed.
                    EventBus.getDefault().post(StoryUnlockEvent())
                }
            }
        })
    }
}
