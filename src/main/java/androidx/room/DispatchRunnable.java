/*
 * Defers one static helper call on three stored objects until run() executes, so the call can be
 * passed wherever a Runnable is expected. The kind field picks the helper, and the same three
 * Object fields are cast to whatever types that helper takes. Callers must pair each kind with
 * objects of the matching types: no branch checks before casting, so a mismatch only shows up as a
 * ClassCastException when run() is reached.
 */
package androidx.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.e9;
import com.applovin.impl.fc;
import com.applovin.impl.fm;
import com.applovin.impl.mediation.g;
import com.applovin.impl.p5;
import com.applovin.impl.sdk.j_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.wq;
import com.applovin.impl.yj;
import com.applovin.impl.z6;
import com.applovin.impl.zj;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.cj.common.dialog.ResultRewardRate3Dialog;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.messaging.EnhancedIntentService;
import com.inmobi.media.N1;
import com.inmobi.media.T1_2;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.show.ShowModuleDecoratorTimeout;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.vungle.ads.internal.load.DefaultAdLoader;
import com.vungle.ads.internal.load.DefaultAdLoader$fetchAdMetadata$1;
import com.vungle.ads.internal.model.Placement;
import com.vungle.ads.internal.network.Response;

import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAd;
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAdPresentListener;
import io.bidmachine.media3.common.util.Util;
import io.bidmachine.media3.exoplayer.drm.DrmSession;
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener;
import io.bidmachine.media3.exoplayer.drm.OfflineLicenseHelper;

import java.util.Map;

/** Runs one of several deferred three-value callbacks, selected by kind. */
public final class DispatchRunnable implements Runnable {
  /**
   * Values 0 to 17 each have their own branch in run(); every other value, negative ones included,
   * falls to the default branch.
   */
  public final int kind;
  
  /**
   * Passed as the first parameter in every branch except the default one, where it goes last.
   */
  public final Object target;
  
  /**
   * Its position varies by branch: second in kind 13 and in the default branch, last in every
   * other branch.
   */
  public final Object extra;
  
  /**
   * First in the default branch, last in kind 13, and second everywhere else.
   */
  public final Object argument;
  
  /**
   * Always builds kind 13. The error is stored in extra and the string in argument, which is the
   * order case 13 reads them back in: target, error, then string.
   */
  public DispatchRunnable(ShowOperationState target, UnityAds.UnityAdsShowError extra, String argument) {
    this.kind = 13;
    this.target = target;
    this.extra = extra;
    this.argument = argument;
  }
  
  /**
   * General form for any kind. Note the parameter order: target, kind, argument, extra. Nothing
   * checks that kind matches the object types.
   */
  public DispatchRunnable(Object target, int kind, Object argument, Object extra) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
    this.extra = extra;
  }
  
  @Override
  public final void run() {
    int kind = this.kind;
    Object extra = this.extra;
    Object argument = this.argument;
    Object target = this.target;
    switch (kind) {
      default:
        // Reached for any kind outside 0 to 17. Here argument becomes the future, extra the DRM
        // session and target the third parameter.
        OfflineLicenseHelper.a((SettableFuture)argument, (DrmSession)extra, (OfflineLicenseHelper)target);
        return;
      case 17:
        DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher)target, (DrmSessionEventListener)argument, (Exception)extra);
        return;
      case 16:
        // For example, a runnable built as (f, 16, s, fn) casts f to ListenableFuture, s to
        // SettableFuture and fn to AsyncFunction, then passes them in that order.
        Util.a((ListenableFuture)target, (SettableFuture)argument, (AsyncFunction)extra);
        return;
      case 15:
        InternalGAMFullscreenAd.h((InternalGAMFullscreenAd)target, (Activity)argument, (InternalGAMFullscreenAdPresentListener)extra);
        return;
      case 14:
        DefaultAdLoader$fetchAdMetadata$1.a((DefaultAdLoader)target, (Placement)argument, (Response)extra);
        return;
      case 13:
        // Extra goes before argument here, matching how the dedicated constructor filled the
        // fields.
        ShowModuleDecoratorTimeout.a((ShowOperationState)target, (UnityAds.UnityAdsShowError)extra, (String)argument);
        return;
      case 12:
        T1_2.a((N1)target, (T1_2)argument, (Handler)extra);
        return;
      case 11:
        EnhancedIntentService.b((EnhancedIntentService)target, (Intent)argument, (TaskCompletionSource)extra);
        return;
      case 10:
        MediaSourceEventListener.EventDispatcher.d((MediaSourceEventListener.EventDispatcher)target, (MediaSourceEventListener)argument, (MediaLoadData)extra);
        return;
      case 9:
        AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher)target, (Format)argument, (DecoderReuseEvaluation)extra);
        return;
      case 8:
        ResultRewardRate3Dialog.setRateLabelText((TextView)target, (String)argument, (ResultRewardRate3Dialog)extra);
        return;
      case 7:
        z6.a_2.f((z6.a_2)target, (z6)argument, (Exception)extra);
        return;
      case 6:
        wq.a_2.j((wq.a_2)target, (e9)argument, (p5)extra);
        return;
      case 5:
        ImageViewUtils.d((j_2)target, (Bitmap)argument, (ImageView)extra);
        return;
      case 4:
        // Kinds 4 and 3 both cast target to g but expect different companions: kind 4 needs
        // response parameters and an Activity, kind 3 a String and a Runnable.
        g.c((g)target, (MaxAdapterResponseParameters)argument, (Activity)extra);
        return;
      case 3:
        g.f((g)target, (String)argument, (Runnable)extra);
        return;
      case 2:
        fm.e((fm)target, (zj)argument, (yj.a_2)extra);
        return;
      case 1:
        // Target here is a reward listener rather than an object owning the helper.
        fc.g((AppLovinAdRewardListener)target, (AppLovinAd)argument, (Map)extra);
        return;
      // Only kind 0 breaks instead of returning, so it alone reaches the call after the switch.
      case 0:
        break;
    } 
    // Reached only for kind 0, with argument as a String and extra as an Object array.
    QueryInterceptorDatabase.d((QueryInterceptorDatabase)target, (String)argument, (Object[])extra);
  }
}
