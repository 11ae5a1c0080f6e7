/*
 * Runnable that packs one of eight deferred static calls into four Object fields plus a mode
 * number. Each constructor fixes the mode and which field holds which argument; run copies the
 * fields to locals, switches on $flagBits, casts each field back to the type its call expects and
 * makes that call. Mode 0 is the one EventReporter uses to run its HTTPS send off the caller's
 * thread.
 */
package app.tracking;

import android.content.Context;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.impl.fc;
import com.applovin.impl.ka;
import com.applovin.impl.la;
import com.applovin.impl.sdk.c;
import com.applovin.sdk.AppLovinAd;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.inmobi.media.Q5;
import com.inmobi.media.X5;
import com.inmobi.media.m7;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public final class TrackingTask implements Runnable {

   // Selects which task runs
   public final int $flagBits;

    public final Object target;

    public final Object second;

    public final Object first;

    public final Object third;

    /**
     * General constructor: the caller picks the mode and must pass objects of the types that case
     * casts to, or run throws ClassCastException.
     */
    public TrackingTask( Object target, Object first, Object second, Object third, int $flagBits ) {
        this.$flagBits = $flagBits;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes mode 6; the argument order differs from the field order, so case 6 restores it when
     * calling.
     */
    public TrackingTask( String first, m7 target, JSONObject third, String second ) {
        this.$flagBits = 6;
        this.first = first;
        this.target = target;
        this.third = third;
        this.second = second;
    }


    /**
     * Fixes mode 5 and keeps the Context in second, which case 5 passes as the second argument.
     */
    public TrackingTask( X5 target, Context context, String first, Q5 third ) {
        this.$flagBits = 5;
        this.target = target;
        this.second = context;
        this.first = first;
        this.third = third;
    }

    @Override
    public final void run() {
        int $flags = $flagBits;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object target = this.target;

        // A mode outside 0 to 6 falls to the default branch instead of failing, so a wrong number
        // silently runs that call.
        switch ( $flags ) {
        case 0:
            // The fields hold reporter, url, key and payload, as set by EventReporter.post.
            EventReporter.send( (EventReporter) target, (String) first, (String) second, (String) third );
            break;
        case 1:
            fc.O( (AppLovinAdViewEventListener) target, (AppLovinAd) first, (AppLovinAdView) second, (AppLovinAdViewDisplayErrorCode) third );
            break;
        case 2:
            // second is passed uncast, so any object type is accepted there.
            la.b((la) target, (ka) first, second, (List) third);
            break;
        case 3:
            c.a( (c) target, (File) first, (c.c_2) second, (c.a_2) third );
            break;
        case 4:
            MediaSourceEventListener.EventDispatcher.f((MediaSourceEventListener.EventDispatcher) target, (MediaSourceEventListener) first, (LoadEventInfo) second, (MediaLoadData) third);
            break;
        case 5:
            X5.a( (X5) target, (Context) second, (String) first, (Q5) third );
            break;
       case 6:
           m7.a( (String) first, ( m7 ) target, ( JSONObject ) third, (String) second );
           break;
        default:
            io.bidmachine.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher.c( ( io.bidmachine.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher ) target, ( io.bidmachine.media3.exoplayer.source.MediaSourceEventListener ) first, ( io.bidmachine.media3.exoplayer.source.LoadEventInfo ) second, ( io.bidmachine.media3.exoplayer.source.MediaLoadData ) third );
        }
    }
}
