/*
 * A title, description and three-button dialog that is configured only through Builder. build
 * copies the builder's strings into package-private fields of a new dialog. onCreateView later
 * reads them when the base dialog inflates the layout, so changes must happen before the view is
 * created. onCreate then sizes the window, and getDefaultBackground supplies its rounded white
 * shape. Showing the dialog and reporting which button was pressed are left to
 * BlockSelectorDialog.
 */
package com.evlanix.memo.view.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.BlockSelectorDialog;
import com.evlanix.memo.R;

/**
 * 通用的标题+描述+按钮对话框，由{@link Builder}创建。doModal()返回被点按钮的id：
 * R.id.positiveButton / R.id.negativeButton / R.id.neutralButton，取消时为-3。
 * 按钮文字为空串时隐藏该按钮；未设置时确定/取消显示默认文字，中间按钮隐藏。
 */
public class CommonSelectorDialog extends BlockSelectorDialog {

    /**
     * Filled by Builder.build; a null or empty value hides the matching view.
     */
    String title;
    String desc;
    String positiveButtonString;
    String negativeButtonString;
    String neutralButtonString;

    protected CommonSelectorDialog(Context context) {
        // 非Activity的Context（如Application）不能弹窗，交给BlockDialog取当前Activity
        super(context instanceof Activity ? context : null, R.layout.dialog_common_selector);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View root = super.onCreateView(savedInstanceState);

        // The layout must contain all five ids; a missing view makes the TextView null and
        // setupText throw.
        setupText((TextView) root.findViewById(R.id.titleTextView), title);
        setupText((TextView) root.findViewById(R.id.descTextView), desc);
        setupText((TextView) root.findViewById(R.id.positiveButton), positiveButtonString);
        setupText((TextView) root.findViewById(R.id.negativeButton), negativeButtonString);
        setupText((TextView) root.findViewById(R.id.neutralButton), neutralButtonString);
        return root;
    }

    /**
     * The visibility is set in both branches, so the result does not depend on what the layout
     * declared.
     */
    private static void setupText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 居中显示，宽度为屏幕宽的80%
        int width = (int) (mParent.getResources().getDisplayMetrics().widthPixels * 0.8f);
        mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ShapeDrawable getDefaultBackground() {
        // The radius is 8dp in pixels, e.g. 24 at density 3. The eight values are the x and y
        // radii of the four corners, and the null inner shape makes the rectangle solid.
        float r = 8 * mParent.getResources().getDisplayMetrics().density;
        ShapeDrawable bk = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        bk.getPaint().setColor(Color.WHITE);
        return bk;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String desc;
        private String positiveButtonString;
        private String negativeButtonString;
        private String neutralButtonString;
        private boolean cancelWhenClickOutside = true;

        public Builder(Context context) {
            this.context = context;
            // The positive and negative buttons start with the default texts, while the neutral
            // one starts as null, so it stays hidden unless a text is set.
            positiveButtonString = context.getString(R.string.common_selector_dialog_positive);
            negativeButtonString = context.getString(R.string.common_selector_dialog_negative);
        }

        private String getString(int resId) {
            // A resId of 0 maps to null rather than a lookup, which would fail; null then hides
            // the title, description or button.
            return resId == 0 ? null : context.getString(resId);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleResID(int resId) {
            this.title = getString(resId);
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * @param resId 0表示没有描述
         */
        public Builder setDescResID(int resId) {
            this.desc = getString(resId);
            return this;
        }

        public Builder setPositiveButtonString(String text) {
            this.positiveButtonString = text;
            return this;
        }

        public Builder setPositiveButtonResID(int resId) {
            this.positiveButtonString = getString(resId);
            return this;
        }

        public Builder setNegativeButtonString(String text) {
            this.negativeButtonString = text;
            return this;
        }

        public Builder setNegativeButtonResID(int resId) {
            this.negativeButtonString = getString(resId);
            return this;
        }

        public Builder setNeutralButtonString(String text) {
            this.neutralButtonString = text;
            return this;
        }

        public Builder setCancelWhenClickOutside(boolean cancelWhenClickOutside) {
            this.cancelWhenClickOutside = cancelWhenClickOutside;
            return this;
        }

        public CommonSelectorDialog build() {
            CommonSelectorDialog dialog = new CommonSelectorDialog(context);
            dialog.title = title;
            dialog.desc = desc;
            dialog.positiveButtonString = positiveButtonString;
            dialog.negativeButtonString = negativeButtonString;
            dialog.neutralButtonString = neutralButtonString;
            // Defaults to true, so a tap outside cancels the dialog unless the caller turns that
            // off.
            dialog.setCancelOnClickOutside(cancelWhenClickOutside);
            return dialog;
        }
    }
}
