/*
 * Builds the rating dialog as a DialogFragment with three buttons, two of which record a flag in
 * GameActivity's shared preferences.
 */
package com.quanevo.bfg.placeholder.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

/**
 * "Rate" opens the store page and, like "never", keeps the dialog from being shown again.
 * "Later" only closes it.
 */
public class RateAppDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The flag is written before rateApp runs, so it is stored even if opening the
                    // store page fails.
                    neverShowAgain();
                    GameActivity.getGameActivity().rateApp();
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, (dialog, which) -> neverShowAgain())
                .create();
    }

    private void neverShowAgain() {
        // Stores the value 1 under never_rate_dialog; apply saves it in the background without
        // blocking the button handler.
        GameActivity.m_SharedPreferences.edit().putInt("never_rate_dialog", 1).apply();
    }
}
