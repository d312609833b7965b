/*
 * Bridges a game's string calls to the Aligame SDK and the JediReportPlatform reporting library;
 * most entry points take a JSON string and answer with a JSON string from JsonUtil. Init must run
 * first: it fills the inherited static fields (mActivity, mPlatform, mChannel) that later calls
 * read, starts the OAID certificate lookup and initializes the SDK. Login hands control to the
 * SDK, then posts the returned sid to a verify endpoint whose reply may set real_accountId, which
 * SubmitUinfo prefers over the role's own login id. Outcomes of SDK login and payment reach the
 * game through the inherited loginCallback and payCallback, not through return values.
 */
package com.almevia;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belvino.report.datatestmodel.JediReportPlatform;
import com.belvino.report.datatestmodel.SDKType;
import com.almevia.aligame.AligameSdk;
import com.almevia.aligame.callback.AligameLoginCallback;
import com.almevia.aligame.callback.AligamePayCallback;
import com.almevia.base.bean.Order;
import com.almevia.base.bean.Role;
import com.almevia.base.http.HttpCallbackListener;
import com.almevia.base.http.HttpRequest;
import com.almevia.base.platform.BaseApi;
import com.almevia.base.utils.JsonUtil;
import com.almevia.base.utils.LocalStorageUtil;
import com.almevia.base.utils.LogUtil;
import com.almevia.oaid2.OAIDCallback;
import com.almevia.oaid2.OAIDUtil;
import com.almevia.p31t.ProjectApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlatform extends ProjectApi {

	/**
	 * Server-verified account id from the latest login. It is null before any verify reply with
	 * code 1, and is reset to null on each SDK login success, so every reader must cope with null.
	 */
	public static String real_accountId;

	/**
	 * Order matters: mActivity is assigned before checkOAIDCert, which reads it, and
	 * projectSDKInit receives platform and channel joined by "|", so "p" and "c" become "p|c".
	 */
	public static void Init(Activity activity, String platform, String channel) {
		mActivity = activity;
		mPlatform = platform;

		mChannel = channel;
		projectSDKInit(mActivity, mPlatform + "|" + mChannel);

		// Starts the OAID certificate lookup; any network reply and OAID work happen later in
		// callbacks.
		checkOAIDCert();

		AligameSdk.getInstance().initAligameSdk(mActivity);

		// 登录渠道
		BaseApi.setLoginChannel("aligame");
	}

	/**
	 * Requires the keys "channel" and "callback"; a missing key throws JSONException before the
	 * SDK is called, and the catch turns it into an error reply. "extra" is optional, and when
	 * absent loginExtra keeps its earlier value. A finish reply only means the SDK login was
	 * started; success or failure arrives through loginCallback.
	 */
	public static String Login(String json) {
		Log.d("BaseApi", "Login: " + json);

		try {
			JSONObject jo = new JSONObject(json);
			// The value is dropped; the call exists only so a missing "channel" key fails the
			// request.
			jo.getString("channel");

			loginCallbackStr = jo.getString("callback");

			if (jo.has("extra")) {
				loginExtra = jo.getString("extra");
			}

			AligameSdk.getInstance().aligameLogin(new AligameLoginCallback() {
				@Override
				public void aligameLoginSuccess(String sid) {
					LogUtil.d("BaseApi", "aligame Login Success");
					// The previous account's id must not outlive this login, whatever the verify answers.
					real_accountId = null;

					// The sid is appended as-is to the form body, so the verify request carries
					// exactly the string the SDK returned.
					final String parameter = "channel=" + "aligame" + "&sid=" + sid;
					HttpRequest.doPost("https://p31t-cn-pt.example/p31t_cn_online/login/aligameLoginVerify.php", parameter, new HttpCallbackListener() {
						@Override
						public void onFinish(String responseStr) {
							LogUtil.d("BaseApi", "aligame login verify success :" + responseStr);
							try {
								JSONObject result = new JSONObject(responseStr);
								int code = result.getInt("code");
								if (code == 1) {
									// Only a reply with code 1 sets real_accountId. Any other
									// code, an error reply or a parse failure leaves it null.
									real_accountId = result.getString("accountId");

									//聚弟数据上报
                                    JediReportPlatform.getInstance().loginEvent(real_accountId);
								}
							} catch (JSONException e) {
								// A malformed verify reply is only printed; real_accountId stays
								// null and no callback reports it.
								e.printStackTrace();
							}

						}

						@Override
						public void onError(String responseStr) {
							LogUtil.d("BaseApi", "aligame login verify error:" + responseStr);
						}
					});
					// Runs right after doPost is called and does not depend on the verify result,
					// so real_accountId may still be null when the game receives this; the sid is
					// passed as both of the first two arguments.
					loginCallback.loginSuccess(sid, sid, "aligame");
				}

				@Override
				public void aligameLoginFailure(String msg) {
					LogUtil.d("BaseApi", "aligame Login Failure:" + msg);
					loginCallback.loginFail(msg);
				}
			});
			return JsonUtil.toFinish();
		} catch (JSONException e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Requires "extra" and "callback"; Order reads its fields from the same object. Any exception
	 * thrown while parsing or building the order, or by the SDK pay call, is caught and returned
	 * as an error reply.
	 */
	public static String Pay(String json) throws JSONException {
		try {
			Log.d("BaseApi", "Pay: " + json);
			JSONObject jo = new JSONObject(json);
			payExtra = jo.getString("extra");
			payCallbackStr = jo.getString("callback");

			Order order = new Order("standard", jo);

			final String accountId = order.getLoginId();	final String orderId = order.getOrderId();
			String money = order.getMoney();

			AligameSdk.getInstance().aligamePay(accountId, orderId, money, new AligamePayCallback() {
				@Override
				public void aligamePayFinish(int msgcode, String msg) {
					// The SDK's code and message are passed to the game unchanged.
					payCallback.payFinish(msgcode, msg);
				}
			});
			return JsonUtil.toFinish();
		} catch (Exception e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Chooses the game callback by relogin: "Main:OnRelogin" when true, otherwise
	 * "Main:onAccountChangeInGame". It then sends {"code":0,"msg":loginSession} to that callback
	 * through doCallback.
	 */
	public static void sdkSwitchAccount(String loginId, String loginSession, int loginType, boolean relogin) {
		try {
			String extraJson;
			if (relogin) {
				extraJson = "{\"callback\":\"Main:OnRelogin\",\"otherParams\":\"\"}";
			} else {
				extraJson = "{\"callback\":\"Main:onAccountChangeInGame\",\"otherParams\":\"\"}";
			}

			JSONObject extra = new JSONObject(extraJson);
			String callback = extra.getString("callback");

			JSONObject obj = new JSONObject();
			try {
				obj.put("code", 0);
				obj.put("msg", loginSession);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = obj.toString();
			doCallback(callback, result);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses Login with the same JSON; Login reports bad input through its own return value, which
	 * is not passed on here.
	 */
	public static String SwitchAccount(String json) throws JSONException {
		Log.d("BaseApi", "SwitchAccount " + json);

		try {
			Login(json);
			return JsonUtil.toFinish();
		} catch (Exception e) {
			return JsonUtil.toError(e.toString());
		}
	}

	// 获取游戏配置项
	public static String GetGameConfig(String key) {
		// Maps the key to a type code, then maps the code to a reply. Only "NeedSdkExit" yields
		// "1" (type 0). Every other key, including "Oversea" (type 5) and unknown keys (type -1),
		// yields "0".
		LogUtil.d("BaseApi", "GetGameConfig " + key);
		try {
			int type = -1;
			switch (key) {
				case "NeedSdkExit":
					type = 0;   //游戏是否需要游戏自带的退出功能  	0-需要  1-不需要
					break;
				case "ShowFlashScreen":
					type = 1;   //是否走SDK闪屏逻辑
					break;
				case "jedi_flash":
					type = 2;   //是否需要播放聚弟闪屏：    是-1 否-0
					break;
				case "NeedResetLogo":
					type = 3;   //切换账号是否要重置游戏内部Logo
					break;
				case "NeedResetBack":
					type = 4;   //切换账号是否要返回游戏登录界面   0-不需要返回登录界面  1-需要返回登录界面
					break;
				case "Oversea":
					type = 5;       //海外 1
					break;
				default:
					type = -1;
					break;
			}

			switch (type) {
				case 1:
					return JsonUtil.toSuccess("0");
				case 0:
					return JsonUtil.toSuccess("1");
				case 2:
					return JsonUtil.toSuccess("0");
				case 3:
					return JsonUtil.toSuccess("0");
				case 4:
					return JsonUtil.toSuccess("0");
				default:
					return JsonUtil.toSuccess("0");
			}
		} catch (Exception e) {
			return JsonUtil.toError(e.toString());
		}
	}

	// 使用Aligame SDK 自带退出界面
	public static String SdkExit() {
		// Hands exit handling to the SDK's own exit flow; only an exception thrown by that call
		// produces an error reply.
		LogUtil.d("BaseApi", "SdkExit: ");

		try {
			AligameSdk.getInstance().aligameExit();
			return JsonUtil.toFinish();
		} catch (Exception e) {
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Checks that "callback" exists and that "idList" is an array of strings, then only logs the
	 * ids. The reply is a plain finish with no product data, and a missing or non-array idList
	 * returns an error.
	 */
	public static String GetProducts(String json) {
		Log.d("BaseApi", "GetProducts: " + json);

		try {
			JSONObject jo = new JSONObject(json);
			jo.getString("callback");

			JSONArray jsonArray = jo.getJSONArray("idList");
			Log.d("idList", jsonArray.toString());

			List<String> productIdList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String productId = jsonArray.getString(i);
				productIdList.add(productId);
			}

			Log.d("GetProducts json", productIdList.toString());

			return JsonUtil.toFinish();
		} catch (Exception e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Builds a Role from the JSON and submits its name, id, level, creation time and server to the
	 * SDK for every type. It then sends a reporting event chosen by the role's type.
	 */
	public static String SubmitUinfo(String json) {
		Log.d("BaseApi", "SubmitUinfo: " + json);

		try {
			HashMap<String, String> map;
			JSONObject jo = new JSONObject(json);
			Role role = new Role("p31t", jo);

			// The verified id from Login wins; the role's login id is used only while
			// real_accountId is null.
			String accountId = real_accountId;
			if (accountId == null) {
				accountId = role.getLoginId();
			}
			String serverId = role.getServerId();
			String userName = role.getUserName();

			String uid = role.getUserId();
			Long userLevel = Long.valueOf(role.getUserLevel());
			String serverName = role.getServerName();

			Long userCreateTs = (long) role.getUserCreateTs();
			String vipLevel = role.getVip();

			int type = role.getType();

            // This SDK submit runs before the switch, so it happens even for type values that send
            // no reporting event.
            AligameSdk.getInstance().aligameSubmitInfo(userName, uid, userLevel, userCreateTs, serverId, serverName);

			// Type 0 reports role creation, 1 game entry and 2 level-up; any other type sends
			// nothing. All three maps carry account, serverId, roleId and level, and entry and
			// level-up add vip and roleName.
			switch (type) {
				//创角
				case 0:
					map = new HashMap<>();
					map.put("account", accountId);
					map.put("serverId", serverId);
					map.put("roleId", uid);
					map.put("level", String.valueOf(userLevel));
					LogUtil.e("create", map.toString());
                    JediReportPlatform.getInstance().registerEvent(SDKType.DATACENTER, map);
					break;
				//进游戏
				case 1:
					map = new HashMap<>();
					map.put("account", accountId);
					map.put("serverId", serverId);
					map.put("roleId", uid);
					map.put("level", String.valueOf(userLevel));
					map.put("vip", vipLevel);
					map.put("roleName", userName);
					LogUtil.e("enterGame", map.toString());
                    JediReportPlatform.getInstance().enterGameEvent(map);
					break;
				//升级
				case 2:
					map = new HashMap<>();
					map.put("account", accountId);
					map.put("serverId", serverId);
					map.put("roleId", uid);
					map.put("roleName", userName);
					map.put("level", String.valueOf(userLevel));
					map.put("vip", vipLevel);
					LogUtil.e("levelUp", map.toString());
					JediReportPlatform.getInstance().levelEvent(SDKType.DATACENTER, map);
					break;
				default:
					break;
			}

			return JsonUtil.toFinish();
		} catch (JSONException e) {
			return JsonUtil.toError(e.toString());
		}
	}


	/**
	 * A cached OAID under "mOAID" skips the network step. Otherwise it signs the package name with
	 * getRequestSign and posts it. Reply code 1 passes the certificate to initOAID, code 0 is only
	 * logged, and other codes are ignored.
	 */
	private static void checkOAIDCert() {
		String deviceIDCache = LocalStorageUtil.getString(mActivity, "mOAID");
		if (deviceIDCache != null) {
			LogUtil.d("BaseApi", "Local deviceID cache:" + deviceIDCache);
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("packageName", "com.example.lszjz.aligames");
			String secret = "YOUR_SIGN_SECRET";
			// The sign is computed over the same package name that goes into the body, so the
			// params map and requestParam must change together.
			String sign = HttpRequest.getRequestSign(params, secret);
			String requestParam = "packageName=" + "com.example.lszjz.aligames" + "&sign=" + sign;
			HttpRequest.doPost("https://p31t-cn-pt.example/p31t_cn_online/oaid/get_oaid_cert.php", requestParam, new HttpCallbackListener() {
				@Override
				public void onFinish(String responseStr) {
					LogUtil.d("BaseApi", "checkOAIDCert onFinish:" + responseStr);
					try {
						JSONObject result = new JSONObject(responseStr);
						int code = result.getInt("code");
						switch (code) {
							case 0:
								LogUtil.d("BaseApi", "packageName error");
								break;
							case 1:
								String oaid_cert = result.getString("cert");
								initOAID(mActivity, oaid_cert);
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String responseStr) {
					LogUtil.d("BaseApi", "checkOAIDCert onError:" + responseStr);
				}
			});
		}
	}

	/**
	 * The cache under "mOAID" is written only in onSuccess, so after a failure the next Init asks
	 * for the certificate again.
	 */
	private static void initOAID(Activity activity, String oaid_cert) {
		OAIDUtil.getInstance().initMdidSdk(activity, oaid_cert, new OAIDCallback() {
			@Override
			public void onSuccess(String oaid) {
				LogUtil.d("BaseApi", "setOaid onSuccess:" + oaid);

				//本地缓存oaid
				LocalStorageUtil.setString(mActivity, "mOAID", oaid);

                // The OAID is passed as both the second and third arguments; the first and fourth
                // are empty.
                JediReportPlatform.getInstance().updateData("", oaid, oaid, "");
			}

			@Override
			public void onFailure(String msg) {
				LogUtil.d("BaseApi", "setOaid onFailure:" + msg);
			}
		});
	}

	/**
	 * Reads the cached id under "mDeviceID". When it is null or empty, the id from the reporting
	 * library is fetched and stored, so later calls reuse it. The inherited mDeviceId field is
	 * overwritten on every call.
	 */
	public static String GetDeviceId() {
		mDeviceId = LocalStorageUtil.getString(mActivity, "mDeviceID");
		if (mDeviceId == null || mDeviceId.equals("")) {

            mDeviceId = JediReportPlatform.getInstance().getDeviceId();
			LocalStorageUtil.setString(mActivity, "mDeviceID", mDeviceId);
		}

		LogUtil.d("BaseApi", "GetDeviceId:" + mDeviceId);
		return JsonUtil.toSuccess(mDeviceId);
	}

	/**
	 * Reads the OAID from OAIDUtil directly rather than from the "mOAID" cache.
	 */
	public static String GetOAID() {
		String oaid = OAIDUtil.getInstance().getOaid();
		LogUtil.d("BaseApi", "GetOAID: " + oaid);
		return JsonUtil.toSuccess(oaid);
	}

	// ================
	// ThinkingData
	// ================

	public static String TrackTAEvent(String jsonStr) {
		// Both "event_name" and "event_value" are required, and an empty name is rejected. A value
		// containing ":" is parsed by Gson as a JSON object: "{\"lv\":3}" becomes {lv=3.0},
		// because Gson reads numbers into Object slots as Double. A value without ":", such as
		// "abc", becomes {value=abc}. A value with ":" that is not an object makes Gson throw,
		// which returns an error reply.
		LogUtil.d("BaseApi", "TrackTAEvent:" + jsonStr);

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String eventName = jsonObject.getString("event_name");
			String eventValue = jsonObject.getString("event_value");
			if (eventName.isEmpty()) {
				return JsonUtil.toError("event_name is empty");
			}

            Gson gson = new Gson();
			Type type;

			HashMap<String, Object> properties;
			if (eventValue.contains(":")) {
				type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				properties = gson.fromJson(eventValue, type);
			} else {
				properties = new HashMap<>();
				properties.put("value", eventValue);
			}

			LogUtil.d("BaseApi", "TrackTAEvent: " + properties);

            JediReportPlatform.getInstance().logEvent(SDKType.THINKDATA, eventName, properties);

			return JsonUtil.toFinish();
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Any exception from the reporting library is returned as an error reply rather than
	 * propagated.
	 */
	public static String GetTADistinctId() {
		try {
			String distinctId = JediReportPlatform.getInstance().getDistinctId();
			return JsonUtil.toSuccess(distinctId);
		} catch (Exception e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * An empty "account_id" is rejected before the login is reported to the THINKDATA target.
	 */
	public static String LoginTA(String jsonStr) {
		Log.d("BaseApi", "LoginTA: " + jsonStr);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String accountId = jsonObject.getString("account_id");
			if (accountId.isEmpty()) {
				return JsonUtil.toError("account_id is empty");
			}

            JediReportPlatform.getInstance().loginEvent(SDKType.THINKDATA, accountId);

			return JsonUtil.toFinish();
		} catch (JSONException e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * No input and no try block; an exception here would reach the caller.
	 */
	public static String LogoutTA() {
        JediReportPlatform.getInstance().logoutEvent();
		return JsonUtil.toFinish();
	}

	/**
	 * Reports only the event name; no properties are attached.
	 */
	public static String FirstTrackTAEvent(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String eventName = jsonObject.getString("event_name");
			if (eventName.isEmpty()) {
				return JsonUtil.toError("event_name is empty");
			}

            JediReportPlatform.getInstance().firstTrackEvent(eventName, null);
			return JsonUtil.toFinish();
		} catch (Exception e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Starts timing of the named event in the reporting library; an empty name is rejected first.
	 */
	public static String TrackTATimeEvent(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String eventName = jsonObject.getString("event_name");
			if (eventName.isEmpty()) {
				return JsonUtil.toError("event_name is empty");
			}

            JediReportPlatform.getInstance().timeEvent(eventName);

			return JsonUtil.toFinish();
		} catch (JSONException e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * The whole input string is the property map. Gson fills a HashMap<String, String>, so a
	 * nested object fails and is returned as an error reply.
	 */
	public static String SetTASuperProperties(String jsonStr) {
		try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            HashMap<String, String> hashMap = gson.fromJson(jsonStr, type);
			LogUtil.d("BaseApi", "SetTASuperProperties: " + hashMap);
            JediReportPlatform.getInstance().setSuperProperties(hashMap);

			return JsonUtil.toFinish();
		} catch (Exception e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	public static String ClearTASuperProperties() {
		try {
            JediReportPlatform.getInstance().clearSuperProperties();
			return JsonUtil.toFinish();
		} catch (Exception e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * The reply is built by hand as a one-key object holding the preset properties, not through
	 * JsonUtil.
	 */
	public static String GetTAPresetProperties() {
		try {
			JSONObject data = new JSONObject();
			data.put("data",JediReportPlatform.getInstance().getPresetProperties());
			LogUtil.d("BaseApi", "GetTAPresetProperties: " + data);
			return data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

	/**
	 * Requires "eventName" and "eventValue". When "eventType" is absent it stays "", which takes
	 * the default branch to the APPSFLYER target. Type "1" sends to DATACENTER with {value:
	 * eventValue}. Type "3" parses eventValue as an object with money, orderId, productId and
	 * productName and reports a purchase in CNY.
	 */
	public static String LogEvent(String eventData) {
		try {
			Log.d("BaseApi", "LogEvent: " + eventData);
			JSONObject jo = new JSONObject(eventData);
			String eventName = jo.getString("eventName");
			String eventValue = jo.getString("eventValue");

			HashMap<String, String> params = new HashMap<>();
			params.put("value", eventValue);
			String eventType = "";

			if (jo.has("eventType")) {
				eventType = jo.getString("eventType");
			}

			switch (eventType) {
				case "1":   //聚弟
                    JediReportPlatform.getInstance().logEvent(SDKType.DATACENTER, eventName, params);
					break;
				case "3":   //汇报充值
					JSONObject jsonObject = new JSONObject(eventValue);
					String money = jsonObject.getString("money");
					String orderId = jsonObject.getString("orderId");
					String productId = jsonObject.getString("productId");
					String productName = jsonObject.getString("productName");
                    //聚弟
                    JediReportPlatform.getInstance().purchaseEvent(money, orderId, productName, "CNY", null);

					//单笔充值事件   针对AppsFlyer 渠道
					HashMap<String, String> eventMap = new HashMap<>();
					// Known product ids add one fixed charge event: "dtk_04" sends "128_charge"
					// with value "单笔充值128". Other ids send only the purchase report above.
					switch (productId) {
						case "dtk_02":  //充值30
							eventMap.put("value", "单笔充值30");
                            JediReportPlatform.getInstance().logEvent(SDKType.APPSFLYER, "30_charge", eventMap);
							break;
						case "dtk_04":  //充值128
							eventMap.put("value", "单笔充值128");
                            JediReportPlatform.getInstance().logEvent(SDKType.APPSFLYER, "128_charge", eventMap);
							break;
						case "dtk_06":  //充值648
							eventMap.put("value", "单笔充值648");
                            JediReportPlatform.getInstance().logEvent(SDKType.APPSFLYER, "648_charge", eventMap);
							break;
						case "dtk_08":  //充值1998
							eventMap.put("value", "单笔充值1998");
                            JediReportPlatform.getInstance().logEvent(SDKType.APPSFLYER, "1998_charge", eventMap);
							break;
						default:
							break;
					}

					break;
				default:    //无标识   对接AppsFlyer 渠道
                    JediReportPlatform.getInstance().logEvent(SDKType.APPSFLYER, eventName, params);
					break;
			}
			return JsonUtil.toFinish();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("BaseApi", "LogEvent: " + e.getMessage());
			return JsonUtil.toError(e.toString());
		}
	}

	//音粒CPS
	public static String LogYinLiEvent(String eventData) {
		try {
			Log.d("BaseApi", "LogYinLiEvent: " + eventData);
			JSONObject jo = new JSONObject(eventData);
			String type = jo.getString("type");
			String eventName = jo.getString("eventName");
			String eventValue = jo.getString("eventValue");

			JSONObject params = new JSONObject();
			switch (type) {
				case "1":   //注册
					params.put("value", eventValue);
                    HashMap<String, String> value = new HashMap<>();
                    value.put("value", eventValue);
                    JediReportPlatform.getInstance().logEvent(SDKType.APPSFLYER, eventName, value);
					break;
				case "2":   //进入游戏
					params.put(eventName, eventValue);
					break;
				case "3":   //汇报充值，仅校验数据格式
					// The parsed object is discarded; a value that is not a JSON object throws and
					// returns an error reply.
					new JSONObject(eventValue);
					break;

				default:
					break;
			}
			return JsonUtil.toFinish();
		} catch (JSONException e) {
			e.printStackTrace();
			return JsonUtil.toError(e.toString());
		}
	}

}
