/*
 * An event carrying the id string of one image, set at construction.
 */
package com.cj.common.model.event

class ImageThumbnailLoadFinishEvent(val imageId: String)
