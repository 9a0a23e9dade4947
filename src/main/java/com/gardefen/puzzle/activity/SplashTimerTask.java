package com.gardefen.puzzle.activity;

import android.content.Intent;

import java.util.TimerTask;

/**
 * <h1>Splash timer task</h1>
 *
     *
 */
    class SplashTimerTask extends TimerTask {

        final SplashActivity activity;

        /**
         * <h1>SplashTimerTask</h1>
         * @param splashActivity activity containing splash screen
         */
        SplashTimerTask(SplashActivity splashActivity) {
            activity = splashActivity;
                    }

        /**
         * <h1>Run</h1>
         *
        * Launches the mode selection screen
         */
        public void run() {
            // Leaves the splash for the mode selection screen.
            activity.startActivity(new Intent(activity, ModesActivity.class));
            // Finishing the splash keeps Back from returning to it.
            activity.finish();
        }
    }
