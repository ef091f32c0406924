/*
 * Tests the vehicle search screen and both ways of closing a record against HsrpService. These are
 * search by number or by scanned record id, the quick close on a long press of the next button,
 * and closing with a photo. Each test logs in afresh and works on the records DL01AB1234 (7001)
 * and DL02CD5678 (7002), then reads the service's vehicles list to see what was stored.
 */
package com.oblafen.hsrpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VehicleTest extends ServiceTest {

    // logs in, opens Get Data from the dashboard and searches the number
    static getDetailsRegNoWise search(String number) throws Exception {
        dashboard board = loggedIn();
        board.findViewById(R.id.btn_getdata).performClick();
        getDetailsRegNoWise activity = next(board, getDetailsRegNoWise.class);
        ((TextView) activity.findViewById(R.id.ed_regNo)).setText(number);
        activity.findViewById(R.id.button).performClick();
        return activity;
    }

    static getDetailsRegNoWise found(String number) throws Exception {
        getDetailsRegNoWise activity = search(number);
        // The next button shows after a record is found, so its visibility marks the end of the
        // search.
        waitFor(() -> fabShown(activity));
        return activity;
    }

    static void waitForToast(String text) throws Exception {
        // Compares with the latest toast only, so an earlier toast with other text does not end
        // the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean fabShown(Activity activity) {
        return activity.findViewById(R.id.loading_btn_next).getVisibility() == View.VISIBLE;
    }

    @Test
    public void knownNumberFillsFieldsStoresVehicleAndShowsFab() throws Exception {
        getDetailsRegNoWise activity = found("DL01AB1234");
        assertEquals("Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals("DL01AB1234|ENG7001X|CHS7001Y|Star Motors|Delhi South|FL0007001|RL0007001",
                String.join("|", text(activity, R.id.et_reg), text(activity, R.id.et_engineNo),
                        text(activity, R.id.et_chessiNo), text(activity, R.id.et_dealerName), text(activity, R.id.et_rtol),
                        text(activity, R.id.et_flc), text(activity, R.id.et_rlc)));
        // The found record is saved in the session preferences under its recordid.
        assertEquals("7001", activity.getSharedPreferences("HsrpAppPref", 0).getString("recordid", null));

        // The home (up) item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownOrShortNumberIsRefusedAndScannedRecordIdIsSearched() throws Exception {
        // A number this short is refused at once: the toast is checked without waiting for any
        // reply.
        getDetailsRegNoWise activity = search("DL01AB");
        assertEquals("Invalid Vehicle Number", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.ed_regNo)).setText("DL09ZZ0000");
        activity.findViewById(R.id.button).performClick();
        // A full-length number the service does not know comes back as No Details Found.
        waitForToast("No Details Found");
        scan(activity, Activity.RESULT_OK, "7002");
        waitForToast("Record Found");
        assertEquals("DL02CD5678", text(activity, R.id.et_reg));
        // The refusal of 70O2 is shown at once, asserted without waiting for a reply.
        scan(activity, Activity.RESULT_OK, "70O2");
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
        scan(activity, Activity.RESULT_CANCELED, null);
        assertEquals("Scan Cancelled", ShadowToast.getTextOfLatestToast());
    }

    private static void scan(Activity activity, int resultCode, String contents) {
        activity.findViewById(R.id.btnScanQr).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        // The result goes back with IntentIntegrator's request code. SCAN_RESULT holds the scanned
        // text, which is null for the cancelled scan.
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
    }

    @Test
    public void longPressClosesQuicklyOnce() throws Exception {
        getDetailsRegNoWise activity = found("DL01AB1234");
        // A long press pre-closes and then closes the record. The wait ends when the status text
        // reports success and the next button is hidden.
        activity.findViewById(R.id.loading_btn_next).performLongClick();
        waitFor(() -> text(activity, R.id.textView11).equals("Vehicle Closed Successfully") && !fabShown(activity));
        assertEquals("", text(activity, R.id.et_reg) + text(activity, R.id.et_rtol) + text(activity, R.id.et_flc)
                + text(activity, R.id.et_rlc) + text(activity, R.id.ed_regNo));
        assertTrue(StartTest.screen(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .startsWith("RegNo : DL01AB1234\n"));
        // Index 0 is DL01AB1234, the first row of vehicles.csv.
        assertEquals("Closed", service.vehicles.get(0).get("orderstatus"));

        // Touching the number field resets the status text and removes the stored vehicle details.
        activity.findViewById(R.id.ed_regNo).performClick();
        assertEquals("", text(activity, R.id.textView11));
        assertNull(activity.getSharedPreferences("HsrpAppPref", 0).getString("recordid", null));

        // The record now has a pre-close time, so a second long press is refused at the pre-close
        // step.
        found("DL01AB1234").findViewById(R.id.loading_btn_next).performLongClick();
        waitForToast("RecordID Allready Exist Please Check");
    }

    @Test
    public void fabOpensCloseWithImageWhichClosesRecordOnce() throws Exception {
        getDetailsRegNoWise found = found("DL02CD5678");
        found.findViewById(R.id.loading_btn_next).performClick();
        // Opening ClosedWithImage finishes the search screen.
        assertTrue(found.isFinishing());
        ClosedWithImage activity = next(found, ClosedWithImage.class);
        activity.findViewById(R.id.btn_capture).performClick();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An 8 by 8 bitmap is returned as the camera's data extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        activity.findViewById(R.id.btn_close).performClick();
        waitFor(() -> text(activity, R.id.tv_status).equals("Vehicle Closed Successfully"));
        assertEquals("Closed", service.vehicles.get(1).get("orderstatus"));
        byte[] jpeg = service.images.get("7002");
        // 255 216 are the bytes FF D8 that open every JPEG, showing that the service decoded the
        // URL-safe Base64 back into the compressed photo.
        assertEquals("255 216", (jpeg[0] & 0xff) + " " + (jpeg[1] & 0xff));

        // The record is already closed, so a second Close gets a reply without 1 and shows the
        // failure text.
        activity.findViewById(R.id.btn_close).performClick();
        waitFor(() -> text(activity, R.id.tv_status).equals("Failed to Close Vehicle"));
        // closed with its image, it was never pre-closed: the quick close's update fails
        getDetailsRegNoWise quick = found("DL02CD5678");
        quick.findViewById(R.id.loading_btn_next).performLongClick();
        waitFor(() -> text(quick, R.id.textView11).equals("Failed to Update Records"));
    }
}
