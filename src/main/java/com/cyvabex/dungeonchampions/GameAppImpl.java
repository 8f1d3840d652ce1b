/*
 * Base game activity that links the native game to Google Play billing, Play Games achievements
 * and several analytics SDKs. initializeSDK builds the platform object, the Play client and the
 * billing connection, then registers this activity with StoreProductManager and GameCenterManager,
 * which call back into the public methods here. Billing and achievement results come back on
 * worker threads or callbacks and are handed to those managers through runOnGLThread. Sign-in is
 * coordinated through m_bShowLogin and m_intentInProcessing across AuthenticateLocalPlayer,
 * onConnectionFailed and onActivityResult, and the buffer loaded in onResult is what
 * ReportAchievementPercent searches.
 */
package com.cyvabex.dungeonchampions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.dorrolin.androidClient.Interface.FaceBookDataAnalytics;
import com.mobileapptracker.MobileAppTracker;
import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameAppInitType;
import com.melmemex.icefire.GameCenterManager;
import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.NanigansManager;
import com.melmemex.icefire.StoreProductManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own Play client connection listener, failure listener and achievement-load
 * callback, so every Play result arrives on this instance.
 */
public abstract class GameAppImpl extends GameApp implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<Achievements.LoadAchievementsResult>
{
	/**
	 * Static, so it is shared by every instance in the process; it is null until
	 * onServiceConnected runs and is reset to null on disconnect, and while it is null
	 * RequestStoreProductsInfo does nothing.
	 */
	public static IInAppBillingService m_billingService = null;
	public static ServiceConnection m_billingServiceConn = null;
	/**
	 * These request codes let onActivityResult tell the achievements screen apart from a sign-in
	 * resolution.
	 */
	private static int REQUEST_ACHIEVEMENTS = 9002;
	private static int RC_SIGN_IN = 9001;

	/**
	 * Set in initializeSDK; the lifecycle overrides call through it without a null check.
	 */
	protected static MyPlatform m_platform = null;
	/**
	 * Set only in initializeMAT; onResume calls it without a check, so initializeMAT must run
	 * before the first resume.
	 */
	public MobileAppTracker mobileAppTracker = null;

	@Override
	protected GameAppInitType initializeSDK()
	{
		// The platform must exist before JniProxy.initialize receives it.
		m_platform = new MyPlatform(this);
		JniProxy.initialize(this, m_platform);

		initGoogleApiClient();
		// The connection object must exist before bindService below uses it; binding finishes
		// asynchronously, in onServiceConnected.
		initInAppBillingService();

		// Setting the package makes this an explicit intent, which bindService requires on newer
		// Android releases.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, m_billingServiceConn, Context.BIND_AUTO_CREATE);

		//注册支付和Game Center回调
		StoreProductManager.initGameAppImpl(this);
		GameCenterManager.initGameAppImpl(this);

		return GameAppInitType.INIT_DIRECTLY;
	}

	@Override
	protected void initializeNanigans()
	{
		NanigansEventManager.getInstance().onApplicationCreate(getApplicationContext(), "YOUR_FACEBOOK_APP_ID", 0);
		if (getApplicationContext() == null)
		{
			NanigansManager.SetNaniLog("getApplicationContext", "null");
		}
		NanigansEventManager.getInstance().trackAppLaunch();
		NanigansEventManager.getInstance().setDebug(false);
	}

	@Override
	protected void initializeFaceBook()
	{
		FaceBookDataAnalytics.LogActivityApp(this);
		FaceBookDataAnalytics.CreateInstance(this);
	}

	@Override
	protected void initializeMAT()
	{
		MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");

		mobileAppTracker = MobileAppTracker.getInstance();

		// The advertising id lookup blocks on Play services, so it runs on its own thread; the
		// tracker gets the ad id, or the device's ANDROID_ID if the lookup fails.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				AdvertisingIdClient.Info adInfo;
				try
				{
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
							getApplicationContext());
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),
							adInfo.isLimitAdTrackingEnabled());
				} catch (IOException | GooglePlayServicesNotAvailableException
						| GooglePlayServicesRepairableException | NullPointerException e)
				{
					// Unrecoverable error connecting to Google Play services (e.g.,
					// the old version of the service doesn't support getting AdvertisingId).
					mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID));
				}
			}
		}).start();
	}

	private void initInAppBillingService()
	{
		// Created once per process, so later instances reuse the same connection and its static
		// service field.
		if (m_billingServiceConn == null)
		{
			m_billingServiceConn = new ServiceConnection()
			{
				@Override
				public void onServiceDisconnected(ComponentName name)
				{
					m_billingService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					m_billingService = IInAppBillingService.Stub.asInterface(service);
				}
			};
		}
	}

	private void initGoogleApiClient()
	{
		// Built once, with the Plus and Games APIs and their scopes; connect is called later, from
		// AuthenticateLocalPlayer.
		if (m_googleApiClient == null)
		{
			m_googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
					.addApi(Games.API).addScope(Games.SCOPE_GAMES)
					.build();
		}
	}

	private void resolveGoogleSignInError(ConnectionResult connectResult)
	{
		if (connectResult.hasResolution())
		{
			try
			{
				// Set before launching so that onConnectionFailed starts no second resolution
				// while this one is on screen; onActivityResult clears it.
				m_intentInProcessing = true;
				connectResult.startResolutionForResult(this, RC_SIGN_IN);
			}
			catch (IntentSender.SendIntentException e)
			{
				// The intent was canceled before it was sent. Return to the default
				// state and attempt to connect to get an updated ConnectionResult.
				m_intentInProcessing = false;
				m_googleApiClient.connect();
			}
		}
		else
		{
			// not resolvable... so show an error message
			Toast.makeText(this, GooglePlayServicesUtil.getErrorString(connectResult.getErrorCode()),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void RequestStoreProductsInfo(ArrayList<String> skus)
	{
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skus);

		// If the service has not connected yet, no request is made and onReceivedProductsInfo is
		// never called.
		if (m_billingService != null)
		{
			// The list is emptied on the caller's thread, so a non-zero response code leaves it
			// empty.
			StoreProductManager.m_products.clear();

			// getSkuDetails is a blocking binder call, so it runs on a worker thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Billing API version 3 with the "inapp" product type; the bundle passes
						// the requested SKUs under ITEM_ID_LIST.
						Bundle skuDetails = m_billingService.getSkuDetails(3,
								getApp().getPackageName(), "inapp", querySkus);

						int response = skuDetails.getInt("RESPONSE_CODE");
						// A code of 0 means success, and DETAILS_LIST then holds one JSON string
						// per product.
						if (response == 0)   //Success
						{
							StoreProductManager.m_products = skuDetails.getStringArrayList("DETAILS_LIST");
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						// An exception returns before notifying, so the managers get no callback;
						// a non-zero code still leads to the notification below.
						return;
					}

					// The notification is posted to the GL thread rather than called from this
					// worker.
					getApp().runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							StoreProductManager.onReceivedProductsInfo();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void LogCompletedTutorial()
	{
		FaceBookDataAnalytics.CreateInstance(this);
		FaceBookDataAnalytics.GetInstance().LogCompletedTutorial();
	}

	@Override
	public void LogLevelUp(String level)
	{
		FaceBookDataAnalytics.CreateInstance(this);
		FaceBookDataAnalytics.GetInstance().LogLevelUp(level);
	}

	@Override
	public void LogPurchase(String currency, String productId, int priceTimes)
	{
		FaceBookDataAnalytics.CreateInstance(this);
		// The price arrives in hundredths, so 499 becomes 4.99.
		float price = (float) priceTimes / 100;
		FaceBookDataAnalytics.GetInstance().LogPurchase(currency, "product", productId, price);
	}

	@Override
	public void SetUserId(String playerId)
	{
		NanigansEventManager.getInstance().setUserId(playerId);
	}

	@Override
	public void TrackUserEvent(String debugDetails, String eventName, String userId, String itemCount, String revenueInfo, String transactionId,
							   String currency)
	{
		// Sends a user-type event that carries only the user id.
		NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.user, eventName,
				new NanigansEventParameter("user_id", userId));
	}

	@Override
	public void TrackPurchaseEvent(String debugDetails, String eventName, String userId, String itemCount, String revenueInfo, String transactionId,
								   String currency)
	{
		// Maps itemCount to sku[0], revenueInfo to value[0] and transactionId to unique, alongside
		// the user id and currency.
		NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.purchase, eventName,
				new NanigansEventParameter("user_id", userId),
				new NanigansEventParameter("sku[0]", itemCount),
				new NanigansEventParameter("value[0]", revenueInfo),
				new NanigansEventParameter("unique", transactionId),
				new NanigansEventParameter("currency", currency));
	}

	@Override
	public void AuthenticateLocalPlayer(boolean bShow)
	{
		if (m_googleApiClient != null)
		{
			// Showing achievements needs a live connection; the call after the launch also
			// refreshes m_achievementBuffer.
			if (m_googleApiClient.isConnected() && bShow)
			{
				startActivityForResult(Games.Achievements.getAchievementsIntent(m_googleApiClient), REQUEST_ACHIEVEMENTS);
				RequestAchievementsFromGoogle();
			}
			else
			{
				// Covers both a missing connection and bShow false; onConnected then loads
				// achievements, and onConnectionFailed opens sign-in UI only when bShow was true.
				m_googleApiClient.connect();
				m_bShowLogin = bShow;
			}
		}
	}

	@Override
	public void ReportAchievementPercent(String achievementId, double percent)
	{
		// Needs the buffer from an earlier onResult; without it the report is dropped.
		if ((m_googleApiClient != null) && m_googleApiClient.isConnected() && (m_achievementBuffer != null))
		{
			for (Achievement achievement : m_achievementBuffer)
			{
				if (achievement.getAchievementId().equals(achievementId))
				{
					if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
					{
						// The step count is the percent of total steps, truncated: 10 steps at 55%
						// gives 5. A matching achievement that is not incremental is left as it
						// is.
						int complete = (int) (achievement.getTotalSteps() * (percent / 100.0));
						Games.Achievements.setSteps(m_googleApiClient, achievementId, complete);
					}
					// The search stops at the first matching id.
					break;
				}
			}
		}
	}

	@Override
	public String GetAppID()
	{
		return m_platform.getAppID();
	}

	/**
	 * Built once in initGoogleApiClient and disconnected in onDestroy.
	 */
	private GoogleApiClient m_googleApiClient = null;
	/**
	 * The latest buffer from onResult, replaced on each successful load.
	 */
	private AchievementBuffer m_achievementBuffer = null;
	/**
	 * True when the last AuthenticateLocalPlayer call asked for UI; only then may a connection
	 * failure open the sign-in resolution.
	 */
	private boolean m_bShowLogin = false;
	/**
	 * True while a sign-in resolution activity is on screen.
	 */
	private boolean m_intentInProcessing = false;

	private void RequestAchievementsFromGoogle()
	{
		if ((m_googleApiClient != null) && m_googleApiClient.isConnected())
		{
			PendingResult<Achievements.LoadAchievementsResult> result =
					Games.Achievements.load(m_googleApiClient, true);

			result.setResultCallback(this);
		}
	}

	protected void socialShare(String strJson)
	{
		if (m_platform != null)
			m_platform.socialShare(strJson);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Each lifecycle event is forwarded to the SDK agent with no data.
		m_platform.getSDKAgent().onStartHandle(null);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		m_platform.getSDKAgent().onStopHandle(null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_platform.getSDKAgent().onResumeHandle(null);
		// Each resume records the referrer and a session with the tracker.
		mobileAppTracker.setReferralSources(this);
		mobileAppTracker.measureSession();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_platform.getSDKAgent().onPauseHandle(null);
		FaceBookDataAnalytics.LogEventsLogger(this);
		FaceBookDataAnalytics.CreateInstance(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A launch that GameApp.onCreate finished at once bound and connected nothing of its own.
		if (mobileAppTracker == null)
			return;

		if (m_billingService != null)
		{
			// Unbinds only once the connection has delivered a service.
			unbindService(m_billingServiceConn);
		}

		if (m_googleApiClient != null)
		{
			m_googleApiClient.disconnect();
		}

		NanigansEventManager.getInstance().onDestroy();
	}

	@Override
	protected Class<?> getUpdateResourceClass()
	{
		return R.class;
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Each successful connection reloads achievements into m_achievementBuffer.
		RequestAchievementsFromGoogle();
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		// A suspended connection is reopened at once.
		m_googleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// A failure opens the resolution only when sign-in UI was asked for and none is already
		// showing, so silent connects fail quietly.
		if (!m_intentInProcessing && m_bShowLogin)
		{
			resolveGoogleSignInError(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);

		if (requestCode == REQUEST_ACHIEVEMENTS)
		{
			if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				// request that the user reconnect to Google Play game services
				// by disconnecting the GoogleApiClient
				m_googleApiClient.disconnect();
			}
		}
		else if (requestCode == RC_SIGN_IN)
		{
			// The resolution activity has closed, so a later failure may start another one.
			m_intentInProcessing = false;
			boolean bRetry = false;

			// Clearing m_bShowLogin stops a further failure from reopening the sign-in UI. A
			// cancel or any other code means no retry.
			if (responseCode == RESULT_OK)
			{
				m_bShowLogin = false;
				bRetry = true;
			}
			else if (responseCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED)
			{
				m_bShowLogin = false;
				Toast.makeText(this, "RESULT_SIGN_IN_FAILED", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (responseCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED)
			{
				m_bShowLogin = false;
				Toast.makeText(this, "RESULT_APP_MISCONFIGURED", Toast.LENGTH_SHORT).show();
				return;
			}

			// if we weren't already connected with the results, try to connect by calling connect.
			if (!m_googleApiClient.isConnected() && bRetry)
			{
				m_googleApiClient.connect();
			}
		}

	}

	@Override
	public void onResult(Achievements.LoadAchievementsResult result)
	{
		Status stat = result.getStatus();
		boolean loadSuccess = stat.isSuccess();
		if (loadSuccess)
		{
			// Maps each incremental achievement's id to its percent complete: an unlocked one
			// counts as 100, and otherwise current over total steps gives, for example, 3 of 12 as
			// 25.0.
			final HashMap<String, Double> mapAchievements = new HashMap<String, Double>();
			AchievementBuffer buffer = result.getAchievements();
			for (Achievement achievement : buffer)
			{
				if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
				{
					if (achievement.getState() == Achievement.STATE_UNLOCKED)
					{
						mapAchievements.put(achievement.getAchievementId(), 100.0);
					}
					else
					{
						mapAchievements.put(achievement.getAchievementId(),
								((double) achievement.getCurrentSteps() / achievement.getTotalSteps()) * 100);
					}
				}
			}

			// Kept for ReportAchievementPercent, replacing any earlier buffer.
			m_achievementBuffer = buffer;
			// The map is handed to GameCenterManager on the GL thread.
			getApp().runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					GameCenterManager.onReceivedAchievements(mapAchievements);
				}
			});
		}
		else
		{
			Integer statCode = stat.getStatusCode();
			String statCode_str = statCode.toString();
		}
	}
}
