// Plain stand-in for ShareSDK (a share service that is not rebuilt): the Sina Weibo platform's name and params.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
