/*
 * Shows a login screen that checks the typed username and password locally, posts them to a web
 * service on a background task, and reads the XML-wrapped JSON reply. The button handler in
 * onCreate fills strUsername and strPassword, and ProgressTask then reads these fields on its
 * worker thread. On success, onPostExecute stores the user in the session, opens the dashboard and
 * closes this screen. Otherwise it shows an error dialog, and a reply that cannot be parsed shows
 * a toast instead.
 */
package com.oblafen.hsrpapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.developer.kalert.KAlertDialog;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import java.net.URLEncoder;

public class main extends AppCompatActivity {
    private EditText edUsername, edPassword;
    private String strUsername, strPassword;
    private Button btnLogin, signup_button;
    private JSONObject jsonObject;
    private ProgressBar bar;
    public static final String TAG = "LoginActivity";
    SessionManagement session;
    TextInputLayout input_user;
    TextInputLayout input_passwrd;
    private String UID, US, ULN, MobileNo, StateId, msg, UTI, Emailid;
    TextView tvLogin;
    checkInternetConnection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        input_user = findViewById(R.id.usernameWrapper);

        getSupportActionBar().hide();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        input_user.setTypeface(typeface);

        input_passwrd = findViewById(R.id.passwordWrapper);
        input_passwrd.setTypeface(typeface);


        session = new SessionManagement(getApplicationContext());
        tvLogin = findViewById(R.id.tv_loginheader);
        Typeface headerface = Typeface.createFromAsset(getAssets(), "fonts/rubik.ttf");
        tvLogin.setTypeface(headerface);

        session.loggedin();


        getSupportActionBar().setTitle("Login");

        bar = findViewById(R.id.progressBar1);

        edUsername = findViewById(R.id.editText_user);

        edPassword = findViewById(R.id.editText_pass);

        btnLogin = findViewById(R.id.button_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                strUsername = edUsername.getText().toString().trim();

                strPassword = edPassword.getText().toString().trim();


                // Checks run after trimming, so "  a " becomes "a" (length 1) and is rejected. The
                // password is checked only once the username passes, so at most one toast shows
                // per click.
                if (strUsername == null || strUsername.length() < 2) {
                    Toast.makeText(getApplicationContext(), "Invalid Username", Toast.LENGTH_SHORT)
                            .show();
                } else if (strPassword == null || strPassword.length() < 2) {
                    Toast.makeText(getApplicationContext(), "Invalid Password",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is created on each click because an AsyncTask instance can be
                    // executed only once; calling execute on the same instance again would throw.
                    new ProgressTask().execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        edUsername.setText("");
        edPassword.setText("");
        finish();
    }

    /**
     * Declared as an inner class so it can read strUsername, strPassword, bar and session from the
     * activity. onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a
     * worker thread.
     */
    public class ProgressTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

            bar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            // Encoding keeps '&' and '=' inside a value from splitting the form body; for example,
            // the password "a&b" is sent as "a%26b".
            String content = new StringBuffer().append("userName=").append(URLEncoder.encode(strUsername))
                    .append("&password=").append(URLEncoder.encode(strPassword)).toString();
            Log.d(TAG, "::::Content userName=" + strUsername);
            // The raw reply string is returned unchanged and becomes the result argument of
            // onPostExecute.
            String response = WebService.Web_FetchData_POST("http://203.0.113.10/OemApp/MobileAndroidApp.asmx/", "UserLogin", content);
            Log.d(TAG, "::::Response " + response);
            return response;

        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            bar.setVisibility(View.GONE);

            try {
                // The reply is expected to be a string element whose text holds a JSON array;
                // XML.toJSONObject exposes that text under the key "content". If either key is
                // missing, a JSONException is thrown and handled by the catch below.
                jsonObject = XML.toJSONObject(result);
                String xmlresult = jsonObject.getJSONObject("string").getString("content");

                // Success is decided by whether the text contains the character "1". On this
                // branch the text must parse as an array whose first object has all six keys, or
                // getString throws into the catch.
                if (xmlresult.trim().contains("1")) {
                    JSONArray jsonarray = new JSONArray(xmlresult);
                    JSONObject ParentObjRemarks = jsonarray.getJSONObject(0);
                    msg = ParentObjRemarks.getString("msg");
                    US = ParentObjRemarks.getString("UserStatus");
                    UID = ParentObjRemarks.getString("UserID");
                    ULN = ParentObjRemarks.getString("UserLoginName");
                    MobileNo = ParentObjRemarks.getString("MobileNo");
                    StateId = ParentObjRemarks.getString("Stateid");
                    // The session stores the typed credentials together with the returned UserID
                    // and Stateid.
                    session.createLoginSession(strUsername, strPassword, UID, StateId);


                    Intent a = new Intent(main.this, dashboard.class);
                    startActivity(a);
                    // finish only marks the activity to close; its views still exist, so clearing
                    // the fields afterwards still works.
                    finish();
                    edUsername.setText("");
                    edPassword.setText("");

                } else {

                    // A reply with no "1" but with "HQA" gets the invalid-user message. Any other
                    // reply gets the invalid-password message, and both dialogs close only when
                    // confirmed.
                    if (xmlresult.contains("HQA")) {


                        new KAlertDialog(main.this, 3)
                                .setTitleText("Error").setContentText("Invalid UserId" + "\n Or User ID not Active" + "\n Please Contact Dealer Support: +910000000001 or +910000000002")
                                .setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        kAlertDialog.dismissWithAnimation();
                                    }
                                }).show();
                    } else {
                        new KAlertDialog(main.this, 3)
                                .setTitleText("Error").setContentText("Your password is invalid" + "\n Or User ID not Active" + "\nPlease Contact Dealer Support: +910000000001 or +910000000002")
                                .setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        kAlertDialog.dismissWithAnimation();
                                    }
                                }).show();
                    }
                }

            } catch (JSONException e) {

                // A malformed or unexpected reply reaches this point and is reported to the user
                // as a connection error.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Server connection error", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
