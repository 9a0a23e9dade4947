/*
 * Rating prompt shown as a dialog fragment. configure stores the texts, an optional icon and a
 * RateMeListener. onCreateDialog builds a three-button AlertDialog from them, and each button
 * press or cancel is forwarded to exactly one listener method.
 */
package com.gardefen.PuzzleBird.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RateDialogActivity extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private int iconResId;
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    private String negativeText;
    /**
     * Receives every outcome of the dialog and is set only by configure.
     */
    private RateMeListener listener;

    /**
     * Must be called before onCreateDialog or any callback. listener is used without a null check in
     * onCancel and onClick.
     */
    public void configure(int iconResId, String title, String message, String positiveText, String neutralText,
                          String negativeText, RateMeListener listener) {
        this.iconResId = iconResId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // Zero means no icon, so setIcon is skipped.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);

        // Cancelling the dialog, for example with Back, goes here instead of onClick and is
        // reported as onDismissed.
        builder.setOnCancelListener(this);

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.listener.onDismissed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive maps to onRate, negative to onRemindLater and neutral to onNeverAsk.
        // RateMeMaybe labels these Rate, Not now and Never by default.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                this.listener.onRate();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.listener.onRemindLater();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                this.listener.onNeverAsk();
                break;
            default:
                break;
        }
    }
}
