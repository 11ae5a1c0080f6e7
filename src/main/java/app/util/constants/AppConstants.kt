/*
 * Holds one shared integer constant, zero, for the library group.
 */
package app.util.constants

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AppConstants {

    const val ZERO: Int = 0
}
