/*
 * Thin wrapper that passes debug and error lines unchanged to android.util.Log.
 */
package com.velvonix.newmrboss.hlp;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
