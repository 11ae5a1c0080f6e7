/*
 * Static one-line wrappers that each apply one platform setting: adding a person to a notification
 * builder, making an ImageDecoder allocate in software memory, and keeping a window's layout out
 * of the display cutout area.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;
import android.graphics.ImageDecoder;
import android.view.WindowManager;

final public class PlatformCompat {

    public static void addPerson(Notification.Builder builder, Person person){
        builder.addPerson(person);
    }

    public static void setSoftwareAllocator(ImageDecoder decoder){
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    public static void setNeverCutoutMode(WindowManager.LayoutParams params){
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
    }


}
