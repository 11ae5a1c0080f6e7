/*
 * Adapts a two-argument Kotlin function into a java.util.Comparator by forwarding each compare
 * call.
 */
package com.cj.business.me

import java.util.Comparator

class FunctionComparator<T> internal constructor(private val comparisonFunction: (T, T) -> Int) :
    Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return comparisonFunction.invoke(o1, o2)
    }
}
