/*
 * Offers an overridable run callback taking one nullable argument; the default does nothing.
 */
package com.cj.common.model.simple

open class SimpleRunnable {
    open fun run(obj: Any?) {
    }
}
