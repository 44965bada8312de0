/*
 * Script-callable hooks for lesson note pages: bind a lesson's video, and refresh the previous
 * page's list.
 */
package com.evlanix.memo.interfaces.js;

import android.webkit.JavascriptInterface;

public interface NativeLessonNoteInterfaces {

    @JavascriptInterface
    public void bindVideoTo(String lessonID);

    @JavascriptInterface
    public void refreshPrePageList();
}
