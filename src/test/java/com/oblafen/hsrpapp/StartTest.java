/*
 * Checks that the manifest's launcher entry is main and that its first screen shows only the login
 * texts. It uses screen to flatten a view tree into lines.
 */
package com.oblafen.hsrpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as the launcher does and prints what its first screen shows (the README's start command).
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // This resolves the activity that the manifest marks as the MAIN and LAUNCHER entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(main.class.getName(), launch.getComponent().getClassName());
        main activity = Robolectric.buildActivity(main.class, launch).setup().get();
        String screen = screen(activity.getWindow().getDecorView());
        System.out.println(screen);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals("HSRP Affixation Login\nUsername\nPassword\nLogin\n", screen);
    }

    // the texts that a view shows, a line each
    static String screen(View view) {
        // A hidden or gone view drops out together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextInputLayout) {
            return ((TextInputLayout) view).getHint() + "\n";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // A leaf view that is neither kind fails the instanceof test and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
