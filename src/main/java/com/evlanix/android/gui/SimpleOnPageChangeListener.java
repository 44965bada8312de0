/*
 * Gives empty bodies for all three ViewPager page callbacks, so a subclass overrides only the ones
 * it needs and inherits no other behavior.
 */
package com.evlanix.android.gui;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener with empty methods; override only what is needed.
 */
public class SimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
