/*
 * Tests the app's download queue from start to finish: queueing from the home "more" dialog and
 * from a package's details page, the downloads page's state texts, resume-all, pause-all and
 * delete, resuming with a Range request, failing on a 404, and playing a finished file. Files go
 * to downloads/<id> under the app's external files, which the @Before mount makes available. A
 * paused state is built by saving a DownloadTaskInfo record next to a zero-filled partial file.
 * restartQueue then clears the queue's singletons so that the next getSingleton reads the records
 * back, as a new process would. task() and served() compare the queue's state and the file bytes
 * with what the replacement server sends.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.adapter.DownloadedVideosListAdapter;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.personal.DownloadedVideosPage;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.base.services.DownloadStateCode;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.video.videox.VideoXPlayer;
import com.evlanix.net.HttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Downloading videos, the downloads page, and playing a finished download from its file. */
public class DownloadsTest extends AppTestBase {
    /** The storage is mounted, as on a phone: the queue keeps its files under the app's external files. */
    @Before
    public void mountStorage() {
        // Without a mounted state the queue would have no external files directory to write under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A video's play URL as the app makes it (with the session in URL_COOKIE), which names its download. */
    static String playUrl(int videoId) {
        // Only the id is set, and getVideoPlayUrl builds the URL from it. That same string is the
        // download request and the key that getDownloadTaskInfo looks tasks up by.
        MemoVideoInfo info = new MemoVideoInfo();
        info.setId(videoId);
        return info.getVideoPlayUrl();
    }

    static DownloadTaskInfo task(String url) {
        // Passes a null context, so it is called only after the queue has been made with one, by
        // the test through getSingleton(a) or by the app itself.
        return VideoDownloader.getSingleton(null).getDownloadTaskInfo(url);
    }

    static byte[] served(int from) throws Exception {
        // Always asks for video 201, starting at byte from. served(0) is the whole file, and
        // served(had) is the tail that a download resumed at byte had should append.
        HttpURLConnection c = (HttpURLConnection) new URL(playUrl(201)).openConnection();
        c.setRequestProperty("Range", "bytes=" + from + "-");
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * A download of the video paused at a quarter, as the app leaves it: its record, and the quarter on disk (zeros,
     * which a fetch from the start would overwrite). The records are read back when the app's process starts again.
     */
    static String pausedAtAQuarter(Activity a, int videoId, String group, String pkgName) throws Exception {
        String url = playUrl(videoId);
        // The record needs the full size as fileSize and a quarter as lastSize. With a 1000-byte
        // file: 250 zero bytes on disk and lastSize 250, which the state text shows as 25%.
        int total = served(0).length;
        File file = new File(a.getExternalFilesDir(""), "downloads/" + videoId);
        file.getParentFile().mkdirs();
        // Zeros and not the served bytes, so a resume that keeps them is told apart from a fetch
        // from the start, which would fill them with the video's bytes.
        Files.write(file.toPath(), new byte[total / 4]);
        DownloadTaskInfo row = new DownloadTaskInfo();
        row.setName(String.valueOf(videoId));
        row.setUrl(url);
        row.setFilePath(file.getPath());
        row.setGroupName(group);
        row.setExtra(pkgName);
        row.setState(DownloadStateCode.STATE_PAUSED);
        row.setFileSize(total);
        row.setLastSize(total / 4);
        // The LitePal row is what a new queue reads back, and later tests count these rows through
        // DataSupport.
        row.save();
        return url;
    }

    /** The app's process ends and starts again: the download queue reads its records back. */
    static void restartQueue(Activity a) throws Exception {
        // Clears the singletons, then has getSingleton(a) build a new queue and polls until it
        // reports the saved paused record.
        clearDownloadQueue();
        assertTrue(runUntil(() -> VideoDownloader.getSingleton(a).hasPausedTasks()));
    }

    @Test
    public void theHomeMoreDialogsOfflineButtonDownloadsTheVideoUnderTheAppsFiles() throws Exception {
        Activity a = startMain();
        View root = a.getWindow().getDecorView();
        assertTrue(runUntil(() -> root.findViewById(R.id.moreTextView) != null && root.findViewById(R.id.moreTextView).isShown()));
        ShadowBlockDialog.whileModal(root.findViewById(R.id.moreTextView), () -> {
            // The "more" dialog's offline button queues video 201. The block then ends the modal
            // loop itself with endModal.
            ShadowDialog.getLatestDialog().findViewById(R.id.downloadTextView).performClick();
            BlockDialog.getBlockDialog().endModal(-3);
        });
        assertEquals("离线缓存成功! 请前往\"我的-我的缓存\"查看", ShadowToast.getTextOfLatestToast());
        List<DownloadTaskInfo> tasks = VideoDownloader.getSingleton(a).getTaskList();
        // The list is kept from getTaskList and polled, so the same reference shows the task once
        // it is queued and once it is finished.
        assertTrue(runUntil(() -> tasks.size() == 1 && tasks.get(0).isFinished()));
        assertEquals("201", tasks.get(0).getName());
        File file = new File(tasks.get(0).getFilePath());
        assertEquals(new File(a.getExternalFilesDir(""), "downloads/201"), file);
        // The finished file holds exactly the server's full reply for video 201.
        assertArrayEquals(served(0), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theDownloadsPageShowsStatesAndPackagesResumesAllAndDeletesTheSelection() throws Exception {
        Activity a = startMainLoggedIn();
        String done = playUrl(202);
        // queued as the package details page queues its choice: the package's id and name
        VideoDownloader.getSingleton(a).start(done, "101", "日常口语入门");
        // Must be finished before the paused record is added, so the page shows one finished row
        // and one paused row.
        assertTrue(runUntil(() -> task(done) != null && task(done).isFinished()));
        String paused = pausedAtAQuarter(a, 203, "101", "日常口语入门");
        // The paused row exists only as a record until the queue is rebuilt, so the restart is
        // needed for the page to list it.
        restartQueue(a);

        tapTab(page(), MainPage.ME_TAB);
        // The cache bar counts both downloads, finished and paused.
        assertTrue(runUntil(() -> page().findViewById(R.id.videoCachedBar) != null
                && tree(page().findViewById(R.id.videoCachedBar)).contains("\"共 2 个\"")));
        page().findViewById(R.id.videoCachedBar).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof DownloadedVideosPage
                && ((RecyclerView) page().findViewById(R.id.recylerView)).getChildCount() == 2));
        RecyclerView list = page().findViewById(R.id.recylerView);
        View root = a.getWindow().getDecorView();
        // Waits for the paused row's state text. Rows can lay out before their state is filled in,
        // and the screenshot is taken after this.
        assertTrue(runUntil(() -> tree(list).contains("下载暂停 ")));
        png(root, new File("target/screens/downloads.png"));
        String rows = tree(list);
        assertTrue(rows, rows.contains("\"Thank you\"") && rows.contains("\"Don't worry\"") && rows.contains("\"日常口语入门\""));

        // The operator button is shown while a paused task exists. Clicking it resumes every
        // paused task, as its toast says.
        View operator = page().findViewById(R.id.operatorButton);
        assertTrue(operator.isShown());
        operator.performClick();
        assertEquals("全部恢复下载", ShadowToast.getTextOfLatestToast());
        // Resuming finishes the quarter-done download, after which no paused text remains and the
        // operator button hides.
        assertTrue(runUntil(() -> task(paused).isFinished() && !tree(list).contains("下载暂停") && !operator.isShown()));

        File doneFile = new File(task(done).getFilePath());
        assertTrue(doneFile.exists());
        // The action bar's right button switches the list to select mode. The wait lets the
        // rebinding finish before the children are scanned.
        root.findViewById(R.id.actionBarRightBbutton).performClick();
        assertTrue(runUntil(() -> !list.isLayoutRequested() && !list.hasPendingAdapterUpdates()));
        // Child order is not assumed: the row is found by its title, and it is the finished
        // download's, as the check that task(done) is null confirms.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (tree(list.getChildAt(i)).contains("Thank you")) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(runUntil(() -> ((DownloadedVideosListAdapter) list.getAdapter()).getSelectedDataList().size() == 1));
        // In select mode the operator button deletes the selection. It asks first, and the
        // confirmation's positive button goes ahead.
        ShadowBlockDialog.whileModal(operator, () -> ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(runUntil(() -> task(done) == null && list.getChildCount() == 1));
        assertFalse(doneFile.exists());
        // Only the resumed download's record is left.
        assertEquals(1, DataSupport.count(DownloadTaskInfo.class));
    }

    @Test
    public void pauseAllOnTheDownloadsPageStopsARunningDownloadAtTheBytesItHas() throws Exception {
        Activity a = startMainLoggedIn();
        // a slow server: it sends the reply's head and a tenth of the file, then waits
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Bounds accept() and the socket's blocking calls so a queue that never connects fails
            // the test instead of hanging it.
            slow.setSoTimeout(20_000);
            String url = "http://localhost:" + slow.getLocalPort() + "/core/lp/words_video/video/user/206.mp4";
            VideoDownloader.getSingleton(a).start(url, "102", "旅行英语");
            try (Socket s = slow.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                // Reads the request head up to its blank line so the reply is written only after
                // the whole request has arrived.
                while (!request.readLine().isEmpty()) {
                    // the request's head
                }
                OutputStream out = s.getOutputStream();
                // Declares 1000 bytes but sends 100, so the download sits at 10% with its thread
                // blocked on the next read.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 1000\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.write(new byte[100]);
                out.flush();
                // lastSize reaching 100 shows the queue recorded every byte it received.
                assertTrue(runUntil(() -> task(url) != null && task(url).getLastSize() == 100));

                tapTab(page(), MainPage.ME_TAB);
                assertTrue(runUntil(() -> page().findViewById(R.id.videoCachedBar) != null && page().findViewById(R.id.videoCachedBar).isShown()));
                page().findViewById(R.id.videoCachedBar).performClick();
                assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof DownloadedVideosPage
                        && page().findViewById(R.id.operatorButton).isShown()));
                RecyclerView list = page().findViewById(R.id.recylerView);
                // The page shows the running task as 10%, 100 of the 1000 declared bytes.
                assertTrue(runUntil(() -> tree(list).contains("下载中...10%")));
                page().findViewById(R.id.operatorButton).performClick();
                assertEquals("全部停止下载", ShadowToast.getTextOfLatestToast());
                assertTrue(runUntil(() -> task(url).isPaused() && tree(list).contains("下载暂停 10%")));
                out.write(1);   // the download's thread reads on, sees the pause and stops without a word more
                out.flush();
            }
        }
        // Checked after the socket closes, when the download's thread has given up its task.
        assertFalse(VideoDownloader.getSingleton(a).isExecutingTasks());
    }

    @Test
    public void aPausedDownloadResumesAfterARestartFromTheBytesItHasWithARangeRequest() throws Exception {
        Activity a = startMainLoggedIn();
        String url = pausedAtAQuarter(a, 201, "", "");
        restartQueue(a);
        int total = served(0).length, had = total / 4;
        // The state text is taken from the restored record alone: lastSize is a quarter of
        // fileSize, which gives 25%.
        assertEquals("下载暂停 25%", task(url).toUniformStateString(true));

        VideoDownloader.getSingleton(a).resumeAllTask();
        assertTrue(runUntil(() -> task(url).isFinished()));
        byte[] got = Files.readAllBytes(new File(task(url).getFilePath()).toPath());
        assertEquals(total, got.length);
        // The first had bytes are still the zeros from disk, and the rest equals the server's
        // reply from byte had. With total 1000 and had 250, bytes 0 to 249 are zeros and bytes 250
        // to 999 are served(250).
        assertArrayEquals(new byte[had], Arrays.copyOf(got, had));
        assertArrayEquals(served(had), Arrays.copyOfRange(got, had, total));
    }

    @Test
    public void aDownloadTheServerRefusesFails() throws Exception {
        Activity a = startMainLoggedIn();
        // The server has no file at this path, so it answers 404.
        String missing = HttpClient.createUrl("/core/lp/words_video/video/none/204.mp4");
        VideoDownloader.getSingleton(a).start(missing, "");
        assertTrue(runUntil(() -> task(missing) != null && task(missing).getState() == DownloadStateCode.STATE_FAILED));
        // The queue keeps the HTTP status it was refused with on the task.
        assertEquals(404, task(missing).getResponseCode());
        assertEquals("下载失败", task(missing).toUniformStateString(true));
        assertTrue(VideoDownloader.getSingleton(a).hasFailedTasks());
    }

    @Test
    public void deletingAPausedDownloadRemovesItsFileAndRecord() throws Exception {
        Activity a = startMainLoggedIn();
        String url = pausedAtAQuarter(a, 205, "102", "旅行英语");
        restartQueue(a);
        File file = new File(task(url).getFilePath());
        VideoDownloader d = VideoDownloader.getSingleton(a);
        d.cancel(url);
        // the queue lets go of the task first, then deletes its file and record on its own thread
        assertTrue(runUntil(() -> task(url) == null && DataSupport.count(DownloadTaskInfo.class) == 0));
        // The partial file goes with the record.
        assertFalse(file.exists());
        assertFalse(d.hasPausedTasks());
    }

    @Test
    public void aFinishedDownloadPlaysFromItsFile() throws Exception {
        Activity a = startMain();
        String url = playUrl(201);
        VideoDownloader.getSingleton(a).start(url, "");
        assertTrue(runUntil(() -> task(url) != null && task(url).isFinished()));
        // the app is opened again, its feed from the start (the server pages each device's feed on): the home
        // feed's first video, the one downloaded, plays its file
        server.reset();
        Activity again = launch();
        // launch() builds a second activity, and the player is searched in its own window.
        assertTrue(runUntil(() -> findPlayer(again.getWindow().getDecorView()) != null));
        VideoXPlayer player = findPlayer(again.getWindow().getDecorView());
        assertTrue(runUntil(() -> player.url != null));
        // The player's URL is the file URI of the finished download, not the server's URL.
        assertEquals(Uri.fromFile(new File(task(url).getFilePath())).toString(), player.url);
    }

    /**
     * Depth-first in child order: returns the first VideoXPlayer found, or null when the tree has
     * none.
     */
    static VideoXPlayer findPlayer(View v) {
        if (v instanceof VideoXPlayer) {
            return (VideoXPlayer) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoXPlayer p = findPlayer(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void videosChosenOnASubscribedPackagesDetailsPageAreFetchedByTheQueue() throws Exception {
        // Subscribes user 1 to package 101 before the app starts. On this details page the edit
        // button is shown, as the next assertion checks.
        server.subscriptions.computeIfAbsent(1, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(101);
        PackagesTest.start(true);
        View details = PackagesTest.openPackage("daily", "Thank you");
        View edit = details.findViewById(R.id.actionBarRightBbutton);
        assertTrue(edit.isShown());
        edit.performClick();
        View download = details.findViewById(R.id.downloadButton);
        assertTrue(download.isShown() && !download.isEnabled());
        runUntil(() -> false, 300);   // the list is laid out again in its select mode
        // Two cells are chosen. The download button is polled until it becomes enabled.
        PackagesTest.cell(details, R.id.nameTv, "Thank you").performClick();
        PackagesTest.cell(details, R.id.nameTv, "Don't worry").performClick();
        assertTrue(runUntil(download::isEnabled));
        download.performClick();
        // Queueing leaves select mode, so the download button hides at once.
        assertFalse(download.isShown());
        for (int id : new int[]{202, 203}) {
            String url = playUrl(id);
            assertTrue(runUntil(() -> task(url) != null && task(url).isFinished()));
            // The queue keeps the package's id as each task's group name.
            assertEquals("101", task(url).getGroupName());
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(task(url).getFilePath()).toPath()));
            }
        }
        // Exactly the two chosen videos were queued and no others.
        assertEquals(2, VideoDownloader.getSingleton(null).getTaskList().size());
        png(details, new File("target/screens/package-downloads.png"));
    }
}
