/*
 * Builds a spinner dialog with no progress value that shows the please_wait text. The test helper
 * LoginScreen.login finds it in the user-code screen's child fragment manager by its simple class
 * name as tag.
 */
package com.vellenex.visonicalerts.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.vellenex.visonicalerts.R;

public class ProgressDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.please_wait));
        return dialog;
    }
}
