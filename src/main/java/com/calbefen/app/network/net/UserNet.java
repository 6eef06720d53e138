/*
 * Builds login, registration, verification, profile and account-opening requests. Each one starts
 * from getParams, adds its own fields, and goes to the inherited execute with a request code and a
 * flag: 1 for /user/ paths and 0 for /general/ paths. Login is the only method that also stores
 * the credentials, in UserManager.getInstance(). Where a method takes an int type, that type
 * chooses a field value and is also forwarded to execute as a fifth argument.
 */
package com.calbefen.app.network.net;

import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.manager.UserManager;
import com.calbefen.app.network.base.BaseHasTokenNet;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNet extends BaseHasTokenNet {

	// 登录 200
	public void login(String accountName, String password) {
		String url = "https://soa-app.p2p.example/user/login.do";
		JSONObject json = getParams();
		try {
			// The credentials are stored before the request is built or answered, so they stay set
			// even if login fails or put throws.
			UserManager.getInstance().setAuthUsername(accountName);
			UserManager.getInstance().setAuthPassword(password);
			json.put("accountName", accountName);
			json.put("password", password);
			execute(url, json, RequestCode.LOGIN_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 用户角色
	public void roles(String userId) {
		String url = "https://soa-app.p2p.example/user/roles.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.ROLES_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 0 ==用户名/1 ==邮箱/2 ==手机号
	public void alreadExist(int type, String value) {
		// type picks the field to check. For example, 0 gives "username", 1 gives "email" and 2
		// gives "mobileNum".
		String fieldName = "";
		if (type == 0) {
			fieldName = "username";
		} else if (type == 1) {
			fieldName = "email";
		} else if (type == 2) {
			fieldName = "mobileNum";
		}
		String url = "https://soa-app.p2p.example/general/alread_exist.do";
		JSONObject json = getParams();
		try {
			json.put("fieldName", fieldName);
			json.put("value", value);
			// The raw type is passed to execute as well, alongside the mapped fieldName.
			execute(url, json, RequestCode.ALREADEXIST_CODE, 0, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 发送短信
	// 0 == 注册 1 == 找回密码
	public void sendAuthcode(String mobileNumber, int type) {
		String url = "https://soa-app.p2p.example/general/send_auth_code_mb.do";
		JSONObject json = getParams();
		try {
			json.put("mobileNumber", mobileNumber);
			// Only 0 maps to "register". Any other value, such as 1 or 7, sends "findPwd".
			json.put("type", type == 0 ? "register" : "findPwd");
			execute(url, json, RequestCode.SENDAUTHCODE_CODE, 0, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 注册
	public void register(String mobileNumber, String password, String authCode) {
		String url = "https://soa-app.p2p.example/general/register.do";
		JSONObject json = getParams();
		try {
			json.put("mobileNumber", mobileNumber);
			json.put("password", password);
			json.put("authCode", authCode);
			// userSource is fixed to "android" for every registration from this class.
			json.put("userSource", "android");
			execute(url, json, RequestCode.REGISTER_CODE, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 校验验证码mobileNumber type authCode
	// 0 == 注册 1 == 找回密码
	public void verifyAuthCode(String mobileNumber, int type, String authCode) {
		String url = "https://soa-app.p2p.example/general/verify_auth_code_mb.do";
		JSONObject json = getParams();
		try {
			json.put("mobileNumber", mobileNumber);
			// Uses the same 0-versus-other mapping as sendAuthcode, and forwards type to execute
			// the same way.
			json.put("type", type == 0 ? "register" : "findPwd");
			json.put("authCode", authCode);
			execute(url, json, RequestCode.VERIFYAUTHCODE_CODE, 0, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 验证身份证
	public void verifyIdcard(String userId, String idCard) {
		String url = "https://soa-app.p2p.example/general/verify_idcard.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("idCard", idCard);
			execute(url, json, RequestCode.VERIFYIDCARD_CODE, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 修改密码
	public void changePassword(String mobileNumber, String password, String authCode) {
		// The account is identified by mobile number and auth code rather than userId, which is
		// why this sits under /general/ with flag 0.
		String url = "https://soa-app.p2p.example/general/change_password.do";
		JSONObject json = getParams();
		try {
			json.put("mobileNumber", mobileNumber);
			json.put("password", password);
			json.put("authCode", authCode);
			execute(url, json, RequestCode.CHANGEPASSWORD_CODE, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 修改邮箱
	public void modifyEmail(String userId, String email) {
		String url = "https://soa-app.p2p.example/user/change_email.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("email", email);
			execute(url, json, RequestCode.MODIFYEMIAL_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 修改通信地址
	public void modifyAddress(String userId, String address, String postcode) {
		String url = "https://soa-app.p2p.example/user/update_user.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			// The parameter names differ from the JSON keys: address is sent as postAddress and
			// postcode as postCode.
			json.put("postAddress", address);
			json.put("postCode", postcode);
			execute(url, json, RequestCode.MODIFYADDRESS_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 开户
	public void createAccount(String userId, String realname, String idCard) {
		// The host is the yeepay one but the path is /general/, so the flag is 0, unlike
		// QueryNet's /yeepay/ calls, which pass 1.
		String url = "https://soa-yeepay.p2p.example/general/create_account.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("realname", realname);
			json.put("idCard", idCard);
			json.put("callbackURL", "http://m.p2p.example/app/createaccountcallback");
			execute(url, json, RequestCode.CREATEACCOUNT_CODE, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
