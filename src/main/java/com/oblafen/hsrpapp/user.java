/*
 * Activity that only inflates the activity_user layout, and it holds no state of its own.
 */
package com.oblafen.hsrpapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class user extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
    }
}
