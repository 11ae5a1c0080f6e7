/*
 * Creates a new AdError holding the code, message and ad loader of an existing one.
 */
package support.util;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;

public final class AdErrorWrapper extends AdError {
	public AdErrorWrapper(@NonNull AdError adError) {
        super(adError.getCode(), adError.getMessage(), adError.getAdLoader());
    }
}
