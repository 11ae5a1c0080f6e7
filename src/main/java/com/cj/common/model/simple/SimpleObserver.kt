/*
 * Implements RxJava's Observer with empty callbacks so subclasses override only what they need;
 * errors are ignored unless onError is overridden.
 */
package com.cj.common.model.simple

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

open class SimpleObserver<T : Any> : Observer<T> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
