// Plain stand-in for ShareSDK (a share service that is not rebuilt): hands out the stand-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null for a name the app does not share to. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name) || QZone.NAME.equals(name) || Wechat.NAME.equals(name)
                || WechatMoments.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }
}
