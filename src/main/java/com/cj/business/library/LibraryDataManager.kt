/*
 * Loads the library feed with RxJava requests that run on the io scheduler and deliver results on
 * the Android main thread, keeping the data in a process-wide cache. A refresh goes to the network
 * only when nothing is cached; otherwise it replays the cache at once. Loading more asks for image
 * data starting at the cached skip and merges each page into the cache. Results reach the caller
 * through LoadCallback: on refresh the list's first element is the carousel, and on load-more the
 * list holds only that page's feed items.
 */
package com.cj.business.library

import io.reactivex.rxjava3.schedulers.Schedulers
import com.cj.common.abtest.PixelABTestManager
import com.cj.common.http.CJApiFactory
import com.cj.common.model.response.LibraryResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

object LibraryDataManager {

    /**
     * Each load overwrites this without disposing of the previous subscription; only cancelRequest
     * disposes of it and sets it to null.
     */
    private var pendingRequest: Disposable? = null
    /**
     * Shared by refresh and load-more and never cleared here, so once it is set every later
     * refresh is served from it instead of the network.
     */
    var cachedResponse: LibraryResponse? = null

    interface LoadCallback {
        /**
         * On failure the list is always empty and hasMore is always false.
         */
        fun onDataLoaded(list: ArrayList<Any?>, success: Boolean, hasMore: Boolean)
    }

    fun cancelRequest() {
        try {
            pendingRequest?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        pendingRequest = null
    }

    fun loadData(refresh: Boolean, loadCallback: LoadCallback) {
        if (refresh) {
            if (cachedResponse == null) {
                // A failed request leaves the cache unchanged, so a retry after a first failure
                // goes back to the network.
                pendingRequest = CJApiFactory.getApi().getLibraryData(PixelABTestManager.getImageTestLabel())
                    ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ response ->
                        cachedResponse = response.getData()
                        // adjustData runs before carouselList and finalFeedList are read, so
                        // callers only ever see adjusted lists.
                        cachedResponse?.adjustData()
                        val list: ArrayList<Any?> = ArrayList()
                        // The whole carousel list is added as a single element at index 0. For
                        // example, a carousel plus 10 feed items gives a list of 11.
                        list.add(cachedResponse!!.carouselList)
                        list.addAll(cachedResponse!!.finalFeedList!!)
                        loadCallback.onDataLoaded(list, true, true)
                    }) {
                        loadCallback.onDataLoaded(ArrayList(), false, false)
                    }
            } else {
                // On this path the callback runs synchronously, before loadData returns.
                val list: ArrayList<Any?> = ArrayList()
                list.add(cachedResponse!!.carouselList)
                list.addAll(cachedResponse!!.finalFeedList!!)
                loadCallback.onDataLoaded(list, true, true)
            }
        } else {
            // With no cache the first page starts at skip 0.
            pendingRequest = CJApiFactory.getApi().getLibraryImageData(
                PixelABTestManager.getImageTestLabel(),
                cachedResponse?.skip ?: 0
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ response ->
                    // Each page is appended to cachedResponse, which supplies the next skip, so a
                    // later cached refresh returns the carousel and every page loaded so far.
                    response.getData()?.adjustData()
                    val cached = cachedResponse
                    if (cached == null) {
                        // With no earlier refresh the page itself becomes the cache, and a later
                        // refresh then replays its carouselList and feed.
                        cachedResponse = response.getData()
                    } else {
                        cached.finalFeedList!!.addAll(response.getData()!!.finalFeedList!!)
                        cached.skip = response.getData()!!.skip
                    }
                    val list: ArrayList<Any?> = ArrayList()
                    list.addAll(response.getData()!!.finalFeedList!!)
                    // hasMore is true whenever the page held any items, so an empty page turns off
                    // further load-more.
                    loadCallback.onDataLoaded(list, true, list.size > 0)
                }) {
                    loadCallback.onDataLoaded(ArrayList(), false, false)
                }
        }
    }
}
