/*
 * Download-list video item view built on ViewVideoInfoV2. Once its views are bound, it hides the
 * lock overlay, the free label and the group name. It shows the group name again only when
 * setGroupNameStr gets non-empty text.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_video_infos_v2)
public class DownloadViewVideoInfoV2 extends ViewVideoInfoV2 implements IDownloadViewVideoInfoOperator {
    @ViewById
    TextView groupNameTv;

    public DownloadViewVideoInfoV2(@NonNull Context context) {
        super(context);
    }

    public DownloadViewVideoInfoV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadViewVideoInfoV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called when views are bound and again by the subclass's onViewChanged. It runs super first,
     * then hides the three views. Any later call hides the group name again, even after
     * setGroupNameStr has shown it.
     */
    @Override
    @AfterViews
    protected void updateUis() {
        super.updateUis();

        coverLock.setVisibility(GONE);
        freeTv.setVisibility(GONE);
        groupNameTv.setVisibility(GONE);
    }


    @Override
    public void setGroupNameStr(String groupNameStr) {
        // groupNameTv is null until views are bound, so earlier calls are dropped. Null or ""
        // hides the label, and "Unit 3" shows it.
        if (groupNameTv != null) {
            groupNameTv.setText(groupNameStr);
            groupNameTv.setVisibility(TextUtils.isEmpty(groupNameStr) ? GONE : VISIBLE);
        }
    }
}
