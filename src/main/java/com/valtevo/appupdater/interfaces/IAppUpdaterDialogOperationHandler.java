/*
 * Button callbacks the update dialog's bound layout calls on click.
 */
package com.valtevo.appupdater.interfaces;

public interface IAppUpdaterDialogOperationHandler {
    void onStartDownloadClicked();
    void onStartInstallClicked();
    void onNextTimeClicked();
    void onExitNecessaryUpdateClicked();
}
