package app.cache

import androidx.annotation.VisibleForTesting
import com.amazon.device.ads.DTBAdMRAIDController

/**
 * Abstract MRAID controller base, created without an attached ad view
 */
@VisibleForTesting
internal abstract class BaseAdController protected constructor() : DTBAdMRAIDController(null) {


  /**
   * DEFAULT_STATE is 0.
   */
  companion object {
    const val DEFAULT_STATE = 0
  }
}
