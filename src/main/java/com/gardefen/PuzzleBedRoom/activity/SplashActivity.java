package com.gardefen.PuzzleBedRoom.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardefen.PuzzleBedRoom.R;

import java.util.Timer;

public class SplashActivity extends Activity {
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        timer = new Timer();
        // SplashTimerTask runs once, 2000 ms later, on the Timer's own thread.
        timer.schedule(new SplashTimerTask(this), 2000);
    }

    @Override
    protected void onDestroy() {
        // Drops the task if it is still pending when the splash goes away.
        timer.cancel();
        super.onDestroy();
    }
}
