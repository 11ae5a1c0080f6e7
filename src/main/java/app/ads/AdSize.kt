/*
 * Lists ad formats, and isBanner marks BANNER, BANNER_SMART, MREC and LEADERBOARD as banners; the
 * other three formats are not.
 */
package app.ads

enum class AdSize {
    BANNER,
    MREC,
    LEADERBOARD,
    BANNER_SMART,
    INTERSTITIAL,
    REWARDED_VIDEO,
    INSTREAM_VIDEO;

    val isBanner: Boolean
        get() = this == BANNER
                || this == BANNER_SMART
                || this == MREC
                || this == LEADERBOARD
}
