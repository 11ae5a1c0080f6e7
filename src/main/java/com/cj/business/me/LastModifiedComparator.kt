/*
 * Sorts newest first. With o1 at 200 and o2 at 100, t1 is less than t2, so the result is -1 and o1
 * leads.
 */
package com.cj.business.me

import com.cj.common.model.jigsaw.CJImage

internal object LastModifiedComparator : (CJImage, CJImage) -> Int {
    override fun invoke(o1: CJImage, o2: CJImage): Int {
        val t1 = o2.lastModifiedTime
        val t2 = o1.lastModifiedTime
        return if (t1 < t2) {
            -1
        } else if (t1 == t2) {
            0
        } else {
            1
        }
    }
}
