/*
 * Builds a three-button AlertDialog from the values given to configure and forwards each button
 * press or cancellation to the stored RateCallback. The fragment itself listens to all three
 * buttons and to cancel, so onClick tells the buttons apart by the which argument.
 */
package com.gardefen.PuzzleCatDog.ratemaybe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RateDialogFragment extends DialogFragment implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private RateCallback callback;

	private int iconResId;

	private String title;

	private String message;

	private String positiveText;

	private String neutralText;

	private String negativeText;

	/**
	 * Must be called before onCreateDialog, because the callback is used unchecked on every click or
	 * cancel.
	 */
	public void configure(int iconResId, String title, String message,
			String positiveText, String neutralText, String negativeText,
			RateCallback callback) {
		this.iconResId = iconResId;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.neutralText = neutralText;
		this.negativeText = negativeText;
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		// A resource id of 0 means no icon was configured, so the icon is left out.
		if (iconResId != 0) {
			builder.setIcon(iconResId);
		}

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, this);
		builder.setNeutralButton(neutralText, this);
		builder.setNegativeButton(negativeText, this);
		builder.setOnCancelListener(this);

		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancellation, such as a back press, reaches onCancelled rather than onNegative.
		callback.onCancelled();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any which value other than the three button constants is ignored.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			callback.onPositive();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			callback.onNeutral();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			callback.onNegative();
			break;
		}
	}
}
