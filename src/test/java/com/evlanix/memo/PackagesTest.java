/*
 * Drives the app under Robolectric through the category tab, package details, author pages and the
 * subscription lists, checking what the screens show against the seed data and subscription state
 * that the test server keeps in `server`. `start` must run first in a test that uses `root`,
 * because tab selection, `openPackage` and the home views all go through it. Every other lookup
 * goes through `screen()`, which reads the current page on each call, so a lambda polled by
 * `runUntil` follows navigation. The view helpers walk the tree themselves and match only shown
 * views, so tests can assert on the exact order of list items.
 */
package com.evlanix.memo;

import static com.evlanix.memo.ShadowBlockDialog.whileModal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.VideoPkgDetailsPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.main.MySubscribeTabPageV2;
import com.evlanix.memo.gui.pages.uservideopkg.MySubscribedUserVideosPage;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgDetailsPage;
import com.evlanix.memo.gui.pages.uservideopkg.UserVideosPkgListPage;
import com.evlanix.memo.gui.pages.videoplayer.PortraitVideoPlayPageV3;
import com.evlanix.memo.view.BudgeTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Video packages, authors and subscriptions, against the replacement server's seed catalog. */
public class PackagesTest extends AppTestBase {
    /**
     * Decor view of the main activity from the latest `start`; it is static and each test that
     * calls `start` overwrites it. Tab bars and home views stay reachable through it while pages
     * change inside that activity.
     */
    static View root;

    /**
     * Logs in only when asked, so the test with `start(false)` runs as a guest, which at level 0
     * still opens the level-0 packages.
     */
    static void start(boolean loggedIn) throws Exception {
        Activity a = startMain();
        if (loggedIn) {
            logIn();
        }
        root = a.getWindow().getDecorView();
    }

    /**
     * Resolved again on every call, so a view tree kept by a caller (such as `details` or
     * `author`) stays tied to the page that was current when it was taken.
     */
    static View screen() {
        return PageActivity.getCurrentPage().getView().getRootView();
    }

    /** The visible views under the view that carry the id. */
    static List<View> all(View in, int id) {
        // Depth-first, parent before children, so the list follows layout order; this is what lets
        // a test compare against a list string such as `[daily, travel, business, movies]`. A
        // hidden group is still descended, but its children fail `isShown` too. No match gives an
        // empty list.
        List<View> found = new ArrayList<>();
        if (in.getId() == id && in.isShown()) {
            found.add(in);
        }
        if (in instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) in).getChildAt(i), id));
            }
        }
        return found;
    }

    static List<String> texts(View in, int id) {
        List<String> out = new ArrayList<>();
        for (View v : all(in, id)) {
            // Each shown view with this id must be a `TextView`; any other kind throws
            // `ClassCastException`.
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The shown view with that text under the id, walked up to the list cell a click goes to. */
    static View cell(View in, int id, String text) {
        // Returns null when no shown view has the text, which lets `runUntil(() -> cell(...) !=
        // null)` wait for a list to load.
        for (View v : all(in, id)) {
            if (((TextView) v).getText().toString().equals(text)) {
                // Climbs until the parent is the `RecyclerView`, so the result is the item view
                // the adapter bound and the one whose click opens the package or video. The
                // matched view must therefore sit inside a `RecyclerView`.
                while (!(v.getParent() instanceof RecyclerView)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        return null;
    }

    /** The price label of a package's header in the category list. */
    static String priceOf(String pkgName) {
        // The header cell is found by its title first, and the price is then looked up inside that
        // cell, so each package reads its own label rather than the first `priceTv` on screen.
        View header = cell(screen(), R.id.titleTv, pkgName);
        View price = header.findViewById(R.id.priceTv);
        // A hidden price label counts as no label and gives "", which is what the tests expect for
        // packages the user's level already opens.
        return price.isShown() ? ((TextView) price).getText().toString() : "";
    }

    /** Whether the text view draws its badge. */
    static boolean badgeOn(View budgeTextView) {
        // Reads the private `budgeOn` flag of `BudgeTextView` by reflection. A missing field or
        // denied access is rethrown unchecked so the test fails with the cause attached.
        try {
            Field on = BudgeTextView.class.getDeclaredField("budgeOn");
            on.setAccessible(true);
            return on.getBoolean(budgeTextView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isPage(Class<?> cls) {
        // False when no page is current, since `isInstance(null)` is false.
        return cls.isInstance(PageActivity.getCurrentPage());
    }

    static void back() throws InterruptedException {
        PageActivity.getCurrentPage().getActivity().onBackPressed();
        // The condition is never true, so this simply runs the loopers for 500 ms to let the
        // previous page come back before the next lookup.
        runUntil(() -> false, 500);
    }

    @Test
    public void theCategoryTabListsEachCategorysPackagesAndAPlayableVideoPlays() throws Exception {
        start(false);
        selectTab(root, MainPage.CATEGORY_TAB);
        // The category list loads asynchronously; the test waits for a late package title before
        // taking the screenshot and asserting the order.
        assertTrue(runUntil(() -> texts(screen(), R.id.titleTv).contains("business")));
        png(screen(), new File("target/screens/packages.png"));
        assertEquals("[daily, travel, business, movies]", texts(screen(), R.id.titleTv).toString());
        // a locked video opens its package
        cell(screen(), R.id.nameTv, "Asking for help").performClick();
        assertTrue(runUntil(() -> isPage(UserVideosPkgDetailsPage.class)));
        back();
        // A free video in a level-0 package goes straight to the player, unlike the locked one
        // above.
        cell(screen(), R.id.nameTv, "Good morning").performClick();
        assertTrue(runUntil(() -> isPage(PortraitVideoPlayPageV3.class)));
    }

    @Test
    public void thePriceLabelNamesTheVipLevelOrThePriceUnlessTheUsersLevelOpensThePackage() throws Exception {
        start(false);
        selectTab(root, MainPage.CATEGORY_TAB);
        assertTrue(runUntil(() -> texts(screen(), R.id.titleTv).contains("movies")));
        // level 0, a guest's too, opens the level-0 packages
        assertEquals("", priceOf("daily"));
        assertEquals("", priceOf("travel"));
        // A priced package above the guest's level shows its price; a package that is not for sale
        // shows its VIP label (next line).
        assertEquals("¥20.00", priceOf("business"));
        assertEquals("白银专享", priceOf("movies"));
    }

    @Test
    public void aFreePackageIsSubscribedOnTheServerAndItsVideosPlay() throws Exception {
        start(true);
        selectTab(root, MainPage.CATEGORY_TAB);
        assertTrue(runUntil(() -> texts(screen(), R.id.nameTv).contains("Asking for help")));
        cell(screen(), R.id.nameTv, "Asking for help").performClick();
        // Four video names on the details page mean the package's videos have loaded.
        assertTrue(runUntil(() -> isPage(UserVideosPkgDetailsPage.class) && texts(screen(), R.id.nameTv).size() == 4));
        View details = screen();
        // The button shows the unsubscribed label before the click.
        assertEquals("订阅", text(details, R.id.subscribeButton));
        // the success dialog comes 500 ms after the server's answer
        ShadowBlockDialog.answerNext(() -> {
            View dialog = ShadowBlockDialog.window(BlockDialog.getBlockDialog());
            assertTrue(text(dialog, R.id.descTextView).contains("我的订阅"));
            dialog.findViewById(R.id.positiveButton).performClick();
        });
        details.findViewById(R.id.subscribeButton).performClick();
        // The subscribe button hides once the server has recorded the subscription.
        assertTrue(runUntil(() -> !details.findViewById(R.id.subscribeButton).isShown()));
        // Fails if the registered answer never ran, meaning the success dialog did not appear.
        ShadowBlockDialog.checkAnswered();
        back();
        // "Asking for help" belongs to "travel", so that header now shows the subscribed label
        // instead of an empty price.
        assertTrue(runUntil(() -> "已订阅".equals(priceOf("travel"))));
        cell(screen(), R.id.nameTv, "Asking for help").performClick();
        assertTrue(runUntil(() -> isPage(PortraitVideoPlayPageV3.class)));
    }

    /** Opens a package's details from its header in the category tab. */
    static View openPackage(String pkgName, String videoTitle) throws InterruptedException {
        selectTab(root, MainPage.CATEGORY_TAB);
        assertTrue(runUntil(() -> cell(screen(), R.id.titleTv, pkgName) != null));
        cell(screen(), R.id.titleTv, pkgName).performClick();
        assertTrue(runUntil(() -> isPage(UserVideosPkgDetailsPage.class) && cell(screen(), R.id.nameTv, videoTitle) != null));
        return screen();
    }

    @Test
    public void aPackageNotForSaleAsksForItsVipLevelAndStaysUnsubscribed() throws Exception {
        start(true);
        View details = openPackage("movies", "Keep a secret");
        assertEquals("白银专享", text(details, R.id.subscribeButton));
        // `whileModal` clicks the button and runs the lambda while the modal dialog that the click
        // opens is showing.
        whileModal(details.findViewById(R.id.subscribeButton), () -> {
            View dialog = ShadowBlockDialog.window(BlockDialog.getBlockDialog());
            assertTrue(text(dialog, R.id.descTextView).startsWith("这是白银会员免费专享内容"));
            dialog.findViewById(R.id.positiveButton).performClick();
        });
        // A fixed 1 s wait gives any subscribe request time to finish before the test checks that
        // nothing changed.
        runUntil(() -> false, 1000);
        assertTrue(details.findViewById(R.id.subscribeButton).isShown());
        back();
        assertEquals("白银专享", priceOf("movies"));
    }

    @Test
    public void aPricedPackageAboveTheUsersLevelGoesToAnOrderAndStaysUnsubscribedUnpaid() throws Exception {
        start(true);
        View details = openPackage("business", "The interview");
        assertEquals("¥20.00订阅", text(details, R.id.subscribeButton));
        List<String> dialogs = new ArrayList<>();
        // the order's pay dialog (the payment area's) is left unpaid
        ShadowBlockDialog.answerNext(() -> dialogs.add(BlockDialog.getBlockDialog().getClass().getSimpleName()));
        details.findViewById(R.id.subscribeButton).performClick();
        runUntil(() -> false, 2000);
        // Clears the pending answer so it cannot catch a dialog in a later step.
        ShadowBlockDialog.answerNext(null);
        assertFalse(dialogs.contains("CommonSelectorDialog"));
        assertTrue(details.findViewById(R.id.subscribeButton).isShown());
        back();
        assertEquals("¥20.00", priceOf("business"));
    }

    @Test
    public void aPackageLinkOpensItsDetailsWithHeaderVideosAndBookButton() throws Exception {
        // The link uses the app's own configured host so that `MainActivity` accepts it as an
        // in-app link.
        String host = (String) com.evlanix.app.Application.getApplication().getResource("com.evlanix.net.hostaddr");
        // two users have subscribed to it
        for (int user : new int[]{1, 9}) {
            server.subscriptions.put(user, new java.util.HashSet<>(java.util.Collections.singleton(102)));
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wordsvideo://" + host + "/wordsvideo/inapp/videopkg?id=102"));
        // The explicit class name sends the link straight to `MainActivity`. This test never calls
        // `start`, so `root` is not used.
        link.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, link).setup();
        // Waits until the video titles are filled in, since the header and videos load after the
        // page opens.
        assertTrue(runUntil(() -> isPage(VideoPkgDetailsPage.class) && !texts(screen(), R.id.videoTitle).isEmpty()));
        png(screen(), new File("target/screens/package-link.png"));
        assertTrue(texts(screen(), R.id.title).contains("travel"));
        assertEquals("[At the airport, Asking for help, In the city, Coffee time]", texts(screen(), R.id.videoTitle).toString());
        assertTrue(text(screen(), R.id.bookButton).startsWith("立即订阅"));
        assertEquals("2人订阅", text(screen(), R.id.bookInfoTextView));
    }

    @Test
    public void anAuthorIsFollowedAndUnfollowedOnTheServerAndShowsVideosAndSeries() throws Exception {
        start(true);
        // The author's avatar on the home screen appears only after the home data loads.
        assertTrue(runUntil(() -> root.findViewById(R.id.figureImageView) != null && root.findViewById(R.id.figureImageView).isShown()));
        root.findViewById(R.id.figureImageView).performClick();
        assertTrue(runUntil(() -> isPage(UserVideosPkgListPage.class) && "Daily English".equals(text(screen(), R.id.nameTextView))));
        View author = screen();
        assertEquals("粉丝 0", text(author, R.id.fansTextView));
        assertEquals("关注", text(author, R.id.subscribeButton));
        // Six video names mean the author's video list has loaded. The first is "The interview",
        // which belongs to "business".
        assertTrue(runUntil(() -> texts(author, R.id.nameTv).size() == 6));
        assertEquals("The interview", texts(author, R.id.nameTv).get(0));
        author.findViewById(R.id.subscribeButton).performClick();
        // The label changes only after the server answers; the fan count then moves from 0 to 1.
        assertTrue(runUntil(() -> "取消关注".equals(text(author, R.id.subscribeButton))));
        assertEquals("粉丝 1", text(author, R.id.fansTextView));
        author.findViewById(R.id.seriesVideos).performClick();
        // The series tab lists the author's packages, "daily" and "business", in that order.
        assertTrue(runUntil(() -> texts(author, R.id.titleTv).equals(java.util.Arrays.asList("daily", "business"))));
        png(author, new File("target/screens/author.png"));
        author.findViewById(R.id.subscribeButton).performClick();
        // Unfollowing sets both the label and the fan count back.
        assertTrue(runUntil(() -> "关注".equals(text(author, R.id.subscribeButton)) && "粉丝 0".equals(text(author, R.id.fansTextView))));
    }

    @Test
    public void theFollowedAuthorsVideosAndMySubscriptionsAreListed() throws Exception {
        start(true);
        assertTrue(runUntil(() -> root.findViewById(R.id.figureImageView) != null && root.findViewById(R.id.figureImageView).isShown()));
        root.findViewById(R.id.subscribedTextView).performClick();
        assertTrue(runUntil(() -> isPage(MySubscribedUserVideosPage.class)));
        // The expected state is an empty list, so there is no condition to wait for; a fixed 1 s
        // wait lets the load finish first.
        runUntil(() -> false, 1000);
        assertTrue(texts(screen(), R.id.nameTv).isEmpty());
        back();
        root.findViewById(R.id.figureImageView).performClick();
        assertTrue(runUntil(() -> isPage(UserVideosPkgListPage.class) && "关注".equals(text(screen(), R.id.subscribeButton))));
        screen().findViewById(R.id.subscribeButton).performClick();
        assertTrue(runUntil(() -> "取消关注".equals(text(screen(), R.id.subscribeButton))));
        back();
        // the followed author's videos light the 关注 badge once the app asks for its events again (every 5 minutes)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // `idleFor` only moves the looper clock; `runUntil` then runs the request the poll started
        // and waits for its answer to turn the badge on.
        assertTrue(runUntil(() -> badgeOn(root.findViewById(R.id.subscribedTextView))));
        root.findViewById(R.id.subscribedTextView).performClick();
        // The six videos of the followed author are now listed.
        assertTrue(runUntil(() -> isPage(MySubscribedUserVideosPage.class) && texts(screen(), R.id.nameTv).size() == 6));
        back();
        // shown, they leave it out, on the server too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        runUntil(() -> false, 1000);
        // After the list has been opened once and the next poll has run, the badge stays off.
        assertFalse(badgeOn(root.findViewById(R.id.subscribedTextView)));

        selectTab(root, MainPage.ME_TAB);
        root.findViewById(R.id.mySubscribes).performClick();
        assertTrue(runUntil(() -> isPage(MySubscribeTabPageV2.class)));
        runUntil(() -> false, 1000);
        // Nothing has been subscribed yet in this test, so the list is empty.
        assertTrue(texts(screen(), R.id.titleTv).isEmpty());
        back();
        View details = openPackage("daily", "Thank you");
        // The next dialog gets an empty answer: nothing in it is checked or clicked.
        ShadowBlockDialog.answerNext(() -> { });
        details.findViewById(R.id.subscribeButton).performClick();
        assertTrue(runUntil(() -> !details.findViewById(R.id.subscribeButton).isShown()));
        back();
        selectTab(root, MainPage.ME_TAB);
        root.findViewById(R.id.mySubscribes).performClick();
        // Only the package subscribed just above is listed.
        assertTrue(runUntil(() -> isPage(MySubscribeTabPageV2.class) && texts(screen(), R.id.titleTv).equals(java.util.Collections.singletonList("daily"))));
        png(screen(), new File("target/screens/my-subscriptions.png"));
    }
}
