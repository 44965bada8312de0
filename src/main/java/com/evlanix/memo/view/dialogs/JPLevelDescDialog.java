/*
 * Dialog view that lists membership levels, one inflated row per definition, and closes with
 * result 0 when confirm is clicked. setMembershipDefs stores the list and rebuilds the rows
 * through updateUis. updateUis also runs after view binding, so the rows match whichever of the
 * two calls came last.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.jinpao.JPItemBean;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.dialog_jptime_level_desc)
public class JPLevelDescDialog extends BaseDialogView {
    /**
     * The range title turns, for example, min 30 and max 60 into "30s-60s". The next format is for
     * levels with no upper bound, and the last one is for paid levels.
     */
    static final String JP_THRESHOLD_FORMAT = "%ds-%ds";
    static final String JP_THRESHOLD_FORMAT_2 = "%ds以上";
    static final String JP_THRESHOLD_FORMAT_VIP = "付费%s";

    @ViewById
    ViewGroup levelGoodsLayout;
    List<JPItemBean.MembershipDefsBean> membershipDefs;
    @ColorRes(R.color.green_color)
    int greenColor;

    public JPLevelDescDialog(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @AfterViews
    protected void updateUis() {
        if (membershipDefs != null) {
            // Rows are cleared first, so each call rebuilds the list instead of adding duplicate
            // rows.
            levelGoodsLayout.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (JPItemBean.MembershipDefsBean membershipDefsBean : membershipDefs) {
                // The row is inflated with a null parent, so its root's XML layout params are
                // dropped and the params from getDefaultLayoutParams apply when it is added.
                View vItem = layoutInflater.inflate(R.layout.layout_jptime_level_vertical_item, null);
                ((Checkable) vItem.findViewById(R.id.titleTv)).setChecked(membershipDefsBean.isVip());
                String levelTitleStr;
                if (membershipDefsBean.isVip()) {
                    levelTitleStr = String.format(JP_THRESHOLD_FORMAT_VIP, membershipDefsBean.getVipName());
                } else {
                    if (membershipDefsBean.isThresholdUnlimited()) {
                        levelTitleStr = String.format(Locale.getDefault(), JP_THRESHOLD_FORMAT_2, membershipDefsBean.getVipGateMin());
                    } else {
                        levelTitleStr = String.format(Locale.getDefault(), JP_THRESHOLD_FORMAT,
                                membershipDefsBean.getVipGateMin(),
                                membershipDefsBean.getVipGateMax());
                    }
                }
                ((TextView) vItem.findViewById(R.id.titleTv)).setText(levelTitleStr);

                CharSequence levelDesc;
                // The level name is shown in green inside the description for paid and open-ended
                // levels, while bounded levels show the description as plain text.
                if (membershipDefsBean.isThresholdUnlimited() || membershipDefsBean.isVip()) {
                    levelDesc = SpanStringUtils.foregroundColorSpan(membershipDefsBean.getVipDesc(), membershipDefsBean.getVipName(), greenColor, true);
                } else {
                    levelDesc = membershipDefsBean.getVipDesc();
                }
                ((TextView) vItem.findViewById(R.id.recomendedTv)).setText(levelDesc);
                levelGoodsLayout.addView(vItem, getDefaultLayoutParams());
            }
        }
    }


    public void setMembershipDefs(List<JPItemBean.MembershipDefsBean> membershipDefs) {
        this.membershipDefs = membershipDefs;
        updateUis();
    }

    @Click({R.id.confirmTv})
    protected void onConfirmTvClicked() {
        endModal(0);
    }

    /**
     * Each row fills the container's width and wraps its content's height.
     */
    private static ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
