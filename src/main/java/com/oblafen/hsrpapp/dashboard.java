/*
 * Home screen after login, whose two buttons each start one screen: Get Data (getDetailsRegNoWise)
 * and user. The dashboard is not finished, so it stays beneath the screens it opens.
 */
package com.oblafen.hsrpapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class dashboard extends AppCompatActivity {
    private Button btnGetData, btnUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().setTitle("Dashboard");

        btnGetData = findViewById(R.id.btn_getdata);
        btnGetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are put on either intent.
                startActivity(new Intent(dashboard.this, getDetailsRegNoWise.class));
            }
        });

        btnUser = findViewById(R.id.btn_user);
        btnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(dashboard.this, user.class));
            }
        });
    }
}
