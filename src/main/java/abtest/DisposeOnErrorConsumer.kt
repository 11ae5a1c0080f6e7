/*
 * On a failed request, disposes the manager's request subscription if still active; the error is
 * neither logged nor rethrown.
 */
package abtest

import io.reactivex.rxjava3.functions.Consumer

internal class DisposeOnErrorConsumer(private val manager: AbTestManager) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (manager.requestDisposable != null) {
            if (!manager.requestDisposable!!.isDisposed()) {
                manager.requestDisposable!!.dispose()
            }
        }
    }
}
