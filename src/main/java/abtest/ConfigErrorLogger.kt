package abtest

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger

/**
 * Also receives parse or calculation errors thrown by LocalTestCalculator; each is logged as it is.
 */
internal object ConfigErrorLogger :
    Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Logger.log(
            Log.WARN,
            "abtest---",
            "config/test.json failed: $it"
        )
    }
}
