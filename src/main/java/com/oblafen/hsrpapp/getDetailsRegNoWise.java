/*
 * Looks up one vehicle's plate-affixation record on a remote web service, either by a typed
 * registration number or by a numeric record ID read from a scanned QR code, then shows its fields
 * and lets the user close it. Both lookups go through ProgressTask, whose reply fills the
 * activity's record fields, stores them in the session and reveals the floating button. A tap on
 * that button opens ClosedWithImage with the record ID. A long press runs Insert, and Update
 * starts only after Insert reports success, so a quick close is a pre-close followed by the
 * affixation. All three tasks share the activity's string fields, so Insert and Update send
 * whatever the last successful lookup left there.
 */
package com.oblafen.hsrpapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class getDetailsRegNoWise extends AppCompatActivity {
    /**
     * Connection helper built on the application context; checkConnection is re-run before each
     * search and after a successful pre-close.
     */
    checkInternetConnection con;
    private ProgressBar bar;
    private TextView tvRegNo, tvEngineNo, tvChessino, tvDealerName, tvRtol, tvFlc, tvRlc, tvupdate;
    private Button btnScanQr, btnGo;
    private EditText edvehicleno;
    private String strimgupload, imgName, encodedImage, strupdate;
    FloatingActionButton loadingButton;
    /**
     * Record fields filled from the first element of a lookup reply. They stay null until a lookup
     * succeeds, which the floating button's tap check relies on, and they keep the previous
     * record's values when a later lookup finds nothing.
     */
    private String RegNo, Rtol, Autno, FLC, RLC, srvrdt, RTOLid, hsrpid, HSid,
            OCUI, PCDT, OS, OCD, OELT, RId;
    private String tvEngin;
    SessionManagement session;
    ProgressDialog pDialog;
    /**
     * Engine, chassis and dealer values are only displayed; unlike the fields above, they are not
     * written to the session.
     */
    String st_engineNo,st_chessiNo,st_DealerName;

    /**
     * strvehicleno holds the typed registration number and strQrCode the scanned record ID, each
     * kept from the latest search.
     */
    private String strvehicleno, strQrCode;
    /**
     * Read from the session in onCreate; userid is sent by Insert and Update, stateid by the
     * registration search and Update.
     */
    private String userid, stateid;
    public static final String TAG = "ScanQrActivity";
    private TextView tvimgupload;
    TextView tvReg, tvrtoloc, tvFlaser, tvRlaser, tvengineheader, tvChessin, tvDealern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_details_reg_no_wise);

        getSupportActionBar().setTitle("Get Data");
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        con = new checkInternetConnection(getApplicationContext());
        con.checkConnection();
        session = new SessionManagement(getApplicationContext());
        // userid stored in pref.
        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("uid");
        // state id stored in pref
        stateid = user.get("sid");

        //deleteing the session
        session.clearVehicleDetails();

        bar = findViewById(R.id.progressBar1);
        edvehicleno = findViewById(R.id.ed_regNo);
        //changing Editext text  font style
        Typeface my_font = Typeface.createFromAsset(getAssets(), "fonts/rubik.ttf");
        edvehicleno.setTypeface(my_font);
        // The cap-characters flag asks the soft keyboard for capitals; it does not change the case
        // of text entered by other means.
        edvehicleno.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        //floating button assign
        loadingButton = findViewById(R.id.loading_btn_next);
        // Kept hidden until a lookup finds a record, so neither tap nor long press can act on
        // empty record fields.
        loadingButton.hide();
        btnGo = findViewById(R.id.button);
        btnScanQr = findViewById(R.id.btnScanQr);
        btnScanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the ZXing scanner; the scanned text returns through onActivityResult.
                new IntentIntegrator(getDetailsRegNoWise.this).initiateScan();
            }
        });

        //changing textview text  font style
        tvReg = findViewById(R.id.tv_regNo);
        tvReg.setTypeface(my_font);

        //changing textview text  font style
        tvrtoloc = findViewById(R.id.tvRtolocation);
        tvrtoloc.setTypeface(my_font);

        //changing textview text  font style
        tvFlaser = findViewById(R.id.tvFlaser);
        tvFlaser.setTypeface(my_font);

        //changing textview text  font style
        tvRlaser = findViewById(R.id.tvRLaser);
        tvRlaser.setTypeface(my_font);

        //changing textview text  font style
        tvengineheader = findViewById(R.id.tv_engine);
        tvengineheader.setTypeface(my_font);

        //changing textview text  font style
        tvChessin = findViewById(R.id.tvchessin);
        tvChessin.setTypeface(my_font);

        //changing textview text  font style
        tvDealern = findViewById(R.id.tvdealrname);
        tvDealern.setTypeface(my_font);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fires the field's done action, which normally dismisses the soft keyboard before
                // the search starts.
                edvehicleno.onEditorAction(EditorInfo.IME_ACTION_DONE);
                strvehicleno = edvehicleno.getText().toString();
                // getText().toString() does not return null, so the length test decides: a
                // 7-character entry such as AB12C34 is searched, while a 6-character one shows the
                // error toast.
                if (strvehicleno != null && strvehicleno.length() >= 7) {
                    con.checkConnection();
                    StringBuffer sb = new StringBuffer();
                    // Builds a form-style body, for example SearchVehicleRegNO=AB12C34&stateid=5;
                    // the typed value is appended as-is, without URL encoding.
                    sb.append("SearchVehicleRegNO=" + strvehicleno);

                    sb.append("&stateid=" + stateid);
                    String content = sb.toString();
                    Log.d(TAG, "::::Content " + content);
                    new ProgressTask().execute(content);
                } else {

                    TastyToast.makeText(getApplicationContext(), "Invalid Vehicle Number", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });

        //code for fab button on click listener
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is refused only when all eight fields are null, which holds only
                // before any lookup has succeeded in this activity.
                if ((Autno == null) && (RId == null) && (RegNo == null) && (RTOLid == null) && (OCUI == null) && (PCDT == null) && (FLC == null) && (RLC == null)) {
                    Toast.makeText(getApplicationContext(), "No Details Found", Toast.LENGTH_SHORT).show();
                }else {
                    Intent l = new Intent(getDetailsRegNoWise.this, ClosedWithImage.class);
                    // Only the record ID is passed on; finish() removes this screen, so Back from
                    // the next screen does not return here.
                    l.putExtra("recordid",RId);
                    startActivity(l);
                    finish();
                }
            }
        });
        // a long press closes the found vehicle quickly: pre-close, then update
        loadingButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Takes no parameters; Insert reads RId, RTOLid, OS and userid straight from the
                // activity.
                new Insert().execute();
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner; those
        // go to the superclass and still show the connection-error toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Scan Cancelled", Toast.LENGTH_LONG).show();
            } else {
                try {
                    con.checkConnection();
                    strQrCode = result.getContents();
                    // Pattern.matches must match the whole string, so 12345 is searched while
                    // 12A45 or an empty scan is rejected.
                    if (!Pattern.matches("[0-9]+", strQrCode)) {
                        Toast.makeText(this, "Invalid QR Code", Toast.LENGTH_LONG).show();
                    } else {

                        StringBuffer sb = new StringBuffer();
                        // The QR search sends only the record ID, without stateid, to the same
                        // service method as the registration search.
                        sb.append("SearchRecordID=" + strQrCode);
                        String content = sb.toString();
                        Log.d(TAG, "::::Content " + content);
                        new ProgressTask().execute(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any runtime failure while starting the search ends here and shows the raw
                    // scanned text instead of an error message.
                    Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            Toast.makeText(this, "Server connection error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by both searches; params[0] is the complete form body built by the caller.
     */
    public class ProgressTask extends AsyncTask<String, String, String> {

        private JSONObject jObject;

        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            pDialog = new ProgressDialog(getDetailsRegNoWise.this);
            pDialog.setTitle("Please Wait");
            pDialog.setIcon(R.drawable.ic_action_search);
            pDialog.setMessage("Searching Records..");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... params) {
            String URL = "http://203.0.113.10/ExampleOemApp/MobileAndroidApp.asmx/";
            String Soap = "GetDataForHSRPAffixation_Vehiclergno_wise";
            // Runs off the UI thread; the returned string is handed unchanged to onPostExecute on
            // the UI thread.
            String data = WebService.Web_FetchData_POST(URL, Soap, params[0]);
            Log.d(TAG, "::::Response " + data);
            return data;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            bar.setVisibility(View.GONE);
            try {
                // The service answers with XML; org.json converts it, and the payload is the text
                // of the root string element, stored under the content key.
                jObject = XML.toJSONObject(result);
                result = jObject.getJSONObject("string").getString("content");

                // A record counts as found when the payload mentions Rtolocation; only the first
                // element of the JSON array is read, and any other payload, such as an empty
                // array, shows No Details Found.
                if (result.trim().contains("Rtolocation")) {
                    TastyToast.makeText(getApplicationContext(), "Record Found", TastyToast.LENGTH_LONG, TastyToast.SUCCESS );
                    JSONArray jarr = new JSONArray(result);
                    JSONObject json = jarr.getJSONObject(0);
                    // getString throws JSONException for a missing key, so an incomplete record
                    // lands in the catch block, possibly after some fields have already been
                    // overwritten.
                    RId = json.getString("recordid");
                    RegNo = json.getString("RegNo");
                    Rtol = json.getString("Rtolocation");
                    Autno = json.getString("Authno");
                    FLC = json.getString("Flasercode");
                    RLC = json.getString("Rlasercode");
                    srvrdt = json.getString("serverdate");
                    RTOLid = json.getString("RtolocationID");
                    hsrpid = json.getString("hsrpid");
                    HSid = json.getString("hsrp_stateid");
                    OCUI = json.getString("ordercloseuserid");
                    PCDT = json.getString("preclosedatetime");
                    OS = json.getString("orderstatus");
                    OCD = json.getString("orderclosedate");
                    OELT = json.getString("orderembossingleadtime");
                    st_engineNo = json.getString("EngineNo");
                    st_chessiNo = json.getString("ChassisNo");
                    st_DealerName = json.getString("DealerName");
                    //creating vehicle details session
                    session.createVehicleDetailsSession(RId, RegNo, Rtol, Autno, FLC, RLC, srvrdt, RTOLid,
                            hsrpid, HSid, OCUI, PCDT, OS, OCD, OELT);

                    // The result views are bound only here; Update later clears tvRegNo, tvRtol,
                    // tvFlc and tvRlc, which is only reachable after this branch has shown the
                    // button.
                    tvRegNo = findViewById(R.id.et_reg);
                    tvRegNo.setText(RegNo);

                    tvEngineNo = findViewById(R.id.et_engineNo);
                    tvEngineNo.setText(st_engineNo);

                    tvChessino = findViewById(R.id.et_chessiNo);
                    tvChessino.setText(st_chessiNo);

                    tvDealerName = findViewById(R.id.et_dealerName);
                    tvDealerName.setText(st_DealerName);

                    tvRtol = findViewById(R.id.et_rtol);
                    tvRtol.setText(Rtol);

                    tvFlc = findViewById(R.id.et_flc);
                    tvFlc.setText(FLC);

                    tvRlc = findViewById(R.id.et_rlc);
                    tvRlc.setText(RLC);

                    loadingButton.show();
                    animate();
                    // clicking the vehicle number field clears the stored vehicle session
                    edvehicleno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            session.clearVehicleDetails();
                            if(tvupdate != null){
                                tvupdate.setText("");
                            }
                        }
                    });

                } else {
                    TastyToast.makeText(getApplicationContext(), "No Details Found", TastyToast.LENGTH_LONG, TastyToast.INFO );
                    loadingButton.hide();
                }
            } catch (JSONException e) {
                // Malformed or unexpected XML and JSON both end here with a generic server-error
                // toast; the button keeps its previous visibility.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Server connection error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void animate() {
        //load the animation
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The interpolator is attached after startAnimation; an Animation reads its interpolator
        // on each frame, so it still shapes the bounce.
        loadingButton.startAnimation(myAnim);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
    }

    /**
     * Pre-closes the record from the last lookup, then starts Update only when the service
     * confirms the insert.
     */
    public class Insert extends AsyncTask<String, String, String> {
        private JSONObject jsonObj;

        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String URL = "http://203.0.113.10/ExampleOemApp/MobileAndroidApp.asmx/";
            String Soap = "EmbossingAffixationPrecolosedRecord";
            String data = null;
            StringBuffer se = new StringBuffer();
            // Every value comes from activity fields; OS is sent back exactly as the lookup
            // returned it.
            se.append("shsrprecordid=" + RId);
            se.append("&srtolocationid=" + RTOLid);
            se.append("&sprecloseduserid=" + userid);
            se.append("&spreclosedatetime=" + "");
            se.append("&shsrprecordorderstatus=" + OS );
            se.append("&shsrprecordcloseddatetime=" + "");
            se.append("&shsrprecordembossingdatetime=" + "");

            data = se.toString();
            Log.d(TAG, "::::Content " + data);
            String result = WebService.Web_FetchData_POST(URL, Soap, data);
            Log.d(TAG, "::::Response " + result);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            bar.setVisibility(View.GONE);

            try {
                jsonObj = XML.toJSONObject(result);
                result = jsonObj.getJSONObject("string").getString("content");
                // Success is recognised only by this phrase; any other reply shows the
                // already-exists toast and stops the chain without calling Update.
                if (result.trim().contains("Inserted successfully")) {
                    new Update().execute();
                    con.checkConnection();
                } else {
                    Toast.makeText(getApplicationContext(), "RecordID Allready Exist Please Check", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                // A reply that cannot be parsed only prints a stack trace; the user sees the
                // progress bar disappear with no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the pre-closed record as affixed; on success it clears the form and shows a summary
     * dialog.
     */
    public class Update extends AsyncTask<String, String, String> {

        private JSONObject jsobj;

        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String URL = "http://203.0.113.10/ExampleOemApp/MobileAndroidApp.asmx/";
            String Soap = "HSRPQuickAffixation";
            String data = null;
            StringBuffer se = new StringBuffer();
            se.append("hsrprecordid=" + RId);
            se.append("&Userid=" + userid);
            se.append("&stateid=" + stateid);

            data = se.toString();
            Log.d(TAG, "::::Content " + data);
            String result = WebService.Web_FetchData_POST(URL, Soap, data);
            Log.d(TAG, "::::Response " + result);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            bar.setVisibility(View.GONE);

            try {
                jsobj = XML.toJSONObject(result);
                result = jsobj.getJSONObject("string").getString("content");

                // Success is any payload that contains the character 1 anywhere, so replies like 1
                // or 10 count, while 0 goes to the failure branch.
                if (result.trim().contains("1")) {
                    tvupdate = findViewById(R.id.textView11);
                    tvupdate.setText("Vehicle Closed Successfully");
                    strupdate = tvupdate.getText().toString().trim();

                    //now hiding the fab button after updating

                    loadingButton.hide();

                    //code for clearing the previous textview which are available after update
                    tvRegNo.setText("");
                    // Along with the registration view, these views are emptied; the engine,
                    // chassis and dealer views keep the closed record's text.
                    tvRtol.setText("");
                    tvFlc.setText("");
                    tvRlc.setText("");
                    edvehicleno.setText("");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getDetailsRegNoWise.this);
                    alertDialogBuilder.setTitle("Closed Vehicle Details");
                    // The summary reads the record fields, which still hold the closed vehicle's
                    // values because only the views were cleared.
                    alertDialogBuilder.setMessage("RegNo : " + RegNo + "\nRtolocation : " + Rtol + "\nFlasercode : " + FLC + "\nRlasercode : " + RLC);
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                } else {
                    // The failure text shares the view that a click on the vehicle number field
                    // clears.
                    tvupdate = findViewById(R.id.textView11);
                    tvupdate.setText("Failed to Update Records");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action bar's up arrow enabled in onCreate by closing the screen; other items
        // go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
