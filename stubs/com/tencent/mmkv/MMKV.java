/*
 * Stand-in for Tencent MMKV (served, but native code that a JVM cannot load): a key-value store with
 * MMKV's API names that keeps its values in memory and writes them to a file under the app's files
 * dir (files/mmkv/<id>) on every change, so they survive a fresh start of the store.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (instances) {
            if (!dir.equals(rootDir)) instances.clear();
            rootDir = dir;
        }
        return dir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        synchronized (instances) {
            if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            MMKV kv = instances.get(id);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, id));
                instances.put(id, kv);
            }
            return kv;
        }
    }

    /**
     * Values are kept as Java properties text, each prefixed by a type letter and a colon, not in
     * MMKV's binary format, so a file written by the real library is not read as such.
     */
    private synchronized void load() {
        if (!file.isFile()) return;
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            return;
        }
        for (String key : p.stringPropertyNames()) {
            String v = p.getProperty(key);
            String body = v.substring(2);
            switch (v.charAt(0)) {
                case 'b': values.put(key, Boolean.parseBoolean(body)); break;
                case 'i': values.put(key, Integer.parseInt(body)); break;
                case 'l': values.put(key, Long.parseLong(body)); break;
                case 'f': values.put(key, Float.parseFloat(body)); break;
                default: values.put(key, body);
            }
        }
    }

    private synchronized void save() {
        Properties p = new Properties();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            char type = v instanceof Boolean ? 'b' : v instanceof Integer ? 'i' : v instanceof Long ? 'l'
                    : v instanceof Float ? 'f' : 's';
            p.setProperty(e.getKey(), type + ":" + v);
        }
        file.getParentFile().mkdirs();
        // written aside, then renamed: a reader never sees a half-written file
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            p.store(out, null);
        } catch (IOException ignored) {
        }
        tmp.renameTo(file);
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
        save();
        return true;
    }

    /**
     * A value stored under another type gives the default here, whereas real MMKV stores untyped
     * bytes and makes no such check.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, T defaultValue, Class<T> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? (T) v : defaultValue;
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }

    public boolean decodeBool(String key, boolean defaultValue) { return get(key, defaultValue, Boolean.class); }
    public int decodeInt(String key, int defaultValue) { return get(key, defaultValue, Integer.class); }
    public long decodeLong(String key, long defaultValue) { return get(key, defaultValue, Long.class); }
    public float decodeFloat(String key, float defaultValue) { return get(key, defaultValue, Float.class); }
    public String decodeString(String key, String defaultValue) { return get(key, defaultValue, String.class); }
    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public String decodeString(String key) { return decodeString(key, null); }

    public void removeValueForKey(String key) { put(key, null); }
    public synchronized boolean containsKey(String key) { return values.containsKey(key); }

    // SharedPreferences
    @Override public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }
    @Override public String getString(String key, String defValue) { return decodeString(key, defValue); }
    /**
     * String sets are not stored, so this always gives back the default, while real MMKV keeps
     * them.
     */
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return defValues; }
    @Override public int getInt(String key, int defValue) { return decodeInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return decodeLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return decodeFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }
    @Override public boolean contains(String key) { return containsKey(key); }
    @Override public Editor edit() { return this; }
    /**
     * Does nothing here, while real MMKV throws UnsupportedOperationException for change
     * listeners; the unregister call below does the same.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { }

    // SharedPreferences.Editor: every change is written at once
    @Override public Editor putString(String key, String value) { put(key, value); return this; }
    /**
     * Drops the set, while real MMKV stores it.
     */
    @Override public Editor putStringSet(String key, Set<String> values) { return this; }
    @Override public Editor putInt(String key, int value) { put(key, value); return this; }
    @Override public Editor putLong(String key, long value) { put(key, value); return this; }
    @Override public Editor putFloat(String key, float value) { put(key, value); return this; }
    @Override public Editor putBoolean(String key, boolean value) { put(key, value); return this; }
    @Override public Editor remove(String key) { put(key, null); return this; }
    @Override public synchronized Editor clear() { values.clear(); save(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
