/*
 * Two-value version of the deferred dispatch: it keeps a kind, a target and one argument, and
 * run() casts the last two for the helper that the kind selects. Kinds 1 to 28 each return after
 * their call, kind 0 breaks to the call after the switch, and every other value goes to the
 * default branch. The stored objects must match the kind chosen, or the cast fails only when run()
 * executes.
 */
package androidx.room;

import android.app.job.JobParameters;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amazon.device.ads.DTBAdMRAIDBannerController;
import com.amazon.device.ads.DtbOmSdkSessionManager;
import com.applovin.impl.br;
import com.applovin.impl.fc;
import com.applovin.impl.m5;
import com.applovin.impl.o9;
import com.applovin.impl.q1_2;
import com.applovin.impl.qr;
import com.applovin.impl.rk;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.NativeCrashReporter;
import com.applovin.impl.sdk.g;
import com.applovin.impl.sdk.j_2;
import com.applovin.impl.sdk.q_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.t9;
import com.applovin.impl.tr;
import com.applovin.impl.u9;
import com.applovin.impl.wq;
import com.applovin.impl.z6;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.cj.business.game.edit.widget.SplitGroupPreviewView;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Callables;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Gb;
import com.inmobi.media.Kb;

import java.lang.ref.WeakReference;
import java.util.Map;
import dialogs.SplitGroupDialog;
import overlay.EditOverlayManager;

/** Runs one of several deferred two-value callbacks, selected by kind. */
public final class MultiTargetRunnable implements Runnable {
  /**
   * Values 0 to 28 have their own branches; any other value uses the default branch.
   */
  public final int kind;

  public final Object target;

  public final Object argument;

  /**
   * Kind comes first here, whereas the three-value runnables take the target before the kind.
   */
  public MultiTargetRunnable(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void run() {
    final int kind = this.kind;

    Object arg = this.argument;

    Object t = this.target;

    switch (kind) {
      default:
        // Reached for every kind outside 0 to 28, with target as a Kb and argument as an
        // InMobiAdRequestStatus.
        Kb.b((Kb)t, (InMobiAdRequestStatus)arg);
        return;

      case 28:
        // Argument is passed uncast, so only the target's type is checked in this branch.
        Gb.a((Gb)t, arg);
        return;

      case 27:
        Callables.b((Supplier)t, (Runnable)arg);
        return;

      case 26:
        VideoRendererEventListener.EventDispatcher.h((VideoRendererEventListener.EventDispatcher)t, (VideoSize)arg);
        return;

      case 25:
        Util.c((SettableFuture)t, (ListenableFuture)arg);
        return;

      case 24:
        ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource)t, (ImmutableMap)arg);
        return;

      case 23:
        AudioRendererEventListener.EventDispatcher.b((AudioRendererEventListener.EventDispatcher)t, (DecoderCounters)arg);
        return;

      case 22:
        JobInfoSchedulerService.a((JobInfoSchedulerService)t, (JobParameters)arg);
        return;

      case 21:
        EditOverlayManager.showSplitGroupGuide((EditOverlayManager)t, (ViewGroup)arg);
        return;

      // The braces scope the local view. The dialog from argument goes first and the view from
      // target second, the reverse of the field order.
      case 20: {
        SplitGroupPreviewView view = (SplitGroupPreviewView)t;
        SplitGroupDialog.onPreviewHidden((SplitGroupDialog)arg, view);
        return;
      }

      case 19:
        z6.a_2.a((z6.a_2)t, (z6)arg);
        return;

      case 18:
        wq.a_2.f((wq.a_2)t, (m5)arg);
        return;

      case 17:
        u9.F((u9)t, (String)arg);
        return;

      case 16:
        // Target must be a WebView here rather than an object owning the helper.
        tr.h((WebView)t, (String)arg);
        return;

      case 15:
        t9.G((t9)t, (String)arg);
        return;

      case 14:
        // Argument, the Uri, is passed before target, the ImageView.
        ImageViewUtils.e((Uri)arg, (ImageView)t);
        return;

      case 13:
        q_2.c((q_2)t, (String)arg);
        return;

      case 12:
        j_2.k((j_2)t, (String)arg);
        return;

      case 11:
        NativeCrashReporter.a((NativeCrashReporter)t, (g.b_2)arg);
        return;

      case 10:
        AppLovinAdServiceImpl.d((AppLovinAdLoadListener)t, (com.applovin.impl.sdk.ad.b_2)arg);
        return;

      case 9:
        rk.b((rk)t, (SurfaceTexture)arg);
        return;

      case 8:
        qr.c((qr)t, (String)arg);
        return;

      case 7:
        q1_2.a_2.i((q1_2.a_2)t, (m5)arg);
        return;

      case 6:
        q1_2.a_2.c((q1_2.a_2)t, (String)arg);
        return;

      case 5:
        o9.i((o9)t, (String)arg);
        return;

      case 4:
        fc.s((AppLovinAdDisplayListener)t, (AppLovinAd)arg);
        return;

      case 3:
        br.a((br)t, (WeakReference)arg);
        return;

      case 2:
        DtbOmSdkSessionManager.h((DtbOmSdkSessionManager)t, (WebView)arg);
        return;

      case 1:
        DTBAdMRAIDBannerController.f((DTBAdMRAIDBannerController)t, (Map)arg);
        return;

      // Only kind 0 breaks rather than returning, so it is the one kind reaching the call below.
      case 0:
        break;
    } 

    // Target must be the invalidation client and argument a String array.
    MultiInstanceInvalidationClient$callback$1.c((MultiInstanceInvalidationClient)t, (String[])arg);
  }
}
