/*
 * Static JSON conversion through one shared Gson instance: fromJson maps to a plain class,
 * fromJsonType to a generic Type such as a parameterized list, and toJson serializes any object.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

final public class JsonHelper {
    public final static int DEFAULT_VALUE = 0;
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
