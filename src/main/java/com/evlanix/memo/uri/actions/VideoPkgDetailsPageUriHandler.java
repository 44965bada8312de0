/*
 * Handles video-package URIs: it parses the id query parameter, asks VideoPkgTask for that
 * package, and when a VideoPkgBean comes back opens a details page holding it.
 */
package com.evlanix.memo.uri.actions;

import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.app.Application;
import com.evlanix.memo.gui.pages.VideoPkgDetailsPage;
import com.evlanix.memo.gui.pages.VideoPkgDetailsPage_;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.task.VideoPkgTask;
import com.evlanix.memo.uri.IUriHandler;

/**
 * 处理App视频包详情页面跳转
 */
public class VideoPkgDetailsPageUriHandler implements IUriHandler {
    static final String QUERY_KEY = "id";
    static final String PATH = "/wordsvideo/inapp/videopkg";

    @Override
    public String getHandleAuthority() {
        return (String) Application.getApplication().getResource("com.evlanix.net.hostaddr");
    }

    @Override
    public String getHandlePathString() {
        return PATH;
    }

    @Override
    public void handleUri(Uri uri) {
        try {
            // A missing or non-numeric id throws here, is printed below, and no request is made.
            int id = Integer.parseInt(uri.getQueryParameter(QUERY_KEY));
            // 异步获取视频包信息，获取成功后打开详情页面
            VideoPkgTask.getVideoPkgInfoByIdAsync(true, id, new DefaultTaskEndListener() {

                @Override
                public void onTaskEnd(Object data) {
                    // Any other result, null included, is ignored, so a failed lookup opens no
                    // page.
                    if (data instanceof VideoPkgBean) {
                        VideoPkgDetailsPage pkgDetailsPage = new VideoPkgDetailsPage_();
                        pkgDetailsPage.setVideoPkgBean((VideoPkgBean) data);
                        PageActivity.setPage(pkgDetailsPage, true, true);
                    }
                }
            });
        } catch (Exception e) {
            // Only the parse and the task start are inside this try; if the listener runs after
            // handleUri returns, what it throws is not caught here.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
