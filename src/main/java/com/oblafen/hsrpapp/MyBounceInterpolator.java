/*
 * Maps animation time to a value that starts at 0 and swings around 1 with shrinking size.
 */
package com.oblafen.hsrpapp;

import android.view.animation.Interpolator;

// a damped oscillation: overshoots 1 and settles on it
public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude;
    private double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        // At time 0 this is 1 - 1·cos 0 = 0; mAmplitude sets how slowly the swings shrink,
        // mFrequency how fast they come.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
