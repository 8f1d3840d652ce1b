/*
 * Reads the account and password fields when the login button is tapped, checks them locally and
 * sends them in the body of a login request. The third argument is null where LoginQuickly passes
 * a failure action, so what follows the answer is left entirely to NetTaskManager.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Login with a Ledo account and its password. Spaces around the account are dropped; an empty
 * field is refused before anything is sent.
 */
public class LoginCommon extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.ledo_fragment_login, container, false);
        final EditText account = (EditText) page.findViewById(R.id.ledo_edit_account);
        final EditText password = (EditText) page.findViewById(R.id.ledo_edit_password);
        page.findViewById(R.id.ledo_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim();
                // The password is taken as typed, spaces included, so a password made only of
                // spaces still passes the empty check.
                String secret = password.getText().toString();
                if (name.isEmpty() || secret.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.ledo_empty_field, Toast.LENGTH_LONG).show();
                    return;
                }
                // Body() gives the common request body, to which the account and password are
                // added.
                NetTaskManager.GetNetManager().RequestLoginAccount(R.string.ledo_login_url,
                        NetTaskManager.GetNetManager().Body().put("account", name).put("password", secret), null);
            }
        });
        return page;
    }
}
