// Plain stand-in for ShareSDK (a share service that is not rebuilt): the name of the Wechat platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
