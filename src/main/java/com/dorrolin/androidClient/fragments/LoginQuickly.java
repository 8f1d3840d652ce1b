/*
 * Starts the guest login as soon as the fragment is created, sending only the common body. It
 * gives NetTaskManager a failure action that replaces the page with
 * MainActivity.PlaceholderFragment.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Logs in with the device's temporary (guest) account, which the server makes on the first
 * request. If that fails the home page shows.
 */
public class LoginQuickly extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment does not override onCreateView, so it has no view; it exists only to send
        // this request.
        NetTaskManager.GetNetManager().RequestLoginAccount(R.string.ledo_quick_login_url,
                NetTaskManager.GetNetManager().Body(), new Runnable() {
                    @Override
                    public void run() {
                        NetTaskManager.GetNetManager().ShowPage(new MainActivity.PlaceholderFragment());
                    }
                });
    }
}
