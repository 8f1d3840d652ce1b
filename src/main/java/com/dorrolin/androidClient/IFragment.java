/*
 * Base fragment that gives the SDK pages one shared confirm dialog for deleting a saved account.
 */
package com.dorrolin.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

/**
 * Base of the SDK screen's pages.
 */
public class IFragment extends Fragment {

    /** Asks before an account is removed from the saved list. */
    public void DeleteUserNameDialog(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // getActivity must not be null, so call this only while the fragment is attached; a null
        // listener still closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ledo_delete_account)
                .setPositiveButton(R.string.ledo_button_ok, ok)
                .setNegativeButton(R.string.ledo_button_cancel, cancel)
                .show();
    }
}
