/*
 * Shows the update prompt as a title-less, full-width dialog whose layout is data-bound to the
 * shared AppUpdateStatusPresenter held by the AppUpdateTask singleton. The dialog passes itself to
 * the binding as the click handler, so the layout's buttons call back into the four handler
 * methods here. Download starts AppUpdateTask.download with the listener given at construction and
 * then closes the dialog, while exit on a required update cancels the dialog before calling
 * Utils.exitForcely.
 */
package com.valtevo.appupdater;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.evlanix.memo.databinding.DialogAppUpdateBinding;
import com.valtevo.appupdater.interfaces.IAppUpdateOperation;
import com.valtevo.appupdater.interfaces.IAppUpdaterDialogOperationHandler;
import com.valtevo.appupdater.model.AppUpdateStatusPresenter;
import com.valtevo.appupdater.task.AppUpdateTask;
import com.valtevo.appupdater.utils.Utils;

public class UpdateDialog extends Dialog implements IAppUpdaterDialogOperationHandler {
    private static final String TAG = UpdateDialog.class.getCanonicalName();
    IAppUpdateOperation.OnPatchDownloadedListener onPatchDownloadedListener;

    public UpdateDialog(Context context, boolean cancelable,
                        IAppUpdateOperation.OnPatchDownloadedListener linster) {
        // The null is cast so the call resolves to the Dialog constructor taking a cancel
        // listener, meaning no cancel listener is installed.
        super(context, cancelable, (android.content.DialogInterface.OnCancelListener) null);
        onPatchDownloadedListener = linster;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        DialogAppUpdateBinding binding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.dialog_app_update, null, false);
        AppUpdateStatusPresenter appUpdateStatusPresenter = AppUpdateTask.getInstance().getAppUpdateStatusPresenter();
        // The presenter is a shared instance whose string lookups need a Context, so it is given
        // this dialog's context before binding.
        appUpdateStatusPresenter.setContext(getContext());
        binding.setAppUpdateStatusInfo(appUpdateStatusPresenter);
        binding.setOperationHandler(this);
        setContentView(binding.getRoot());
        // Setting the window size after the content is set widens the dialog to the screen width
        // while keeping its height to its content.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onStartDownloadClicked() {
        Log.d(TAG, "onStartDownloadClicked");
        AppUpdateTask.getInstance().download(getContext(), onPatchDownloadedListener);
        Toast.makeText(getContext(), R.string.update_started_downloading, Toast.LENGTH_LONG).show();
        // This is handled like a back-key press, which cancels the dialog only when it was built
        // as cancelable.
        onBackPressed();
    }

    @Override
    public void onStartInstallClicked() {
        // This handler only logs; installing is not started from here.
        Log.d(TAG, "onStartInstallClicked");
    }

    @Override
    public void onNextTimeClicked() {
        Log.d(TAG, "onNextTimeClicked");
        cancel();
    }

    @Override
    public void onExitNecessaryUpdateClicked() {
        Log.d(TAG, "onExitNecessaryUpdateClicked");
        cancel();
        Utils.exitForcely();
    }
}
