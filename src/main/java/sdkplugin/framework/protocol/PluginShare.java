package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnFbInviteListener;
import com.dorrolin.androidClient.Interface.LedoOnFbMessengerListener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexShare;

public final class PluginShare extends FendeBexShare {
	
	public PluginShare(){

		_channelName = "elaz";
		
	}
	
	@Override
	public String getPluginVersion(){ return "1.0.3"; }
	
	@Override
	public void releaseData(){
		super.releaseData();
	}
	
	
	/**
	 * 分享接口
	 * info参数：
	 * @param type : 分享类型
	 * @param info : 分享内容
	 ******分享内容 info 参数规范**************************************************
	 * info 用来扩展，存 key 为 title 的pair 对，值为分享的 标题
	 * info 用来扩展，存 key 为 link 的pair 对，值为分享的 链接
	 ******分享内容 info 参数规范**************************************************/
	@Override
	public void share(ShareType type, HashMap<String, String> info){
		// A null info map shares nothing and fires no result callback.
		if(info == null)
				return;
		
		
		
		String str_title = info.get("title");
		String str_link = info.get("link");
		
		// A missing title or link is sent as an empty string.
		if (str_title == null)
			str_title = "";
		
		if (str_link == null)
			str_link = "";
		
		// The text type sends a Facebook invite using only the link. The link type sends through
		// Messenger with title and link. Any other type does nothing.
		if(type == ShareType.kShareTypeFacebookForText)
		{	
			
			//facebook 请求邀请好友
			LedoCore.GetInstance().facebookInvite(_activity,str_link,new LedoOnFbInviteListener() {
				@Override
				public void onInviteResult(Bundle bundle) {
					HashMap<String, String> extraInfo = new HashMap<String, String>();
					extraInfo.put("shareType", "Facebook");
					// Only a sent invite is reported. _listenerShareResult must be set before the
					// callback arrives.
					if (bundle.getBoolean("FbInvite"))
						_listenerShareResult.onShareResult(ShareResultCode.kShareSuccess, "", extraInfo);
					
				}
			});
			
		}
		else if(type == ShareType.kShareTypeFacebookForLink)
		{
			LedoCore.GetInstance().facebookMessenger(this._activity,str_title,str_link,new LedoOnFbMessengerListener() {
				@Override
				public void onMessengerResult(Bundle bundle) {
					HashMap<String, String> extraInfo = new HashMap<String, String>();
					extraInfo.put("shareType", "Messagenger");
					if (bundle.getBoolean("FbMessenger"))
						_listenerShareResult.onShareResult(ShareResultCode.kShareSuccess, "", extraInfo);
				}
			});
		}
	}
}
