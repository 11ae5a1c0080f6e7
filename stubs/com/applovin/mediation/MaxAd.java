/* Stand-in for AppLovin MAX's MaxAd (not served): the ad that listeners are told about. */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    MaxAdFormat getFormat();
    String getNetworkName();
    String getNetworkPlacement();
    String getPlacement();
    double getRevenue();
    String getDspName();
}
