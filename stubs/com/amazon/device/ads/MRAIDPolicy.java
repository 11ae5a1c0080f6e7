/* Stand-in for Amazon Publisher Services' MRAIDPolicy (not served). */
package com.amazon.device.ads;

public enum MRAIDPolicy { AUTO_DETECT, MOPUB, DFP, CUSTOM, NONE }
