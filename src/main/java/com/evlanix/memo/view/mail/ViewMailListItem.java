/*
 * Mail list row that shows a mail's date, clickable title, message text and an unread marker from
 * a MailInfo bean. setMailInfo stores the bean and refreshes every child view, but refreshing
 * waits until the views are bound and a bean is set. The message can be toggled between two lines
 * with an ellipsis and its full length. The date row can be hidden on its own.
 */
package com.evlanix.memo.view.mail;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MailInfo;
import com.evlanix.net.Utility;

import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_mail_box_list_view_item)
public class ViewMailListItem extends LinearLayout {
    private static final int MAX_SHOWN_LINES = 2;
    @ViewById
    TextView mailTimeStamp, mailTitle, unreadMark, mailDesc;

    MailInfo mailInfo;

    @ColorRes(R.color.green_color)
    int hyperLinkColor;

    boolean showTimeStamp = true;
    /**
     * Starts false, so the first toggle expands.
     */
    boolean isExpaned = false;

    public ViewMailListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewMailListItem(Context context) {
        this(context, null);
    }

    public ViewMailListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Relies on isExpaned matching the current line setting; only expand and collapse change it.
     */
    public void toggle() {
        if (!isExpaned)
            expand();
        else
            collapse();
    }

    @AfterViews
    void updateContent() {
        // Called both after view binding and from setMailInfo; whichever comes first returns here,
        // and the later call does the work.
        if (mailTimeStamp == null || mailInfo == null)
            return;
        setupMailTimeStamp();
        setupMailTitle();
        setupMailContent();
        setupMailReadMark();
        resetTimeStampVisibility();
    }

    private void setupMailTimeStamp() {
        if (mailTimeStamp != null)
            mailTimeStamp.setText(Utility.getYearMonthDateString(getMailTimeStamp()));
    }

    private void setupMailTitle() {
        if (mailTitle != null) {
            mailTitle.setText(getMailTitle());
            // Needed for links in the title text to respond to taps.
            mailTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setupMailContent() {
        if (mailDesc != null)
            mailDesc.setText(getMailContent());
    }


    private void setupMailReadMark() {
        if (unreadMark != null)
            unreadMark.setVisibility(isRead() ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the bean read and updates only the marker, leaving the other views as they are.
     */
    public void setAsReadForcely() {
        getMailInfo().setRead();
        setupMailReadMark();
    }

    private Calendar getMailTimeStamp() {
        // Without a bean the current time is used.
        return mailInfo == null ? Calendar.getInstance(Locale.CHINA) : mailInfo.getMailTimeStamp();
    }

    private CharSequence getMailTitle() {
        return mailInfo == null ? "" : mailInfo.getHyperlinkTitle(null);
    }

    private CharSequence getMailContent() {
        return mailInfo == null ? "" : mailInfo.getMessage();
    }

    private boolean isRead() {
        return mailInfo == null ? false : mailInfo.isRead();
    }

    private void expand() {
        isExpaned = true;
        // Expanded means no line cap and no ellipsis; collapse restores two lines ending in an
        // ellipsis.
        mailDesc.setMaxLines(Integer.MAX_VALUE);
        mailDesc.setEllipsize(null);
    }

    private void collapse() {
        isExpaned = false;
        mailDesc.setMaxLines(MAX_SHOWN_LINES);
        mailDesc.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void showTimeStamp() {
        if (mailTimeStamp != null)
            mailTimeStamp.setVisibility(View.VISIBLE);
    }

    private void hideTimeStamp() {
        if (mailTimeStamp != null)
            mailTimeStamp.setVisibility(GONE);
    }


    public void setMailInfo(MailInfo mailInfo) {
        this.mailInfo = mailInfo;
        updateContent();
    }

    public void setShowTimeStamp(boolean showTimeStamp) {
        this.showTimeStamp = showTimeStamp;
        // Only visibility is changed; updateContent also reapplies this flag after a new bean is
        // shown.
        resetTimeStampVisibility();
    }

    private void resetTimeStampVisibility() {
        if (showTimeStamp)
            showTimeStamp();
        else
            hideTimeStamp();
    }

    public MailInfo getMailInfo() {
        return mailInfo;
    }

}
