/*
 * Robolectric tests that make, open and remove link shares from the vault screen, driven through
 * AppDriver against a CloudStub server. Each test starts its own server, signs in as alice with
 * PIN 1234, and stops the server in a finally block, so a failed assertion still shuts it down.
 * The helpers are used in one order: browse reaches the item, linkForm opens its create-link form
 * with both password fields filled, and send presses a form button and waits for the form to
 * finish. Results are checked in the server's record of the account's link shares and in the
 * intents and rows the app shows.
 */
package com.telvobex.mobility.v2.view.material;

import static com.telvobex.mobility.AppDriver.find;
import static com.telvobex.mobility.AppDriver.findRow;
import static com.telvobex.mobility.AppDriver.option;
import static com.telvobex.mobility.AppDriver.row;
import static com.telvobex.mobility.AppDriver.tab;
import static com.telvobex.mobility.AppDriver.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.PopUpMenuAction.POPUP_ACTIONS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudStub;

/** Link share jobs from the vault screen against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkShareTest {

    /**
     * JUnit calls this before each test, so every test begins from a fresh AppDriver.newProcess()
     * and not from the state the previous test left.
     */
    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /** All files, Alice's laptop, then each folder on the path. */
    static void browse(TelvobexBaseActivity vault, String... folders) throws InterruptedException {
        // Selects the All files tab, then the device row, then each folder in order; with no
        // folders, as in browse(vault), it stops at the device's top level, where the tests find
        // Documents.
        tab(vault, "All files");
        AppDriver.browse(vault, "Alice Laptop");
        // The AppDriver prefix matters: an unqualified browse call here would resolve to this
        // method and recurse.
        AppDriver.browse(vault, folders);
    }

    /** Opens the create-link form of the item and fills the password twice. */
    static Activity linkForm(TelvobexBaseActivity vault, String name, String password) throws Exception {
        option(vault, name, POPUP_ACTIONS.CREATE_LINK_SHARE);
        Activity form = AppDriver.next(vault, 15000);
        ((EditText) form.findViewById(R.id.linkPasswordEditView)).setText(password);
        ((EditText) form.findViewById(R.id.linkConfirmPasswordEditView)).setText(password);
        // Passing "" leaves both fields empty, which is how the tests make a link without a
        // password; otherwise the two fields match unless a test edits one afterwards.
        return form;
    }

    static void send(Activity form, int button) throws InterruptedException {
        form.findViewById(button).performClick();
        // Callers read the server's link shares right after this returns, so a form that stays
        // open, as it does on mismatched passwords, fails the test here instead.
        assertTrue(AppDriver.waitFor(form::isFinishing, 15000));
    }

    /**
     * Makes a link with a password, the DRM box and a user count of 3, sends it by mail, then
     * finds it in the Links tab's info screen and opens its file from there.
     */
    @Test
    public void createLinkWithPasswordAndDrmMailsItAndTheLinksTabListsAndOpensIt() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            browse(vault, "Documents");
            Activity form = linkForm(vault, "notes.txt", "link-pass-1");
            form.findViewById(R.id.drmLinkCheckBox).performClick();
            ((EditText) form.findViewById(R.id.userCountEditText)).setText("3");
            send(form, R.id.sendMailLinkShare);
            // The server keys the record by item name; its first field is the password typed in
            // linkForm and its last the user count typed above.
            assertEquals("link-pass-1 1 3", server.linkShares("alice").get("notes.txt"));

            // The form starts a chooser, and the mail intent itself rides in its EXTRA_INTENT; the
            // mail body must hold a link under the server's links/ path.
            Intent chooser = shadowOf(form).getNextStartedActivity();
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "links/"));

            tab(vault, "Links");
            option(vault, "notes.txt", POPUP_ACTIONS.INFO);
            Activity info = AppDriver.next(vault, 15000);
            assertNotNull(find(info.getWindow().getDecorView(), R.id.txt_section, "Link"));
            info.findViewById(R.id.info_user_btn).performClick();
            AppDriver.idle();
            assertNotNull(find(info.getWindow().getDecorView(), R.id.content_textview_imageview_textview, "Public link"));
            info.finish();

            row(vault, "notes.txt").performClick();
            // Polled because the list reloads after the click: findRow can return null meanwhile,
            // and the wait ends once a notes.txt row carries the device label.
            assertTrue(AppDriver.waitFor(() -> {
                View file = findRow(vault, "notes.txt");
                return file != null && find(file, R.id.txtDevice, "Alice Laptop") != null;
            }, 15000));
        } finally {
            server.stop();
        }
    }

    /**
     * A link made for alice is already on the server; clicking its row in the Links tab must start
     * a view intent for that link's URL.
     */
    @Test
    public void linkSharedWithMeOpensTheLinkMadeForMe() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            tab(vault, "Links");
            row(vault, "Q3 report for Alice").performClick();
            // A one-slot array, because the lambda can only capture effectively final locals; it
            // keeps the found intent across polls.
            Intent[] view = new Intent[1];
            assertTrue(AppDriver.waitFor(() -> {
                Intent next = shadowOf(vault).getNextStartedActivity();
                // getNextStartedActivity takes each intent off Robolectric's queue, so intents of
                // other actions are passed over and a VIEW intent already found is kept.
                view[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : view[0];
                return view[0] != null;
            }, 15000));
            assertEquals(server.baseUrl() + "links/ls-1/u-1", view[0].getDataString());
        } finally {
            server.stop();
        }
    }

    /**
     * Makes a link of its own on Documents without a password, unshares it from the Links tab and
     * confirms; the link made for alice must stay listed, so only the chosen one goes.
     */
    @Test
    public void unshareLinkFromTheLinksTabRemovesIt() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            browse(vault);
            send(linkForm(vault, "Documents", ""), R.id.copyClipboardLinkShare);
            tab(vault, "Links");
            option(vault, "Documents", POPUP_ACTIONS.UNSHARE);
            yes();
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "Documents") == null, 15000));
            assertFalse(server.linkShares("alice").containsKey("Documents"));
            assertNotNull(findRow(vault, "Q3 report for Alice"));
        } finally {
            server.stop();
        }
    }

    /** A mismatch empties both password fields; the next Copy link sends the password typed then. */
    @Test
    public void copyLinkAfterAMismatchSendsThePasswordTypedThen() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            browse(vault);
            Activity form = linkForm(vault, "Documents", "first-pass");
            EditText password = form.findViewById(R.id.linkPasswordEditView);
            EditText confirm = form.findViewById(R.id.linkConfirmPasswordEditView);
            confirm.setText("other-pass");
            form.findViewById(R.id.copyClipboardLinkShare).performClick();
            assertEquals(form.getString(R.string.error_mismatched_passwords), ShadowToast.getTextOfLatestToast());
            // Joining both fields and comparing with "" proves both were emptied, not only one.
            assertEquals("", password.getText().toString() + confirm.getText());
            password.append("second-pass");
            confirm.append("second-pass");
            send(form, R.id.copyClipboardLinkShare);
            // The record starts with the password and a space, so this shows second-pass was sent
            // and first-pass was not.
            assertTrue(server.linkShares("alice").get("Documents"), server.linkShares("alice").get("Documents").startsWith("second-pass "));
        } finally {
            server.stop();
        }
    }

    /**
     * A title typed in the form names the link on the server and in the Links tab; the link is
     * sent by SMS, so telephony is switched on before the form opens.
     */
    @Test
    public void linkTitleFromTheFormReachesTheServerAndShowsInTheLinksTab() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            shadowOf(vault.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            browse(vault, "Documents");
            Activity form = linkForm(vault, "notes.txt", "");
            ((EditText) form.findViewById(R.id.linkTitleEditView)).setText("Notes for Bob");
            send(form, R.id.sendSmsLinkShare);
            assertTrue(server.linkShares("alice").containsKey("Notes for Bob"));
            Intent sms = shadowOf(form).getNextStartedActivity();
            // The SMS intent has no number, only the sms: scheme, and carries the link in its
            // sms_body extra.
            assertEquals("sms:", sms.getDataString());
            assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(server.baseUrl() + "links/"));

            tab(vault, "Links");
            row(vault, "Notes for Bob");
        } finally {
            server.stop();
        }
    }
}
