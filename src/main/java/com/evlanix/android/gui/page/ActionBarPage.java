package com.evlanix.android.gui.page;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.R;

/**
 * A page with its own action bar: the page view is a frame of an action bar container above the
 * view onCreatePageView returns. onSetuptActionBar(container) runs right after onCreatePageView;
 * by default it puts the common bar (back button, title) in the container. The title comes from
 * onSetupPageTitle(): the last updatePageTitle, else mTitleResId.
 *
 * An action bar layout may hold ImageButtons action_bar_left_image_button and
 * action_bar_right_image_button and a TextView action_bar_center_textview.
 */
public class ActionBarPage extends PageFragmentation implements IActionBarPage {

    protected int mTitleResId = 0;

    private CharSequence mTitle = null;
    private ViewGroup mActionBarView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup frame = onCreatePageFrame(inflater, container);
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.page_content_container);
        View page = onCreatePageView(inflater, content, savedInstanceState);
        if (page != null && page.getParent() == null) {
            content.addView(page);
        }
        onPageFrameCreated(frame);
        mActionBarView = (ViewGroup) frame.findViewById(R.id.page_action_bar_container);
        onSetuptActionBar(mActionBarView);
        return frame;
    }

    /**
     * The frame holding page_action_bar_container and page_content_container.
     */
    protected ViewGroup onCreatePageFrame(LayoutInflater inflater, ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.page_action_bar_frame, container, false);
    }

    /**
     * Called once the page view is in the frame, before the action bar is set up.
     */
    protected void onPageFrameCreated(ViewGroup frame) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActionBarView = null;
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        setupActionBarLayout(actionBarView, R.layout.page_action_bar_default, R.drawable.page_action_bar_back, 0);
    }

    /**
     * Fills the container with the layout (0: leaves it empty), gives the left/right buttons their
     * image (0: the button is hidden) and click handler, and shows the title. May be called again.
     */
    protected void setupActionBarLayout(ViewGroup actionBarView, int layoutId, int leftImageResId, int rightImageResId) {
        if (actionBarView == null) {
            return;
        }
        actionBarView.removeAllViews();
        if (layoutId != 0) {
            LayoutInflater.from(actionBarView.getContext()).inflate(layoutId, actionBarView, true);
        }
        setupButton(actionBarView.findViewById(R.id.action_bar_left_image_button), leftImageResId, true);
        setupButton(actionBarView.findViewById(R.id.action_bar_right_image_button), rightImageResId, false);
        applyTitle(actionBarView);
    }

    private void setupButton(View button, int imageResId, boolean left) {
        if (button == null) {
            return;
        }
        if (imageResId == 0) {
            button.setVisibility(View.INVISIBLE);
            button.setOnClickListener(null);
            return;
        }
        if (button instanceof ImageView) {
            ((ImageView) button).setImageResource(imageResId);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(left ? (View.OnClickListener) this::onActionBarLeftButtonClicked
                : (View.OnClickListener) this::onAciontBarRightButtonClicked);
    }

    private void applyTitle(ViewGroup actionBarView) {
        if (actionBarView == null) {
            return;
        }
        View titleView = actionBarView.findViewById(R.id.action_bar_center_textview);
        if (titleView instanceof TextView) {
            CharSequence title = onSetupPageTitle();
            if (title != null) {
                ((TextView) titleView).setText(title);
            }
        }
    }

    protected ImageButton getLeftImageButton() {
        return findActionBarImageButton(R.id.action_bar_left_image_button);
    }

    protected ImageButton getRightImageButton() {
        return findActionBarImageButton(R.id.action_bar_right_image_button);
    }

    private ImageButton findActionBarImageButton(int id) {
        if (mActionBarView == null) {
            return null;
        }
        View v = mActionBarView.findViewById(id);
        return v instanceof ImageButton ? (ImageButton) v : null;
    }

    /**
     * 默认返回上一页.
     */
    protected void onActionBarLeftButtonClicked(View button) {
        PageActivity.goPreviousPage();
    }

    protected void onAciontBarRightButtonClicked(View button) {
    }

    @Override
    public CharSequence onSetupPageTitle() {
        if (mTitle != null) {
            return mTitle;
        }
        if (mTitleResId != 0 && getSafeActivity() != null) {
            return getSafeActivity().getText(mTitleResId);
        }
        return null;
    }

    @Override
    public void updatePageTitle(CharSequence title) {
        mTitle = title;
        applyTitle(mActionBarView);
    }

    @Override
    public void updatePageTitle(int stringId) {
        mTitle = null;
        mTitleResId = stringId;
        applyTitle(mActionBarView);
    }

    @Override
    public boolean isLayoutInflated() {
        return getView() != null;
    }

    /**
     * The resource of the type of defaultVal (String, CharSequence, Integer, Boolean); defaultVal when
     * there is none.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResById(int id, T defaultVal) {
        if (getSafeActivity() == null || defaultVal == null) {
            return defaultVal;
        }
        Resources res = getSafeActivity().getResources();
        try {
            if (defaultVal instanceof String) {
                return (T) res.getString(id);
            } else if (defaultVal instanceof CharSequence) {
                return (T) res.getText(id);
            } else if (defaultVal instanceof Integer) {
                return (T) Integer.valueOf(res.getInteger(id));
            } else if (defaultVal instanceof Boolean) {
                return (T) Boolean.valueOf(res.getBoolean(id));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return defaultVal;
    }
}
