/*
 * Exposes two methods to WebView JavaScript and turns each call into an EventBus event; neither
 * returns anything to the page.
 */
package com.evlanix.memo.interfaces.js.impl;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evlanix.memo.events.Events;
import com.evlanix.memo.interfaces.js.NativeLessonNoteInterfaces;

import org.greenrobot.eventbus.EventBus;

public class NativeLessonNoteImpl implements NativeLessonNoteInterfaces {

    @Override
    @JavascriptInterface
    public void bindVideoTo(String id){
        // Only a non-empty, all-digit id is posted. "12a" is ignored, but "9999999999" passes the
        // check and makes parseInt throw.
        if(!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id))
            EventBus.getDefault().post(new Events.OnBindViedeoToLesson(Integer.parseInt(id)));
    }

    @Override
    @JavascriptInterface
    public void refreshPrePageList(){
        EventBus.getDefault().post(new Events.OnRefreshPrePageListEvent());
    }
}
