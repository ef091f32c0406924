/*
 * Drives the login screen against a fresh HsrpService. It covers a good login that opens the
 * dashboard and both its screens, refusals made on the phone, refusals returned by the service,
 * and the offline toast on the search screen.
 */
package com.oblafen.hsrpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServiceTest {

    @Test
    public void goodLoginOpensDashboardWhichOpensBothScreens() throws Exception {
        // The password holds &, =, + and %, so this login succeeds only if the form fields reach
        // the service intact.
        waitFor(login("suresh", "su&re=sh+1%")::isFinishing);
        // loggedIn logs in again as ramesh, so the uid 101 and sid 5 read next come from the later
        // login.
        dashboard board = loggedIn();
        HashMap<String, String> details = new SessionManagement(board).getUserDetails();
        assertEquals("101", details.get("uid"));
        assertEquals("5", details.get("sid"));

        board.findViewById(R.id.btn_getdata).performClick();
        assertEquals("Get Data", next(board, getDetailsRegNoWise.class).getSupportActionBar().getTitle());
        board.findViewById(R.id.btn_user).performClick();
        assertEquals("User\n", StartTest.screen(next(board, user.class).findViewById(android.R.id.content)));
    }

    @Test
    public void refusedLoginsSayWhyAndBackClears() throws Exception {
        // Both toasts are asserted right after the click, without waiting, so too-short names and
        // passwords are refused on the phone before any request.
        main activity = login("r", "ramesh@123");
        assertEquals("Invalid Username", ShadowToast.getTextOfLatestToast());
        login("ramesh", "r");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        // Refusals from the service arrive later as dialogs, which refusal waits for.
        assertTrue(refusal("nobody", "secret").startsWith("Invalid UserId\n"));
        assertTrue(refusal("ramesh", "wrong").startsWith("Your password is invalid\n"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal posted by the button click before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        assertEquals("", text(activity, R.id.editText_user) + text(activity, R.id.editText_pass));
        assertTrue(activity.isFinishing());
    }

    private static String refusal(String name, String password) throws Exception {
        login(name, password);
        // The earlier dialog is remembered so the wait ends only when a new one appears, not on a
        // dialog a previous call left behind.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return StartTest.screen(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    @Test
    public void offlineScreenTellsUser() {
        // Robolectric starts with a connected network, so the first screen shows no toast; once
        // the active network is removed, the second screen toasts.
        Robolectric.buildActivity(getDetailsRegNoWise.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(getDetailsRegNoWise.class).setup();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
