package com.gardefen.puzzle.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gardefen.puzzle.util.GameLauncher;

/**
 * Counts launches and elapsed days in shared preferences and decides when the rating prompt is
 * due.
 */
public class RateMeMaybe implements RateDialogListener 
{
	private FragmentActivity activity;
	private String title;
	private String message;
	private String positiveText;
	private String laterText;
	private String neverText;
	private int icon;
	private SharedPreferences sharedPreferences;
	
	private RateCallback listener;
	
	/**
	 * When true, checkLaunch goes on counting even if no store is reported.
	 */
	private Boolean ignoreStoreCheck;
	
	// Following variables are based on user input
	// The prompt is shown once the launch count and the days since the first launch are met,
	// and again when both the days and the launches since the last prompt are met

	/** The minimum number of times the app has to be launched */
	private int minLaunches;
	/** The number of days since the user first launched the activity */
	private int daysSinceFirstLaunch;
	/** The number of launches since the prompt was last shown */
	private int launchesSinceLastPrompt;
	/** The number of days since the prompt was last shown */
	private int daysSinceLastPrompt;
	/**
	 * Chooses what onPromptAction does: true rates, false stops all future prompts.
	 */
	private Boolean promptRate;

	public RateMeMaybe(FragmentActivity activity) 
	{
		// Create our preferences with a RateMeMaybe tag and private file mode
		this.activity = activity;
		// All thresholds default to 0. Without setThresholds, every condition is met on the first
		// launch, so the prompt is due at once.
		this.minLaunches = 0;
		this.daysSinceFirstLaunch = 0;
		this.launchesSinceLastPrompt = 0;
		this.daysSinceLastPrompt = 0;
		sharedPreferences = this.activity.getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
		promptRate = true;
		ignoreStoreCheck = false;
	}

	//Shows the rating dialog from the activity; neutral is never, negative is not now
	private void showPrompt() 
	{
		RateDialogFragment dialog = new RateDialogFragment();
		dialog.setup(getIcon(), getTitle(), message, getPositiveText(), getNeverText(), getLaterText(), this);
		dialog.show(activity.getSupportFragmentManager(), "rateMeMaybe");
	}

	private String getAppName() 
	{
		// Try to get the current app's name
		PackageManager packageManager = activity.getApplicationContext().getPackageManager();
		// Returned unchanged if the package lookup throws.
		String applicationName = "(unknown)";
	
		try 
		{
			applicationName = (String) packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(activity.getPackageName(), 0));
		} 
		catch(PackageManager.NameNotFoundException e) { }
			
		return applicationName;
	}

	//Always reports the store as available
	private Boolean isStoreAvailable() 
	{
		boolean isAvailable = false;
		
		try 
		{
			isAvailable = true;
		} 
		catch(Exception e) {}
		
		return isAvailable;
	}

	public String getTitle() 
	{
		// A null title falls back to "Rate " plus the app's label.
		return (title == null) ? "Rate " + getAppName() : title;
	}
	
	public void setThresholds(int minLaunches, int daysSinceFirstLaunch, int launchesSinceLastPrompt, int daysSinceLastPrompt)
	{
		this.minLaunches = minLaunches;
		this.daysSinceFirstLaunch = daysSinceFirstLaunch;
		this.launchesSinceLastPrompt = launchesSinceLastPrompt;
		this.daysSinceLastPrompt = daysSinceLastPrompt;
	}

	public String getPositiveText() 
	{
		return (positiveText == null) ? "Rate" : positiveText;
	}

	public String getLaterText() 
	{
		return (laterText == null) ? "Not now" : laterText;
	}

	public String getNeverText() 
	{
		return (neverText == null) ? "Never" : neverText;
	}

	public int getIcon() 
	{
		return this.icon;
	}

	/**
	 * Call once per launch. It counts the launch, stamps the first-launch time and decides whether
	 * to prompt. Once the never flag is set, nothing is counted any more.
	 */
	public void checkLaunch() 
	{
		// If the user has already indicated they don't want to rate, don't
		// continue
		// Also if there is no play store installed, don't continue
		
		if (sharedPreferences.getBoolean("PREF_DONT_SHOW_AGAIN", false))
		{
			return;
		}
		if (isStoreAvailable() == false) 
		{
			Log.d("RateMeMaybe", "No Play Store installed on device.");
			if (ignoreStoreCheck == false) 
			{
				return;
			}
		}

		// Create a SharedPreferences.Editor
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Get total launch count
		int totalLaunchCount = sharedPreferences.getInt("PREF_TOTAL_LAUNCH_COUNT", 0) + 1;
		editor.putInt("PREF_TOTAL_LAUNCH_COUNT", totalLaunchCount);

		// Get current time (in milliseconds, so we can use it for a long datatype)
		long currentTime = System.currentTimeMillis();

		// Time when the app was first launched ever
		// If it's not set already, set it to now
		long firstAbsoluteLaunchTime = sharedPreferences.getLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", 0);
		// 0 means never stored, so the first counted launch stamps the current time.
		if (firstAbsoluteLaunchTime == 0) 
		{
			firstAbsoluteLaunchTime = currentTime;
			editor.putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", firstAbsoluteLaunchTime);
		}

		// Retrieve some variables
		long lastShownTime = sharedPreferences.getLong("PREF_TIME_OF_LAST_PROMPT", 0);
		// Goes up on every counted launch and restarts at 0 whenever the prompt is shown.
		int launchesSinceLastPromptLocal = sharedPreferences.getInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0) + 1;
		editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", launchesSinceLastPromptLocal);

		// If certain conditions are met, show the prompt
		boolean launchThresholdMet = totalLaunchCount >= this.minLaunches;
		// Days are converted at 86400000 ms per day. For example, 3 days needs currentTime at
		// least 259200000 ms past the first launch. The L suffix keeps the product a long.
		boolean initialShowDays = currentTime >= firstAbsoluteLaunchTime
				+ (this.daysSinceFirstLaunch * 86400000L);
		boolean daysSinceLastPromptMet = currentTime >= lastShownTime + (this.daysSinceLastPrompt * 86400000L);
		boolean launchesSinceLastPromptMet = launchesSinceLastPromptLocal >= this.launchesSinceLastPrompt;
		if (launchThresholdMet && initialShowDays) 
		{
			// A last-prompt time of 0 means never prompted, so only the initial thresholds apply.
			// Later prompts also need both since-last-prompt thresholds.
			if (lastShownTime == 0 || (launchesSinceLastPromptMet && daysSinceLastPromptMet)) 
			{
				// OK, show the prompt
				editor.putLong("PREF_TIME_OF_LAST_PROMPT", currentTime);
				// This second put on the same key replaces the incremented count, so the counter
				// restarts at 0.
				editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0);
				// Every branch commits, so the launch counters persist whether or not the prompt
				// is shown.
				editor.commit();
				showPrompt();
			} 
			else 
			{
				// Save the changes if any were made
				editor.commit();
			}
		} 
		else 
		{
			// Save the changes if any were made
			editor.commit();
		}
	}

	/**
	 * Entry point for the prompt's action. promptRate decides between rating and never asking
	 * again.
	 */
	public void onPromptAction() 
	{
		if (promptRate) 
		{
			rateApp();
		} 
		else 
		{
			dontShowAgain();
		}
	}
	
	//Never show the prompt again and notify the listener
	public void dontShowAgain() 
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// checkLaunch tests this flag first, so once it is set, no counting or prompting happens
		// again.
		editor.putBoolean("PREF_DONT_SHOW_AGAIN", true);
		editor.commit();
		if (listener != null) 
		{
			listener.onDismiss();
		}
	}

	//Open this app's store page and notify the listener that the user chose to rate
	public void rateApp() 
	{
		GameLauncher.openStore(activity, activity.getPackageName());
		if (listener != null) 
		{
			listener.onRate();			
		}
	}

	@Override
	public void onCancelled() 
	{
	}

	@Override
	public void onNegative() 
	{
	}

	@Override
	public void onNeutral() 
	{
		dontShowAgain();
	}

	@Override
	public void onPositive() 
	{
		onPromptAction();
	}
}
