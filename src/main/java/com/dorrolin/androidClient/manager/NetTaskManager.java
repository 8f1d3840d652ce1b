/*
 * Sends the SDK's account requests (token check, history restore, logins and binds) as JSON POSTs
 * and turns each answer into the next page or into a token or bind result for the game. Every body
 * starts from Body(), which adds the device and game ids. Post checks connectivity and runs
 * AsyncHttpsPostTask on the thread pool, and PostWithProgress wraps a listener so that the
 * progress dialog is closed before the caller's code runs. Answers are read through Json and Ret,
 * so text that does not parse counts as a failure. CreateInstance must run before GetNetManager,
 * which returns null until then and again after RemoveInstance.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK screen's requests to the account server and what their answers lead to. Every answer
 * is JSON with "ret" (0 for success) and, on a refusal, "msg".
 */
public class NetTaskManager {

    /**
     * One shared instance; its activity supplies the toasts, string resources and the connectivity
     * service.
     */
    private static NetTaskManager mInstance = null;
    private final Activity mActivity;

    private NetTaskManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only the first call's activity is kept; later calls do nothing until RemoveInstance clears
     * the instance.
     */
    public static void CreateInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new NetTaskManager(activity);
        }
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    public static NetTaskManager GetNetManager() {
        return mInstance;
    }

    /**
     * The listener receives the raw answer text, which the caller hands to ResponseVerifytoken
     * together with the same account fields.
     */
    public void RequestVerifytoken(String uid, String token, String url, INetTaskListener listener) {
        Post(url, Body().put("userid", uid).put("token", token), listener);
    }

    /** A valid token logs the account in; otherwise the home page shows. */
    public void ResponseVerifytoken(String result, String uid, String token, String userName, String userType) {
        // Ret gives -1 for a missing ret or unparseable text, so those cases also take the
        // invalid-token branch and show the home page.
        if (Ret(result) == 0) {
            LoginSucceed(uid, token, userName, userType);
        } else {
            Toast.makeText(mActivity, R.string.ledo_token_invalid, Toast.LENGTH_LONG).show();
            ShowPage(new MainActivity.PlaceholderFragment());
        }
    }

    /** The accounts that the server holds for this device. */
    public void RequestHistoryLoginRecord(String url, INetTaskListener listener) {
        Post(url, Body(), listener);
    }

    /** Restored accounts show on the home page; with none a temporary account is made. */
    public void ResponseHistoryLoginRecord(String result) {
        // A refusal, or a missing or non-array "accounts", leaves count at 0. For example, ret 0
        // with two accounts stores both and shows the home page, while ret 0 with an empty array
        // shows LoginQuickly.
        JSONArray accounts = Ret(result) == 0 ? Json(result).optJSONArray("accounts") : null;
        int count = accounts == null ? 0 : accounts.length();
        for (int i = 0; i < count; i++) {
            JSONObject account = accounts.optJSONObject(i);
            DataManager.GetDataManager().PutUserInfo(account.optString("userid"), account.optString("token"),
                    account.optString("username"), account.optString("usertype"));
        }
        ShowPage(count > 0 ? new MainActivity.PlaceholderFragment() : new LoginQuickly());
    }

    /**
     * A login at urlId (quick, common or third-party account) with the device and game added to
     * body. Success logs in; a refusal shows the server's message; onFail (may be null) runs after
     * either failure.
     */
    public void RequestLoginAccount(int urlId, JSONObject body, final Runnable onFail) {
        PostWithProgress(urlId, body, new INetTaskListener() {
            @Override
            public String getResult(String result) {
                // Json never throws, so on bad text the optString calls below return empty strings
                // instead of failing.
                JSONObject json = Json(result);
                if (Ret(result) == 0) {
                    LoginSucceed(json.optString("userid"), json.optString("token"), json.optString("username"),
                                 json.optString("usertype"));
                } else {
                    Toast.makeText(mActivity, json.optString("msg"), Toast.LENGTH_LONG).show();
                    Fail(onFail);
                }
                return null;
            }

            @Override
            public void onNetInterrupt() {
                // By this point PostWithProgress has already closed the dialog and shown the
                // network toast, so only the caller's onFail is left to run.
                Fail(onFail);
            }
        });
    }

    /**
     * Binds the last user, a temporary account, to a Facebook or Google account. The server's
     * answer (ret, binduserid, usertype) goes back to the game; on success the bound account
     * replaces the temporary one in the pool.
     */
    public void RequestBind(String type, String thirdId, String thirdToken) {
        // The credentials of the last stored user are the account to be bound, and Body() adds the
        // device and game ids.
        JSONObject body = Body().put("userid", DataManager.GetDataManager().GetLastUserid())
                                .put("token", DataManager.GetDataManager().GetLastToken()).put("type", type)
                                .put("thirdid", thirdId).put("thirdtoken", thirdToken);
        PostWithProgress(R.string.ledo_bind_url, body, new INetTaskListener() {
            @Override
            public String getResult(String result) {
                JSONObject json = Json(result);
                if (Ret(result) == 0) {
                    // On success the answer's binduserid and token are stored in the pool, and the
                    // binding is recorded with the answer's usertype.
                    DataManager.GetDataManager().PutUserInfo(json.optString("binduserid"), json.optString("token"),
                            json.optString("username"), json.optString("usertype"));
                    AccountRecord.GetAccountRecord().Record("bind", json.optString("binduserid"),
                                                            json.optString("usertype"));
                }
                // The game receives the raw answer text in every case, including a refusal or
                // unparseable text.
                MainActivity.GetMainActivity().ReturnBindResultToGameApp(result);
                return null;
            }

            @Override
            public void onNetInterrupt() {
            }
        });
    }

    /** A Facebook or Google sign-in (type "facebook" or "google"): bind it, or log in with it. */
    public void RequestThirdAccount(boolean bind, String type, String thirdId, String thirdToken) {
        if (bind) {
            RequestBind(type, thirdId, thirdToken);
        } else {
            // onFail is null here, so a failed third-party login only shows the server's message
            // or the network toast.
            RequestLoginAccount(R.string.ledo_third_login_url,
                    Body().put("type", type).put("thirdid", thirdId).put("thirdtoken", thirdToken), null);
        }
    }

    /** Stores the account as the last user and hands its token to the game. */
    public void LoginSucceed(String uid, String token, String userName, String userType) {
        // The account is stored and recorded before the game hears of it, so the game's next step
        // already finds it as the last user.
        DataManager.GetDataManager().PutUserInfo(uid, token, userName, userType);
        AccountRecord.GetAccountRecord().Record("login", uid, userType);
        MainActivity.GetMainActivity().ReturnTokenToGameApp(token, uid);
    }

    /** The device id and the game id that every request carries. */
    public RequestBody Body() {
        // A fresh object per call, so fields added for one request never appear in another; the
        // device id is created on its first use.
        RequestBody body = new RequestBody();
        body.put("deviceid", XmlManager.GetXmlManager().GetDeviceId());
        body.put("gameid", MainActivity.GetMainActivity().sGameID);
        return body;
    }

    /** A JSONObject whose put does not throw (keys are never null here). */
    public static class RequestBody extends JSONObject {
        /**
         * The return type is narrowed to RequestBody so chained puts keep this type.
         * JSONObject.put throws for a null name or a non-finite number; that case is rethrown
         * unchecked so that callers need no try block.
         */
        @Override
        public RequestBody put(String name, Object value) {
            try {
                super.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    /** Posts body to url; without a network the listener hears onNetInterrupt at once. */
    public void Post(String url, JSONObject body, INetTaskListener listener) {
        // Without an active network that reports itself connected, the listener is called
        // synchronously on the caller's thread and no task is started.
        ConnectivityManager connectivity =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onNetInterrupt();
            return;
        }
        // The thread pool executor lets requests run side by side rather than queueing behind each
        // other on AsyncTask's default serial executor.
        new AsyncHttpsPostTask(url, body.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Post with the progress dialog up; a failure also shows the network message. */
    private void PostWithProgress(int urlId, JSONObject body, final INetTaskListener listener) {
        // The dialog belongs to the main activity, so the same instance is used both to show it
        // and later to close it.
        final MainActivity activity = MainActivity.GetMainActivity();
        activity.showActivityProgressDialog();
        Post(mActivity.getString(urlId), body, new INetTaskListener() {
            @Override
            public String getResult(String result) {
                // The dialog is closed before the caller's listener runs, so its toasts and page
                // changes show over the screen instead of behind the dialog.
                activity.closeActivityDialog();
                return listener.getResult(result);
            }

            @Override
            public void onNetInterrupt() {
                activity.closeActivityDialog();
                // The network toast comes before the caller's onNetInterrupt, so an onFail in
                // RequestLoginAccount runs after the message is up.
                Toast.makeText(mActivity, R.string.toast_internet_error_Message, Toast.LENGTH_LONG).show();
                listener.onNetInterrupt();
            }
        });
    }

    /** Puts page in place of whatever the SDK screen shows. */
    public void ShowPage(Fragment page) {
        // replace removes whatever fragments are in container_main; the commit is applied
        // asynchronously by the fragment manager.
        MainActivity.GetMainActivity().getFragmentManager().beginTransaction()
                    .replace(R.id.container_main, page).commit();
    }

    private static void Fail(Runnable onFail) {
        if (onFail != null) {
            onFail.run();
        }
    }

    /**
     * Text that is not a JSON object becomes an empty object, so callers read defaults instead of
     * handling an exception.
     */
    private static JSONObject Json(String result) {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * optInt also accepts numeric strings: "ret":"0" gives 0 and counts as success, while a
     * missing or non-numeric ret gives -1.
     */
    private static int Ret(String result) {
        return Json(result).optInt("ret", -1);
    }
}
