// Replacement for Fragmentation's SupportActivity (me.yokeyword.fragmentation): a stack of pages
// (SupportFragment) in one container of an AppCompatActivity, with root loading, start, startWithPop,
// pop, popTo and the back key. Written from the app's calls only.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are added to the container, in stack order; a started page hides the one below, a pop
 * removes the top pages and shows the new top. The fragment manager's back stack is not used.
 * Transactions run at once unless the fragment manager is in the middle of one (then they run when
 * it ends). Of a page's FragmentAnimator, enter is played when it is started and popEnter when a pop
 * shows it again; a page that leaves goes at once (exit/popExit are not played).
 */
public class SupportActivity extends AppCompatActivity {
    private static final String KEY_CONTAINER_ID = "fragmentation.container_id";

    private final List<SupportFragment> mStack = new ArrayList<>();
    private int mContainerId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the fragment manager has brought the pages back: rebuild the stack from them
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID, 0);
            if (mContainerId != 0) {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof SupportFragment && f.getId() == mContainerId) {
                        mStack.add((SupportFragment) f);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    /**
     * Puts the first page into the container.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        SupportFragment to = (SupportFragment) toFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(containerId, to, to.getClass().getName());
        mStack.add(to);
        commit(ft);
    }

    /**
     * Pushes a page on top of the current one, which is hidden and stays in the stack.
     */
    public void start(ISupportFragment toFragment) {
        SupportFragment to = (SupportFragment) toFragment;
        SupportFragment from = getTopFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mContainerId, to, to.getClass().getName());
        if (from != null) {
            ft.hide(from);
        }
        mStack.add(to);
        commit(ft);
        to.playAnimation(to.getFragmentAnimator().getEnter());
    }

    /**
     * Replaces the current page with the new one.
     */
    public void startWithPop(ISupportFragment toFragment) {
        SupportFragment to = (SupportFragment) toFragment;
        SupportFragment from = getTopFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mContainerId, to, to.getClass().getName());
        if (from != null) {
            ft.remove(from);
            mStack.remove(from);
        }
        mStack.add(to);
        commit(ft);
        to.playAnimation(to.getFragmentAnimator().getEnter());
    }

    /**
     * Removes the top page; the root page stays.
     */
    public void pop() {
        popDownTo(mStack.size() - 1);
    }

    /**
     * Pops the pages above the last page of exactly targetFragmentClass, and that page too when
     * includeTargetFragment. The root page stays. Nothing happens when no such page is in the stack;
     * otherwise afterPopTransactionRunnable runs after the pop.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        int index = -1;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).getClass() == targetFragmentClass) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        popDownTo(includeTargetFragment ? index : index + 1);
        if (afterPopTransactionRunnable != null) {
            afterPopTransactionRunnable.run();
        }
    }

    /** The page on top of the stack, or null before the root is loaded. */
    public SupportFragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * The top page may consume the back key; otherwise the top page is popped, or the activity
     * finishes when only the root is left.
     */
    public void onBackPressedSupport() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        popOrFinish();
    }

    protected void popOrFinish() {
        if (mStack.size() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    // keeps the first `count` pages (at least the root)
    private void popDownTo(int count) {
        if (count < 1) {
            count = 1;
        }
        if (count >= mStack.size()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        while (mStack.size() > count) {
            ft.remove(mStack.remove(mStack.size() - 1));
        }
        SupportFragment top = getTopFragment();
        ft.show(top);
        commit(ft);
        top.playAnimation(top.getFragmentAnimator().getPopEnter());
    }

    private void commit(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            // called while the fragment manager runs a transaction (e.g. from a page's onResume):
            // the new one runs as soon as that one ends
        }
    }
}
