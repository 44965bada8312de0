// Replacement for LitePal (org.litepal): entry point; remembers the app context and forgets any database opened before.
package org.litepal;

import android.content.Context;

import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.Connector;

public class LitePal {

    public static void initialize(Context context) {
        LitePalApplication.sContext = context;
        // A new context (a new app start, or a new Robolectric application) starts from a fresh
        // config and connection.
        Connector.closeDatabase();
        LitePalAttr.clearInstance();
    }
}
