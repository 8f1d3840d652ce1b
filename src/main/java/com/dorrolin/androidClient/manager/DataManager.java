/*
 * One process-wide instance loads the token pool and the last user from shared preferences when
 * created, and writes both back after every change so memory and storage stay in step. Pool keys
 * are millisecond timestamps kept strictly increasing, which makes insertion order oldest first. A
 * temporary account is copied to TempAccountManager on login, and the GetTemp methods read it back
 * from there.
 */
package com.dorrolin.androidClient.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrolin.androidClient.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The accounts saved on this device: the token pool, keyed by the time of each account's last
 * login, and the last user. Both are kept in shared preferences "ledo_accounts".
 */
public class DataManager {

    public static class UserInfo {
        public String userUID;
        public String userToken;
        public String userName;
        public String userType;
    }

    private static DataManager mInstance = null;
    private final SharedPreferences mStore;
    private final String mTempUserType;
    /**
     * Keys are decimal strings of a long, and each user id appears in the pool at most once.
     */
    private final Map<String, UserInfo> mTokens = new LinkedHashMap<String, UserInfo>();
    /**
     * After a reload this is a separate object from the pool entry, so users are matched by id,
     * not by reference.
     */
    private UserInfo mLast = null;
    /**
     * The largest key seen, so a new key never repeats or falls below an existing one.
     */
    private long mLastKey = 0;

    private DataManager(Context context) {
        mStore = context.getSharedPreferences("ledo_accounts", Context.MODE_PRIVATE);
        mTempUserType = context.getString(R.string.usertype_temp);
        try {
            JSONObject pool = new JSONObject(mStore.getString("pool", "{}"));
            Iterator<String> keys = pool.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mTokens.put(key, ToUserInfo(pool.getJSONObject(key)));
                mLastKey = Math.max(mLastKey, Long.parseLong(key));
            }
            String last = mStore.getString("last", null);
            mLast = last == null ? null : ToUserInfo(new JSONObject(last));
        } catch (JSONException e) {
            // Malformed stored JSON leaves an empty pool and no last user. The stored strings stay
            // as they are until the next change overwrites them.
            mTokens.clear();
        }
    }

    public static void CreateInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataManager(context.getApplicationContext());
        }
    }

    /**
     * After this, GetDataManager returns null until CreateInstance runs again, which reloads from
     * storage.
     */
    public static void RemoveInstance() {
        mInstance = null;
    }

    public static DataManager GetDataManager() {
        return mInstance;
    }

    public String GetLastToken() {
        return mLast == null ? null : mLast.userToken;
    }

    public String GetLastUserid() {
        return mLast == null ? null : mLast.userUID;
    }

    public String GetLastUserName() {
        return mLast == null ? null : mLast.userName;
    }

    public String GetLastUserType() {
        return mLast == null ? null : mLast.userType;
    }

    public String GetTempUserid() {
        return TempAccountManager.GetInstance().Get("userid");
    }

    public String GetTempToken() {
        return TempAccountManager.GetInstance().Get("token");
    }

    public String GetTempUserName() {
        return TempAccountManager.GetInstance().Get("username");
    }

    public String GetTempUserType() {
        return TempAccountManager.GetInstance().Get("usertype");
    }

    /** The accounts stay in the pool. */
    public synchronized void ClearLastUserInfo() {
        mLast = null;
        Save();
    }

    /** A copy: callers may remove users while they walk it. */
    public synchronized Map<String, UserInfo> GetTokens() {
        return new LinkedHashMap<String, UserInfo>(mTokens);
    }

    public synchronized boolean IsTokenPoolEmpty() {
        return mTokens.isEmpty();
    }

    /** Removing the last user also clears the last user. */
    public synchronized void RemoveUser(String key) {
        UserInfo removed = mTokens.remove(key);
        // An unknown key still triggers a save but changes nothing.
        if (removed != null && mLast != null && removed.userUID.equals(mLast.userUID)) {
            mLast = null;
        }
        Save();
    }

    /**
     * A login: the account takes the newest key in the pool (an older entry of the same user goes)
     * and becomes the last user; a temporary account is also kept apart.
     */
    public synchronized void PutUserInfo(String uid, String token, String userName, String userType) {
        // The user's old entry is dropped first, so the pool keeps one entry per user id.
        Iterator<UserInfo> users = mTokens.values().iterator();
        while (users.hasNext()) {
            if (users.next().userUID.equals(uid)) {
                users.remove();
            }
        }
        UserInfo info = new UserInfo();
        info.userUID = uid;
        info.userToken = token;
        info.userName = userName;
        info.userType = userType;
        // A login in the same millisecond as the last key, or after the clock went back, still
        // gets a larger key. With mLastKey at 1000 and the clock at 1000, the new key is 1001.
        mLastKey = Math.max(System.currentTimeMillis(), mLastKey + 1);
        mTokens.put(String.valueOf(mLastKey), info);
        mLast = info;
        // Skipped when TempAccountManager has no instance; the pool entry is saved anyway.
        if (mTempUserType.equals(userType) && TempAccountManager.GetInstance() != null) {
            TempAccountManager.GetInstance().SaveTempAccount(uid, token, userName, userType);
        }
        Save();
    }

    private void Save() {
        try {
            JSONObject pool = new JSONObject();
            for (Map.Entry<String, UserInfo> entry : mTokens.entrySet()) {
                pool.put(entry.getKey(), ToJson(entry.getValue()));
            }
            // Putting a null string removes the "last" key, so the next load finds no last user.
            // commit writes synchronously.
            mStore.edit().putString("pool", pool.toString())
                  .putString("last", mLast == null ? null : ToJson(mLast).toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject ToJson(UserInfo info) throws JSONException {
        return new JSONObject().put("userid", info.userUID).put("token", info.userToken)
                               .put("username", info.userName).put("usertype", info.userType);
    }

    private static UserInfo ToUserInfo(JSONObject json) {
        UserInfo info = new UserInfo();
        // Missing fields come back as empty strings, not null.
        info.userUID = json.optString("userid");
        info.userToken = json.optString("token");
        info.userName = json.optString("username");
        info.userType = json.optString("usertype");
        return info;
    }
}
