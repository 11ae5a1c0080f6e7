/*
 * Holds one process-wide string map; getCache gives package code the live map itself, not a copy.
 */
package support.util;

import java.util.HashMap;

public final class SettingsCache {
	
	private static final HashMap<String, String> cache = new HashMap<>();
	
	public static final int DEFAULT_VALUE = 0;
	
    static HashMap<String, String> getCache() {
        return cache;
    }
}
