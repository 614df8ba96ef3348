// Plain stand-in for Baidu mobile statistics (an analytics service that is not rebuilt): records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
