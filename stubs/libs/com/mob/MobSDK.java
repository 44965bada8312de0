// Stand-in for MobSDK (ShareSDK's base): init sets nothing up, since no share platform is reachable.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
