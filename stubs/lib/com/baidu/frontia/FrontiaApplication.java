// Plain stand-in for Baidu Frontia (a cloud service that is not rebuilt): initialisation does nothing.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
    public static void initFrontiaApplication(Context context) {
    }
}
