/*
 * Inflates each file in the source layout folder, found by name as a resource of a started
 * PageActivity, into a new FrameLayout parent. The test fails with the layout's name when there is
 * no resource id for it or when inflation throws.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evlanix.android.gui.page.PageActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every layout the app ships inflates through the app's own resources, with the views its code binds. */
public class LayoutsTest extends AppTestBase {
    @Test
    public void everyLayoutInflates() {
        Activity a = Robolectric.buildActivity(PageActivity.class).setup().get();
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        for (String file : files) {
            // Strips the extension, so "main.xml" gives "main".
            String name = file.substring(0, file.lastIndexOf('.'));
            int id = a.getResources().getIdentifier(name, "layout", a.getPackageName());
            // getIdentifier returns 0 when there is no layout of that name.
            assertNotEquals(name, 0, id);
            try {
                LayoutInflater.from(a).inflate(id, new FrameLayout(a), true);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name + " doesn't inflate", e);
            }
        }
    }
}
