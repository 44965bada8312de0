/*
 * Fetches the startup notice from the server and later shows it once as a modal dialog.
 * checkNotifyAsync stores the result of StartupNotifyRequest.getStartupNotify in DataCacheManager.
 * openNotifyDialogIfNeed reads that same cached result by the same class, method and null
 * parameters, so it shows nothing until the first call has produced a StartupNotifyBean.
 */
package com.evlanix.memo.task;

import android.net.Uri;
import android.text.TextUtils;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;
import com.evlanix.memo.modal.StartupNotifyRequest;
import com.evlanix.memo.modal.beans.StartupNotifyBean;
import com.evlanix.memo.uri.UriHandleManager;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;

public class StartupNotifyTask {

    public static void checkNotifyAsync() {
        DataCacheManager.sTheOne.syncCall(StartupNotifyRequest.class, "getStartupNotify",
                null, WebTaskListener.sDefault, "onProcessTaskMessage", Long.MIN_VALUE, false, false);
    }

    public static void openNotifyDialogIfNeed() {
        // A null result, or data of another type, means no notice is available yet, and the method
        // returns without a dialog.
        DataCacheManager.Result ret = DataCacheManager.sTheOne.getCallResult(StartupNotifyRequest.class, "getStartupNotify", null);
        if (ret != null && ret.getData() instanceof StartupNotifyBean) {
            StartupNotifyBean bean = (StartupNotifyBean) ret.getData();
            if (!bean.isRead()) {
                CommonSelectorDialog dlg;
                // Without a URL there is nothing to open, so only the positive button text is set
                // and the negative text is empty. With a URL the dialog offers close, stop
                // reminding, and view.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    dlg = new CommonSelectorDialog.Builder(Application.instance()).
                            setTitle(bean.getTitle()).setDesc(bean.getDescription()).
                            setPositiveButtonString("朕知道了").setNegativeButtonString("").
                            setCancelWhenClickOutside(false).
                            build();
                } else {
                    dlg = new CommonSelectorDialog.Builder(Application.instance()).
                            setTitle(bean.getTitle()).setDesc(bean.getDescription()).
                            setPositiveButtonString("关闭").setNegativeButtonString("不再提示").setNeutralButtonString("查看").
                            setCancelWhenClickOutside(false).
                            build();
                }
                // doModal returns the id of the clicked button; only the negative and neutral ids
                // lead to further action here.
                final int id = dlg.doModal();

                if (id == R.id.negativeButton) {
                    // Marks the notice as read, so the isRead check above is true for this bean
                    // afterwards.
                    bean.setToRead();
                }else if (id == R.id.neutralButton){
                    Uri url = Uri.parse(bean.getUrl());

                    // Links using the wordsvideo scheme, matched case-insensitively, go to the
                    // in-app URI handler. Any other link opens in a web page titled with the
                    // notice title.
                    if ("wordsvideo".equalsIgnoreCase(url.getScheme())) {
                        UriHandleManager.sTheOne.parseUri(url);
                    }else {
                        CommonWebViewPageV3.showWebPage(bean.getTitle(), bean.getUrl());
                    }
                }
            }
        }
    }


}
