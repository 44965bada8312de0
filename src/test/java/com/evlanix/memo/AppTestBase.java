package com.evlanix.memo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.videodownloads.base.services.DownloadTaskMgr;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.valtevo.appupdater.task.AppUpdateTask;

import memoserver.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Base of the app's Robolectric tests: the replacement server runs, each test gets the app as MemoApplication
 * makes it, and helpers drive the paused main looper while the app's background tasks run for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi", shadows = ShadowBlockDialog.class, instrumentedPackages = "com.evlanix.android.gui")
public abstract class AppTestBase {
    protected ReplacementServer server;

    /** The replacement server runs, and the device is on Wi-Fi (the players ask before playing over mobile data). */
    @Before
    public void startServer() throws IOException {
        server = ReplacementServer.start();
        server.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Each test is a new start of the app's process, while the JVM keeps the app's statics: com.evlanix.app.Application
     * allows one instance (the app's rule stays as it is), so the static is cleared after each test, and so are the
     * call cache, the updater's state and the download queue.
     */
    @After
    public void clearProcessState() throws Exception {
        // the test's background tasks end here, not in the next test
        runUntil(AppTestBase::tasksIdle, 5_000);
        Field app = com.evlanix.app.Application.class.getDeclaredField("sApplication");
        app.setAccessible(true);
        app.set(null, null);
        DataCacheManager.sTheOne.clear();
        // the event bus too: the pages of the test before would still take its events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the app asks its updater only when the version check offers a newer version: its state is cleared in place
        if (server.latestVersion > 100) {
            for (String name : new String[]{"appUpdateInfo", "appUpdateInfoForInstall", "dialog"}) {
                Field f = AppUpdateTask.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(AppUpdateTask.getInstance(), null);
            }
            Field status = AppUpdateTask.class.getDeclaredField("status");
            status.setAccessible(true);
            status.setInt(AppUpdateTask.getInstance(), AppUpdateTask.STATUS_IDLE);
        }
        clearDownloadQueue();
    }

    /** The download queue (its thread, its tasks and the context it keeps) is made again by the next start. */
    public static void clearDownloadQueue() throws Exception {
        for (Field f : new Field[]{VideoDownloader.class.getDeclaredField("singleton"),
                DownloadTaskMgr.class.getDeclaredField("sTaskMgrController")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** No background task of the app runs. */
    public static boolean tasksIdle() {
        try {
            Field executor = TaskManager.class.getDeclaredField("mExecutor");
            executor.setAccessible(true);
            return ((ThreadPoolExecutor) executor.get(TaskManager.sTheOne)).getActiveCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed user (stubs/server/seed/users.json) and its password. */
    public static final String PHONE = "13800000001", PASSWORD = "123456";

    /** Logs the seed user in through the app's own AccountRequest, as the login page does; the app must be started. */
    public static void logIn() throws Exception {
        AccountRequest.login(PHONE, PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the manifest names as the launcher, as a user's tap on the icon does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Launches the app and waits for its main page; the activity. */
    public static Activity startMain() throws Exception {
        Activity a = launch();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        return a;
    }

    /** Launches the app to its main page and logs the seed user in; the activity. */
    public static Activity startMainLoggedIn() throws Exception {
        Activity a = startMain();
        logIn();
        return a;
    }

    /** The current page's view (null while no page shows). */
    public static View page() {
        return PageActivity.getCurrentPage() == null ? null : PageActivity.getCurrentPage().getView();
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The app's string resource. */
    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the main page's tab with this index, in the view that holds the tab bar. */
    public static void tapTab(View in, int index) {
        ((ViewGroup) in.findViewById(R.id.checkableImageViewRadioGroup)).getChildAt(index).performClick();
    }

    /** Taps the main page's tab and lets the app run 300 ms. */
    public static void selectTab(View in, int index) throws InterruptedException {
        tapTab(in, index);
        runUntil(() -> false, 300);
    }

    /** Runs the call on the main thread from a helper thread (the main thread may be in a dialog's loop) and waits for it. */
    public static <T> T onMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Handler(Looper.getMainLooper()).post(task);
        return task.get();
    }

    /** Runs the main looper, moving its clock on, until the condition holds or 20 s of real time pass. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        return runUntil(condition, 20_000);
    }

    public static boolean runUntil(BooleanSupplier condition, long realMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The visible view tree: class, id, text and size, one view a line. */
    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        tree(v, 0, sb);
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || depth > 0 && !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }

    public static File png(View v, File out) throws IOException {
        // a video's TextureView has no frame here and paints over the player: the picture leaves it out
        List<View> textures = new ArrayList<>();
        collectTextures(v, textures);
        for (View t : textures) {
            t.setVisibility(View.INVISIBLE);
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        for (View t : textures) {
            t.setVisibility(View.VISIBLE);
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    private static void collectTextures(View v, List<View> into) {
        if (v instanceof TextureView) {
            into.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTextures(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
