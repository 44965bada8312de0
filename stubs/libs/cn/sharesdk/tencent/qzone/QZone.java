// Stand-in for ShareSDK: no share platform is reachable, so every share calls back onCancel.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
