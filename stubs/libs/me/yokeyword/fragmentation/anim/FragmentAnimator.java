// Replacement for Fragmentation's FragmentAnimator (me.yokeyword.fragmentation.anim): the four anim resource ids a page moves with (0 = none).
package me.yokeyword.fragmentation.anim;

/**
 * enter: the page is started; exit: a new page covers it; popEnter: it is shown again after a pop;
 * popExit: it is popped.
 */
public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
