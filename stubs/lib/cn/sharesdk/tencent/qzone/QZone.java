// Plain stand-in for ShareSDK (a share service that is not rebuilt): the name of the QZone platform.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
