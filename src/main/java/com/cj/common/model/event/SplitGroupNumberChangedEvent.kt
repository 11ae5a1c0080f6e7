package com.cj.common.model.event

import com.cj.common.model.jigsaw.CJPiece

/**
 * number 0 with a null pieceList means no split group is selected.
 */
class SplitGroupNumberChangedEvent(val number: Int, val pieceList: ArrayList<CJPiece>?)
