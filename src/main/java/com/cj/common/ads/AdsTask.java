/*
 * Runnable that picks one call by type: 0 calls AdsManager$loadOpenAd$1.retryLoadOpenAd with the
 * stored context, and any other value calls Rb.b with it.
 */
package com.cj.common.ads;

import android.content.Context;

import com.inmobi.media.Rb;

public final class AdsTask implements Runnable {
    public final int type;
    public final Context context;

    public AdsTask(Context context, int n) {
        this.type = n;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.type) {
           case 0:
                AdsManager$loadOpenAd$1.retryLoadOpenAd(this.context);
                return;
           default:
                Rb.b(this.context);
                return;
        }
    }
}
