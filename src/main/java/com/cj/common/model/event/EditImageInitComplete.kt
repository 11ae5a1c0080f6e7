/*
 * An event carrying one read-only flag, isFinish, fixed when it is built.
 */
package com.cj.common.model.event

class EditImageInitComplete(val isFinish: Boolean)
