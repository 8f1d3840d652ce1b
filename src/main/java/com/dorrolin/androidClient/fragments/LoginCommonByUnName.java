/*
 * Picks an account as soon as the fragment is created and shows the activity's progress dialog. It
 * then verifies the account's token with the server and hands the answer, with the account's
 * details, to NetTaskManager.ResponseVerifytoken. On a network failure it closes the dialog, shows
 * a toast and removes itself.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Logs in the saved account named in the home page's field (the last user when the name is not
 * saved) with its saved token; an expired token leads back to the home page.
 */
public class LoginCommonByUnName extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager data = DataManager.GetDataManager();
        // Starts as the last user; with no last user every field is null.
        DataManager.UserInfo account = new DataManager.UserInfo();
        account.userUID = data.GetLastUserid();
        account.userToken = data.GetLastToken();
        account.userName = data.GetLastUserName();
        account.userType = data.GetLastUserType();
        TextView field = (TextView) getActivity().findViewById(R.id.edittext);
        // Walks the whole pool, so when two saved accounts share the typed name, the one later in
        // the pool's order wins. With no field or no match, the last user stays.
        for (DataManager.UserInfo info : data.GetTokens().values()) {
            if (field != null && info.userName.equals(field.getText().toString())) {
                account = info;
            }
        }
        // Copied into a final local so the listener below can use it.
        final DataManager.UserInfo user = account;
        final MainActivity activity = (MainActivity) getActivity();
        activity.showActivityProgressDialog();
        NetTaskManager.GetNetManager().RequestVerifytoken(user.userUID, user.userToken,
                getString(R.string.VerifyToken_url), new INetTaskListener() {
                    @Override
                    public String getResult(String result) {
                        activity.closeActivityDialog();
                        NetTaskManager.GetNetManager().ResponseVerifytoken(result, user.userUID, user.userToken,
                                                                           user.userName, user.userType);
                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {
                        activity.closeActivityDialog();
                        Toast.makeText(activity, R.string.toast_internet_error_Message, Toast.LENGTH_LONG).show();
                        // Removing the fragment leaves the page it was shown over, and the request
                        // is not retried.
                        activity.getFragmentManager().beginTransaction().remove(LoginCommonByUnName.this).commit();
                    }
                });
    }
}
