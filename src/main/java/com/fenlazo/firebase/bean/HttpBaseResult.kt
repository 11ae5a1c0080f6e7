/*
 * Generic wrapper pairing a payload of type T with a ResultBaseStatus.
 */
package com.fenlazo.firebase.bean

data class HttpBaseResult<T>
(
    val data: T,
    val status: ResultBaseStatus
)
