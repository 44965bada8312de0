/*
 * Checks once which packages from an analytics-defined alias map are installed, sends the result
 * as a single analytics event, and stores a preference flag so later calls return at once.
 */
package com.evlanix.memo.task;

import android.content.Context;

import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.utils.PhoneUtil;
import com.evlanix.memo.analytics.UmengAnalyticsEngine;

import java.util.HashMap;

public class CheckInstalledPackagesTask {

    final static String CHECK_INSTALLED_PKGS_KEY = "check_installed_pkgs_one_time";

    public static void checkDefaultInstalledPackages(Context context) {
        // Any stored value above zero means an earlier run finished.
        long sizeOfPkgChecked = PreferenceUtil.getLongByKey(CHECK_INSTALLED_PKGS_KEY);
        if (sizeOfPkgChecked > 0) return;// check only one time
        try {
            HashMap<String, String> the3rdPkgs = UmengAnalyticsEngine.UmengEvents.E_PKG_CHECK_TYPE.pkgNameMap;
            // values() and keySet() of the same unmodified HashMap iterate in the same order, so
            // index i pairs a package name with its alias.
            String[] pkgs = the3rdPkgs.values().toArray(new String[0]);
            String[] pkgAlias = the3rdPkgs.keySet().toArray(new String[0]);

            boolean[] pkgExists = PhoneUtil.checkPackageExist(context, pkgs);

            // Installed aliases are joined as, e.g., {a,b,} with a trailing comma, or {} when none
            // is found.
            StringBuilder stringBuilder = new StringBuilder("{");
            for (int i = 0; i < pkgs.length; i++) {
                if (pkgExists[i]) stringBuilder.append(pkgAlias[i]).append(",");
            }
            stringBuilder.append("}");
            HashMap<String, String> pkgInstalledResult = new HashMap<>();
            pkgInstalledResult.put("pkg_installed", stringBuilder.toString());
            AnalyticsUtils.getInstance().onEvent(context, UmengAnalyticsEngine.UmengEvents.E_PKG_CHECK, pkgInstalledResult);
            // The flag is written only after the event is sent, so an exception leaves it unset
            // and the check runs again on the next call.
            PreferenceUtil.putLong(CHECK_INSTALLED_PKGS_KEY, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
