// Stand-in for the class the data binding compiler generates per app: maps the app's one data-bound layout,
// dialog_app_update, to its binding class (com.evlanix.memo.databinding.DialogAppUpdateBinding), and BR ids
// to their names. Read by the served runtime (DataBindingUtil, ViewDataBinding).
package android.databinding;

import android.view.View;

class DataBinderMapper {

    /** minSdkVersion of the app; 14 and above makes ViewDataBinding keep the binding in a view tag. */
    static final int TARGET_MIN_SDK = 16;

    private static final String DIALOG_APP_UPDATE_TAG = "layout/dialog_app_update_0";
    private static final String[] BR_NAMES = {"_all", "appUpdateStatusInfo", "operationHandler"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // the updater library's R and the app's R both name the layout
        if (layoutId == com.valtevo.appupdater.R.layout.dialog_app_update
                || layoutId == com.evlanix.memo.R.layout.dialog_app_update) {
            Object tag = view.getTag();
            if (!DIALOG_APP_UPDATE_TAG.equals(tag)) {
                throw new IllegalArgumentException("The tag for dialog_app_update is invalid. Received: " + tag);
            }
            return new com.evlanix.memo.databinding.DialogAppUpdateBinding(bindingComponent, view);
        }
        return null;
    }

    /** No layout of the app is a merge layout bound to several roots. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        return DIALOG_APP_UPDATE_TAG.equals(tag) ? com.valtevo.appupdater.R.layout.dialog_app_update : 0;
    }

    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
