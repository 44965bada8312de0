// Replacement for LitePal (org.litepal): name case rule; table and column names are lower case.
package org.litepal.util;

import java.util.Locale;

public class BaseUtility {

    public static String changeCase(String string) {
        return string == null ? null : string.toLowerCase(Locale.ENGLISH);
    }
}
