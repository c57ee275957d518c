/*
 * Turns a WeChat OAuth code, or tokens already stored on a ModelAbstractWxUser, into that user's
 * profile, writing the results back into the model and the HTTP session. run holds a per-session
 * lock for all of its work. It skips network calls when the model already has a name and head
 * image and the check is on. Otherwise it exchanges the code when any token field is missing, or
 * checks the stored token and refreshes it when rejected, then pulls the profile. The app id,
 * secret and base URL are static and shared by all instances, as is the single HttpManager. They
 * must be set before a task runs.
 */
package com.quavinor.ss.lib.tools.http.wx_helper;

import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools._base.CommonException;
import com.quavinor.ss.lib.tools.http.HttpHelper;
import com.quavinor.ss.lib.tools.http.HttpManager;
import com.quavinor.ss.lib.tools.http.HttpRequest.ApiGetObjRequest;
import com.quavinor.ss.lib.tools.http.NetResponseCode;
import com.quavinor.ss.lib.tools.http.helper.CookieSessionHelper;

import javax.servlet.http.HttpSession;

public class TaskGetUserViaWX implements Runnable{
	public static final String WX_EXCEPTION = "wx_exception";
	public static final String NET_EXCEPTION = "network_exception";
	public static final String SUCC = "succ";

	/**
	 * One HTTP client, built once in the static block, serves every task instance and every
	 * thread.
	 */
	private final static HttpHelper http;
	private final String code;
	private final HttpSession session;
	private final ModelAbstractWxUser ui;
	private final Runnable after;
	private final boolean testInfoExist;
	static{
		http = new HttpManager();
	}


	/**
	 * Read when the code-exchange and refresh URLs are built, so both must be set before the first
	 * run.
	 */
	static String wxAppId,wxSecret;

	// base address of the WeChat API, e.g. a stand-in on this machine
	static String wxApiBase = "https://api.weixin.qq.com";

	public static String getWxApiBase() {
		return wxApiBase;
	}

	public static void setWxApiBase(String wxApiBase) {
		TaskGetUserViaWX.wxApiBase = wxApiBase;
	}

	public static String getWxAppId() {
		return wxAppId;
	}

	public static void setWxAppId(String wxAppId) {
		TaskGetUserViaWX.wxAppId = wxAppId;
	}

	public static String getWxSecret() {
		return wxSecret;
	}

	public static void setWxSecret(String wxSecret) {
		TaskGetUserViaWX.wxSecret = wxSecret;
	}

	/**
	 * Parameter order differs from the other constructor (ui before session). This one always
	 * enables the existing-info check.
	 */
	public TaskGetUserViaWX(final String code,ModelAbstractWxUser ui, final HttpSession session, final Runnable after){
		this.code = code;
		this.session = session;
		this.ui =  ui;
		this.after = after;

		testInfoExist = true;
	}

	/**
	 * Passing false for testInfoExist forces the remote fetch even when the model already has a
	 * name and head image.
	 */
	public TaskGetUserViaWX(final String code,HttpSession session,ModelAbstractWxUser  ui, final Runnable after,boolean testInfoExist){
		this.code = code;
		this.session = session;
		this.ui =  ui;
		this.after = after;

		this.testInfoExist = testInfoExist;
	}

	public void run(){
		// true means remote calls are needed; it is cleared only when the model already has both a
		// head image and a name.
		boolean flag = true;

		// Both values must be present: with a head image but a null uName, flag stays true and the
		// full fetch runs.
		if(testInfoExist && ui.getHeadImage()!=null && ui.getUName()!= null){
			flag = false;

		}

		ModelAbstractWxUser user = ui;
		String ret = "";
		boolean succ = true;
		//session 一定要同步!!!!!
		Object lock = CookieSessionHelper.getSessionLock(session);
		// The whole sequence, including the after callback and the session writes, runs under the
		// session's lock. Two requests of one session therefore cannot interleave token updates on
		// the same user.
		synchronized(lock){
			if(flag){
				// A missing openId or either token means the stored state cannot be checked or
				// refreshed, so the constructor's code is exchanged instead.
				if(user.getOpenId() == null || user.getSysToken() == null || user.getSysRefreshToken() == null){
					try {
						getUserToken(user);
					} catch (Exception e) {
						e.printStackTrace();
						succ = false;
					}
				}else{
					try {
						L.f("获取token","fff");
						boolean usable = testUserTokenUsable(user);
						if(!usable){
							// Reached when /sns/auth answers with a non-zero errcode; the stored
							// refresh token is used to get new tokens.
							refreshUserToken(user);
						}
					} catch (Exception e) {
						e.printStackTrace();
						succ = false;
					}
				}
				// The profile is fetched only after the token step succeeded, since getUserInfo
				// needs the token and openId it sets.
				if(succ){
					try {
						getUserInfo(user);
					} catch (Exception e) {
						e.printStackTrace();
						succ = false;
					}
				}
			}

			// When flag is false, succ stays true, so after runs without any network call.
			if(succ && after != null){
				try {
					after.run();
				} catch (Exception e) {
					e.printStackTrace();
					succ = false;
				}
			}

			// Written even on failure, so the session may get a null or earlier unionId;
			// wx_pull_info_succ tells callers whether to trust it.
			session.setAttribute("unionId",user.getUnionId());
			session.setAttribute("wx_pull_info_succ", succ);
		}
	}

	// 获取用户头像与昵称等信息
	void getUserInfo(ModelAbstractWxUser user){
		// Without both a token and an openId, it throws NotEnoughResource and makes no request.
		if(user.getSysToken() != null && user.getOpenId() != null){
			String uurl = StringHelper.concat(wxApiBase, "/sns/userinfo?access_token="
					, user.getSysToken(),"&openid=" ,user.getOpenId(),"&lang=zh_CN");
			ApiGetObjRequest<WxUserInfo> ureq = new ApiGetObjRequest<WxUserInfo>(uurl, null, WxUserInfo.class);
			http.request(ureq);
			if(ureq.getStatus() == NetResponseCode.success){
				WxUserInfo re = ureq.getResult();
				// Success requires an openid and no errcode; otherwise the API's errmsg is carried
				// in NoAuthorityViaWX.
				if(re.openid != null && re.errcode ==null){
					user.setUName(re.nickname);
					user.setHeadImage(re.headimgurl);
					user.setLoc(StringHelper.concat("_",new String[]{re.country,re.province,re.city}))
							.setUnionId(re.unionid);
					user.setSex(re.sex);

				}else{
					throw new CommonException.NoAuthorityViaWX(re.errmsg);
				}
			}else{
				throw new CommonException.NoWebsiteAccess();
			}
		}else{
			throw new CommonException.NotEnoughResource();
		}
	}

	// access_token和openid
	void getUserToken(ModelAbstractWxUser user){
		L.w(wxAppId + ">>>>>>>>>>>>>>>>>>>>>>");
		// Authorization-code grant: the static app id and secret plus this task's code.
		String url = StringHelper.concat(wxApiBase, "/sns/oauth2/access_token?appid="
				,wxAppId,"&secret=" ,wxSecret,"&code=" ,code ,"&grant_type=authorization_code");
		ApiGetObjRequest<WXUserToken> req = new ApiGetObjRequest<WXUserToken>(url,null,WXUserToken.class);
		http.request(req);
		L.w(req.getStatus() + ">>>>>>>>>>>>>>>>>");
		if(req.getStatus() == NetResponseCode.success){
			WXUserToken result = req.getResult();
			if(result.openid != null && result.errcode == null){
				// The only place expiresIn is set; the refresh path does not touch it.
				user.setSysToken(result.access_token).setSysRefreshToken(result.refresh_token)
						.setOpenId(result.openid)
						.setExpiresIn(result.expires_in);
			}else{
				throw new CommonException.NoAuthorityViaWX(result.errmsg);
			}
		}else{
			throw new CommonException.NoWebsiteAccess();
		}
	}

	//access token 有效性测试
	private boolean testUserTokenUsable(ModelAbstractWxUser user){

		String authUrl = StringHelper.concat(wxApiBase, "/sns/auth");
		// The full URL carries the token and openId, while authUrl holds only the base path for
		// printing.
		String url =  StringHelper.concat(authUrl, "?access_token=",
				user.getSysToken(),"&openid=",user.getOpenId());
		// the token and openid stay out of the output
		System.out.println(">>>>>>>>>>>>>>>>>>url:"+authUrl);
		ApiGetObjRequest<WxInfo> req = new ApiGetObjRequest<>(url,null,WxInfo.class);
		http.request(req);
		if(req.getStatus() == NetResponseCode.success){
			WxInfo result = req.getResult();
			// Only errcode 0 counts as usable; any other value returns false and run refreshes. A
			// non-success HTTP status throws instead.
			if(result.errcode.intValue() == 0){
				return true;
			}else{
				return false;
			}
		}else{
			throw new CommonException.NoWebsiteAccess();
		}


	}

	//access token 更新
	private void refreshUserToken(ModelAbstractWxUser user){
		// The refresh request carries the app id and the stored refresh token, not the secret. A
		// good answer replaces both tokens and openId.
		String url =  StringHelper.concat(wxApiBase, "/sns/oauth2/refresh_token?appid=",
				wxAppId,"&grant_type=refresh_token&refresh_token=",user.getSysRefreshToken());
		ApiGetObjRequest<WXUserToken> req = new ApiGetObjRequest<>(url,null,WXUserToken.class);
		http.request(req);
		if(req.getStatus() == NetResponseCode.success){
			WXUserToken result = req.getResult();
			if(result.openid != null && result.errcode == null){
				user.setSysToken(result.access_token).setSysRefreshToken(result.refresh_token)
						.setOpenId(result.openid)
						;
			}else{
				throw new CommonException.NoAuthorityViaWX(result.errmsg);
			}
		}else{
			throw new CommonException.NoWebsiteAccess();
		}
	}

	//JsapiTicket
	private void getJsapiTicket(ModelAbstractWxUser user){
		// Uses the stored sysToken as is. The usable check below only prints its result; it
		// neither refreshes the token nor stops the request.
		String accessToken = user.getSysToken();
		boolean usable = testUserTokenUsable(user);
		System.out.println(">>>>>>>>>>>>>>>>>>usable:"+usable);
		String ticketUrl = StringHelper.concat(wxApiBase, "/cgi-bin/ticket/getticket");
		String url = StringHelper.concat(ticketUrl, "?access_token=",
				accessToken,"&type=jsapi");
		ApiGetObjRequest<WxJsTicket> req = new ApiGetObjRequest<>(url,null,WxJsTicket.class);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + ticketUrl);
		http.request(req);
		if(req.getStatus() == NetResponseCode.success){
			WxJsTicket result = req.getResult();
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result.getErrcode());
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result.getTicket());
			// Here success is judged by errcode alone, with no openid check. The ticket and its
			// lifetime are then stored on the model.
			if(result.errcode == null){
				user.setJsapiTicket(result.getTicket()).setJsExpiresIn(
						result.getExpires_in());
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>ticket: " + result.getTicket());
			}else{
				throw new CommonException.NoAuthorityViaWX(result.errmsg);
			}
		}else{
			throw new CommonException.NoWebsiteAccess();
		}
	}
}
