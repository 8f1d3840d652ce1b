/*
 * Carries out login, logout and guest-account binding through the LedoCore singleton and sends the
 * outcomes back to the framework and the native game. login picks a path from the "loginType"
 * entry. Its callback writes the shared _strCurUserID, _strSessionID and _isLogin fields, reports
 * the result to _lisenerUserAct, and after a successful login opens the LedoCore float window,
 * whose events pause or resume the native game through GameJNILib. logout's callback updates
 * _isLogin again. doGuestRegister parses the JSON bind result and forwards it to
 * GameJNILib.onBindResult. Every call needs the instance created in PluginAgent.initSDK, and
 * callbacks that report results need _lisenerUserAct to be set.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.dorrolin.androidClient.Interface.LedoBbsListener;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnBindListener;
import com.dorrolin.androidClient.Interface.LedoOnLoginListener;
import com.dorrolin.androidClient.Interface.LedoOnLogoutListener;
import com.dorrolin.androidClient.Interface.LedoShareListener;
import com.melmemex.icefire.GameJNILib;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginUser extends FendeBexUser {

	public PluginUser(){
		// Placeholder values; a login callback overwrites the user id, and this class never
		// changes the user name.
		_strCurUserID = "elaz用户";
		_strCurUserName = "elaz用户";
		_channelName = "elaz";
		
	}
	
	@Override
	public String getPluginVersion(){ return "1.0.3";}
	
	@Override
	public void releaseData(){
		super.releaseData();
	}
	
	// 用户登陆接口
	@Override
	public void login(HashMap<String, String> info){
		String loginType = null;

		boolean silenceLogin = false;
		boolean moveRole = false;
		if(info != null){
			loginType = info.get("loginType");
		}
		// Decision table: no map or no "loginType" gives a normal non-silent login, "manualLogin"
		// gives the same, "moveRoleFailLogin" takes the bind branch below, and any other value,
		// for example "autoLogin", gives a silent login.
		if(loginType != null){
			if(loginType.equals("manualLogin")){
				silenceLogin = false;
				moveRole = false;
			}
			else if(loginType.equals("moveRoleFailLogin")){
				moveRole = true;
			}
			else
				silenceLogin = true;
		}
		if(moveRole)
		{
			LedoCore.GetInstance().bindUserSucceed(_activity,new LedoOnLogoutListener() {
				@Override
				public void onLogoutResult(Bundle bundle) {
					
				}
			});
		}
		else
		{
			LedoCore.GetInstance().Login(this._activity,
					false, silenceLogin,new LedoOnLoginListener() {
						@Override
						public void onLoginResult(Bundle bundle) {
							// A bundle without "login" counts as not logged in and is reported as
							// kLoginFail, with the user id and token set to whatever the bundle
							// holds, possibly null.
							_strCurUserID = bundle.getString("userid");
							_strSessionID = bundle.getString("token");
							_isLogin = bundle.getBoolean("login", false);
							
							if(_isLogin){
								_lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginSuccess, "", null);
								
								
								// The float window is opened after every successful login, so
								// repeated logins request it again.
								LedoCore.GetInstance().openFloatWindow(_activity, new LedoBbsListener() {
									
									@Override
									public void onBbsResult(Bundle bundle) {
										// Code 1 pauses the native game and 2 resumes it; a
										// missing "bbs" key reads as 0 and, like any other code,
										// is ignored.
										int code=bundle.getInt("bbs");
										if(1==code){
											GameJNILib.onPause();
										}
										else if (2==code){
											GameJNILib.onResume();
										}
									}

								},new LedoShareListener() {
									@Override
									public void onShareResult(Bundle bundle) {
										
									}
								});
								
							}else{
								_lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginFail, "", null);
							}
						}
				});
		}
		

	}
	
	// 用户登出接口
	@Override
	public void logout(HashMap<String, String> info){
		LedoCore.GetInstance().LogOut(_activity, new LedoOnLogoutListener() {
			@Override
			public void onLogoutResult(Bundle bundle) {
				// A true "logout" sets _isLogin false and reports kLogoutSuccess. A false or
				// missing value sets _isLogin true, even if it was false before, and reports
				// nothing.
				_isLogin = !bundle.getBoolean("logout", false);
				if(!_isLogin)
					_lisenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess, "", null);
			}
		});
	
	}
	
	// 用户切换账号
	@Override
	public void switchAccount(HashMap<String, String> info){

	}
	
	// 显示 暂停窗口
	@Override
	public void showPauseScreen(HashMap<String, String> info){
		
	};
	
	// 显示　退出窗口
	@Override
	public void showExitScreen(HashMap<String, String> info){
			
	};
	
	// 向SDK提交扩展数据
	@Override
	public void submitExtendDataToSDK(HashMap<String, String> info){
		if(this._isDebugMode){
		}
		
		if(info == null)
			return;

		String str_roleID = info.get("roleID");
		String str_roleName = info.get("roleName");
		String str_roleLevel = info.get("roleLevel");
		String str_zoneID = info.get("zoneID");
		String str_zoneName = info.get("zoneName");
		if(_isDebugMode){
			if(str_zoneName==null)
			{
				  
			}
		}
	}
	
	// 显示SDK的 浮动窗口
	@Override
	public void openSDKFloatWnd(HashMap<String, String> info){
	
		
	};
	
	
	// 进入 platform 用户中心
	@Override
	public void enterPlatformCenter(HashMap<String, String> info){
		
	}
		
	// 进入 platform 论坛
	@Override
	public void enterPlatformForum(HashMap<String, String> info){
		
	}
	
	// 进入 platform 反馈界面
	@Override
	public void enterPlatformFeedback(HashMap<String, String> info){
		
	}
	
	//进入 客服中心
	@Override
	public void enterService(HashMap<String, String> info){
		
		
	}
	
	// 青少年游戏处理接口
	// 请求SDK 反沉迷系统
	@Override
	public void doAntiAddictionQuery(HashMap<String, String> info){
		
	}
	
	// 免费青少年提交实名制注册信息
	@Override
	public void doRealNameRegister(HashMap<String, String> info){
		
	}
	
	// 免费游客用户　进行　一键注册
	@Override
	public void doGuestRegister(HashMap<String, String> info){
		LedoCore.GetInstance().bindUser(_activity, new LedoOnBindListener() {
			
			@Override
			public void onBindResult(Bundle bundle) {
				try {
					String userid = "";
					// With no "BindResult" string nothing is forwarded to the native side.
					String result = bundle.getString("BindResult");
					if (result!=null){
						JSONObject json=new JSONObject(result);
						if(json!=null){
							
							// A missing "binduserid" means an empty user id is forwarded.
							if(json.has("binduserid"))
							{
								userid = json.getString("binduserid");
								if (userid!=null){
									
								}else{
									userid = "";
									return;
								}
							}
							else
								userid = "";
							// getString throws JSONException when "ret" is absent, and the catch
							// below turns that into a stack trace with no forward. A non-numeric
							// "ret" or "usertype" throws NumberFormatException, which is not
							// caught here.
							if (json.getString("ret") != null) {
								int bindRes = Integer.valueOf(json.getString("ret")).intValue();
								int usertype = 0;
								if(json.has("usertype"))
									usertype = Integer.valueOf(json.getString("usertype")).intValue();
								
								// Example: {"binduserid":"u1","ret":"0","usertype":"2"} gives
								// onBindResult(0, 2, "u1"), and without "usertype" the middle
								// value is 0.
								GameJNILib.onBindResult(bindRes,usertype, userid);
								
							}
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	// 判断 SDK 是否支持某一种功能
	@Override
	public boolean isSupportFunction(UserFunctionType type){
		boolean bSupport = false;
		// Only login and guest registration are reported as supported; every other function type
		// gives false.
		switch(type){
		case kUserFuncTypeLogIn:
		case kUserFuncTypeGuestRegister:
			bSupport = true;
			break;
		default:
			bSupport = false;
			break;	
		}
		return bSupport;
	}
	
	
	
}
