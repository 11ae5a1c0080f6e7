/*
 * An event carrying two counts, unfinished and finished, both fixed at construction.
 */
package com.cj.common.model.event

class MeImageCountChangedEvent(val unfinishedCount: Int, val finishedCount: Int)
