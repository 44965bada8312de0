/*
 * Checks whether the app may show floating windows on a vendor ROM and opens a screen where the
 * user can grant that. openMiuiPermissionActivity reads the ROM version property through RomInfo.
 * For the V6 variant it launches the ROM's permission editor for this package. In every other
 * case, or when that editor cannot be resolved, it falls back to the standard app-details settings
 * page. isMiuiFloatWindowOpAllowed queries AppOpsManager by reflection on API 19 and later and
 * tests an application-info flag bit on older releases. Intents are launched only after
 * PackageManager confirms that an activity resolves them.
 */
package com.evlanix.android.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class MiUIFloatingWindowHelper {


    /**
     * The legacy app-details activity and its package-name extra keys are used only below API 9.
     */
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

    private static final String SETTINGS_PACKAGE_NAME_V5 = "com.android.settings";
    /**
     * Package and activity of the V6 permission editor, set explicitly as the target of the editor
     * intent.
     */
    private static final String SETTINGS_PACKAGE_NAME_V6 = "com.miui.securitycenter";
    private static final String SETTINGS_CLASS_NAME_V6 = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
    private static final String SETTINGS_CLASS_NAME_V5 = "com.miui.securitycenter.permission.AppPermissionsEditor";
    private static final String SCHEME = "package";
    private static final String MIUI_PERMMIT_EDITOR_INTENT_NAME = "miui.intent.action.APP_PERM_EDITOR";

    /**
     * This op code is passed to AppOpsManager.checkOp through reflection in checkOpMode.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24; // 权限1：悬浮窗权限
    private static final String TAG = "MiUIFloatingWindowHelper";
    /**
     * Gates logf; while it is true, every helper log line goes to logcat at debug level.
     */
    private static boolean isDebug = true;

    private static void logf(String info) {
        if (isDebug) {
            android.util.Log.d(TAG, info);
        }
    }

    private static void logMethodName(String methodNam) {
        logf("<---- " + methodNam + " ----->");
    }

    /**
     * On Android, indexes 0 and 1 are the VM stack and getStackTrace frames and index 2 is this
     * method, so index 3 names the caller.
     */
    private static String getCurrentMethodName() {
        try {
            return Thread.currentThread().getStackTrace()[3].getMethodName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is returned when the stack has fewer than four frames or cannot be read.
        return "";
    }
    /**
     * 跳转到miui的权限管理页面
     */
    public static void openMiuiPermissionActivity(Context context) {
        // The intent is built up front but used only in the V6 branch; every other ROM value goes
        // to the app-details page.
        Intent intent = new Intent(MIUI_PERMMIT_EDITOR_INTENT_NAME);
        // Passing true rereads the property, although a fresh RomInfo has no cached name either
        // way.
        String rom = (new RomInfo()).getRomName(true);
        if (RomInfo.ROM_MIUI_V5.equals(rom)) {
            openAppDetailActivity(context);
        } else if (RomInfo.ROM_MIUI_V6.equals(rom)) {
            intent.setClassName(SETTINGS_PACKAGE_NAME_V6, SETTINGS_CLASS_NAME_V6);
            intent.putExtra("extra_pkgname", context.getPackageName());
            // The editor is started for a result only from an Activity context. A non-Activity
            // context or an editor that does not resolve falls back to app details.
            if (isIntentAvailable(context, intent) && context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, 2);
            } else {
                openAppDetailActivity(context);
            }
        } else {
            openAppDetailActivity(context);
        }
    }

    /**
     * 打开应用详情设置页面
     */
    public static void openAppDetailActivity(Context context) {
        Intent intent;
        // API 9 and later use the public settings action with a package: URI; older releases
        // address the legacy details activity by class name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
        } else {
            // 2.2 or before
            String pkg = Build.VERSION.SDK_INT == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(pkg, context.getPackageName());
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no activity resolves the intent, the method only logs, so nothing opens and no
        // exception is raised.
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            logf("intent is not available!");
        }
    }

    /**
     * 检查 Intent 是否可用
     * @param context
     * @param intent
     * @return 是否可用
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        // A null intent counts as unavailable; otherwise at least one matching activity is
        // required.
        if (intent != null) {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            return list.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * 判断小米机型是否允许显示悬浮窗
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // Below API 19 the answer comes from bit 27 of the application-info flags instead of from
        // app ops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, OP_SYSTEM_ALERT_WINDOW);
        } else {
            if ((context.getApplicationInfo().flags & (1 << 27)) != 0) {
                return true;
            } else {
                return false;
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(Context context, int op) {
        // Starts false, so a reflection failure or any mode other than MODE_ALLOWED reads as not
        // allowed.
        boolean ret = false;
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Integer value = checkOpMode(context, manager, op);
                // checkOpMode never returns null, because it starts from MODE_ERRORED and returns
                // a boxed int, so unboxing here cannot fail.
                if (value == AppOpsManager.MODE_ALLOWED) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.d("checkOp", "Below API 19 cannot invoke!");
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Integer checkOpMode(Context context, AppOpsManager manager, int op) {
        // MODE_ERRORED is returned when the lookup or the invocation throws, and checkOp treats it
        // as denied.
        int ret = AppOpsManager.MODE_ERRORED;
        try {
            Class<?> delegate = AppOpsManager.class;
            // The integer-op overload of checkOp is found by reflection instead of being called
            // directly.
            Method method = delegate.getMethod("checkOp", int.class, int.class, String.class);
            // 参数1:操作 参数2:调用者uid 参数3:包名
            ret = (Integer) method.invoke(manager, op, Binder.getCallingUid(),
                                   context.getApplicationContext().getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 获取Rom版本信息
     */
    public static class RomInfo {
        /**
         * Possible results of getRomName; openMiuiPermissionActivity compares against the V5 and
         * V6 values.
         */
        static final String ROM_UNKNOWN = "UNKNOWN";
        static final String ROM_MIUI_V6 = "V6";
        static final String ROM_MIUI_V5 = "V5";
        static final String MIUI_ROM_VERSION_PROPERTY_NAME = "ro.miui.ui.version.name";
        static final String MIUI_ROM_VERSION_PROPERTY_NAME_KEY = "[" + MIUI_ROM_VERSION_PROPERTY_NAME + "]";

        /**
         * Cached result; while it is empty, getRomName reads the property even when isForce is
         * false.
         */
        String romName = "";

        /**
         * Classifies the property's first line. Text containing "V5" is checked before "V6", and
         * anything else, for example "V12", is UNKNOWN.
         */
        public String getRomName(boolean isForce) {
            if (TextUtils.isEmpty(romName) || isForce) {
                String rom = getSystemProperty(MIUI_ROM_VERSION_PROPERTY_NAME);
                if (rom.contains("V5")) {
                    romName = ROM_MIUI_V5;
                } else if (rom.contains("V6")) {
                    romName = ROM_MIUI_V6;
                } else {
                    romName = ROM_UNKNOWN;
                }
            }
            return romName;
        }


        /**
         * 读取系统属性
         * @param propName ro.miui.ui.version.name
         * @return getprop 输出的第一行
         */
        public String getSystemProperty(String propName) {
            String line = "";
            BufferedReader input = null;
            java.lang.Process p = null;
            try {
                // Runs the getprop shell command for one property; only the first line of its
                // output is read.
                p = Runtime.getRuntime().exec("getprop " + propName);
                input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                line = input.readLine();
                // Logs the name getSystemProperty, because getCurrentMethodName reports its own
                // caller.
                logMethodName(getCurrentMethodName());
                logf(line);
            } catch (IOException ex) {
                logf(ex.getMessage());
            } finally {
                // The reader and the process are released on every path, including after an
                // IOException.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        logf(ex.getMessage());
                    }
                }
                if (p != null) {
                    p.destroy();
                }
            }
            // The empty string is returned when exec or reading throws an IOException.
            return line;
        }
    }
}
