/*
 * Connects the abstract channel contract to the Xiaomi game center SDK. onAppCreate reads the
 * Xiaomi app id and key from the config JSON, creates the Handler and initializes MiCommplatform,
 * so it has to run before login, pay or exit. Login and payment results arrive in SDK listeners
 * and are reposted through that Handler before they reach getHandle(). Login success forwards a
 * Bundle of device, channel and Xiaomi session data, and payment maps SDK result codes to success,
 * cancel or failure. Most other account and lifecycle hooks are empty.
 */
package com.ixraro.mgp.sdk.platform.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends AbstractChannel {

	/**
	 * Channel config JSON, set in onAppCreate and used there only to read the Xiaomi credentials.
	 */
	private JSONObject jsonParam = null;
	
	/**
	 * Both stay null if the JSON lookup throws, because that exception is only printed; the nulls
	 * then go to MiAppInfo and the login Bundle.
	 */
	private String mi_app_id;
	private String mi_app_key;
	private MiAppInfo miAppInfo;
	@Override
	public void initSDK() throws Exception {
		// Reports success at once, since the SDK is initialized earlier in onAppCreate.
		this.getHandle().initSuccess();
	}

	@Override
	public void showBindingView() {
		
	}
	
	@Override
	public void isAuthention() {
		
	}
	
	@Override
	public void login() {
		
		MiCommplatform.getInstance().miLogin(getActivity(),
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code,
							MiAccountInfo accountInfo) {
						PlatformLog.dd("login code = " + code);
						// Posting moves the handle callbacks onto the Handler's thread; mHandler
						// is null until onAppCreate has run.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Only code 0 counts as a login; any other code reports failure
								// without detail.
								if (code == 0) {
									String userIp = getConfig().getIp();
									String deviceid = getConfig().getDeviceId();
									String channelId = param.getChannelId();
									Bundle b = new Bundle();
									b.putString("userip", userIp);
									b.putString("deviceid", deviceid);
									b.putString("channel_id", channelId);
									b.putString("opcode", "10001");
									b.putString("miappid", mi_app_id);
									b.putString("miappkey", mi_app_key);
									// The SDK uid is numeric and is turned into a string, because
									// every Bundle value here is a string.
									b.putString("uid", String.valueOf(accountInfo.getUid()));
									b.putString("session", accountInfo.getSessionId());
									getHandle().loginSuccess(b);
								}
								else{
									getHandle().loginFailed();
								}
								
							}
						});
					}
				});
	}

	@Override
	public void enterServer() {
	}

	@Override
	public void gameStarted() {
	}

	@Override
	public void pay(final String orderId, final Goods goods) {
		// If the price has a fraction, the cast drops it, so 6.9 is sent as 6.
		int price = (int) goods.getGoodsPrice();
		  MiBuyInfo miBuyInfo = new MiBuyInfo();
	      miBuyInfo.setCpOrderId(orderId);
	      // The order id fills both the CP order id and the CP user info fields.
	      miBuyInfo.setCpUserInfo(orderId);
	      miBuyInfo.setAmount(price); 
	      Bundle extraInfo = new Bundle();
	      // Role data comes from the GameInfo fetched once in onAppCreate, so it must be non-null
	      // by the time pay is called.
	      extraInfo.putString("balance", String.valueOf(mGameInfo.getBalance()));
	      extraInfo.putString("vip", String.valueOf(mGameInfo.getVipLevel()));
	      extraInfo.putString("lv", String.valueOf(mGameInfo.getRoleLevel()));
	      extraInfo.putString("partyName", mGameInfo.getPartyName());
	      extraInfo.putString("roleName", mGameInfo.getRoleName());
	      extraInfo.putString("roleId", mGameInfo.getRoleId());
	      extraInfo.putString("serverName", mGameInfo.getServerName());
	      miBuyInfo.setExtraInfo(extraInfo); //设置用户信息
	    
	     try {
			MiCommplatform.getInstance().miUniPay(getActivity(), miBuyInfo,new OnPayProcessListener() {

				@Override
				public void finishPayProcess(final int code) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// -18004 is a cancel and 0 is a success. -18006, -18003 and any
							// unlisted code all go to payFailed, so a new code is treated as a
							// failure.
							switch (code) {
							case -18004://取消
								// The cancel callback takes the price, not the Goods object.
								getHandle().payCancel(orderId, goods.getGoodsPrice());//取消信息
								break;
							case -18006://失败
								getHandle().payFailed(orderId,goods);//失败信息
								break;
							case -18003://失败
								getHandle().payFailed(orderId,goods);//失败信息
								break;
							case 0://成功
								getHandle().paySuccess(orderId,goods);//成功信息
								break;
							default:
								getHandle().payFailed(orderId,goods);//失败信息
							}
						}
					});
				}
	           
	        });
		} catch (Exception e) {
			// A synchronous throw from miUniPay reports failure directly on the calling thread,
			// not through mHandler.
			e.printStackTrace();
			PlatformLog.dd("支付异常:"+e.toString());
			getHandle().payFailed(orderId,goods);//失败信息
		} 
	}

	@Override
	public void logout() {

	}

	@Override
	public void exit() {
		MiCommplatform.getInstance().miAppExit(getActivity(), new OnExitListner() {
			  @Override
			  public void onExit(int code) {
			    // Only code 10001 ends the game; any other code leaves it running.
			    if (code == 10001) {
			      getHandle().exitGame();
			    }
			  }
			});
	}

	@Override
	public void switchUser() {
	}
	
	@Override
	public void userCenter() {
		
	}

	@Override
	public void serviceCenter() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void onAppCreate() {
		
		param = this.getConfig().getParam();
		jsonParam = this.getConfig().getParam().getJson();
		try {
			mi_app_id = jsonParam.getString("mi_app_id");
			mi_app_key = jsonParam.getString("mi_app_key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Created before the SDK is initialized so that login and pay listeners have a target to
		// post to.
		mHandler = new Handler(); 
		param.getAppKey();
		param.getAppSecret();
		param.getCmbiChannelId();
		param.getChannelId();
		// Captured once, so role changes after app creation are not seen by pay unless this field
		// is refreshed.
		mGameInfo = getGameInfo();
	
		miAppInfo = new MiAppInfo();
		miAppInfo.setAppId(mi_app_id);
		miAppInfo.setAppKey(mi_app_key);
		// Initialized with the Application, not an Activity, using the credentials read above.
		MiCommplatform.Init(getApplication(), miAppInfo);
	}
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}
	
	
	/**
	 * Set in onAppCreate; login reads the channel id from it.
	 */
	private Param param;
	private GameInfo mGameInfo;
	
	private Handler mHandler;
	
}
