/*
 * Produces an ad signal by asking the Google Mobile Ads SDK to generate query info for an ad unit
 * and format. generateSignal builds a request from the injected RequestBuilder, maps the format,
 * and hands QueryInfo.generate a QueryInfoCallback wrapping the listener, so the result arrives
 * later through that callback. generateDefaultSignal first looks up a unit ID for the format.
 */
package ads.bridge;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import adformat.AdFormatType;
import request.RequestBuilder;
import signals.AdCallback;
import signals.AdSignalGenerator;
import signals.SignalListener;

public final class QueryInfoAdapter extends AdSignalGenerator {
	private RequestBuilder requestBuilder;

	@Override
	public final void generateSignal(Context context, String adUnitId, AdFormatType adFormatType, a_2 adapter, SignalListener listener) {
        AdRequest request = this.requestBuilder.createAdRequestBuilder().build();
        // The ad unit ID is kept in the callback because the SDK's success result does not carry
        // it.
        QueryInfoCallback callback = new QueryInfoCallback(adUnitId, new AdCallback<>(adapter, null, listener));
        QueryInfo.generate(context, this.toAdFormat(adFormatType), request, callback);
    }

	@Override
	public final void generateDefaultSignal(Context context, AdFormatType adFormatType, a_2 adapter, SignalListener listener) {
        // The unit ID comes from a per-format lookup, so callers need only the format.
        String adUnitId = AdSignalGenerator.getAdUnitId(adFormatType);
        this.generateSignal(context, adUnitId, adFormatType, adapter, listener);
    }

    public QueryInfoAdapter(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * Any format other than banner, interstitial or rewarded maps to AdFormat.UNKNOWN instead of
     * failing.
     */
    public final AdFormat toAdFormat(AdFormatType adFormatType) {
        AdFormat format;
        switch(adFormatType) {
        case BANNER:
            format = AdFormat.BANNER;
            break;
        case INTERSTITIAL:
            format = AdFormat.INTERSTITIAL;
            break;
        case REWARDED:
            format = AdFormat.REWARDED;
            break;
        default:
            format = AdFormat.UNKNOWN;
        }

        return format;
    }
}
