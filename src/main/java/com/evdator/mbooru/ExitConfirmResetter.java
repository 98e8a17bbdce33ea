/*
 * When run, clears the activity's back-pressed-once flag through MainActivity.setBackPressedOnce,
 * for the activity passed at construction.
 */
package com.evdator.mbooru;

/**
 * Ends the time in which a second back press exits.
 */
public class ExitConfirmResetter implements Runnable {

    final MainActivity activity;

    public ExitConfirmResetter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.setBackPressedOnce(activity, false);
    }
}
