/*
 * Validates text typed into EditText fields for sign-up style forms: non-empty input, mobile
 * number, six-character SMS code, password, email and an 18-character ID number. Each public check
 * reads the trimmed text. On failure it shows a toast from a string resource, or a caller-supplied
 * message, and shakes the field through PublicMethod. Every check returns true only when the input
 * passed. A null field, or one with no Context, returns false without any toast or animation, as
 * decided by checkView.
 */
package com.calbefen.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.calbefen.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUserInfoUtile {

	/** 为空判断 */
	public static boolean nonEmpty(EditText mPhoneNumber) {
		boolean bInvalid = false;
		// 如果view 是非法的 直接返回 false
		if (checkView(mPhoneNumber)) {
			bInvalid = false;
		} else {
			String phoneNumber = mPhoneNumber.getText().toString().trim();
			bInvalid = TextUtils.isEmpty(phoneNumber);
			// 为空弹出提示
			if (bInvalid) {
				VerifyUserInfoUtile.showToast(mPhoneNumber.getContext(), R.string.reg_tip_non_empty);
				VerifyUserInfoUtile.startShakeAnimation(mPhoneNumber.getContext(), mPhoneNumber);
			}
			bInvalid = !bInvalid;
		}

		return bInvalid;
	}
	
	/** 为空判断 */
	public static boolean nonEmpty(EditText mPhoneNumber, String error) {
		boolean bInvalid = false;
		// 如果view 是非法的 直接返回 false
		if (checkView(mPhoneNumber)) {
			bInvalid = false;
		} else {
			String phoneNumber = mPhoneNumber.getText().toString().trim();
			bInvalid = TextUtils.isEmpty(phoneNumber);
			// 为空弹出提示
			if (bInvalid) {
				PublicMethod.toast(mPhoneNumber.getContext(), error);
				VerifyUserInfoUtile.startShakeAnimation(mPhoneNumber.getContext(), mPhoneNumber);
			}
			bInvalid = !bInvalid;
		}

		return bInvalid;
	}
	

	/** 识别号码 start */
	public static boolean verifyMobileNumber(EditText mPhoneNumber) {
		boolean bInvalid = false;
		// 如果view 是非法的 直接返回 false
		if (checkView(mPhoneNumber)) {
			bInvalid = false;
		} else {
			String phoneNumber = mPhoneNumber.getText().toString().trim();
			// The result of PublicMethod.verifyMobileNumber is returned as it is, so true already
			// means valid and, unlike the other checks, needs no inversion.
			bInvalid = PublicMethod.verifyMobileNumber(phoneNumber);
			// 如果电话号码不正确弹出提示
			if (!bInvalid) {
				VerifyUserInfoUtile.showToast(mPhoneNumber.getContext(), R.string.reg_tip_name_error);
				VerifyUserInfoUtile.startShakeAnimation(mPhoneNumber.getContext(), mPhoneNumber);
			}
		}
		return bInvalid;
	}
	/** end */

	/** 短信验证码判断 start */
	public static boolean verifyCaptcha(EditText mCaptcha) {
		boolean mNeedToast = false;
		// 如果view 是非法的 直接返回 false
		if (checkView(mCaptcha)) {
			mNeedToast = false;
		} else {
			String mCode = mCaptcha.getText().toString().trim();
			mNeedToast = TextUtils.isEmpty(mCode);
			// 如果验证码判断为空 提示并返回false
			if (mNeedToast) {
				VerifyUserInfoUtile.showToast(mCaptcha.getContext(), R.string.reg_tip_code_null);
			} else {
				// 如果验证码的长度不为6 提示并返回false
				mNeedToast = mCode.length() != 6;
				if (mNeedToast) {
					VerifyUserInfoUtile.showToast(mCaptcha.getContext(), R.string.reg_tip_code_length);
				}
			}
			// 如果需要提示 开始抖动动画
			if (mNeedToast) {
				VerifyUserInfoUtile.startShakeAnimation(mCaptcha.getContext(), mCaptcha);
			}
			// Up to here mNeedToast is true on failure; flipping it makes the return value mean
			// the code is acceptable.
			mNeedToast = !mNeedToast;
		}
		return mNeedToast;
	}

	/** 密码判断 start */
	public static boolean verifyPwd(EditText pwd) {
		// Uses the default empty-password message; the two-argument form lets a caller pick
		// another message for empty input.
		return verifyPwd(pwd, R.string.reg_tip_pwd_null);
	}
	public static boolean verifyPwd(EditText pwd, int resId) {
		boolean mNeedToast = false;
		// 如果view 是非法的 直接返回 false
		if (checkView(pwd)) {
			mNeedToast = false;
		} else {
			String mPwd1 = pwd.getText().toString().trim();
			// 如果输入的密码为空 提示并返回false
			mNeedToast = TextUtils.isEmpty(mPwd1);
			if (!mNeedToast) {
				// 如果密码中包含特殊字符 并返回false
				for (int i = 0; i < mPwd1.length(); i++) {
					char c = mPwd1.charAt(i);
					// Character.isDigit and isLetter also accept non-ASCII digits and letters.
					// Such input passes this loop and is then rejected by the ASCII-only pattern
					// below, with the format toast instead of the special-character one.
					if (!Character.isDigit(c) && !Character.isLetter(c)) {
						mNeedToast = true;
						break;
					}
				}
				if (mNeedToast) {
					VerifyUserInfoUtile.showToast(pwd.getContext(), R.string.reg_tip_pwd_error2);
				} else {
					// The lookaheads require at least one digit and one letter, and the character
					// class limits the length to 6 to 16: "abc123" passes, while "abcdef" and
					// "abc12" fail.
					String reg = "^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}$"; // 6-16位，必须同时包含数字和字母
					Pattern p = Pattern.compile(reg);
					Matcher m = p.matcher(mPwd1);
					// 如果密码不是6-16位或者没有同时包含数字和字母 提示并返回false
					mNeedToast = !m.matches();
					if (mNeedToast) {
						VerifyUserInfoUtile.showToast(pwd.getContext(), R.string.reg_tip_pwd_error);
					}
				}
			} else {
				VerifyUserInfoUtile.showToast(pwd.getContext(), resId);
			}
			// 如果需要提示 开始抖动动画
			if (mNeedToast) {
				VerifyUserInfoUtile.startShakeAnimation(pwd.getContext(), pwd);
			}
			mNeedToast = !mNeedToast;
		}
		return mNeedToast;
	}

	public static boolean verifyEmail(EditText mEmail) {
		boolean mNeedToast = false;
		// 如果view 是非法的 直接返回 false
		if (checkView(mEmail)) {
			mNeedToast = false;
		} else {
			String email = mEmail.getText().toString().trim();
			// 如果邮箱地址为空 提示并返回false
			mNeedToast = TextUtils.isEmpty(email);
			if (mNeedToast) {
				VerifyUserInfoUtile.showToast(mEmail.getContext(), R.string.reg_tip_email_null);
			} else {
				// 如果邮箱地址不合法 提示并返回false
				mNeedToast = !PublicMethod.verifyMobileEmmail(email);
				if (mNeedToast) {
					VerifyUserInfoUtile.showToast(mEmail.getContext(), R.string.reg_tip_email_error);
				}
			}
			// 如果需要提示 开始抖动动画
			if (mNeedToast) {
				VerifyUserInfoUtile.startShakeAnimation(mEmail.getContext(), mEmail);
			}
			mNeedToast = !mNeedToast;
		}
		return mNeedToast;
	}

	// 判断身份证号码是否合法
	public static boolean verifyIdCard(EditText idCard) {
		boolean mNeedToast = false;
		if (checkView(idCard)) {
			mNeedToast = false;
		} else {
			String mIdCard = idCard.getText().toString().trim();
			mNeedToast = TextUtils.isEmpty(mIdCard);
			if (mNeedToast) {
				VerifyUserInfoUtile.showToast(idCard.getContext(), R.string.idcard_null);
			} else {
				// Accepts exactly 18 characters: either 18 digits, or 17 digits followed by an
				// upper or lower case X. Seventeen digits followed by any other letter fail.
				String reg = "^(\\d{18}$|^\\d{17}(\\d|X|x))$";
				Pattern p = Pattern.compile(reg);
				Matcher m = p.matcher(mIdCard);
				// 如果身份证号码不是18位格式 提示并返回false
				mNeedToast = !m.matches();
				if (mNeedToast) {
					// A 15-character entry, which the pattern always rejects, gets its own
					// message; every other mismatch gets the general one.
					if(mIdCard.length() == 15 ){
						VerifyUserInfoUtile.showToast(idCard.getContext(), R.string.idcard_error_one);
					}else{
						VerifyUserInfoUtile.showToast(idCard.getContext(), R.string.idcard_error);
					}
				}
			}
			// 如果需要提示 开始抖动动画
			if (mNeedToast) {
				VerifyUserInfoUtile.startShakeAnimation(idCard.getContext(), idCard);
			}
			mNeedToast = !mNeedToast;
		}
		return mNeedToast;
	}

	/** 检测View 是否是合法的 */
	private static boolean checkView(EditText mEditText) {
		boolean bInvalid = false;
		if (mEditText == null || mEditText.getContext() == null) {
			bInvalid = true;
		}
		return bInvalid;
	}

	/** 显示提示toast */
	private static void showToast(Context context, int resid) {
		PublicMethod.toast(context, resid);
	}

	/** 开启编辑抖动动画 */
	private static void startShakeAnimation(Context context, EditText mEditText) {
		PublicMethod.startShakeAnimation(context, mEditText);
	}
}
