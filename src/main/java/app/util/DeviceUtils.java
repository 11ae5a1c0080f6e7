package app.util;

import android.graphics.Color;
import android.os.VibrationEffect;

final public class DeviceUtils {

    // alpha is the last component of an RGB colour
    public static float getAlpha(Color c){ return c.getComponent(3);}

    /**
     * One 100 ms pulse at the device's default amplitude.
     */
    public static VibrationEffect createShortVibration() { return VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE); }


}
