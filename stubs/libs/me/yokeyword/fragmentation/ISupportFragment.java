// Replacement for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): what a page of the stack answers to.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    /** The fragment became visible to the user: resumed, shown, and its parent visible. */
    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();

    /** The back key reached this fragment; true means it is consumed. */
    boolean onBackPressedSupport();
}
