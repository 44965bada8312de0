// Stand-in for the Sina Weibo SDK: Weibo is not installed, so a share reports failure and sends nothing.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
