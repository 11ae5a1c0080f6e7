/*
 * Small context helpers: registerReceiverCompat registers a receiver with the RECEIVER_EXPORTED
 * flag and returns whatever registerReceiver returns, and getRed reads component 0 of a Color.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

final public class ContextUtils {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter){
        return context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }
    // red is the first component of an RGB colour
    public static float getRed(Color c){ return c.getComponent(0);}


}
