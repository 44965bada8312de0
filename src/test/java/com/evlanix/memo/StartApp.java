package com.evlanix.memo;

import android.app.Activity;
import android.view.View;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.main.MainPage;

import java.io.File;

import org.junit.Test;

/**
 * The start command (README): `mvn -B -q test -Dtest=StartApp`. Starts the replacement server and the launcher
 * activity, lets the start run (version check, database, script, vocabulary, notices) until the main page shows,
 * then prints the visible view tree and writes target/screens/start.png.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity a = launch();
        boolean started = runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage);
        runUntil(() -> false, 3_000);   // the home feed loads
        View root = a.getWindow().getDecorView();
        System.out.println((started ? "Started " : "Still starting: ") + a.getClass().getName()
                + ", page " + PageActivity.getCurrentPage());
        System.out.print(tree(root));
        System.out.println("Screenshot: " + png(root, new File("target/screens/start.png")).getAbsolutePath());
    }
}
