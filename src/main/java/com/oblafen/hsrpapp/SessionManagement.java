/*
 * Keeps the logged-in user and the current vehicle record in the private preferences file
 * HsrpAppPref, so other screens can read them after this object is gone. Each writer commits at
 * once, and clearing the vehicle leaves the login in place.
 */
package com.oblafen.hsrpapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {
    private static final String PREF_NAME = "HsrpAppPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    // keys of the vehicle details, in the order createVehicleDetailsSession takes them
    private static final String[] VEHICLE_KEYS = {"recordid", "RegNo", "Rtolocation", "Authno",
            "Flasercode", "Rlasercode", "serverdate", "RtolocationID", "hsrpid", "hsrp_stateid",
            "ordercloseuserid", "preclosedatetime", "orderstatus", "orderclosedate",
            "orderembossingleadtime"};
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManagement(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor serves every write, and each writer ends with commit, which saves
        // synchronously.
        editor = pref.edit();
    }

    public void createLoginSession(String name, String password, String uid, String stateid) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString("name", name);
        editor.putString("password", password);
        editor.putString("uid", uid);
        editor.putString("sid", stateid);
        editor.commit();
    }

    public boolean loggedin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Either value is null when no login has stored it.
        user.put("uid", pref.getString("uid", null));
        user.put("sid", pref.getString("sid", null));
        return user;
    }

    /**
     * Values pair with VEHICLE_KEYS by position, so at least 15 must be passed; fewer throw
     * ArrayIndexOutOfBoundsException, and extra ones are ignored.
     */
    public void createVehicleDetailsSession(String... details) {
        for (int i = 0; i < VEHICLE_KEYS.length; i++) {
            editor.putString(VEHICLE_KEYS[i], details[i]);
        }
        editor.commit();
    }

    public void clearVehicleDetails() {
        for (String key : VEHICLE_KEYS) {
            // Only these keys are removed; the login entries stay, so the user remains logged in.
            editor.remove(key);
        }
        editor.commit();
    }
}
