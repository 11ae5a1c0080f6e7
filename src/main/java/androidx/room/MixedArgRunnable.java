/*
 * Holds a kind and three objects and, in run(), casts them to the parameter types of one static
 * helper and calls it. Kinds 1 to 7 each return after their call, kind 0 breaks out of the switch
 * to the call placed after it, and every other value uses the default branch. Each kind has to be
 * paired with objects of the matching types, because a mismatch only fails when run() executes.
 */
package androidx.room;

import android.app.Activity;
import android.content.Context;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.applovin.impl.fe;
import com.applovin.impl.mediation.g;
import com.applovin.impl.sdk.l_2;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinPostbackListener;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.common.util.concurrent.SettableFuture;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.MraidJsLoader$downloadJs$1$2;

import java.io.File;

/** Runs one of several deferred three-value callbacks, selected by kind. */
public final class MixedArgRunnable implements Runnable {
  public final int kind;
  
  public final Object target;
  
  public final Object first;
  
  public final Object second;
  
  /**
   * Parameter order is target, kind, first, second, and nothing ties kind to the types of the
   * objects.
   */
  public MixedArgRunnable(Object target, int kind, Object first, Object second) {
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
        // Any kind outside 0 to 7 lands here, where target must be a download error and second a
        // File.
        MraidJsLoader$downloadJs$1$2.a((AssetDownloadListener.DownloadError)target, (DownloadRequest)first, (File)second);
        return;
      case 7:
        // This is the only branch that reorders the fields: second (the DRM session) goes first,
        // target second, and first last.
        OfflineLicenseHelper.c((DrmSession)second, (OfflineLicenseHelper)target, (SettableFuture)first);
        return;
      case 6:
        DrmSessionEventListener.EventDispatcher.e((DrmSessionEventListener.EventDispatcher)target, (DrmSessionEventListener)first, (Exception)second);
        return;
      case 5:
        com.applovin.impl.sdk.network.b_2.e((com.applovin.impl.sdk.network.b_2)target, (com.applovin.impl.sdk.network.d_2)first, (AppLovinPostbackListener)second);
        return;
      case 4:
        l_2.a((l_2)target, (com.applovin.impl.sdk.ad.b_2)first, (Context)second);
        return;
      case 3:
        g.g((g)target, (fe)first, (Runnable)second);
        return;
      case 2:
        g.s((g)target, (MaxAdapterResponseParameters)first, (Activity)second);
        return;
      case 1:
        com.applovin.impl.adview.a_2.m((com.applovin.impl.adview.a_2)target, (String)first, (String)second);
        return;
      // Breaking rather than returning is what sends kind 0 to the call after the switch.
      case 0:
        break;
    } 
    // Only kind 0 reaches this point, with first as a SupportSQLiteQuery and second as a
    // QueryInterceptorProgram.
    QueryInterceptorDatabase.a((QueryInterceptorDatabase)target, (SupportSQLiteQuery)first, (QueryInterceptorProgram)second);
  }
}
