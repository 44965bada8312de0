/*
 * Maps the device's reported manufacturer string to a small enum, comparing names
 * case-insensitively so any letter case of a listed name matches.
 */
package com.evlanix.android.phone;

public class Utils {
    public static Manufacturer getManufacturer() {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return Manufacturer.XiaoMi;
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("MeiZu")) {
            return Manufacturer.MeiZu;
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            return Manufacturer.Samsung;
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            return Manufacturer.Huawei;
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            return Manufacturer.Sony;
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Smartisan")) {
            return Manufacturer.Smartisan;
        } else {
            return Manufacturer.Other;
        }
    }

    /**
     * Other covers every maker not matched above; ContactInfoManager chooses its permission-help
     * text from this value.
     */
    public enum Manufacturer {
        XiaoMi,
        MeiZu,
        Samsung,
        Huawei,
        Sony,
        Smartisan,
        Other
    }
}
