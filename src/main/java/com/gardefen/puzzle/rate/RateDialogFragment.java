/*
 * Builds an AlertDialog with three buttons from values stored by setup(), and routes each button
 * press and any cancel to a RateDialogListener. setup() must be called before the dialog is
 * created, since onCreateDialog and the callbacks read those fields. A null listener would fail on
 * the first click or cancel.
 */
package com.gardefen.puzzle.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RateDialogFragment extends DialogFragment implements DialogInterface.OnCancelListener, 
	DialogInterface.OnClickListener
{
	private int icon;
	private String title;
	private String message;
	private String positiveText;
	private String neutralText;
	private String negativeText;
	private RateDialogListener listener;

	/**
	 * Only stores the values; nothing is shown until the fragment's dialog is created.
	 */
	public void setup(int icon, String title, String message, String positiveText, String neutralText,
			String negativeText, RateDialogListener listener) 
	{
		this.icon = icon;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.neutralText = neutralText;
		this.negativeText = negativeText;
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		// An icon of 0 means no icon, so setIcon is skipped.
		if(icon != 0)
		{
			dialogBuilder.setIcon(icon);
		}
		dialogBuilder.setTitle(title);

		dialogBuilder.setMessage(message);

		dialogBuilder.setPositiveButton(positiveText, this);
		dialogBuilder.setNeutralButton(neutralText, this);
		dialogBuilder.setNegativeButton(negativeText, this);
		// Cancelling the dialog, for example with Back, reports onCancelled rather than any button
		// callback.
		dialogBuilder.setOnCancelListener(this);
		return dialogBuilder.create();
	}


	@Override
	public void onCancel(DialogInterface dialog) 
	{
		listener.onCancelled();	
	}


	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Maps the AlertDialog button constant to the matching listener method; any other value is
		// ignored.
		switch ( which ) 
		{
			case AlertDialog.BUTTON_NEUTRAL:
				listener.onNeutral();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				listener.onNegative();
				break;
			case AlertDialog.BUTTON_POSITIVE:
				listener.onPositive();
				break;
		}	
	}
}
