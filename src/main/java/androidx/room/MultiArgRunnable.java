/*
 * Stores a kind and three objects, then in run() casts them for one of seventeen numbered helpers
 * or a default helper and calls it. Kinds 1 to 16 return right after their call, and kind 0 breaks
 * to the single call after the switch. Every other value goes to the default branch. Because the
 * casts are unchecked until run() executes, the kind chosen at construction fixes which types
 * target, first and second must have.
 */
package androidx.room;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.impl.fc;
import com.applovin.impl.h4;
import com.applovin.impl.lg;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.qr;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.SettableFuture;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.C9;
import com.inmobi.media.D7;
import com.inmobi.media.Kb;
import com.inmobi.media.S5;
import com.inmobi.media.p5;
import com.inmobi.media.w0_2;
import com.inmobi.media.x7;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.unity3d.services.core.properties.SdkProperties;

import io.bidmachine.media3.common.Timeline;
import io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener;
import io.bidmachine.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;

import net.pubnative.lite.sdk.UserAgentProvider;

import org.json.JSONObject;
import callback.CompletionListener;
import callback.ValueProvider;

/** Runs one of several deferred three-value callbacks, selected by kind. */
public final class MultiArgRunnable implements Runnable {
  /**
   * Values 0 to 16 have dedicated branches; anything else, negative values included, goes to the
   * default branch.
   */
  public final int kind;
  
  public final Object target;
  
  public final Object first;
  
  public final Object second;
  
  /**
   * Same parameter order as the other three-value runnables: target, kind, first, second.
   */
  public MultiArgRunnable(Object target, int kind, Object first, Object second) {
    this.kind = kind;
    this.target = target;
    this.first = first;
    this.second = second;
  }
  
  @Override
  public final void run() {
    int kind = this.kind;
    Object second = this.second;
    Object first = this.first;
    Object target = this.target;
    switch (kind) {
      default:
        // Used for every kind outside 0 to 16. First must be a Context and second a
        // SharedPreferences.
        UserAgentProvider.a((UserAgentProvider)target, (Context)first, (SharedPreferences)second);
        return;
      case 16:
        ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource)target, (ImmutableMap)first, (Timeline)second);
        return;
      case 15:
        // Kind 15 expects the media3 Format and DecoderReuseEvaluation, while kind 7 expects the
        // com.google.android.exoplayer2 classes of the same names. Passing one family's objects
        // with the other's kind fails the cast.
        AudioRendererEventListener.EventDispatcher.d((AudioRendererEventListener.EventDispatcher)target, (io.bidmachine.media3.common.Format)first, (io.bidmachine.media3.exoplayer.DecoderReuseEvaluation)second);
        return;
      case 14:
        // Target here is an initialization listener, not an object owning the helper.
        SdkProperties.a((IUnityAdsInitializationListener)target, (UnityAds.UnityAdsInitializationError)first, (String)second);
        return;
      case 13:
        LoadOperationState.b((LoadOperationState)target, (UnityAds.UnityAdsLoadError)first, (String)second);
        return;
      case 12:
        x7.a((x7)target, (D7)first, (ViewGroup)second);
        return;
      case 11:
        w0_2.a((w0_2)target, (ValueProvider)first, (CompletionListener)second);
        return;
      case 10:
        // For example, kind 10 with first "a" and second "b" calls the helper as (target, "a",
        // "b").
        p5.b((p5)target, (String)first, (String)second);
        return;
      case 9:
        // Target is cast to w0_2 even though the helper sits on Kb; the Kb instance comes from
        // first.
        Kb.a((w0_2)target, (Kb)first, (InMobiAdRequestStatus)second);
        return;
      case 8:
        C9.a((C9)target, (S5)first, (JSONObject)second);
        return;
      case 7:
        VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher)target, (Format)first, (DecoderReuseEvaluation)second);
        return;
      case 6:
        // Second is passed as a plain Object, so this branch checks only target and first.
        Util.b((SettableFuture)target, (Runnable)first, second);
        return;
      case 5:
        qr.f((qr)target, (com.applovin.impl.sdk.network.e_2)first, (AppLovinPostbackListener)second);
        return;
      case 4:
        MaxAdViewImpl.j((MaxAdViewImpl)target, (com.applovin.impl.mediation.ads.a_2.a_3)first, (com.applovin.impl.mediation.d_2.b_2)second);
        return;
      case 3:
        lg.f((lg)target, (String)first, (Runnable)second);
        return;
      case 2:
        h4.f((h4)target, (Activity)first, (h4.b_2)second);
        return;
      case 1:
        fc.q((AppLovinAdViewEventListener)target, (AppLovinAd)first, (AppLovinAdView)second);
        return;
      // Kind 0 breaks out instead of returning, so it alone reaches the call after the switch.
      case 0:
        break;
    } 
    // Here first must be a SupportSQLiteQuery and second a QueryInterceptorProgram.
    QueryInterceptorDatabase.j((QueryInterceptorDatabase)target, (SupportSQLiteQuery)first, (QueryInterceptorProgram)second);
  }
}
