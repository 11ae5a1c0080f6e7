/*
 * Maps an asset path to its full UTF-8 text; a missing asset fails the Flowable.
 */
package abtest

import android.content.Context
import io.reactivex.rxjava3.functions.Function

internal class AssetTextReader(private val context: Context) :
    Function<String, String> {
    @Throws(Throwable::class)
    override fun apply(path: String): String {
        return context.assets.open(path).bufferedReader().use { it.readText() }
    }
}
