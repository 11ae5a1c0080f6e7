/* Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (not served). */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;
    public DTBAdNetworkInfo(DTBAdNetwork network) { this.network = network; }
    public DTBAdNetwork getAdNetwork() { return network; }
}
