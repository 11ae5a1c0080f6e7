/*
 * Requests a QueryInfo signal through the Google Mobile Ads query API. generate builds an
 * AdRequest from the injected source and wraps the adapter and listener in an AdCallback inside a
 * QueryInfoCallback. It then maps the format type to an AdFormat and starts generation, whose
 * outcome arrives later through that callback. generateForFormat derives the ad unit key from the
 * format and delegates to generate.
 */
package privoria;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adformat.AdFormatType;
import adrequest.AdRequestSource;
import signals.AdCallback;
import signals.AdSignalGenerator;
import signals.SignalListener;

public final class QueryInfoSignalGenerator extends AdSignalGenerator
{
   private AdRequestSource requestBuilderProvider;
   public QueryInfoSignalGenerator(AdRequestSource requestBuilderProvider) {
      this.requestBuilderProvider = requestBuilderProvider;
   }
   @Override
   public final void generate(Context context, String adUnitId, AdFormatType adFormatType, com.unity3d.scar.adapter.common.a_2 adapter, SignalListener listener) {
   	   AdRequest request = requestBuilderProvider.createRequestBuilder().build();
   	   QueryInfoCallback queryCallback = new QueryInfoCallback(adUnitId, new AdCallback<>(adapter, null, listener));
   	   AdFormat format;
   	   switch (adFormatType) {
   	   case BANNER: {
   	   	    format = AdFormat.BANNER;
   	   	    break;
   	   }
   	   case REWARDED: {
   	   	    format = AdFormat.REWARDED;
   	   	    break;
   	   }
   	   // Every type other than BANNER and REWARDED falls through to an interstitial request.
   	   default: {
   	   	    format = AdFormat.INTERSTITIAL;
   	   	    break;
   	   }
   	   }
   	   QueryInfo.generate(context, format, request, queryCallback);
   }
   @Override
   public final void generateForFormat(Context context, AdFormatType adFormatType, com.unity3d.scar.adapter.common.a_2 scarAdapter, SignalListener signalListener) {
      generate(context, AdSignalGenerator.keyForFormat(adFormatType), adFormatType, scarAdapter, signalListener);
   }
}
