// Stand-in for ShareSDK: no share platform is reachable, so every share calls back onCancel.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
