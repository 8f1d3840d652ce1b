/*
 * Runs the SDK's own screen, which a game opens with an Intent whose "command" extra picks one
 * job: login, logout, Google Play or LanreVan payments, binding a temporary account, Facebook
 * messaging or invites, a share reply, or the bbs float page. onCreate sets up the window, locale
 * and the manager singletons, then sends the command to one handler. Each handler shows a
 * fragment, starts another activity, or reports straight back. Reporting goes through
 * LedoCore.onFinishSDKWork with a one-key Bundle, and every report except the bbs one then calls
 * finish(). The static mInstance lets other classes reach the live activity, and the nested
 * PlaceholderFragment lists saved accounts in a drop-down for quick login.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.facebook.LedoSdkFbShareAndInvite;
import com.dorrolin.androidClient.fragments.BindUserOtherMethod;
import com.dorrolin.androidClient.fragments.LanreVanIdrCashCard;
import com.dorrolin.androidClient.fragments.LanreVanThbCash;
import com.dorrolin.androidClient.fragments.FloatWindowBbsPage;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginCommonByUnName;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.pay.LanreVanManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.clashfordawn.googleplay.activity.LedoFacebookActivity;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGoogleSignInActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The main activity of Ledo SDK.
 */
public class MainActivity extends Activity
{

    private final static String   TAG              = "LedoMainActivity";
    /**
     * Written only by startBBsFragment, where it records the FloatWindowBbsPage just placed in the
     * container.
     */
    private static       IFragment mCurrentFragment;
    /**
     * Static copy of the savedInstanceState that onCreate last received, so code outside the
     * activity can tell a fresh start from a restore.
     */
    public static        Bundle    mBundle          = null;
    /**
     * Progress spinner made by showActivityProgressDialog; it stays null until that method first
     * runs.
     */
    private              ProgressDialog        xh_pDialog       = null;
    /**
     * Process-wide handle on the running activity, set in onCreate through CreateInstance and
     * cleared in onDestroy through RemoveInstance.
     */
    public static        MainActivity          mInstance        = null;
    /**
     * Game id taken from the launching Intent's "gameid" extra; ReturnTokenToGameApp later passes
     * it to GcmPushHelper.openGcmPush with the user id.
     */
    public               String                sGameID          = null;
    IFragment fg;

    /**
     * Stores the given activity only while no instance is held, so a second call before
     * RemoveInstance keeps the first activity. The cast throws ClassCastException if the argument
     * is not a MainActivity.
     */
    public static void CreateInstance(Activity activity) {

        if (mInstance == null) {

            mInstance = (MainActivity) activity;
        }
    }

    /**
     * Called from onDestroy so that GetMainActivity stops returning a destroyed activity.
     */
    public static void RemoveInstance() {

        if (mInstance != null) {

            mInstance = null;
        }
    }

    /**
     * May return null before onCreate or after onDestroy, so callers outside this class must check
     * the result.
     */
    public static MainActivity GetMainActivity() {

        return mInstance;
    }

    /*
     * Switch the language of current application.
     */
    public void switchLanguage(Locale locale) {
        // Changes the shared Resources configuration in place, so resource lookups made afterwards
        // through getResources() use the new locale.
        Configuration config = getResources().getConfiguration();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, which is why the title bar and
        // fullscreen flags are set first.
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //dim the background behind the window
        Window       window  = getWindow();
        // FLAG_DIM_BEHIND together with dimAmount 0.8 darkens the game's screen behind this window
        // to 80%; the bbs command later sets the amount back to 0.
        WindowManager.LayoutParams lp      = getWindow().getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        // The layout and every other resource here are looked up by name with getIdentifier, so
        // resources from the host package are found at run time rather than through a generated R
        // class.
        setContentView(getResources()
                               .getIdentifier("ledo_activity_main", "layout", getPackageName()));

        // Runs after setContentView, so only strings and views loaded from here on use the locale
        // that setLanguage chooses.
        String language = LedoCore.setLanguage;
        setLanguage(language);
        // Registered before any handler runs, because the handlers and the fragments they add
        // reach this activity through GetMainActivity.
        CreateInstance(this);
        Intent intent  = getIntent();
        //接受跳转指令，并判断进行什么操作
        String command = intent.getExtras()
                               .getString("command");

        // The command extra is read first, and it decides which of the handlers below runs.
        sGameID = intent.getExtras().getString("gameid");

        // The managers must exist before the command is handled, since the handlers call
        // DataManager.GetDataManager, NetTaskManager.GetNetManager and the rest. onDestroy removes
        // four of them again.
        DataManager.CreateInstance(this);
        XmlManager.CreateInstance(this);
        NetTaskManager.CreateInstance(this);
        AccountRecord.CreateAccountRecord(this);
        TempAccountManager.CreateInstance(this);
        LedoSdkLog.i(TAG, "onCreate()::" + "command=" + command, true, true);

        LedoCore.GetInstance();
        // The crash handler is set up only if LedoCore asks for it and none exists yet, so
        // relaunching the activity does not register it twice.
        if (LedoCore.isCrashListener_ && CrashDispose.GetCrashDispose() == null) {
            CrashDispose.CreateCrashDispose(getApplicationContext());
            CrashDispose.GetCrashDispose()
                        .init(this);

        }

        // Device details are written whenever the launch is marked as a first login, whatever the
        // command is.
        if (intent.getExtras().getBoolean("isFirstLogin")) {
            //初始化登陆信息类
            LogRecord.GetLogRecord().WriterDeviceImformation();
        }

        // First chain of exact, case-sensitive matches on the command. A command that is not
        // listed, such as "bbs", passes through all three chains without a handler here.
        if (command.equals("login")) {
            HandleCommandLogin(intent, savedInstanceState);
        } else if (command.equals("logout")) {
            HandleCommandLogout();
        } else if (command.equals("pay")) {
            HandleCommandPay(intent, savedInstanceState);
        } else if (command.equals("bind")) {
            HandleCommandBindTempUserToAccount(savedInstanceState);
        } else if (command.equals("bindFailLogin")) {
            HandleCommandBindSucceedLogin(savedInstanceState);
        } else if (command.equals("blueSms")) {
            HandleCommandLanreVanSms(intent, savedInstanceState);
        } else if (command.equals("linePay")) {
            HandleCommandLanreVanLinePay(intent, savedInstanceState);
        } else if (command.equals("CardPay")) {
            HandleCommandLanreVanCardPay(intent, savedInstanceState);
        } else if (command.equals("BankCard")) {
            HandleCommandLanreVanBankCard(intent, savedInstanceState);
        }
        // Kept apart from the chain above, so these commands are checked on their own. Example:
        // "bbs" matches nothing above, then clears the dim here before the float page is shown.
        if (command.equals("facebookSendMessenger") || command.equals("facebookInviteFriends")) {
            HandleCommandFacebookFunction(savedInstanceState, getIntent());
        } else if (command.equals("bbs")) {
            // dimAmount 0 keeps the game fully visible behind the float page, undoing the 0.8 set
            // earlier in onCreate.
            lp.dimAmount = 0.0f;
            getWindow().setAttributes(lp);
            HandleCommandFloatPage(savedInstanceState, command);
        }

        // "share" adds no UI: it reports share=true and finishes the activity at once.
        if (command.equals("share")) {
            ReturnSharePageToGameApp(true);
        }
    }

    /**
     * Checks the command a second time, so calling it with anything but "bbs" does nothing.
     */
    private void HandleCommandFloatPage(Bundle savedInstanceState, String command) {
        if (command.equals("bbs")) {
            startBBsFragment();
        }
    }

    //Handle the "login" command recived from the game application
    private void HandleCommandLogin(Intent intent, Bundle savedInstanceState) {
        // Chooses among verifying the stored token, fetching login history on the very first run,
        // showing the quick-login fragment, and showing the saved-account home screen.
        boolean isFirstLogin = intent.getExtras()
                                     .getBoolean("isFirstLogin");
        boolean isAutoLogin = intent.getExtras()
                                    .getBoolean("isAutoLogin");

        // A null token means no previous session is stored; the auto-login branch below needs a
        // non-null token.
        String token = DataManager.GetDataManager()
                                  .GetLastToken();
        //Auto login
        if ((isAutoLogin || isFirstLogin) && token != null) {
            // Reached when auto-login or first-login is requested and a token is stored. Example:
            // isAutoLogin=true with a stored token shows the spinner and asks the server to verify
            // that user id and token.
            String url  = getResources().getString(getResources().getIdentifier("VerifyToken_url", "string", getPackageName()));
            String Uid      = DataManager.GetDataManager()
                                          .GetLastUserid();
            String Token    = token;
            final String UserName = DataManager.GetDataManager()
                                               .GetLastUserName();
            final String UserType = DataManager.GetDataManager()
                                               .GetLastUserType();
            // The spinner cannot be cancelled, and it stays up until one of the two callbacks
            // below dismisses it.
            showActivityProgressDialog();
            NetTaskManager.GetNetManager()
                          .RequestVerifytoken(Uid, Token, url, new INetTaskListener() {
                              @Override
                              public String getResult(String result) {
                                  // Dismisses the spinner before the result is handed on, because
                                  // ResponseVerifytoken may report back to the game and finish the
                                  // activity.
                                  closeActivityDialog();
                                  NetTaskManager.GetNetManager()
                                                .ResponseVerifytoken(
                                                         result, Uid, Token, UserName, UserType);

                                  return null;
                              }

                              @Override
                              public void onNetInterrupt() {
                                  // On a network failure the user sees the error toast, and the
                                  // game gets the logout reply, so it is never left waiting.
                                  closeActivityDialog();
                                  String Message =
                                          getResources().getString(
                                                                          getResources().getIdentifier(
                                                                                                              "toast_internet_error_Message",
                                                                                                              "string", getPackageName()));
                                  Toast.makeText(MainActivity.this, Message,
                                                 Toast.LENGTH_LONG)
                                       .show();
                                  // Ends the SDK session with logout=true, the same reply
                                  // HandleCommandLogout gives.
                                  ReturnToGameApp();

                              }
                          });

        } else {

            // Private preferences file that records whether this install has already made its
            // first-login history request.
            SharedPreferences isFirstLoginbase = getSharedPreferences(
                    "ledoFristSDKRecord", MODE_PRIVATE);
            int isfirstlogin = isFirstLoginbase.getInt("fristlogin", 0);
            // Only the first first-login with no token reaches here. Example: fristlogin=0 sends
            // the history request and writes 1, and no fragment is added in this branch. A later
            // launch with the same flags takes the LoginQuickly branch instead.
            if (isFirstLogin && (isfirstlogin == 0) && token == null) {
                String url = getResources().getString(getResources().getIdentifier("Get_Histoty_Login", "string", getPackageName()));
                NetTaskManager.GetNetManager()
                              .RequestHistoryLoginRecord(url, new INetTaskListener() {

                                  @Override
                                  public String getResult(String result) {
                                      NetTaskManager.GetNetManager()
                                                    .ResponseHistoryLoginRecord(result);
                                      return null;
                                  }

                                  @Override
                                  public void onNetInterrupt() {

                                  }
                              });
                // The flag is written right after the request is queued, not when it succeeds, so
                // the history request is made at most once per install even if it fails.
                SharedPreferences.Editor fristlogin = isFirstLoginbase
                        .edit();
                fristlogin.putInt("fristlogin", 1);
                // commit() writes synchronously, so the flag is on disk before onCreate goes on.
                fristlogin.commit();
            } else if (isFirstLogin && token == null) {
                // First login with no token, after the history request has already been made once:
                // the quick-login screen is shown.
                getFragmentManager().beginTransaction()
                                    .add(getResources().getIdentifier("container_main", "id", getPackageName()), new LoginQuickly())
                                    .commit();
            }

            // Any launch that is not a first login gets the saved-account home screen. A null
            // savedInstanceState means a fresh start, so a recreated activity does not add a
            // second copy over the restored fragment.
            if (!isFirstLogin && savedInstanceState == null) {

                getFragmentManager().beginTransaction()
                                    .add(getResources().getIdentifier("container_main", "id", getPackageName()), new PlaceholderFragment())
                                    .commit();
            }
        }
    }

    //Handle the "logout" command recived from the game application
    private void HandleCommandLogout() {

        // The stored last-user data is cleared before replying, so a later auto-login finds no
        // token and falls back to the login screens.
        DataManager.GetDataManager()
                   .ClearLastUserInfo();
        // The return below is redundant: ReturnToGameApp has already called finish().
        ReturnToGameApp();
        return;
    }

    //Handle the "pay" command recived from the game application
    private void HandleCommandPay(Intent intent, Bundle savedInstanceState) {

        String gameOrder = intent.getExtras()
                                 .getString("gameorder");
        // The purchase is started only on a fresh launch that has a game order, so recreating the
        // activity does not start a second purchase.
        if (gameOrder != null && savedInstanceState == null) {
            // Forwards four extras unchanged to LedoGooglePlayPay. An extra the game did not
            // supply arrives there as null.
            Intent payIntent = new Intent(MainActivity.this, LedoGooglePlayPay.class);
            payIntent.putExtra("gameorder", intent.getExtras()
                                                  .getString("gameorder"));
            payIntent.putExtra("ext", intent.getExtras()
                                            .getString("ext"));
            payIntent.putExtra("amount", intent.getExtras()
                                               .getString("amount"));
            payIntent.putExtra("purchaseId", intent.getExtras()
                                                   .getString("purchaseId"));
            startActivity(payIntent);
        }
    }

    private void HandleCommandLanreVanSms(Intent intent, Bundle savedInstanceState) {
        // Copies the order, price and currency extras into LanreVanManager.lanreVanSms. This
        // command adds no fragment and does not finish the activity here.
        String gameOrder = intent.getExtras()
                                 .getString("gameorder");
        String ext       = intent.getExtras()
                                 .getString("ext");

        String       priceId      = intent.getExtras()
                                          .getString("LanreVanPrice");
        // Bundle.getInt returns 0 when "sisId" is missing, so a launch without it passes smsId 0.
        int          smsId        = intent.getExtras()
                                          .getInt("sisId");
        String ps           = intent.getExtras()
                                          .getString("PurchaseName");
        String CurrencyType = intent.getExtras().getString("currency");
        LanreVanManager bm = LanreVanManager.GetInstance(MainActivity.this);
        bm.lanreVanSms(MainActivity.this, priceId, smsId, ps, ext, gameOrder, CurrencyType);

    }

    private void HandleCommandLanreVanLinePay(Intent intent, Bundle savedInstanceState) {
        String gameOrder = intent.getExtras()
                                 .getString("gameorder");
        String ext       = intent.getExtras()
                                 .getString("ext");
        String priceId      = intent.getExtras()
                                     .getString("LanreVanPrice");
        String       ps           = intent.getExtras()
                                          .getString("PurchaseName");
        String CurrencyType = intent.getExtras().getString("currency");
        // Unlike the SMS and bank-card paths, line pay also passes the game's "gameScheme" extra.
        String gameScheme = intent.getExtras().getString("gameScheme");
        LanreVanManager bm = LanreVanManager.GetInstance(MainActivity.this);
        bm.lanreVanLinePay(MainActivity.this, priceId, ps, gameScheme,  ext, gameOrder, CurrencyType);

    }

    private void HandleCommandLanreVanCardPay(Intent intent, Bundle savedInstanceState) {
        try {
            // The "gameState" extra picks the cash-card screen: "THB" adds LanreVanThbCash and
            // "IDR" adds LanreVanIdrCashCard. Each gets the full launch extras as its arguments.
            String state = intent.getExtras().getString("gameState");

            // Any other value adds nothing. A missing value throws NullPointerException, which the
            // empty catch below swallows, so the activity stays open with an empty container.
            if(state.equals("THB")) {
                LanreVanThbCash lanreVanThbCash = new LanreVanThbCash();
                lanreVanThbCash.setArguments(intent.getExtras());

                getFragmentManager().beginTransaction()
                        .add(getResources().getIdentifier("container_main", "id", getPackageName()), lanreVanThbCash)
                        .commit();
            } else if(state.equals("IDR")) {
                LanreVanIdrCashCard lanreVanIdrCashCard = new LanreVanIdrCashCard();
                lanreVanIdrCashCard.setArguments(intent.getExtras());

                getFragmentManager().beginTransaction()
                    .add(getResources().getIdentifier("container_main", "id", getPackageName()), lanreVanIdrCashCard)
                    .commit();
            }
        } catch (Exception e) {

        }
    }

    private void HandleCommandLanreVanBankCard(Intent intent, Bundle savedInstanceState) {
        String gameOrder = intent.getExtras()
                                 .getString("gameorder");
        String ext       = intent.getExtras()
                                 .getString("ext");
        String priceId      = intent.getExtras()
                                     .getString("LanreVanPrice");
        String       ps           = intent.getExtras()
                                          .getString("PurchaseName");
        String CurrencyType = intent.getExtras().getString("currency");
        LanreVanManager bm = LanreVanManager.GetInstance(MainActivity.this);
        bm.lanreVanBankCard(MainActivity.this, priceId, ps, ext, gameOrder, CurrencyType);

    }

    //Handle the "bind" command recived from the game application
    private void HandleCommandBindTempUserToAccount(Bundle savedInstanceState) {

        // The bind screen is offered only while the last user is a temporary account.
        // "usertype_temp" holds the string that marks that type.
        String userType = DataManager.GetDataManager()
                                     .GetLastUserType();
        String userTypeTemp = getResources().getString(
                                                              getResources().getIdentifier("usertype_temp", "string", getPackageName()));
        String message = getResources().getString(
                                                         getResources().getIdentifier("now_not_temp_user", "string", getPackageName()));
        // On a restore the fragment already exists, so nothing is added and no reply is sent.
        if (savedInstanceState == null) {
            // The fragment is tagged "MainFragment", so other code can find it with
            // findFragmentByTag.
            if (userType.equals(userTypeTemp)) {

                getFragmentManager().beginTransaction()
                                    .add(getResources().getIdentifier("container_main", "id", getPackageName()), new BindUserOtherMethod(),
                                            "MainFragment")
                                    .commit();
            } else {

                // A user who is not temporary gets the now_not_temp_user toast and a logout reply,
                // which closes the activity.
                Toast.makeText(this, message, Toast.LENGTH_LONG)
                     .show();
                ReturnToGameApp();
            }
        }
    }

    private void HandleCommandBindSucceedLogin(Bundle savedInstanceState) {

        try {
            // The pending temporary credentials are read from DataManager. userId reads the same
            // getter as tempUserId, so both hold the same value.
            String tempUserId = DataManager.GetDataManager()
                                           .GetTempUserid();
            String tempToken = DataManager.GetDataManager()
                                          .GetTempToken();

            String tempUsername = DataManager.GetDataManager()
                                             .GetTempUserName();
            String tempUserType = DataManager.GetDataManager()
                                             .GetTempUserType();

            String userId = DataManager.GetDataManager()
                                       .GetTempUserid();
            String UserTypeTemp = getResources().getString(
                                                                  getResources().getIdentifier("usertype_temp", "string", getPackageName()));

            // Walks every entry in the token pool and drops two kinds: the entry with the same
            // user id as the pending account, and any entry whose type is the temporary type.
            Map<String, DataManager.UserInfo> tempMap   = DataManager.GetDataManager()
                                                         .GetTokens();
            Set<String>           keys      = tempMap.keySet();
            Iterator<String>      key       = keys.iterator();
            String                temp      = null;
            DataManager.UserInfo  tempInfo  = null;
            while (key.hasNext()) {
                temp = key.next();
                tempInfo = tempMap.get(temp);

                // An entry that matches both tests has RemoveUser called twice for the same key.
                if (userId.equals(tempInfo.userUID)) {

                    DataManager.GetDataManager()
                               .RemoveUser(temp);

                }

                if (UserTypeTemp.equals(tempInfo.userType)) {

                    DataManager.GetDataManager()
                               .RemoveUser(temp);
                }
            }

            // After the pruning, the pending credentials are stored as a fresh entry, which
            // replaces the old temporary login in the pool.
            DataManager.GetDataManager()
                       .PutUserInfo(tempUserId, tempToken, tempUsername,
                                    tempUserType);
            ReturnToGameApp();
        } catch (Exception e) {

            // Any failure, including a null from the DataManager getters, still replies with
            // logout, so the game never waits on this command.
            ReturnToGameApp();
        }
    }

    private void HandleCommandFacebookFunction(Bundle savedInstanceState, Intent intent) {
        String command = intent.getExtras()
                               .getString("command");
        // The statics below are set before the fragment is added, so they are already in place
        // when the fragment's lifecycle starts.
        LedoSdkFbShareAndInvite facebookShareAndInvite = new LedoSdkFbShareAndInvite();
        // Holds which Facebook action was asked for, "facebookSendMessenger" or
        // "facebookInviteFriends".
        LedoSdkFbShareAndInvite.setInvoke = command;
        LedoSdkFbShareAndInvite.gameIntent = intent;
        getFragmentManager().beginTransaction()
                            .add(getResources().getIdentifier("container_main", "id", getPackageName()), facebookShareAndInvite)
                            .commit();
    }

    @Override
    public void onDestroy() {

        // Tears down the singletons built in onCreate and clears mInstance, so GetMainActivity
        // returns null once this activity is gone.
        super.onDestroy();
        DataManager.RemoveInstance();
        XmlManager.RemoveInstance();
        NetTaskManager.RemoveInstance();
        LanreVanManager.RemoveInstance();
        RemoveInstance();
        // Sets LedoCore's static login flag to true on every destroy, whichever command ran.
        LedoCore.isLogin_ = true;
        LedoSdkLog.i(TAG, " onDestroy ", true, true);
    }

    /**
     * 登陆成功返回成功消息给应用程序
     */
    public void ReturnTokenToGameApp(String token, String userid) {

        // Each Return method follows the same pattern: build a one-key Bundle, give it to
        // LedoCore.onFinishSDKWork, then finish. If GetInstance returns null, nothing is sent and
        // the activity stays open.
        LedoCore adapter = LedoCore.GetInstance();
        if (adapter != null) {

            Bundle extraData = new Bundle();
            extraData.putBoolean("login", true);
            extraData.putString("token", token);
            extraData.putString("userid", userid);
            // Push registration is bound to the game id from the launch Intent and the user who
            // just logged in, before the game is told of the login.
            GcmPushHelper push = GcmPushHelper.GetInstance(MainActivity.this);
            push.openGcmPush(sGameID, userid);
            // The game receives login=true with the token and user id in one Bundle.
            adapter.onFinishSDKWork(extraData);
            // finish() ends this activity once the reply has been handed over; after this the game
            // is expected to take over again.
            finish();
            LedoSdkLog.i(TAG, " ReturnTokenToGameApp ", true, false);
        }
    }

    /*
     * Return to the game application with the logout flag set
     */
    public void ReturnToGameApp() {

        // Used as the generic exit: explicit logout, a failed token check, a bind refused for a
        // non-temporary user, and the end of bind-success handling.
        LedoCore adapter = LedoCore.GetInstance();
        if (adapter != null) {

            Bundle extraData = new Bundle();
            // Only "logout"=true is sent, with no token or user id.
            extraData.putBoolean("logout", true);
            adapter.onFinishSDKWork(extraData);
            finish();
            LedoSdkLog.i(TAG, " ReturnToGameApp ", true, false);
        }
    }

    /*
     * 返回充值的结果
     */
    public void ReturnPayResultToGameApp(String strResult) {

        // Hands the payment outcome string to the game as "PayResult" and closes the SDK screen.
        LedoCore adapter = LedoCore.GetInstance();
        if (adapter != null) {

            Bundle extraData = new Bundle();
            extraData.putString("PayResult", strResult);
            adapter.onFinishSDKWork(extraData);
            finish();
            LedoSdkLog.i(TAG, " ReturnPayResultToGameApp " + strResult, true, false);
        }
    }

    /*
     * 返回绑定的结果
     */
    public void ReturnBindResultToGameApp(String strResult) {

        // Same pattern under the "BindResult" key. This method, unlike the others, writes no log
        // line.
        LedoCore adapter = LedoCore.GetInstance();
        if (adapter != null) {

            Bundle extraData = new Bundle();
            extraData.putString("BindResult", strResult);
            adapter.onFinishSDKWork(extraData);
            finish();

        }

    }

    /**
     * Reports whether the Messenger share went through, under "FbMessenger".
     */
    public void ReturnFbMessengerResultToGameApp(boolean isShare) {

        LedoCore instance = LedoCore.GetInstance();
        if (instance != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("FbMessenger", isShare);
            instance.onFinishSDKWork(bundle);
            finish();
            LedoSdkLog.i(TAG, " ReturnFbMessengerResult :: " + isShare, true, false);
        }
    }

    public void ReturnFbInviteResultToGameApp(boolean isShare) {

        LedoCore instance = LedoCore.GetInstance();
        if (instance != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("FbInvite", isShare);
            instance.onFinishSDKWork(bundle);
            finish();
            LedoSdkLog.i(TAG, " ReturnFbInviteResult :: " + isShare, true, false);
        }
    }

    /**
     * Called from onCreate with true for the "share" command, so that reply is made without any
     * user action.
     */
    public void ReturnSharePageToGameApp(boolean isShare) {

        LedoCore instance = LedoCore.GetInstance();
        if (instance != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("share", isShare);
            instance.onFinishSDKWork(bundle);
            finish();
            LedoSdkLog.i(TAG, " ReturnSharePageToGameApp :: " + isShare, true, false);
        }
    }

    /**
     * The only Return method that does not call finish(): the activity has to stay open to show
     * the bbs page that startBBsFragment adds next.
     */
    public void ReturnBbsPageToGameApp(int bbsAppear) {

        LedoCore instance = LedoCore.GetInstance();
        if (instance != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("bbs", bbsAppear);
            // The int is passed through as given; startBBsFragment sends 1.
            instance.onFinishSDKWork(bundle);
            LedoSdkLog.i(TAG, " ReturnSharePageToGameApp ReturnbbsPageToGameApp:: " + bbsAppear, true, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without doing anything, and every other item goes to the
        // default handling.
        if (id == getResources().getIdentifier("action_settings",
                                                      "id", getPackageName())) {
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns early, without calling super, whenever there is no result data or the Facebook
        // fragment has not set up its callback manager.
        if (data == null || LedoSdkFbShareAndInvite.callbackManager == null) {
            return;
        }
        // The Facebook SDK callback gets the result before the superclass does.
        LedoSdkFbShareAndInvite.callbackManager.onActivityResult(requestCode,
                                                             resultCode, data);

        super.onActivityResult(requestCode,
                               resultCode, data);

    }

    public void HandleCommonLoginBtnClicked(View view) {

        RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click", true);
        StatisticPageTime.getStatisticPageTime()
                         .statisticTime(null);
        // Adds LoginCommon on top of the home fragment and puts the step on the back stack, so
        // Back comes back to the account list.
        getFragmentManager()
                .beginTransaction()
                .add(getResources().getIdentifier("container_main", "id", getPackageName()), new LoginCommon(), "LoginCommon")
                .addToBackStack(null)
                .commit();
    }

    public void HandleFaceBookLoginBtnClicked(View view) {

        RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_click", true);
        StatisticPageTime.getStatisticPageTime()
                         .statisticTime(null);
        Intent intent =
                new Intent(MainActivity.this, LedoFacebookActivity.class);
        this.startActivity(intent);
    }

    public void HandleFaceBookBindBtnClicked(View view) {

        // Sets the static bind flag on LedoFacebookActivity before starting it; the login button's
        // handler starts the same activity without setting it.
        LedoFacebookActivity.mIsBind = true;
        Intent intent = new Intent(MainActivity.this,
                                   LedoFacebookActivity.class);
        this.startActivity(intent);
    }

    /**
     * Home screen for logging in with a saved account. Index i in mUsers, mLogo and mUsertype
     * describes the same account, and the first entry is the one shown at first.
     */
    public static class PlaceholderFragment extends IFragment implements Handler.Callback {



        ImageView     mImageViewLogo;
        EditText      mTextUserId;
        LinearLayout  mParentLayout;
        RelativeLayout mHasListLayout;
        LinearLayout mHasListLedoLoginLayout;
        private ImageView mArrowImage;

        private ListView              mListView;
        private PopupWindow           mSelectWindow;
        private View                  mLoginWindow;
        Button        mLastLogin;
        Button        mLedaLogin;
        /**
         * The three parallel lists are filled together in initDatas and must keep the same length
         * and order, because both handleMessage and deleteListener index them by position.
         */
        ArrayList<String>         mUsers     = new ArrayList<String>();
        ArrayList<String>         mLogo      = new ArrayList<String>();
        ArrayList<String>         mUsertype  = new ArrayList<String>();
        /**
         * Maps a displayed userName to its key in DataManager's token pool, in insertion order.
         * Two saved accounts with the same userName share one entry, and the key stored later
         * wins.
         */
        LinkedHashMap<String, String> mDictionary    = new LinkedHashMap<String, String>();
        OptionsAdapter mOptionAdaptor;
        private Handler mHandler          = null;
        /**
         * Becomes true once initWedget has run. listListener opens the drop-down only when it is
         * true, so with an empty token pool the drop-down is never built.
         */
        private boolean mFlag;
        private String mLogoNameWeibo;

        private String mUserTypeWeibo;

        private String mLogoNameQQ;

        private String mUserTypeQQ;

        private String mLogoNameGoogle;

        private String mUserTypeGoogle;

        private String mLogoNameFacebook;

        private String mUserTypeFacebook;

        private String mLogoNameTempAccount;

        private String mUserTypeTempAccount;

        private String mLogoNameLedo;

        public PlaceholderFragment() {
            mFlag = false;

        }

        @Override
        public void onStart() {

            super.onStart();
            // With at least one saved account, the common-login button is hidden and the
            // saved-account controls are used instead.
            if (mUsers.size() != 0) {

                mLedaLogin.setVisibility(View.GONE);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {


            // Every view and every type and logo string is looked up by resource name. The logo
            // strings are later used as drawable names in initDatas.
            View rootView = inflater.inflate(
                    getActivity().getResources().getIdentifier("ledo_fragment_main", "layout", getActivity().getPackageName()), container, false);
            mParentLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("parent", "id", getActivity().getPackageName()));
            mHasListLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("relativelayout_haslist_fragment_main", "id", getActivity().getPackageName()));
            mHasListLedoLoginLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Linearlayout_login_fragment_main", "id", getActivity().getPackageName()));
            mTextUserId = (EditText) rootView.findViewById(getActivity()
                                                                    .getResources()
                                                                    .getIdentifier(
                                                                                          "edittext",
                                                                                          "id",
                                                                                          getActivity().getPackageName()));
            mImageViewLogo = (ImageView) rootView.findViewById(getActivity()
                                                                      .getResources()
                                                                      .getIdentifier(
                                                                                            "enterprise_logo",
                                                                                            "id",
                                                                                            getActivity().getPackageName()));
            mArrowImage = (ImageView) rootView.findViewById(getActivity()
                                                                   .getResources()
                                                                   .getIdentifier(
                                                                                         "btn_select",
                                                                                         "id",
                                                                                         getActivity().getPackageName()));
            mLastLogin = (Button) rootView.findViewById(getActivity()
                                                               .getResources()
                                                               .getIdentifier("button_LastLogin_fragment_main",
                                                                                     "id",
                                                                                     getActivity().getPackageName()));
            mLedaLogin = (Button) rootView.findViewById(getActivity()
                                                               .getResources()
                                                               .getIdentifier(
                                                                                     "button_commonLogin_fragment_main",
                                                                                     "id",
                                                                                     getActivity().getPackageName()));
            mUserTypeWeibo = getActivity().getResources()
                                          .getString(getActivity().getResources().getIdentifier("usertype_weibo", "string", getActivity().getPackageName()));
            mUserTypeQQ = getActivity().getResources()
                                       .getString(getActivity().getResources().getIdentifier("usertype_QQ", "string", getActivity().getPackageName()));
            mUserTypeGoogle = getActivity().getResources()
                                           .getString(getActivity().getResources().getIdentifier("usertype_Google", "string", getActivity().getPackageName()));
            mUserTypeFacebook = getActivity().getResources()
                                             .getString(getActivity().getResources().getIdentifier("usertype_Facebook", "string", getActivity().getPackageName()));

            mUserTypeTempAccount = getActivity().getResources().getString(
                                                                                 getActivity().getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));
            mLogoNameWeibo = getActivity().getResources()
                                          .getString(getActivity().getResources().getIdentifier("value_logoName_Weibo", "string", getActivity().getPackageName()));
            mLogoNameQQ = getActivity().getResources()
                                       .getString(getActivity().getResources().getIdentifier("value_logoName_QQ", "string", getActivity().getPackageName()));
            mLogoNameLedo = getActivity().getResources()
                                         .getString(getActivity().getResources().getIdentifier("value_logoName_ledo", "string", getActivity().getPackageName()));
            mLogoNameGoogle = getActivity().getResources()
                                           .getString(getActivity().getResources().getIdentifier("value_logoName_google", "string", getActivity().getPackageName()));
            mLogoNameFacebook = getActivity().getResources()
                                             .getString(getActivity().getResources().getIdentifier("value_logoName_facebook", "string", getActivity().getPackageName()));
            mLogoNameTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_temp", "string", getActivity().getPackageName()));

            // The drop-down content is inflated once here and reused by every PopupWindow that
            // initPopuWindow builds.
            mLoginWindow = inflater.inflate(
                    getActivity().getResources().getIdentifier("options", "layout", getActivity().getPackageName()),
                          container,
                          false);
            mListView =
                    (ListView) mLoginWindow.findViewById(
                                                               getActivity().getResources()
                                                                            .getIdentifier(
                                                                                                  "list",
                                                                                                  "id",
                                                                                                  getActivity().getPackageName()));
            // With no saved tokens, all of the saved-account UI is hidden, initWedget never runs,
            // and mFlag stays false.
            if (DataManager.GetDataManager()
                           .IsTokenPoolEmpty() ||DataManager.GetDataManager().GetTokens() == null) {
                mParentLayout.setVisibility(View.GONE);
                mLastLogin.setVisibility(View.GONE);
                mHasListLayout.setVisibility(View.GONE);
                mHasListLedoLoginLayout.setVisibility(View.GONE);
            } else {
                // The loop body runs exactly once, since mFlag is set to true straight after the
                // first initWedget call.
                while (!mFlag) {
                    initWedget();
                    mFlag = true;
                }
            }
            // The last-login button reuses the stored account's provider: Facebook and Google
            // start their sign-in activities, while Weibo and QQ do nothing.
            mLastLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The type comes from DataManager's last-user record rather than the currently
                    // selected list entry. If it is null, equals throws and the empty catch
                    // swallows it.
                    String userType  = DataManager.GetDataManager().GetLastUserType();
                    try {
                        if (userType.equals(mUserTypeFacebook)) {
                            Intent intent =
                                new Intent(getActivity(), LedoFacebookActivity.class);
                            startActivity(intent);
                        } else if (userType.equals(mUserTypeGoogle)) {
                            Intent intent =
                                    new Intent(getActivity(), LedoGoogleSignInActivity.class);
                            startActivity(intent);
                        } else if (userType.equals(mUserTypeWeibo)) {
                            // no login flow for this account type

                        } else if (userType.equals(mUserTypeQQ)) {
                            // no login flow for this account type
                        } else {
                            // Any other type, including the Ledo and temporary ones, opens
                            // LoginCommonByUnName. It is not put on the back stack.
                            getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName())
                                                                       , new LoginCommonByUnName(), "LoginCommon")
                                    .commit();
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Page-time tracking starts with "homepage_time". The null calls in the login handlers
            // and in onDestroy pair with it.
            RecordEventUtil.ledoSdkRecordEvent("home_page", true);
            StatisticPageTime.getStatisticPageTime()
                             .statisticTime("homepage_time");
            return rootView;
        }




        /**
         * Creates the Handler, sets the three listeners that open the drop-down, then fills the
         * account lists; it must run before any popup is built.
         */
        private void initWedget() {

            // The fragment is the Handler.Callback, so the messages that OptionsAdapter gets
            // through mHandler come back to handleMessage.
            mHandler = new Handler(this);
            mTextUserId.setOnClickListener(new listListener());
            mArrowImage.setOnClickListener(new listListener());
            mParentLayout.setOnClickListener(new listListener());
            initDatas();

        }
        /**
         * Builds the display order: the account whose token equals the last token comes first, and
         * the rest follow in reverse natural order of their pool keys. Example: keys k1,k2,k3 with
         * k2 holding the last token give k2, k3, k1.
         */
        private void initDatas() {
            try {
                Map<String, DataManager.UserInfo> userInfo = DataManager.GetDataManager().GetTokens();
                Set<String>           keys     = userInfo.keySet();
                // A TreeSet sorts the pool keys by String natural order, which the descending pass
                // below depends on.
                TreeSet<String> treeset  =  new TreeSet<String>();
                DataManager.UserInfo  temp     = null;
                for (String nickName : keys) {
                    treeset.add(nickName);
                }

                String lastToken = DataManager.GetDataManager().GetLastToken();
                // Without a last token, no entry is moved to the front and the list is purely
                // descending.
                if (lastToken != null && !lastToken.isEmpty()) {
                    for (String nickName : treeset) {
                        temp = userInfo.get(nickName);
                        // Compares against the stored token, not the user id. An entry with a null
                        // userToken makes this throw, and the catch then hides the whole panel.
                        if (temp.userToken.equals(lastToken)) {
                            mDictionary.put(temp.userName, nickName);

                            mUsers.add(temp.userName);
                            if (temp.userType.equals(mUserTypeWeibo)) {
                                mLogo.add(mLogoNameWeibo);
                            } else if (temp.userType.equals(mUserTypeQQ)) {
                                mLogo.add(mLogoNameQQ);
                            } else if (temp.userType.equals(mUserTypeGoogle)) {
                                mLogo.add(mLogoNameGoogle);
                            } else if (temp.userType.equals(mUserTypeFacebook)) {
                                mLogo.add(mLogoNameFacebook);
                            } else if (temp.userType.equals(mUserTypeTempAccount)) {
                                mLogo.add(mLogoNameTempAccount);
                            } else {
                                mLogo.add(mLogoNameLedo);
                            }
                            // The front entry is taken out of the set so the descending pass does
                            // not list it twice. The loop stops here because the set was just
                            // changed.
                            treeset.remove(nickName);
                            mUsertype.add(temp.userType);
                            // the set was just changed, so stop iterating it
                            break;
                        }
                    }
                }
                // The remaining keys are walked from highest to lowest, and each maps its type to
                // a logo name the same way as the front entry.
                Iterator<String> iterator = treeset.descendingIterator();
                String TempTime = null;
                while (iterator.hasNext()) {
                    TempTime =  iterator.next();
                    DataManager.UserInfo TempUserInfo = userInfo.get(TempTime);
                    // Each displayed name is recorded against its pool key, which deleteListener
                    // later uses to remove the account.
                    mDictionary.put(TempUserInfo.userName, TempTime);
                    mUsers.add(TempUserInfo.userName);
                    if (TempUserInfo.userType.equals(mUserTypeWeibo)) {
                        mLogo.add(mLogoNameWeibo);
                    } else if (TempUserInfo.userType.equals(mUserTypeQQ)) {
                        mLogo.add(mLogoNameQQ);
                    } else if (TempUserInfo.userType.equals(mUserTypeGoogle)) {
                        mLogo.add(mLogoNameGoogle);
                    } else if (TempUserInfo.userType.equals(mUserTypeFacebook)) {
                        mLogo.add(mLogoNameFacebook);
                    } else if (TempUserInfo.userType.equals(mUserTypeTempAccount)) {
                        mLogo.add(mLogoNameTempAccount);
                    } else {
                        mLogo.add(mLogoNameLedo);
                    }
                    mUsertype.add(TempUserInfo.userType);
                }
                // Shows the first entry. An empty list makes get(0) throw, and the catch then
                // hides the saved-account panel, just as for an empty pool.
                mTextUserId.setText(mUsers.get(0));
                mImageViewLogo.setImageDrawable(getActivity().getResources()
                                                 .getDrawable(
                                                                     getActivity().getResources().getIdentifier(
                                                                                                                       mLogo.get(0),
                                                                                                                       "drawable",
                                                                                                                       getActivity().getPackageName())));
            } catch (Exception E) {
                // Any failure while building the lists leaves only the provider login buttons
                // visible.
                mParentLayout.setVisibility(View.GONE);
                mLastLogin.setVisibility(View.GONE);
                mHasListLayout.setVisibility(View.GONE);
                mHasListLedoLoginLayout.setVisibility(View.GONE);
            }

        }
        /**
         * Builds a new adapter and PopupWindow on every click, so the drop-down always reflects
         * the current lists.
         */
        private void initPopuWindow() {

            mOptionAdaptor = new OptionsAdapter(this.getActivity(), mHandler, mUsers, mLogo,mUsertype, mParentLayout);
            mListView.setAdapter(mOptionAdaptor);
            mListView.setBackgroundColor(Color.parseColor("#ffffff"));
            // Measured at click time, when layout is done; measuring during onCreateView would
            // still give 0.
            int TheEditTextWidth = mParentLayout.getWidth();
            mSelectWindow = new PopupWindow(mLoginWindow, TheEditTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSelectWindow.setOutsideTouchable(true);
            // The drop-down is three rows of the input box high, whatever the number of accounts.
            mSelectWindow.setHeight(mParentLayout.getHeight() * 3);
            // The empty background drawable, together with setOutsideTouchable, lets a tap outside
            // the window close it.
            mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        /**
         * Anchors the drop-down directly below the input box with no offset; it requires
         * initPopuWindow to have run first.
         */
        public void popupWindwShowing() {
            mSelectWindow.showAsDropDown(mParentLayout, 0, 0);
        }
        public void dismiss() {
            mSelectWindow.dismiss();
        }
        /**
         * Two message codes are handled: 1 picks an account at "selIndex", and 2 asks to delete
         * the account whose position is in the message data. Other codes are ignored.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
            case 1:
                // an account was picked from the list
                int selIndex = data.getInt("selIndex");
                // The picked index selects the same account in both the name list and the logo
                // list.
                mTextUserId.setText(mUsers.get(selIndex));
                mImageViewLogo.setImageDrawable(getActivity().getResources()
                                                             .getDrawable(
                                                                                 getActivity().getResources().getIdentifier(
                                                                                                                                mLogo.get(selIndex),
                                                                                                                                "drawable",
                                                                                                                                getActivity().getPackageName())));
                dismiss();
                break;
            case 2:
                // an account was asked to be deleted from the list
                RecordEventUtil.ledoSdkRecordEvent("switch_delete_click", true);
                // Deletion waits for the user to confirm. The message data goes with
                // deleteListener so the position is still known when the dialog is answered.
                DeleteUserNameDialog(new deleteListener(data), new cancelListener());
                break;
            default:
                break;
            }
            // Returning false tells the Handler the message was not fully consumed, so its own
            // handleMessage may also run.
            return false;
        }



        /**
         * Removes one saved account from the pool and from the lists after the user confirms.
         */
        class deleteListener implements DialogInterface.OnClickListener {

            Bundle data;

            public deleteListener(Bundle data) {

                this.data = data;
            }

            public void onClick(DialogInterface dialog, int whichButton) {

                Toast.makeText(getActivity(),
                               "info has been delete from server", Toast.LENGTH_SHORT)
                     .show();

                // The position is taken from the Bundle captured when the delete request arrived,
                // not from the current selection.
                int         postion    = data.getInt("position");
                String             userid     = mUsers.get(postion);
                String             key        = mDictionary
                        .get(userid);
                // The pool key must be read before this removal, since the dictionary is the only
                // place that links a displayed name to its key.
                mDictionary.remove(userid);
                // Deletes the account from DataManager's stored pool.
                DataManager.GetDataManager()
                           .RemoveUser(key);

                mOptionAdaptor.getList()
                              .remove(userid);
                // The logo and type at the same position are removed by index, so later positions
                // shift down by one, matching the adapter's list.
                mLogo.remove(postion);
                mUsertype.remove(postion);
                mOptionAdaptor.notifyDataSetChanged();
                dismiss();

            }
        }

        /**
         * The cancel button only closes the dialog; no account or list is changed.
         */
        class cancelListener implements DialogInterface.OnClickListener {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }
       /**
        * Sends the page timer the same null it gets when a login button is pressed, which pairs
        * with the "homepage_time" call in onCreateView.
        */
       @Override
        public void onDestroy() {
            super.onDestroy();
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }
        /**
         * Shared by the name box, the arrow and the parent layout, so a tap on any of them opens
         * the account drop-down once the lists are built.
         */
        class listListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                RecordEventUtil.ledoSdkRecordEvent("switch_click", true);
                // Guards against building a popup before initWedget has made mHandler and filled
                // the lists.
                if (mFlag) {
                    initPopuWindow();
                    popupWindwShowing();
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {

            orientation = getResources().getConfiguration().orientation;
        }
    }

    /**
     * Records the click, passes null to the page timer, then starts Google sign-in with the bind
     * flag untouched.
     */
    public void HandleGoogleLoginBtnClicked(View view) {

        RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_click", true);
        StatisticPageTime.getStatisticPageTime()
                         .statisticTime(null);
        Intent intent =
                new Intent(MainActivity.this, LedoGoogleSignInActivity.class);
        startActivity(intent);
    }

    public void HandleGoogleBindBtnClicked(View view) {

        // Sets the static bind flag on LedoGoogleSignInActivity before starting it, in the same
        // way as the Facebook bind button.
        LedoGoogleSignInActivity.mIsBind = true;
        Intent intent = new Intent(MainActivity.this,
                                   LedoGoogleSignInActivity.class);
        startActivity(intent);
    }

    /**
     * Does the same as HandleCommonLoginBtnClicked, but adds the fragment before recording the
     * event and the page time.
     */
    public void HandleLedoLoginBtnClicked(View view) {
        getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName())
                , new LoginCommon(), "LoginCommon")
                            .addToBackStack(null).commit();
        RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click", true);
        StatisticPageTime.getStatisticPageTime()
                         .statisticTime(null);
    }

    /**
     * Makes a new dialog on each call and overwrites xh_pDialog. closeActivityDialog dismisses
     * only the newest one.
     */
    public void showActivityProgressDialog() {
        String DialogShowProgressTitle = getResources().getString(
                                                                         getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
        String DialogShowprogressMessage = getResources().getString(
                                                                           getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));
        xh_pDialog = new ProgressDialog(this);
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        xh_pDialog.setTitle(DialogShowProgressTitle);
        xh_pDialog.setMessage(DialogShowprogressMessage);
        xh_pDialog.setIndeterminate(false);
        // Not cancellable, so Back cannot close it while the token check is running.
        xh_pDialog.setCancelable(false);
        xh_pDialog.show();
    }

    /**
     * Must follow showActivityProgressDialog, because xh_pDialog stays null until that method has
     * run.
     */
    public void closeActivityDialog() {
        xh_pDialog.dismiss();
    }



    /**
     * Maps LedoCore's language codes onto fixed locales. Example: "zh-Hant" picks Locale.TAIWAN.
     * Any other code leaves the device locale in place, while a null code makes equals throw.
     */
    private void setLanguage(String language) {
        if(language.equals("en")) {
            switchLanguage(Locale.US);
        } else if(language.equals("de")) {
            switchLanguage(Locale.GERMANY);
        } else if(language.equals("fr")) {
            switchLanguage(Locale.FRANCE);
        } else if(language.equals("it")) {
            switchLanguage(Locale.ITALY);
        } else if(language.equals("zh-Hant")) {
            switchLanguage(Locale.TAIWAN);
        } else if(language.equals("ja")) {
            switchLanguage(Locale.JAPAN);
        }
    }

    /**
     * Tells the game the bbs page is showing, then swaps the float page into the container. The
     * activity stays open because ReturnBbsPageToGameApp does not call finish().
     */
    public void startBBsFragment() {
        try{
            // Goes through the static instance, which onCreate set earlier, so this report reaches
            // the same LedoCore session as the other replies.
            GetMainActivity().ReturnBbsPageToGameApp(1);
            FloatWindowBbsPage floatWindowBbsPage = new FloatWindowBbsPage();

            // replace, unlike the add used elsewhere, removes whatever fragment is already in the
            // container, so only the float page is left.
            getFragmentManager().beginTransaction()
                                .replace(getResources().getIdentifier("container_main", "id", this.getPackageName()), floatWindowBbsPage, "FloatWindowBbsPage")
                                .commit();
            // Recorded only after the commit call has returned without an exception.
            mCurrentFragment = floatWindowBbsPage;
        } catch (Exception e) {
            if(e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "startBBsFragment::" + e.toString(), true, true);
            }
        }

    }
}
