package com.gardefen.PuzzleCatDog.ratemaybe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gardefen.PuzzleCatDog.adapter.OtherAppsAdapter;

/**
 * Counts app launches in shared preferences and decides when a rating prompt is due.
 */
public class RateMeMaybe implements RateCallback {
	private static final String LOGTAG = "RateMeMaybe";

	/**
	 * Configure the conditions to trigger the rate prompt popup
	 * 
	 * @param minLaunches
	 *            Minimum number of app launches before the prompt is triggered
	 *            at all
	 * @param minDays
	 *            Minimum number of days before the prompt is triggered
	 * @param launchesBetweenPrompts
	 *            Number of app launches between prompts
	 * @param daysBetweenPrompts
	 *            Number of days between prompts
	 */
	public void setConfig(int minLaunches, int minDays,
			int launchesBetweenPrompts, int daysBetweenPrompts) {
		// Zero for any value drops that condition. ImageSelectorActivity uses 3,3,3,3.
		this.minLaunches = minLaunches;
		this.minDays = minDays;
		this.launchesBetweenPrompts = launchesBetweenPrompts;
		this.daysBetweenPrompts = daysBetweenPrompts;
	}

	// Preference String Keys editor to record parameters
	private static final String PREF_NAME = "rate_me_maybe";
	/**
	 * These strings are the stored keys. Changing one discards the values already saved under it.
	 */
	private static final String PREF_NEVER_RATE = "PREF_DONT_SHOW_AGAIN";
	private static final String PREF_TIME_FIRST_LAUNCH = "PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH";
	private static final String PREF_TIME_LAST_PROMPT = "PREF_TIME_OF_LAST_PROMPT";
	private static final String PREF_LAUNCHES_TOTAL = "PREF_TOTAL_LAUNCH_COUNT";
	private static final String PREF_LAUNCHES_SINCE_PROMPT = "PREF_LAUNCHES_SINCE_LAST_PROMPT";

	// Required
	private RateActionListener listener;
	private SharedPreferences prefs;
	private FragmentActivity activity;

	// Conditions
	private int minLaunches = 0;
	private int minDays = 0;
	private int launchesBetweenPrompts = 0;
	private int daysBetweenPrompts = 0;
	private Boolean ratePrimary = true;
	private Boolean forceShow = false; // Go on counting launches even if the
										// Play Store is not installed

	// Branding
	private int iconResId;
	private String title;
	private String message;
	private String rateButtonText;
	private String cancelText;
	private String neverText;

	public RateMeMaybe(FragmentActivity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Called when the prompt conditions are met; shows the rate dialog from the activity.
	 */
	private void showPrompt() {
		RateDialogFragment dialog = new RateDialogFragment();
		// Neutral is never, negative is not now.
		dialog.configure(getIconResId(), getTitle(), message, getRateButtonText(),
				getNeverText(), getCancelText(), this);
		dialog.show(activity.getSupportFragmentManager(), "rateMeMaybe");
	}

	/**
	 * Gets the application's name
	 * 
	 * @return Application name
	 */
	private String getAppName() {
		PackageManager pm = activity.getApplicationContext()
				.getPackageManager();
		String appName = "(unknown)";
		try {
			appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(
					activity.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			// Keep the default name
		}
		return appName;
	}

	/**
	 * Reports whether the Play Store is available
	 * 
	 * @return Always true
	 */
	private Boolean isPlayStoreInstalled() {
		try {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Gets the title of the dialog
	 * 
	 * @return Dialog title
	 */
	public String getTitle() {
		if (title == null) {
			return "Rate " + getAppName();
		}
		return title;
	}

	/**
	 * Gets the rate button text
	 * 
	 * @return Rate button text
	 */
	public String getRateButtonText() {
		if (rateButtonText == null) {
			return "Rate";
		}
		return rateButtonText;
	}

	/**
	 * Gets the cancel button text
	 * 
	 * @return Cancel button text
	 */
	public String getCancelText() {
		if (cancelText == null) {
			return "Not now";
		}
		return cancelText;
	}

	/**
	 * Gets the never button text
	 * 
	 * @return Never button text
	 */
	public String getNeverText() {
		if (neverText == null) {
			return "Never";
		}
		return neverText;
	}

	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Increments the launch counter and triggers the prompt if conditions are appropriate
	 */
	public void countLaunch() {

		// Once the prompt is disabled, launches are no longer counted.
		if (prefs.getBoolean(PREF_NEVER_RATE, false)) {
			// App rating disabled, no need for further work
			return;
		}

		if (!isPlayStoreInstalled()) {
			Log.d(LOGTAG, "No Play Store installed on device.");
			if (!forceShow) {
				return;
			}
		}

		// Increment launch counters
		SharedPreferences.Editor editor = prefs.edit();
		// Counters are staged in the editor and saved only by one of the two commits below.
		int totalLaunchCount = prefs.getInt(PREF_LAUNCHES_TOTAL, 0) + 1;
		editor.putInt(PREF_LAUNCHES_TOTAL, totalLaunchCount);
		long now = System.currentTimeMillis();

		// Get first launch time
		Long timeOfFirstLaunch = prefs.getLong(PREF_TIME_FIRST_LAUNCH, 0);

		// If first launch, remember it
		if (timeOfFirstLaunch == 0) {
			// A stored 0 means unset, so the first counted launch records its own time.
			timeOfFirstLaunch = Long.valueOf(now);
			editor.putLong(PREF_TIME_FIRST_LAUNCH, timeOfFirstLaunch);
		}

		// 0 here means no prompt has fired yet, which skips the between-prompt checks.
		long timeOfLastPrompt = prefs.getLong(PREF_TIME_LAST_PROMPT, 0);
		int launchCountSinceLastPrompt = prefs.getInt(
				PREF_LAUNCHES_SINCE_PROMPT, 0) + 1;
		editor.putInt(PREF_LAUNCHES_SINCE_PROMPT, launchCountSinceLastPrompt);

		// Wait minLaunches then check minDays
		if (totalLaunchCount >= minLaunches
				&& now >= timeOfFirstLaunch + (minDays * 24L * 60 * 60 * 1000)) {
			// With 3,3,3,3, the first prompt comes on the third launch that is at least three days
			// (259,200,000 ms) after the first. Each later prompt needs 3 more launches and 3 more
			// days. The 24L keeps the day product in long arithmetic.
			if (timeOfLastPrompt == 0
					|| (launchCountSinceLastPrompt >= launchesBetweenPrompts && now >= timeOfLastPrompt
							+ (daysBetweenPrompts * 24L * 60 * 60 * 1000))) {
				// If never prompted before or (met minimum launches between
				// prompts and minimum
				// time passed between prompts), trigger prompt
				editor.putLong(PREF_TIME_LAST_PROMPT, now);
				// Overrides the count put above, because the later put wins at commit.
				editor.putInt(PREF_LAUNCHES_SINCE_PROMPT, 0);
				editor.commit();
				showPrompt();
				return;
			}
		}

		editor.commit(); // Commit changes to preferences
	}

	/**
	 * Handles the rate action from the dialog
	 */
	public void handlePrimaryAction() {
		// ratePrimary decides whether the primary button rates or disables the prompt.
		if (ratePrimary) {
			openStore();
		} else {
			disableRatePrompt();
		}
	}

	/**
	 * Disables the rate prompt.
	 */
	public void disableRatePrompt() {
		// The flag is saved before the listener is notified, so countLaunch stops at once even if
		// the listener throws.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_NEVER_RATE, true); // Never show again
		editor.commit();
		if (listener != null) {
			listener.onNeverRate();
		}
	}

	/**
	 * Opens this app's store page, then notifies the listener that the user chose to rate
	 */
	public void openStore() {
		new OtherAppsAdapter(activity, new String[0]).goToApp(activity.getPackageName());
		if (listener != null) {
			listener.onRate();
		}
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onNegative() {
		if (listener != null) {
			listener.onRemindLater();
		}
	}

	@Override
	public void onNeutral() {
		disableRatePrompt();
	}

	@Override
	public void onPositive() {
		handlePrimaryAction();
	}
}
