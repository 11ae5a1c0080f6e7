/*
 * Mutable request model holding one imageId and a list of strings named exception.
 */
package com.cj.common.model.request

class RecommendRequest(
    var imageId: String,
    var exception: List<String>
) {

}
