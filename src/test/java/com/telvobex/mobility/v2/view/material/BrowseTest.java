/*
 * Tests vault browsing in the material screens: opening folders and going back, pull to refresh
 * after a change made on the server, search filtering, and passthrough folders that ask for
 * credentials. The row checks come from VaultTabsTest. pageTitles reads the folder tabs of the
 * selected vault tab, and pullToRefresh sends finger-like touch events and then calls the refresh
 * listener. SecondClient logs the same user in over the server's v2 HTTP API with JSON bodies, and
 * sends its session cookie on each later request.
 */
package com.telvobex.mobility.v2.view.material;

import static com.telvobex.mobility.AppDriver.browse;
import static com.telvobex.mobility.AppDriver.page;
import static com.telvobex.mobility.AppDriver.tab;
import static com.telvobex.mobility.v2.view.material.VaultTabsTest.awaitRows;
import static com.telvobex.mobility.v2.view.material.VaultTabsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.CloudStub;

/** Browsing the vault: folders, back, pull to refresh, search, passthrough folders. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    @Test
    public void openFoldersAndGoBackUp() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            awaitRows(vault, "Alice Laptop");
            browse(vault, "Alice Laptop");
            awaitRows(vault, "Documents", "Projects");
            browse(vault, "Documents");
            awaitRows(vault, "Work", "notes.txt");
            // The titles start with "/" for the top page, followed by one entry for each folder
            // opened.
            assertEquals(Arrays.asList("/", "Alice Laptop", "Documents"), pageTitles(vault));

            // Each back press pops one page: after the first the laptop's folders show, after the
            // second the top listing.
            vault.onBackPressed();
            AppDriver.idle();
            awaitRows(vault, "Documents", "Projects");
            vault.onBackPressed();
            AppDriver.idle();
            awaitRows(vault, "Alice Laptop", "Team File Server");
            // A folder opened from the top again replaces the pages below it.
            browse(vault, "Alice Laptop");
            awaitRows(vault, "Documents", "Projects");
            // Only two titles remain: opening the laptop from the top page dropped the Documents
            // page that was there before.
            assertEquals(Arrays.asList("/", "Alice Laptop"), pageTitles(vault));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            tab(vault, "Recent");
            awaitRows(vault, "notes.txt", "plan.md");
            // Another client of the same user trashes a file on the server.
            new SecondClient(server, "alice", "alice-pass").post("browse/delete/file", new JSONObject().put("oid", "d-1-1-1"));
            // The app still lists notes.txt, because nothing refreshes before the pull.
            assertTrue(rows(vault).contains("notes.txt"));

            pullToRefresh(vault);
            // After the refresh notes.txt must be gone, while plan.md stays.
            assertTrue(AppDriver.waitFor(() -> !rows(vault).contains("notes.txt") && rows(vault).contains("plan.md"), 15000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchFiltersTheOpenPage() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            tab(vault, "Recent");
            awaitRows(vault, "notes.txt", "plan.md");
            vault.searchMenuItem.expandActionView();
            AppDriver.idle();
            ((SearchView) vault.searchMenuItem.getActionView()).setQuery("PLAN", false);
            assertTrue(AppDriver.waitFor(() -> rows(vault).equals(Arrays.asList("plan.md")), 10000));
            ((SearchView) vault.searchMenuItem.getActionView()).setQuery("", false);
            awaitRows(vault, "notes.txt", "plan.md");
        } finally {
            server.stop();
        }
    }

    @Test
    public void passthroughFolderAsksForCredentialsAgainAfterAWrongPasswordThenLists() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            awaitRows(vault, "Team File Server");
            // Cancel leaves the folder: its page goes, the top page shows again.
            browse(vault, "Team File Server");
            AlertDialog dialog = awaitCredentialDialog();
            // The negative button is Cancel, which must leave the folder and go back to the top
            // page.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(AppDriver.waitFor(() -> pageTitles(vault).equals(Arrays.asList("/")), 10000));
            awaitRows(vault, "Alice Laptop", "Team File Server");

            // A wrong password is refused and leaves the folder; the next open asks again.
            browse(vault, "Team File Server");
            // A wrong password also brings the top page back, and the folder must ask again the
            // next time it is opened.
            logIn(awaitCredentialDialog(), "wrong-pass");
            assertTrue(AppDriver.waitFor(() -> pageTitles(vault).equals(Arrays.asList("/")), 10000));

            browse(vault, "Team File Server");
            // With the right password the folder opens, listing Shared, with its title after "/".
            logIn(awaitCredentialDialog(), "share-pass");
            awaitRows(vault, "Shared");
            assertEquals(Arrays.asList("/", "Team File Server"), pageTitles(vault));
        } finally {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Types alice's user name and the password into the credential dialog and taps OK. */
    static void logIn(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.username)).setText("CORP\\alice");
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // The user name is in domain-backslash-user form (the backslash is escaped in the
        // literal). The positive button submits the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits up to 15 s for the latest alert to be showing and to hold a username field, which
     * tells the credential dialog apart from other alerts, and then returns that dialog.
     */
    static AlertDialog awaitCredentialDialog() throws InterruptedException {
        assertTrue("no credential dialog", AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.username) != null, 15000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The titles of the folder tabs above the pages of the selected vault tab (the top page only, when they are hidden). */
    static List<String> pageTitles(TelvobexBaseActivity<?> vault) {
        // The folder tabs live in the view of the fragment for the selected vault tab.
        TabLayout crumbs = vault.getTabFragment(vault.getSelectedTab()).getView().findViewById(R.id.dir_name_tablayout);
        List<String> titles = new ArrayList<>();
        // When the folder tabs are hidden, the list has just one entry: the open page's own title.
        if (crumbs.getVisibility() != View.VISIBLE) {
            titles.add(page(vault).getTitle());
            return titles;
        }
        for (int i = 0; i < crumbs.getTabCount(); i++) {
            titles.add(String.valueOf(crumbs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Drags the shown list down as a finger does, far enough for the refresh to start. */
    static void pullToRefresh(TelvobexBaseActivity<?> vault) {
        SwipeRefreshLayout swipe = page(vault).getView().findViewById(R.id.swipe_refresh_container);
        // All events share the down time t, and each event time is t plus y ms.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Goes down at y = 10, moves in 20-pixel steps from 20 to 600 (30 moves), then lifts at
        // 600 at t + 700, all on the horizontal middle.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // isRefreshing must be true right after the lift, which shows the drag passed the layout's
        // refresh distance.
        assertTrue("the pull started no refresh", swipe.isRefreshing());
        // The spinner then slides into place, a view animation that ends (and calls the refresh
        // listener) only when the view is drawn, which Robolectric doesn't do.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Another client of the stand-in, signed in as the same user over HTTP: changes the server behind the app's back. */
    static final class SecondClient {
        /**
         * Each SecondClient has its own HttpClient, separate from the app's connection.
         */
        final HttpClient http = HttpClient.newHttpClient();
        final String base;
        /**
         * The cookie is empty until login, so the login post itself sends an empty Cookie header.
         */
        String cookie = "";

        SecondClient(CloudStub server, String user, String password) throws Exception {
            // base ends in "v2/", so API names are appended directly: "login" becomes baseUrl
            // followed by "v2/login".
            base = server.baseUrl() + "v2/";
            // Logs in with usr, password and a dev object (mac and nm), then keeps the part of the
            // first Set-Cookie header before the first ";". For example, "a=b; Path=/" gives
            // "a=b". get() throws if there is no Set-Cookie header.
            cookie = post("login", new JSONObject().put("usr", user).put("password", password)
                    .put("dev", new JSONObject().put("mac", "second-client").put("nm", "Second client")))
                    .headers().firstValue("Set-Cookie").get().split(";")[0];
        }

        /**
         * Sends the body as JSON with the session cookie, and blocks until the answer arrives.
         */
        HttpResponse<String> post(String api, JSONObject body) throws Exception {
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(base + api))
                    .header("Content-Type", "application/json").header("Cookie", cookie)
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                    HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 fails the test, with the response body as the message.
            assertEquals(response.body(), 200, response.statusCode());
            return response;
        }
    }
}
