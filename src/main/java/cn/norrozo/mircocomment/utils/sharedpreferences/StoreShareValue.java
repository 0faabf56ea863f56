/*
 * Provides typed reads and writes on private SharedPreferences files chosen by name. Each call
 * looks the file up again instead of holding it. Every put commits synchronously before it
 * returns, so a get that follows in the same process sees the new value. putObject and getObject
 * layer Java serialization and Base64 over the string entries, so an object can be read back only
 * through getObject with the same key and file name.
 */
package cn.norrozo.mircocomment.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 存取，name 为文件名
 */
public class StoreShareValue {

    private static SharedPreferences getSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Every value is turned into text with String.valueOf: an int 5 becomes "5", true becomes
     * "true", and an object saved by putObject appears as its Base64 text, so the original types
     * are lost.
     */
    public static Map<String, String> getAll(Context context, String name) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : getSp(context, name).getAll().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static void putString(String key, String value, Context context, String name) {
        // commit blocks until the write is done; its boolean result is not passed on to the
        // caller.
        getSp(context, name).edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue, Context context, String name) {
        // Reading a key written with another type, such as getString on a key stored by putInt,
        // throws ClassCastException.
        return getSp(context, name).getString(key, defValue);
    }

    public static void putInt(String key, int value, Context context, String name) {
        getSp(context, name).edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue, Context context, String name) {
        return getSp(context, name).getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context, String name) {
        getSp(context, name).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context, String name) {
        return getSp(context, name).getBoolean(key, defValue);
    }

    public static void putLong(String key, long value, Context context, String name) {
        getSp(context, name).edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue, Context context, String name) {
        return getSp(context, name).getLong(key, defValue);
    }

    /**
     * 以 Base64 保存可序列化对象
     */
    public static void putObject(String key, Object value, Context context, String name) {
        // value must be Serializable; otherwise writeObject throws, the exception is only printed,
        // and any entry already under the key stays as it was.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closing flushes the object stream, so bos holds the complete serialized form before
            // it is encoded.
            oos.close();
            // Base64 turns the bytes into text because the entry is stored as a string; decoding
            // in getObject uses the same DEFAULT flag.
            putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT), context, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike every other method here, name comes before context in the parameter list.
     */
    public static Object getObject(String key, String name, Context context) {
        String value = getString(key, null, context, name);
        // A missing key returns null before any decoding is tried.
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            // Undecodable text, or a class that can no longer be loaded, also yields null, so
            // callers cannot tell it apart from a missing key.
            return null;
        }
    }
}
