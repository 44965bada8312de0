// Replacement for Fragmentation's SupportFragment (me.yokeyword.fragmentation) over the support library's
// fragments: child root loading, show/hide of children, child lookup, onSupportVisible/onSupportInvisible
// and the back key hook. Written from the app's calls only.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Visibility: the fragment is "support visible" while it is resumed, not hidden, its user visible
 * hint is set and its parent fragment (if any) is support visible. The events fire on every change
 * of that state: in onResume and onPause, on show/hide (which is how a pop reveals the page
 * below) and when the parent changes; children follow their parent.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private boolean mSupportVisible = false;
    private FragmentAnimator mFragmentAnimator;
    private int mPendingAnim = 0;

    // children given to loadMultipleRootFragment, with their container, so that a show/hide
    // queued before the load transaction ran still knows them
    private final List<Fragment> mLoadedChildren = new ArrayList<>();
    private final Map<Fragment, Integer> mLoadedChildContainers = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPendingAnim != 0) {
            int anim = mPendingAnim;
            mPendingAnim = 0;
            playAnimation(anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(isVisibleToUser());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(isVisibleToUser());
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /**
     * No animation unless a page asks for one.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
            if (mFragmentAnimator == null) {
                mFragmentAnimator = new FragmentAnimator(0, 0, 0, 0);
            }
        }
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.mFragmentAnimator = fragmentAnimator;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Adds the fragments to the container of this fragment's view; only the one at showPosition is
     * shown. The transaction runs with the next pass of the fragment manager.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
            mLoadedChildren.add(f);
            mLoadedChildContainers.put(f, containerId);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the given child and hides the other children of the same container.
     */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentManager fm = getChildFragmentManager();
        Set<Fragment> children = new LinkedHashSet<>(fm.getFragments());
        children.addAll(mLoadedChildren);
        int container = containerOf(show);

        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : children) {
            if (f != null && f != show && containerOf(f) == container) {
                ft.hide(f);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
    }

    /**
     * The child of exactly this class (the last one added), or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        if (getHost() == null) {
            return null;
        }
        Set<Fragment> children = new LinkedHashSet<>(getChildFragmentManager().getFragments());
        children.addAll(mLoadedChildren);
        T found = null;
        for (Fragment f : children) {
            if (f != null && f.getClass() == fragmentClass) {
                found = (T) f;
            }
        }
        return found;
    }

    private int containerOf(Fragment f) {
        if (f.getId() != 0) {
            return f.getId();
        }
        Integer id = mLoadedChildContainers.get(f);
        return id == null ? 0 : id;
    }

    boolean isVisibleToUser() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).isSupportVisible();
        }
        return !parent.isHidden() && parent.getUserVisibleHint();
    }

    void dispatchSupportVisible(boolean visible) {
        if (mSupportVisible == visible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            dispatchChildren(true);
        } else {
            dispatchChildren(false);
            onSupportInvisible();
        }
    }

    private void dispatchChildren(boolean visible) {
        if (getHost() == null) {
            return;
        }
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof SupportFragment) {
                SupportFragment child = (SupportFragment) f;
                if (!visible) {
                    child.dispatchSupportVisible(false);
                } else if (child.isResumed() && child.isVisibleToUser()) {
                    child.dispatchSupportVisible(true);
                }
            }
        }
    }

    /**
     * Plays an anim resource on this fragment's view, or once the view exists. The animation is
     * only drawn: the fragment's state never waits for it.
     */
    void playAnimation(int animRes) {
        if (animRes == 0) {
            return;
        }
        View view = getView();
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
        } else {
            mPendingAnim = animRes;
        }
    }
}
