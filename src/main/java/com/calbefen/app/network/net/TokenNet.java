/*
 * Requests tokens: a user token from an account name and password, or a general token with no
 * extra fields. It extends BaseNet rather than BaseHasTokenNet and uses the three-argument
 * execute, which passes no flag.
 */
package com.calbefen.app.network.net;

import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.network.base.BaseNet;

import org.json.JSONObject;

public class TokenNet extends BaseNet {

	/**
	 * 获取用户Token
	 * @param accountName 用户名
	 * @param password 密码
	 */
	public void getUserToken(String accountName , String password) {
		String url = "https://soa-app.p2p.example/security/user_token.do";
		JSONObject json = getParams();
		try {
			json.put("accountName", accountName);
			json.put("password", password);
			execute(url, json, RequestCode.GETUSERTOKEN_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取通用Token
	 */
	public void getGeneralToken() {
		String url = "https://soa-app.p2p.example/security/general_token.do";
		JSONObject json = getParams();
		execute(url, json, RequestCode.GETGENERALTOKEN_CODE);
	}
	
	

}
