/*
 * Collects static one-line wrappers around Android framework calls. Each passes its arguments
 * straight through and returns the framework result, if there is one.
 */
package app.dispatch;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.media.AudioDeviceInfo;
import android.media.AudioTrack;
import android.media.MediaDrm;
import android.print.PrintAttributes;
import android.text.StaticLayout;

public final class PlatformApiHelper {
    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for READ_EXTERNAL_STORAGE, as
     * checkSelfPermission defines.
     */
    public static int checkReadStoragePermission(Context context) {
        return context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Passing null as the theme resolves the color without theme attributes. An unknown id throws
     * Resources.NotFoundException.
     */
    public static int getColor(Resources resources, int colorId) {
        return resources.getColor(colorId, null);
    }

    /**
     * Takes the resource id first, but Icon.createWithResource wants the package name first, so
     * the arguments are swapped on the way through.
     */
    public static Icon createIconFromResource(int resId, String packageName) {
        Icon createWithResource;
        createWithResource = Icon.createWithResource(packageName, resId);
        return createWithResource;
    }

    /**
     * The return type is Object, so callers must cast it to AppOpsManager. getSystemService(Class)
     * returns null for a class that is not a supported system service.
     */
    public static Object getAppOpsManager(Context context) {
        Object systemService;
        systemService = context.getSystemService(AppOpsManager.class);
        return systemService;
    }

    public static void setPreferredAudioDevice(AudioTrack audioTrack, AudioDeviceInfo audioDeviceInfo) {
        audioTrack.setPreferredDevice(audioDeviceInfo);
    }

    /**
     * A null handler means the listener is invoked on the calling thread's looper.
     */
    public static void setExpirationUpdateListener(MediaDrm mediaDrm, com.google.android.exoplayer2.drm.l_2 listener) {
        mediaDrm.setOnExpirationUpdateListener(listener, null);
    }

    public static void setDuplexMode(PrintAttributes.Builder builder, int duplexMode) {
        builder.setDuplexMode(duplexMode);
    }

    public static void setMaxLines(StaticLayout.Builder builder, int maxLines) {
        builder.setMaxLines(maxLines);
    }
}
