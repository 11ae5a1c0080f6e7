/*
 * Receives the outcome of query info generation and forwards it to an AdCallback: failures pass on
 * the message, and successes pass the stored ad unit ID, the query string and the full QueryInfo.
 */
package ads.bridge;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.AdCallback;

public final class QueryInfoCallback extends QueryInfoGenerationCallback {
	private String adUnitId;
    private AdCallback callback;

    public QueryInfoCallback(String adUnitId, AdCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void onFailure(String errorMessage) {
        this.callback.handleError(errorMessage);
    }

    @Override
    public final void onSuccess(QueryInfo queryInfo) {
        this.callback.handleSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
