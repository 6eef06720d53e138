package com.calbefen.app.network.base;

import com.calbefen.app.model.ResponseModel;

/**
 * 请求结果的回调
 *
 */
public interface ResponseCallbackInterface {
	/**
	 * 成功回调
	 * @param model
	 * @param requestCode
	 */
	void onSuccessCallback(ResponseModel model, int requestCode);
	/**
	 * 失败回调
	 * @param error
	 * @param requestCode
	 */
	void onErrorCallback(ResponseError error, int requestCode);
	
}
