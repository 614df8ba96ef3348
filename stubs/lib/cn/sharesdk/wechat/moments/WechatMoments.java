// Plain stand-in for ShareSDK (a share service that is not rebuilt): the name of the WechatMoments platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
