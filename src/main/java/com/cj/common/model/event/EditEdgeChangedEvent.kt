/*
 * An event carrying a single read-only flag, onlyShowEdge, fixed at construction.
 */
package com.cj.common.model.event

class EditEdgeChangedEvent(val onlyShowEdge: Boolean)
