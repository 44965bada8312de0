package com.evlanix.memo;

import android.content.Intent;
import android.os.Bundle;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.MeLauncherPage;
import com.evlanix.memo.task.ParseIntentTask;

/**
 * The launcher: starts with the launcher page, which replaces itself with the main page once the
 * app is ready. As a singleTop activity it gets later launch intents (push taps, links) through
 * onNewIntent.
 */
public class MainActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // on a restore the fragment manager brings the pages back itself
        if (savedInstanceState == null) {
            showPage(new MeLauncherPage(), false, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ParseIntentTask.parseIntent(intent);
    }
}
