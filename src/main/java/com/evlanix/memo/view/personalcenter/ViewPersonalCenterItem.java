/*
 * A list row for the personal center that shows an icon, a caption and an event dot from a
 * PersonalCenterItemBean. The bean and the views can arrive in either order: the setter stores the
 * bean and tries a redraw, and the redraw runs again once views are bound.
 */
package com.evlanix.memo.view.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.personalcenter.PersonalCenterItemBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_personal_center_item)
public class ViewPersonalCenterItem extends FrameLayout {

    PersonalCenterItemBean personalCenterItemBean;

    @ViewById
    TextView captionTextView;

    @ViewById
    ImageView icon;

    @ViewById
    ImageView indicator;

    public ViewPersonalCenterItem(Context context) {
        super(context);
    }

    public ViewPersonalCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called after views are bound and on each bean change. It returns early while the views are
     * still null or no bean is set. It is marked to run on the UI thread, so a setter called from
     * another thread still touches the views there.
     */
    @AfterViews
    @UiThread
    protected void updateContent() {
        if (null == icon || null == personalCenterItemBean)
            return;
        icon.setImageResource(personalCenterItemBean.getIconResId());
        captionTextView.setText(personalCenterItemBean.getCaptionResId());
        // The dot shows only when the bean reports an event. GONE rather than INVISIBLE means the
        // hidden dot takes no space.
        indicator.setVisibility(personalCenterItemBean.isHasEvent() ? View.VISIBLE : View.GONE);
    }

    public PersonalCenterItemBean getPersonalCenterItemBean() {
        return personalCenterItemBean;
    }

    public void setPersonalCenterItemBean(PersonalCenterItemBean personalCenterItemBean) {
        this.personalCenterItemBean = personalCenterItemBean;
        updateContent();
    }
}
