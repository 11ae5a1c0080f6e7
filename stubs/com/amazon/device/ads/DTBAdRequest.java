/*
 * Stand-in for Amazon Publisher Services' DTBAdRequest (not served): a bid request answers after a
 * post to the main looper, with a bid for the sizes given, or a failure when none has a slot id.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        List<DTBAdSize> slotted = new ArrayList<>();
        for (DTBAdSize size : sizes) {
            if (size.getSlotUUID() != null && !size.getSlotUUID().isEmpty()) slotted.add(size);
        }
        // Answers locally. The real request bids over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotted.isEmpty()) callback.onFailure(new AdError("no slot id"));
            else callback.onSuccess(new DTBAdResponse(slotted));
        });
    }
}
