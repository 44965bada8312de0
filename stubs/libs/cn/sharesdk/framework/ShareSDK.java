// Stand-in for ShareSDK: no share platform is reachable, so every share calls back onCancel.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
