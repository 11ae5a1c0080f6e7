/*
 * Runs a Runnable on the RxJava io scheduler and reports the outcome on the Android main thread
 * through optional success and error Runnables.
 */
package app.util

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cj.common.model.simple.SimpleObserver
import io.reactivex.rxjava3.core.Observable

object AsyncRunner {
    /**
     * 异步执行任务，完成后回调
     * @param backgroundTask 要执行的任务
     * @param onSuccess 成功回调（可null）
     * @param onError 异常回调（可null）
     */
    @JvmStatic
    fun runInBackground(backgroundTask: Runnable, onSuccess: Runnable?, onError: Runnable?) {
        // The empty string only gives the chain one item to carry; map runs the task on the io
        // thread, so onNext fires once when it returns. No Disposable is kept, so a started task
        // cannot be cancelled.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(object : Function<String, String> {
                override fun apply(s: String): String {
                    backgroundTask.run()
                    return ""
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<String>() {
                override fun onNext(result: String) {
                    if (onSuccess != null) {
                        onSuccess.run()
                    }
                }

                // An exception thrown by the task ends the stream here; the Throwable itself is
                // not handed to the error Runnable.
                override fun onError(e: Throwable) {
                    if (onError != null) {
                        onError.run()
                    }
                }
            })
    }
}
