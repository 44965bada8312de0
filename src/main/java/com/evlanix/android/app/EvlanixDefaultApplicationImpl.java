package com.evlanix.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlanix.android.preference.SharedPreferencesStorageFactory;
import com.evlanix.app.BasicStorageFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用资源上下文的默认实现: 资源表 + 版本信息, 并注册基于 SharedPreferences 的存储工厂.
 */
public class EvlanixDefaultApplicationImpl extends com.evlanix.app.Application {
    /**
     * Subclass constructors fill this map, so it is created at the declaration.
     */
    protected Map<String, Object> mResourceMap = new HashMap<String, Object>();

    public EvlanixDefaultApplicationImpl() {
        super();
        // BasicStorageFactory.instance() looks the factory up under its class name.
        mResourceMap.put(BasicStorageFactory.class.getName(), new SharedPreferencesStorageFactory());
    }

    /**
     * Returns null when nothing is registered under the name.
     */
    @Override
    public Object getResource(String name) {
        return mResourceMap.get(name);
    }

    @Override
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        Context context = Application.instance();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
