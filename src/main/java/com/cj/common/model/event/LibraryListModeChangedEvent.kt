/*
 * An event carrying one flag, isList, fixed when the event is created.
 */
package com.cj.common.model.event

class LibraryListModeChangedEvent(val isList: Boolean)
