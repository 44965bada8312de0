/*
 * Shows videos in a list split into date groups, on top of HeaderGroupRefreshableAdapter with
 * paging supplied by the given PageLoader. A header row is a plain centered TextView with the
 * year-month-date of an item's last-modified time. A normal row reuses or builds a ViewVideoInfo
 * and binds the item to it. compare ranks items newest first by last-modified time.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.dateselector.Utils;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.base.HeaderGroupRefreshableAdapter;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.video.ViewVideoInfo;
import com.evlanix.memo.view.video.ViewVideoInfo_;
import com.evlanix.net.Utility;

import java.util.Calendar;

public class LatestVideosListAdapter extends HeaderGroupRefreshableAdapter<MemoVideoInfo> {


    public LatestVideosListAdapter(Context context, PageLoader pgLoader) {
        super(context, pgLoader);
    }

    @Override
    public View getHeaderView(MemoVideoInfo baseBean, View convertView) {
        TextView textView = null;
        // A convertView is reused only if it is a TextView, so a recycled video row is never
        // restyled as a header.
        if(convertView != null && convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
        }

        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setText(Utility.getYearMonthDateString(baseBean.getLastModifiedDateTime()));
        textView.setGravity(Gravity.CENTER);
        // These padding values are raw pixels, not dp, so the spacing varies with screen density.
        textView.setPaddingRelative(0, 5, 0, 5);
        textView.setTextColor(context.getResources().getColor(R.color.text_color));
        return textView;
    }

    @Override
    public View getNormalView(MemoVideoInfo baseBean, View convertView, ViewGroup parent) {
        ViewVideoInfo viewThumb = null;
        if(convertView != null && (convertView instanceof  ViewVideoInfo)) {
            viewThumb = (ViewVideoInfo) convertView;
        } else {
            viewThumb = ViewVideoInfo_.build(context);
        }
        viewThumb.setVideoBaseInfo(baseBean);
        return viewThumb;
    }

    @Override
    public int compare(MemoVideoInfo lhs, MemoVideoInfo rhs) {
        Calendar lht = Utils.initCalendar(lhs.getLastModifiedDateTime());
        Calendar rht = Utils.initCalendar(rhs.getLastModifiedDateTime());
        // The operands are swapped to get descending order: lhs at 10:00 and rhs at 12:00 give a
        // positive result, so rhs comes before lhs.
        return rht.compareTo(lht);
    }
}
