/* Stand-in for Amazon Publisher Services' DTBAdNetwork (not served). */
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX, GOOGLE_AD_MANAGER, OTHER }
