/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): who served an ad. */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;
    public ResponseInfo(String adapterClassName) { this.adapterClassName = adapterClassName; }
    public String getMediationAdapterClassName() { return adapterClassName; }
    @Override public String toString() { return "ResponseInfo{" + adapterClassName + "}"; }
}
