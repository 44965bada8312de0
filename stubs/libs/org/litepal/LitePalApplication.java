// Replacement for LitePal (org.litepal): holder of the context given to LitePal.initialize.
package org.litepal;

import android.content.Context;

public class LitePalApplication {

    static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
