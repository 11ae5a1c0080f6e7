package com.cj.common.model.event

import com.cj.common.model.user.ToolAndCount

/**
 * position is the rewarded-video placement the pop button shows.
 */
class ShowPopButtonEvent(val tool: ToolAndCount, val position: String)
