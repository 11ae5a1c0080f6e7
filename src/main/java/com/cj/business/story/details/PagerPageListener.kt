/*
 * Forwards each thumbnail-loaded position from the adapter unchanged to
 * StoryDetailsFragment.sendImpression.
 */
package com.cj.business.story.details

//事件重定向 StoryDetailsPagerAdapter通知到StoryDetailsFragment
class PagerPageListener (private val fragment: StoryDetailsFragment) :
    StoryDetailsPagerAdapter.OnPageSelectListener {

    override fun onPageSelected(i: Int) {
        fragment.sendImpression(i)
    }
}
