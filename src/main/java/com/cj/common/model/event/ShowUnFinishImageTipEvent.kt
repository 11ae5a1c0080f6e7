/*
 * An event carrying the CJImage it refers to, fixed at construction.
 */
package com.cj.common.model.event

import com.cj.common.model.jigsaw.CJImage

class ShowUnFinishImageTipEvent(val image: CJImage)
