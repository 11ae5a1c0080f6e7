package adsdk

/**
 * Posted (sticky) on EventBus once the ad config is applied, so screens may preload their ads.
 */
class AdSdkInitCompleteEvent
