/*
 * Runs on the timer thread each second. Unless paused, it adds a second and carries 60 seconds
 * into minutes and 60 minutes into hours, e.g. 0:59:59 becomes 1:00:00. It then posts a display
 * refresh to the UI thread.
 */
package com.gardefen.puzzle.tracking;

import android.content.Context;

import java.util.TimerTask;

class TickTask extends TimerTask 
{
	final ElapsedTimer owner;

    TickTask(ElapsedTimer owner) 
    {
        this.owner = owner;
    }
    
    @Override
	public void run() 
	{
		if (!owner.paused)
		{	
			//Increment seconds
			if (owner.seconds == 59)
			{
				owner.seconds = 0;
				owner.minutes++;
			}
			else
			{
				owner.seconds++;			
			}

			//Increment minutes	
			if (owner.minutes == 60)
			{
				owner.minutes = 0;
				owner.hours++;
			}
		}
		
		//Update UI
		Context context = owner.hoursView.getContext();
		ThreadUtils.runOnUi(context, new UpdateTextRunnable(this));
	}
}
