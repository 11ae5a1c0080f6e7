/*
 * Loads OnlineConfig once and shares it: callers that arrive while a request is in flight wait in
 * callbacks, and one subscription serves them all. On success the config is cached and each
 * waiting callback receives it. On failure they receive null and nothing is cached, so the next
 * requestConfig starts a new request.
 */
package config

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cj.common.http.BaseResponse
import com.cj.common.http.CJApiFactory
import com.cj.common.model.config.OnlineConfig
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

object ConfigManager {

    private var config: OnlineConfig? = null

    private var subscription: Disposable? = null

    private val callbacks = CopyOnWriteArrayList<ConfigCallback>()

    val cachedConfig: OnlineConfig?
        get() = config

    interface ConfigCallback {
        fun onConfigLoaded(config: OnlineConfig?)
    }

    fun requestConfig(callback: ConfigCallback?) {
        // 已有缓存直接返回
        config?.let {
            // A cached config is delivered synchronously on the caller's thread.
            callback?.onConfigLoaded(it)
            return
        }

        callback?.let { callbacks.add(it) }

        // 已经在请求中，不重复请求
        if (subscription != null) return

        // If the api gives no activity observable, the safe calls leave subscription null and the
        // queued callbacks stay waiting.
        subscription = CJApiFactory
            .getApi()
            .activity
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                ConfigSuccessConsumer.instance,
                ConfigErrorConsumer.instance
            )
    }

    /** 请求完成后清理 */
    private fun clearSubscription() {
        subscription = null
    }

    /** 请求成功回调 */
    private class ConfigSuccessConsumer : Consumer<Any> {

        companion object {
            val instance = ConfigSuccessConsumer()
        }

        override fun accept(o: Any) {
            @Suppress("UNCHECKED_CAST")
            val resp = o as BaseResponse<OnlineConfig>

            config = resp.data

            clearSubscription()
            // 通知所有等待回调的对象
            for (cb in callbacks) {
                callbacks.remove(cb)
                cb.onConfigLoaded(config)
            }
        }
    }

    /** 请求失败回调 */
    private class ConfigErrorConsumer : Consumer<Any> {

        companion object {
            val instance = ConfigErrorConsumer()
        }

        override fun accept(o: Any) {
            clearSubscription()
            // 失败回调 null
            for (cb in callbacks) {
                callbacks.remove(cb)
                cb.onConfigLoaded(null)
            }
        }
    }
}
