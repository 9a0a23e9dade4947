/*
 * Runs on the UI thread, writing the stopwatch's hours, minutes and seconds into its views as
 * plain numbers without zero padding.
 */
package com.gardefen.puzzle.tracking;

class UpdateTextRunnable implements Runnable 
{
	final TickTask tick;
	
	UpdateTextRunnable(TickTask tick) 
	{
        this.tick = tick;
    }
	
    @Override
	public void run() 
    {
    	tick.owner.hoursView.setText(String.valueOf(tick.owner.hours));
		tick.owner.minutesView.setText(String.valueOf(tick.owner.minutes));
		tick.owner.secondsView.setText(String.valueOf(tick.owner.seconds));
    }    
}
