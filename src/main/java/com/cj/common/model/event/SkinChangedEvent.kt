/*
 * An event carrying an Int newType and a delayLoadBg flag, both read-only.
 */
package com.cj.common.model.event

class SkinChangedEvent(val newType: Int, val delayLoadBg: Boolean)
