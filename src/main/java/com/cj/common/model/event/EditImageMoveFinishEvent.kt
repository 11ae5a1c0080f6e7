/*
 * A field-less marker event; receivers can tell it apart only by type.
 */
package com.cj.common.model.event

class EditImageMoveFinishEvent
