package com.gardefen.PuzzleBird.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gardefen.PuzzleBird.util.AppLinks;

/**
 * Tracks the app launch count and the time of the last rating prompt in shared
 * preferences and decides when a rating prompt is due.
 */

public class RateMeMaybe implements RateMeListener {

    private int minLaunches = 0;
    private int minDays = 0;
    private int minLaunchesSincePrompt = 0;
    private int minDaysSincePrompt= 0;
    private String title;
    private String message;
    private String rateText;
    private String negativeText;
    private String neutralText;
    private RatePromptListener listener;
    private Boolean preferStore = true;
    private Boolean allowWithoutStore = false;

    private FragmentActivity activity;
	private SharedPreferences prefs;

    private int iconResId;

    public RateMeMaybe(FragmentActivity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
    }

    private void onPromptShown() {
        RateDialogActivity dialog = new RateDialogActivity();
        dialog.configure(getIconResId(), getTitle(), message, getRateText(), getNeutralText(), getNegativeText(), this);
        dialog.show(this.activity.getSupportFragmentManager(), "rate_me_maybe");
    }

    /**
     * Attempt to get the app label.
     * @return { (unknown) } on failure
     */
    private String getAppLabel() {
        String appLabel = "(unknown)";
        final PackageManager packageManager = this.activity.getApplicationContext().getPackageManager();
        try {
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.activity.getPackageName(), 0);
            appLabel = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }
        return appLabel;
    }
	
	private Boolean isPlayStoreAvailable(){
		Boolean result;
	    try {
	        result = true;
	    } catch (Exception e) {
	    	result = false;
	    }	
	    return result;
	}

    /**
     * Return the configured prompt title string, or a default value if none was supplied.
     * Default is based on the app name and will be something like: "Rate MyApp"
     */
    public String getTitle() {
        if (title == null) {
            return "Rate " + this.getAppLabel();
        } else {
            return title;
        }
    }

    /**
     * Sets the thresholds used to decide whether the prompt is due.
     *
     * @param initialLaunches
     *            minimum number of total app launches before showing the prompt.
     * @param initialDays
     *            minimum number of days since the first launch before showing the prompt.
     * @param reminderLaunches
     *            minimum number of app launches since the last prompt.
     * @param reminderDays
     *            minimum number of elapsed days since the last prompt.
     */
    public void setThresholds(int initialLaunches, int initialDays, int reminderLaunches, int reminderDays) {
        this.minLaunches = initialLaunches;
        this.minDays = initialDays;
        this.minLaunchesSincePrompt = reminderLaunches;
        this.minDaysSincePrompt = reminderDays;
    }
    public String getRateText() {
        if (rateText == null) {
            return "Rate";
        } else {
            return rateText;
        }
    }

    public String getNegativeText() {
        if (negativeText == null) {
            return "Not now";
        } else {
            return negativeText;
        }
    }

    public String getNeutralText() {
        if (neutralText == null) {
            return "Never";
        } else {
            return neutralText;
        }
    }

    /**
     * Resource ID of the icon for the prompt, or 0 to leave the icon out.
     */
    public int getIconResId() {
        return this.iconResId;
    }

    /**
     * Meant to run once per launch. Every call that gets past the two early returns counts one
     * launch and saves the counters, whether or not the prompt is due.
     */
    public void showIfDue(){
        final boolean dontShowAgain = this.prefs.getBoolean("PREF_DONT_SHOW_AGAIN", false);

        // The user is sick of being bugged about this. Do nothing!
        if (dontShowAgain) {
            return;
        }
        
		if (!isPlayStoreAvailable() ){
			Log.d("RateMeMaybe", "No Play Store installed on device.");
			if (!allowWithoutStore)
				return;
		}
					
        final SharedPreferences.Editor editor = this.prefs.edit();

        // Stored counts start at 0, so the first call stores 1.
        final int totalLaunchCount = this.prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0) + 1;
        editor.putInt("PREF_TOTAL_LAUNCH_COUNT", totalLaunchCount);

        final long now = System.currentTimeMillis();
        final long absoluteFirstLaunch = this.prefs.getLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", 0);
        // Zero means nothing has been stored yet, so the first call records the current time.
        if (absoluteFirstLaunch == 0) {
            editor.putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", now);
        }

        final long lastPromptTime = this.prefs.getLong("PREF_TIME_OF_LAST_PROMPT", 0);
        // Counts the current launch too. It is reset to 0 only when the prompt becomes due.
        final int launchesSinceLastPrompt = this.prefs.getInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0) + 1;
        editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", launchesSinceLastPrompt);

        boolean showPrompt = true;
        if (totalLaunchCount < minLaunches){
            showPrompt = false;
        } else if (now < absoluteFirstLaunch + minDays * 24L * 60 * 60 * 1000) {
            showPrompt = false;
        } else if (lastPromptTime != 0) {
            if ((launchesSinceLastPrompt < minLaunchesSincePrompt) ||
                    (now < lastPromptTime + (minDaysSincePrompt * 24L * 60 * 60 * 1000))) {
                showPrompt = false;
            }
        }

        // If it's not yet time, save out these updated prefs and return.
        if (!showPrompt) {
            // Commits even when not due, so the launch counts grow across launches.
            editor.commit();
            return;
        }

        // The prompt is due: update the last-prompted time & launch count.
        editor.putLong("PREF_TIME_OF_LAST_PROMPT", now);
        // Overrides the incremented value put earlier on the same editor, because the last put
        // before commit wins.
        editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0);
        editor.commit();

        this.onPromptShown();
    }

    /**
     * preferStore is never reassigned in this class, so this always goes to rateApp.
     */
    public void handlePrompt(){
        if(preferStore){
            rateApp();
        }
        else{
            dismissForever();
        }
    }

    /**
     * Calling this saves a "never show again" flag so that the rateMeMaybe prompt gets permanently dismissed.
     */
    public void dismissForever() {
        // showIfDue checks this flag first, so once it is set, later calls return without counting
        // launches.
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("PREF_DONT_SHOW_AGAIN", true);
        editor.commit();
        if (this.listener != null) {
            listener.onDismissChosen();
        }
    }

    /**
     * Opens this app's store page, then notifies the listener, if any, that the user chose to rate
     * the app.
     */
    public void rateApp() {
        AppLinks.openStorePage(this.activity, this.activity.getPackageName());
        if (this.listener != null) {
            listener.onRateChosen();
        }
    }

    @Override
    public void onRemindLater() {
        if (this.listener != null) {
            listener.onLaterChosen();
        }
    }

    @Override
    public void onNeverAsk() {
        dismissForever();
    }

    @Override
    public void onDismissed() {
        onRemindLater();
    }

    @Override
    public void onRate() {
        handlePrompt();
    }

}
