/*
 * Builds a test page whose container is filled with buttons that each call a no-argument method of
 * this class by name through reflection. After the views are injected, updateContent adds the
 * buttons; a click goes from addButton's listener through exec to the named method, here one that
 * requests authorization through WeiXinAuthManager.
 */
package com.evlanix.memo.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.gui.page.ActionBarPage;
import com.evlanix.memo.R;
import com.evlanix.memo.wxapi.WeiXinAuthManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TestPage extends ActionBarPage {

    @Override
    @SuppressLint("InflateParams")
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_page, null);
    }

    @ViewById
    LinearLayout container;

    /**
     * Returns a new full-width, wrap-height params object on each call so no two buttons share
     * one; the margins are raw pixels, not density-scaled.
     */
    private static LinearLayout.LayoutParams getDefaultLayoutparams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = 15;
        layoutParams.leftMargin = 15;
        layoutParams.rightMargin = 15;

        return layoutParams;
    }

    // 通过反射调用本类中声明的无参方法
    private static void exec(Object obj, String funcName) {
        try {
            // Only methods declared in TestPage itself are found, protected ones included;
            // inherited methods are not, and a misspelled name ends in the catch below.
            Method m = TestPage.class.getDeclaredMethod(funcName, (Class[]) null);
            m.invoke(obj, (Object[]) null);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void addButton(final String buttonText, final String funcName) {
        Button testButton = new Button(getSafeActivity());
        testButton.setText(buttonText);
        testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exec(TestPage.this, funcName);
            }
        });
        container.addView(testButton, getDefaultLayoutparams());
    }


    @AfterViews
    protected void updateContent() {
        // The null check covers a layout without this view; with one existing child, the first
        // pass raises the count to two, so later passes add nothing.
        if (container != null && container.getChildCount() <= 1) {
            addButtons();
        }
    }

    private void addButtons() {
        addButton("打开微信授权", "openVideoCourse");
    }

    private File videoFile;

    /**
     * Reached only through the name string in addButtons, so renaming it makes that button just
     * print a stack trace.
     */
    protected void openVideoCourse() {
        WeiXinAuthManager.requestAuthForUserInfo(getSafeActivity(), "");
    }
}
