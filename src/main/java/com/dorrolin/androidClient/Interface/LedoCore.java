/*
 * Singleton bridge between the game and MainActivity, which does the SDK's work on its own screen.
 * Each command method stores its listener through newCommand and builds an intent to MainActivity
 * carrying command, gameid and that command's extras, then starts it from the given activity. Only
 * one command listener is held, so the result that MainActivity passes to onFinishSDKWork goes to
 * whichever command was started last. The forum and share listeners are kept apart and outlive
 * results.
 */
package com.dorrolin.androidClient.Interface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.dorrolin.androidClient.loggather.LogRecord;

/**
 * The game's entry to the Ledo SDK. Each call keeps its listener and starts MainActivity with a
 * "command" and the extras that MainActivity reads; MainActivity hands its result Bundle back
 * through onFinishSDKWork, which passes it to that listener.
 */
public class LedoCore {

    /** The language code that MainActivity switches to; set by setLanguage(String). */
    public static String   setLanguage       = "";
    /** Whether MainActivity sets up the SDK's crash handler. */
    public static boolean  isCrashListener_  = true;
    /** Set by MainActivity when its screen is destroyed. */
    public static boolean  isLogin_          = false;
    /** The game's activity: push taps bring it forward and read the game's resources from it. */
    public static Activity gameActivity      = null;

    /**
     * Built by the first CreateInstance; later calls keep it, along with its appID.
     */
    private static LedoCore mInstance = null;

    private final String    mAppID;
    /**
     * The listener of the last command started; cleared when its result arrives.
     */
    private Object          mListener;
    private LedoBbsListener   mBbsListener;
    private LedoShareListener mShareListener;
    /**
     * The forum and share buttons added last, used to add them only once per activity.
     */
    private View            mFloatWindow;

    private LedoCore(String appID) {
        mAppID = appID;
    }

    public static void CreateInstance(String appID, Activity activity, boolean isCN) {
        // The appID of the first call stays until RemoveInstance; gameActivity and the log record
        // follow each call.
        if (mInstance == null) {
            mInstance = new LedoCore(appID);
        }
        gameActivity = activity;
        LogRecord.CreateLogRecord(activity);
    }

    public static LedoCore GetInstance() {
        return mInstance;
    }

    public static void RemoveInstance() {
        // Drops the core together with its listeners; gameActivity and the other static fields
        // keep their values.
        mInstance = null;
    }

    /**
     * Prepares push: messages for senderId are received from now on and shown with the drawable
     * named iconName. The device is registered with the server at each login.
     */
    public void openGcmPush(String senderId, Activity activity, String iconName) {
        GcmPushHelper.GetInstance(activity).init(senderId, iconName);
    }

    public void setLanguage(String language) {
        // Stored in the static field that MainActivity reads, so it applies to commands started
        // after this call.
        setLanguage = language;
    }

    /**
     * silence: the game's own login at start; a saved token is verified, and without one the
     * device's accounts are restored or a temporary account is made. Otherwise the home page
     * shows.
     */
    public void Login(Activity activity, boolean isAutoLogin, boolean silence, LedoOnLoginListener listener) {
        Intent intent = newCommand(activity, "login", listener);
        intent.putExtra("isAutoLogin", isAutoLogin);
        // silence travels under the key isFirstLogin.
        intent.putExtra("isFirstLogin", silence);
        activity.startActivity(intent);
    }

    public void LogOut(Activity activity, LedoOnLogoutListener listener) {
        activity.startActivity(newCommand(activity, "logout", listener));
    }

    public void bindUser(Activity activity, LedoOnBindListener listener) {
        activity.startActivity(newCommand(activity, "bind", listener));
    }

    /** After a failed bind the temporary account is logged in again. */
    public void bindUserSucceed(Activity activity, LedoOnLogoutListener listener) {
        activity.startActivity(newCommand(activity, "bindFailLogin", listener));
    }

    /** Google Play purchase of itemId for the game's order. */
    public void pay(Activity activity, String orderNo, String itemId, String itemName, LedoOnPayListener listener) {
        Intent intent = newCommand(activity, "pay", listener);
        intent.putExtra("gameorder", orderNo);
        intent.putExtra("purchaseId", itemId);
        intent.putExtra("PurchaseName", itemName);
        // These purchases carry no extra data, but the ext key is still sent, empty.
        intent.putExtra("ext", "");
        activity.startActivity(intent);
    }

    public void LanreVanSMS(Activity activity, String gameorder, String priceid, int sisId, String prodName,
                            String currency, String ext, LedoOnPayListener listener) {
        // newPay adds the order, price id, product name, currency and ext that the local payment
        // methods share.
        Intent intent = newPay(activity, "blueSms", gameorder, priceid, prodName, currency, ext, listener);
        intent.putExtra("sisId", sisId);
        activity.startActivity(intent);
    }

    public void LinePay(Activity activity, String gameorder, String priceid, String prodName, String currency,
                        String ext, String scheme, LedoOnPayListener listener) {
        Intent intent = newPay(activity, "linePay", gameorder, priceid, prodName, currency, ext, listener);
        intent.putExtra("gameScheme", scheme);
        activity.startActivity(intent);
    }

    /** gameState ("THB" or "IDR") chooses the card form. */
    public void CashCardPay(Activity activity, String gameorder, String prodName, String amount, String currency,
                            String ext, String gameState, LedoOnPayListener listener) {
        // Card payments have no price id: LanreVanPrice is sent as null, and the amount travels on
        // its own.
        Intent intent = newPay(activity, "CardPay", gameorder, null, prodName, currency, ext, listener);
        intent.putExtra("amount", amount);
        intent.putExtra("gameState", gameState);
        activity.startActivity(intent);
    }

    public void BankCardPay(Activity activity, String gameorder, String priceid, String prodName, String currency,
                            String ext, LedoOnPayListener listener) {
        activity.startActivity(newPay(activity, "BankCard", gameorder, priceid, prodName, currency, ext, listener));
    }

    public void facebookInvite(Activity activity, String link, LedoOnFbInviteListener listener) {
        Intent intent = newCommand(activity, "facebookInviteFriends", listener);
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    public void facebookMessenger(Activity activity, String title, String link, LedoOnFbMessengerListener listener) {
        Intent intent = newCommand(activity, "facebookSendMessenger", listener);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    /**
     * Puts the forum and share buttons over the game's screen, once per activity. The forum
     * button opens the forum page (bbs 1 when it opens, 2 when it closes); share returns share.
     */
    public void openFloatWindow(final Activity activity, LedoBbsListener bbsListener, LedoShareListener shareListener) {
        mBbsListener = bbsListener;
        mShareListener = shareListener;
        // The listeners above are replaced even when the buttons already exist, so a second call
        // for the same activity only changes who gets bbs and share results.
        if (mFloatWindow != null && mFloatWindow.getContext() == activity) {
            return;
        }
        LinearLayout window = new LinearLayout(activity);
        window.addView(newFloatButton(activity, R.string.ledo_button_bbs, "bbs"));
        window.addView(newFloatButton(activity, R.string.ledo_button_share, "share"));
        // The buttons are placed over the activity's content at its top-left, sized to their text.
        activity.addContentView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        // Only the last window is remembered: calling for activity A, then B, then A again adds a
        // second pair of buttons to A.
        mFloatWindow = window;
    }

    /**
     * MainActivity's result: "bbs" goes to the forum listener, "share" to the share listener,
     * anything else to the listener of the command that is running.
     */
    public void onFinishSDKWork(Bundle bundle) {
        // bbs and share are checked first, so these results never touch or clear mListener.
        if (bundle.containsKey("bbs")) {
            if (mBbsListener != null) {
                mBbsListener.onBbsResult(bundle);
            }
            return;
        }
        if (bundle.containsKey("share")) {
            if (mShareListener != null) {
                mShareListener.onShareResult(bundle);
            }
            return;
        }
        Object listener = mListener;
        // Cleared before the call, so a listener that starts a new command from its callback keeps
        // the listener that new command set.
        mListener = null;
        // The first matching type wins, in this order; with no listener, as for a second result of
        // the same command, the bundle is dropped.
        if (listener instanceof LedoOnLoginListener) {
            ((LedoOnLoginListener) listener).onLoginResult(bundle);
        } else if (listener instanceof LedoOnLogoutListener) {
            ((LedoOnLogoutListener) listener).onLogoutResult(bundle);
        } else if (listener instanceof LedoOnBindListener) {
            ((LedoOnBindListener) listener).onBindResult(bundle);
        } else if (listener instanceof LedoOnPayListener) {
            ((LedoOnPayListener) listener).onPayResult(bundle);
        } else if (listener instanceof LedoOnFbInviteListener) {
            ((LedoOnFbInviteListener) listener).onInviteResult(bundle);
        } else if (listener instanceof LedoOnFbMessengerListener) {
            ((LedoOnFbMessengerListener) listener).onMessengerResult(bundle);
        }
    }

    private Intent newCommand(Activity activity, String command, Object listener) {
        // Every command goes through here, so starting one replaces the listener of any command
        // still waiting for its result.
        mListener = listener;
        return newIntent(activity, command);
    }

    private Intent newIntent(Activity activity, String command) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("command", command);
        // gameid is the appID fixed by the first CreateInstance.
        intent.putExtra("gameid", mAppID);
        return intent;
    }

    private Intent newPay(Activity activity, String command, String gameorder, String priceid, String prodName,
                          String currency, String ext, LedoOnPayListener listener) {
        Intent intent = newCommand(activity, command, listener);
        intent.putExtra("gameorder", gameorder);
        intent.putExtra("LanreVanPrice", priceid);
        intent.putExtra("PurchaseName", prodName);
        intent.putExtra("currency", currency);
        intent.putExtra("ext", ext);
        return intent;
    }

    private Button newFloatButton(final Activity activity, int text, final String command) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through newIntent rather than newCommand, so a waiting command's listener
                // stays in place while the forum or share page runs.
                activity.startActivity(newIntent(activity, command));
            }
        });
        return button;
    }
}
