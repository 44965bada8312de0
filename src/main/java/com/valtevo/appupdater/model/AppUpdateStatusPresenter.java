/*
 * Holds the observable text and flags that the update dialog's layout binds to, and maps
 * AppUpdateTask status codes to button caption and info text. Strings come from resources through
 * the Context set by setContext. A callback keeps the caption in step with isNecessary, and
 * download progress is written into the info text separately from the status.
 */
package com.valtevo.appupdater.model;

import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.valtevo.appupdater.R;
import com.valtevo.appupdater.task.AppUpdateTask;

public final class AppUpdateStatusPresenter {
    private Context context;

    /**
     * Fields are initialised before any context is set, so this lookup fails and the caption
     * starts as an empty string.
     */
    public ObservableField<String> updateBtnCaption = new ObservableField<String>(getStrByResId(R.string.update_upgrade_now));
    public ObservableField<String> updateBtnInfo = new ObservableField<String>("");
    public ObservableField<String> versionName = new ObservableField<String>();
    public ObservableField<String> versionSize = new ObservableField<String>();
    public ObservableField<String> versionLog = new ObservableField<String>();
    public ObservableBoolean isUpdating = new ObservableBoolean(false);
    public ObservableBoolean isNecessary = new ObservableBoolean(false);

    public AppUpdateStatusPresenter() {
        // Each time isNecessary changes, the caption switches between the required-upgrade and
        // background-upgrade texts.
        isNecessary.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateBtnCaption.set(isNecessary.get() ? getStrByResId(R.string.update_upgrade) : getStrByResId(R.string.update_upgrade_in_bg));
            }
        });
    }

    /**
     * Codes not listed here leave every field unchanged.
     */
    public void setStatus(int status) {
        switch (status) {
            case AppUpdateTask.STATUS_IDLE:
            case AppUpdateTask.STATUS_CHECKED:
                isUpdating.set(false);
                updateBtnInfo.set("");
                updateBtnCaption.set(isNecessary.get() ? getStrByResId(R.string.update_upgrade) : getStrByResId(R.string.update_upgrade_in_bg));
                break;
            case AppUpdateTask.STATUS_CHECKED_READY_FOR_INSTALL:
                isUpdating.set(false);
                updateBtnCaption.set(getStrByResId(R.string.update_install));
                updateBtnInfo.set(getStrByResId(R.string.update_downloaded));
                break;
            case AppUpdateTask.STATUS_DOWNLOADING:
                isUpdating.set(true);
                // ObservableBoolean.set notifies only when the value changes, so this forces
                // observers to refresh even when the flag was already true.
                isUpdating.notifyChange();
                updateBtnCaption.set(getStrByResId(R.string.update_downloading));
                // The info text is left alone here because setUpdateDownloadProgress fills it in
                // while downloading.
                break;
        }
    }

    public void setUpdateDownloadProgress(int progress) {
        // A progress of 42 becomes "(42%)"; the doubled percent sign prints a literal percent.
        updateBtnInfo.set(String.format("(%d%%)", progress));
    }

    /**
     * Returns an empty string whenever the lookup throws, including when no context has been set
     * yet.
     */
    private String getStrByResId(int resId) {
        String resStr = "";
        try {
            resStr = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resStr;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
