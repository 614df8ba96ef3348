// Stand-in for the ActiveAndroid library (no registry serves it): its log helper, passed to android.util.Log.
package com.external.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
