/*
 * Builds account, record, message, bank-card, payment and general requests. Each method takes a
 * parameter object from the inherited getParams and adds its own fields. It then passes the URL,
 * those parameters, a request code and a flag to the inherited execute. The flag is 1 for every
 * /user/ and /yeepay/ path and 0 for every /general/ path, and paged calls also forward loadMore.
 * A JSONException while filling parameters is printed and swallowed, and execute is then never
 * reached. The class declares no fields of its own.
 */
package com.calbefen.app.network.net;

import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.network.base.BaseHasTokenNet;
import com.calbefen.app.utils.PublicMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryNet extends BaseHasTokenNet {

	// 我的账户类
	// 查看收益
	public void incomes(String userId) {
		String url = "https://soa-app.p2p.example/user/all_income.do";
		// Only userId is added, so the request carries getParams' fields plus this one key.
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.DEFAULT_CODE, 1);
		} catch (JSONException e) {
			// If put throws, the method returns after printing the trace without calling execute,
			// so nothing is sent and the caller sees no error.
			e.printStackTrace();
		}
	}

	// 查看个人信息
	public void accountInfo(String userId) {
		String url = "https://soa-app.p2p.example/user/account_info.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			// The literal 306 is passed instead of a RequestCode constant, so any code matching
			// this response has to use the same number.
			execute(url, json, 306, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 查看账户金额
	public void accountMoney(String userId) {
		String url = "https://soa-app.p2p.example/user/user_amount.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.DEFAULT_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 消息
	// 分頁查看消息
	public void messages(String userId, int pageNo, int pageSize, boolean loadMore) {
		String url = "https://soa-app.p2p.example/user/information_paging.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			// The five-argument execute forwards loadMore alongside pageNo and pageSize, which are
			// sent unchecked, so zero or negative pages go to the server as given.
			execute(url, json, RequestCode.DEFAULT_CODE, 1, loadMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 我的记录
	// 累计充值
	public void rechargetTotal(String userId) {
		String url = "https://soa-app.p2p.example/user/total_recharge.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			// rechargetTotal, withdrawTotal, investTotalPaidInterest, willPrize and
			// awardTotalMoney all pass RECORD_TOTAL_CODE with the same flag and only userId, so
			// the URL is the only thing that differs between them.
			execute(url, json, RequestCode.RECORD_TOTAL_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 充值记录
	public void rechargePaging(String userId, int pageNo, int pageSize, boolean loadMore) {
		String url = "https://soa-app.p2p.example/user/recharge_paging.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			// rechargePaging and withdrawPaging share RECODE_DETAILS_CODE and the same paging
			// fields, differing only in URL.
			execute(url, json, RequestCode.RECODE_DETAILS_CODE, 1, loadMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 累计提现
	public void withdrawTotal(String userId) {
		String url = "https://soa-app.p2p.example/user/total_withdraw_cash.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.RECORD_TOTAL_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 投资已付利息总额
	public void investTotalPaidInterest(String userId) {
		String url = "https://soa-app.p2p.example/user/invest_total_paid_interest.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.RECORD_TOTAL_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 当前待收总额
	public void willPrize(String userId) {
		String url = "https://soa-app.p2p.example/user/will_take_value.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.RECORD_TOTAL_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	

	// 累计奖励
	public void awardTotalMoney(String userId) {
		String url = "https://soa-app.p2p.example/user/award_total_money.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.RECORD_TOTAL_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 提现记录 306
	public void withdrawPaging(String userId, int pageNo, int pageSize, boolean loadMore) {
		String url = "https://soa-app.p2p.example/user/withdraw_cash_paging.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			execute(url, json, RequestCode.RECODE_DETAILS_CODE, 1, loadMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 回款记录 303
	public void invest_loan(String userId, int pageNo, int pageSize, boolean loadMore) {
		String url = "https://soa-app.p2p.example/user/repay_tracking_paging.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			// invest_loan and invest_will_loan post to the same repay_tracking_paging URL and
			// differ only in the repayStatus literal and the request code they report under.
			json.put("repayStatus", "完成");
			execute(url, json, RequestCode.INVEST_LOAN_CODE, 1, loadMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 应收款
	public void invest_will_loan(String userId, int pageNo, int pageSize, boolean loadMore) {
		String url = "https://soa-app.p2p.example/user/repay_tracking_paging.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			json.put("repayStatus", "还款中");
			execute(url, json, RequestCode.INVEST_WILL_LOAN_CODE, 1, loadMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 交易记录 307
	public void userBillPaging(String userId, String type, int pageNo, int pageSize, boolean loadMore) {
		String url = "https://soa-app.p2p.example/user/user_bill_paging.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			// The type key is added only when type is non-null. The four-argument overload passes
			// null, so its request has no type field at all rather than a null one.
			if (type != null)
				json.put("type", type);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			execute(url, json, RequestCode.USER_BILL_PAGING, 1, loadMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void userBillPaging(String userId, int pageNo, int pageSize, boolean loadMore) {
		// Delegates with type null, keeping the same request code, flag and loadMore handling as
		// the full form.
		userBillPaging(userId, null, pageNo, pageSize, loadMore);
	}

	// 查询用户银行卡
	public void bankcard(String userId) {
		String url = "https://soa-app.p2p.example/user/bankcard.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.BANK_CARD, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 绑定银行卡
	public void bindingCard(String userId) {
		String url = "https://soa-yeepay.p2p.example/yeepay/binding_card.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			// bindingCard and cancelBindingCard send the same fixed callback URL, while recharge
			// and withDraw each send their own.
			json.put("callbackURL", "http://m.p2p.example/app/default");
			execute(url, json, RequestCode.BIND_CARD, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 未读信息
	public void notReadInformation(String userId) {
		String url = "https://soa-app.p2p.example/user/not_read_information.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.NOT_READ_INFORMATION, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 全部消息标为已读
	public void markReadInformation(String userId) {
		String url = "https://soa-app.p2p.example/user/mark_read_information.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.MARKREADINFORMATION, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 第三方账户余额
	public void balance(String userId) {
		String url = "https://soa-app.p2p.example/user/avail_money.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			execute(url, json, RequestCode.BALANCE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 解除绑定银行卡
	public void cancelBindingCard(String bankCardId) {
		String url = "https://soa-yeepay.p2p.example/yeepay/cancel_binding_card.do";
		JSONObject json = getParams();
		try {
			// Unbinding is keyed by bankCardId, not userId, so the caller must already hold the
			// card's id, for example from a prior bankcard call.
			json.put("bankCardId", bankCardId);
			json.put("callbackURL", "http://m.p2p.example/app/default");
			// Another literal request code, 308, rather than a RequestCode constant.
			execute(url, json, 308, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 充值
	public void recharge(String userId, String actualMoney) {
		String url = "https://soa-yeepay.p2p.example/yeepay/recharge.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			// actualMoney is forwarded as the caller's string with no parsing or range check here,
			// so formatting and validation fall to the caller or server.
			json.put("actualMoney", actualMoney);
			json.put("callbackURL", "http://m.p2p.example/app/rechargecallback");
			// rechargeWay is fixed to "android". withDraw sends no such field.
			json.put("rechargeWay", "android");
			execute(url, json, RequestCode.RECHARGE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 提现
	public void withDraw(String userId, String actualMoney) {
		String url = "https://soa-yeepay.p2p.example/yeepay/withdraw_cash.do";
		JSONObject json = getParams();
		try {
			json.put("userId", userId);
			json.put("actualMoney", actualMoney);
			json.put("callbackURL", "http://m.p2p.example/app/withdrawcallback");
			execute(url, json, RequestCode.WITH_DRAW, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 通用接口

	// 本月/今日的投资额
	public void loanProcess() {
		String url = "https://soa-app.p2p.example/general/loan_process.do";
		JSONObject json = getParams();
		// There is no try block because no put is called, so getParams' object is sent unchanged
		// with flag 0.
		execute(url, json, RequestCode.LOAN_PROCESS_CODE, 0);
	}

	// 本月剩余投资额/奖励比例
	public void remainingInvestmentAmount() {
		String url = "https://soa-app.p2p.example/general/remaining_investment_amount.do";
		JSONObject json = getParams();
		execute(url, json, RequestCode.REMAINING_INVESTMENT_AMOUNT, 0);
	}

	/**
	 * @param loanType
	 *            100 时查询新手享受标, 其余由 PublicMethod.getLoanType 转换
	 */

	public void loanPaging(int loanType, int pageNo, int pageSize, boolean loadMore) {
		// A loanType of 100 diverts to the newbie-enjoy listing. For example, loanPaging(100, 1,
		// 10, true) becomes loanPagingNewbieEnjoy(1, 10), and loadMore is not used on that branch.
		if (loanType == 100) {
			loanPagingNewbieEnjoy(pageNo, pageSize);
		} else {
			String url = "https://soa-app.p2p.example/general/loan_paging.do";
			JSONObject json = getParams();
			try {
				// Every other loanType is turned into the string sent as loanType by
				// PublicMethod.getLoanType.
				String type = PublicMethod.getLoanType(loanType);
				json.put("loanType", type);
				json.put("pageNo", pageNo);
				json.put("pageSize", pageSize);
				execute(url, json, RequestCode.LOAN_PAGING_CODE, 0, loadMore);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void appFeedback(String content) {
		String url = "https://soa-app.p2p.example/general/app_feedback.do";
		JSONObject json = getParams();
		try {
			// osName is fixed to "android" here and in appVersion, the only caller-independent
			// field either sends.
			json.put("osName", "android");
			json.put("content", content);
			execute(url, json, RequestCode.APP_FEEDBACK, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void appVersion() {
		String url = "https://soa-app.p2p.example/general/app_version.do";
		JSONObject json = getParams();
		try {
			json.put("osName", "android");
			execute(url, json, RequestCode.APP_VERSION, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取新手享受标信息列表
	// pageNo 当前第几页
	// pageSize 每页多少条数据
	public void loanPagingNewbieEnjoy(int pageNo, int pageSize) {
		String url = "https://soa-app.p2p.example/general/loan_paging_newbie_enjoy.do";
		JSONObject json = getParams();
		try {
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			// Calls the four-argument execute, so this listing carries no loadMore flag even when
			// reached from loanPaging.
			execute(url, json, RequestCode.LOAN_PAGING_NEWBIE_ENJOY, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 首页获取banner信息
	public void appBanner() {
		String url = "https://soa-app.p2p.example/general/app_banner.do";
		JSONObject json = getParams();
		// Like loanProcess, this builds no fields and so has no JSONException path.
		execute(url, json, RequestCode.APP_BANNER, 0);
	}

}
