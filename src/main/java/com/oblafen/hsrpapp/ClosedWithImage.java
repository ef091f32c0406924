/*
 * Lets a user photograph an affixed plate and close the record named by the intent's recordid
 * extra. The camera result is kept as URL-safe Base64 JPEG text plus a file name. The Close button
 * posts both, with the user and state ids from the login session, through WebService on a
 * background task. The task's completion writes the outcome into the status text. Until a photo
 * has been taken, Close only shows a toast, so the order is capture first, then close.
 */
package com.oblafen.hsrpapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ClosedWithImage extends AppCompatActivity {
    public static final String TAG = "ClosedWithImage";
    private static final int CAMERA_REQUEST = 1888;
    private ImageView imgPhoto;
    private Button btnCapture, btnClose;
    private TextView tvimgupload;
    private String recordid, userid, stateid, imgName, encodedImage;
    SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_with_image);
        getSupportActionBar().setTitle("Close With Image");

        recordid = getIntent().getStringExtra("recordid");
        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // These are the keys createLoginSession stores; before any login both come back null.
        userid = user.get("uid");
        stateid = user.get("sid");

        imgPhoto = findViewById(R.id.iv_photo);
        tvimgupload = findViewById(R.id.tv_status);

        btnCapture = findViewById(R.id.btn_capture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });

        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // encodedImage is set only in onActivityResult after a successful capture, so null
                // here means no photo yet.
                if (encodedImage == null) {
                    Toast.makeText(getApplicationContext(), "Please Take Photo", Toast.LENGTH_SHORT).show();
                } else {
                    new ProgressTask().execute();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Without an output location, ACTION_IMAGE_CAPTURE returns a small thumbnail Bitmap in
            // the data extra, and that thumbnail is what gets compressed and sent.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imgPhoto.setImageBitmap(photo);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // URL_SAFE: the Base64 goes into the form as it is
            encodedImage = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
            // For recordid 7002 this gives HSRP_7002.jpg.
            imgName = "HSRP_" + recordid + ".jpg";
        }
    }

    public class ProgressTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            String URL = "http://203.0.113.10/ExampleOemApp/MobileAndroidApp.asmx/";
            String Soap = "HSRPAffixationWithImage";
            StringBuffer se = new StringBuffer();
            se.append("hsrprecordid=" + recordid);
            se.append("&Userid=" + userid);
            se.append("&stateid=" + stateid);
            se.append("&imgName=" + imgName);
            // This is logged before the image is appended, so the log line shows only the short
            // fields and not the Base64 text.
            Log.d(TAG, "::::Content " + se);
            se.append("&encodedImage=" + encodedImage);
            // Runs on the task's background thread; WebService gives an empty string when the
            // request fails.
            String result = WebService.Web_FetchData_POST(URL, Soap, se.toString());
            Log.d(TAG, "::::Response " + result);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply is XML whose root string element holds the service's text. An empty
                // reply has no such element, so getJSONObject throws and the status text stays as
                // it was.
                JSONObject jsonObj = XML.toJSONObject(result);
                result = jsonObj.getJSONObject("string").getString("content");
                // Any reply containing the digit 1 counts as success: a reply of 1 after a close
                // passes, while Record Already Closed on a second close shows the failure text.
                if (result.trim().contains("1")) {
                    tvimgupload.setText("Vehicle Closed Successfully");
                } else {
                    tvimgupload.setText("Failed to Close Vehicle");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
