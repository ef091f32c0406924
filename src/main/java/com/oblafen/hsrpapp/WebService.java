/*
 * Sends one form-encoded POST per call and returns the whole reply body as a single string.
 */
package com.oblafen.hsrpapp;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class WebService {
    public static final String TAG = "WebService";

    // Posts the form content to url + method and returns the answer's body ("" when it fails).
    // The system property hsrp.service replaces the url's scheme and host.
    public static String Web_FetchData_POST(String url, String method, String content) {
        String service = System.getProperty("hsrp.service");
        if (service != null) {
            url = url.replaceFirst("^[a-z]+://[^/]+", service);
        }
        try {
            // method is appended directly, so url must end with a slash.
            HttpURLConnection connection = (HttpURLConnection) new URL(url + method).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // has no token and gives an empty string.
            Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            Log.e(TAG, "::::Error " + e);
            return "";
        }
    }
}
