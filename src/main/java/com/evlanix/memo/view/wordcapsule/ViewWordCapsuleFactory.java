/*
 * Chooses which word capsule view to create for a calling page: the caller value 1 yields a
 * ViewWordCapsule2, and any other value yields the base ViewWordCapsule.
 */
package com.evlanix.memo.view.wordcapsule;

import android.content.Context;

public class ViewWordCapsuleFactory {
    public static final int IN_PORTRAIT_VIDEO_PAGE = 1;
    public static final int IN_FULL_S_SHORT_VIDEO_PAGE = 1;

    public static ViewWordCapsule getInstance(Context context, int caller) {
        ViewWordCapsule ret;
        switch (caller) {
            // IN_PORTRAIT_VIDEO_PAGE and IN_FULL_S_SHORT_VIDEO_PAGE share the same value
            case IN_PORTRAIT_VIDEO_PAGE :
            ret = new ViewWordCapsule2(context);
            break;

            default:
                ret = new ViewWordCapsule(context);
        }

        return ret;
    }
}
