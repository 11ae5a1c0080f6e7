/*
 * Adapts the ads SDK's query-info generation callback to an AdCallback. Failures pass on their
 * reason, and successes pass the stored ad unit id, the query string and the QueryInfo object.
 */
package privoria;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.AdCallback;

public final class QueryInfoCallback extends QueryInfoGenerationCallback
{
   private String adUnitId;
   private AdCallback callback;
   public QueryInfoCallback(String adUnitId, AdCallback callback) {
      this.adUnitId = adUnitId;
      this.callback = callback;
   }
   @Override
   public final void onFailure(String failureReason) {
   	   callback.onFailure(failureReason);
   }
   @Override
   public final void onSuccess(QueryInfo info) {
   	   callback.onSuccess(adUnitId, info.getQuery(), info);
   }
}
