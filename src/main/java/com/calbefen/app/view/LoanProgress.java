/*
 * Draws a four-stage horizontal loan progress track, one stage per titles entry. initView builds
 * one LoanProgressItemView per stage; each one inflates a full-width row into this layout and
 * shifts its dot and texts by a third of the display width per stage. setProgressDate then fills
 * in the stage dates and, from the loan status string, colors the stages reached so far.
 */
package com.calbefen.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.model.loan.Loan;
import com.calbefen.app.model.loan.LoanDetailDate;
import com.calbefen.app.utils.PublicMethod;

public class LoanProgress extends RelativeLayout {

	private int mLineW;

	public LoanProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private LoanProgressItemView releaseView;
	private LoanProgressItemView quotaView;
	private LoanProgressItemView interestView;
	private LoanProgressItemView completeView;

	private String[] titles = { "项目发布", "投资满额", "计息", "还款完成" };
	private void initView() {
		int dw = PublicMethod.getDisplayWidth(getContext());
		// Sets the spacing between stage dots. On a 1080 px display this is 360, so the dots sit
		// at 0, 360 and 720 px, with the last one aligned to the right.
		mLineW = PublicMethod.getDisplayWidth(getContext()) / 3;

		releaseView = new LoanProgressItemView(this, titles[0], dw);
		
		quotaView = new LoanProgressItemView(this, titles[1], dw);
		quotaView.setLeft(mLineW);
		// Shifts the date text toward its dot; at 360 px spacing the padding is 252 here and 576
		// for the interest stage.
		quotaView.time.setPadding((int) (mLineW * 0.7), 0, 0, 0);
		
		interestView = new LoanProgressItemView(this, titles[2], dw);
		interestView.setLeft(mLineW*2);
		interestView.time.setPadding((int) (mLineW * 1.6), 0, 0, 0);
		completeView = new LoanProgressItemView(this, titles[3], dw);
		completeView.setRight(mLineW*2);
		// The last stage has no track to the right of its dot, so its background line is hidden.
		completeView.lineBg.setVisibility(GONE);
	}
	
	private LoanDetailDate mDetailDate;
	public void setProgressDate(LoanDetailDate date,Loan loan) {
		mDetailDate = date;
		releaseView.setTime(mDetailDate.releaseDate);
		quotaView.setTime(mDetailDate.quotaDate);
		interestView.setTime(mDetailDate.interestDate);
		completeView.setTime(mDetailDate.completeDate);
		if("筹款中".equals(loan.getStatus())){
			// This is the fraction of the first segment to fill while money is being raised; at
			// 360 px spacing, a ratio of 0.25 draws a 90 px line.
			float pro = (float) (loan.getCalculateMoneyNeedRaised() / loan.getTotalmoney());
			int w = (int) (mLineW * pro);
			releaseView.setFinishStatus(w);
		}else if("等待复核".equals(loan.getStatus())){
			releaseView.setFinishStatus(true);
			quotaView.setFinishStatus(false);
		}else if("还款中".equals(loan.getStatus())){
			releaseView.setFinishStatus(true);
			quotaView.setFinishStatus(true);
			interestView.setFinishStatus(false);
		}else if("完成".equals(loan.getStatus())){
			releaseView.setFinishStatus(true);
			quotaView.setFinishStatus(true);
			interestView.setFinishStatus(true);
			completeView.setFinishStatus(false);
		}
	}

	class LoanProgressItemView{
		public LinearLayout mView;
		public TextView tip;
		public TextView time;
		public RelativeLayout.LayoutParams mLayoutParams;
		public LinearLayout.LayoutParams tipLayoutParams;
		public ImageView dot;
		public FrameLayout flLayout;
		public View lineBg;
		public View line;
		private int mWidth;
		private int mColor;
		public LoanProgressItemView(RelativeLayout root,String titletext,int dw){
			initView(root, titletext, dw);
		}
		
		private void initView(RelativeLayout root,String titletext,int dw) {
			this.mWidth = dw;
			mColor = LoanProgress.this.getContext().getResources().getColor(R.color.navy_blue);
			// The row is inflated with no parent, so its layout params are set explicitly and it
			// is added to the root below. Every row is the full display width and has no position
			// rules, so all rows overlap from the root's top-left corner and are placed only by
			// margins and padding.
			mView = (LinearLayout) LayoutInflater.from(LoanProgress.this.getContext()).inflate(R.layout.loan_progress_item, null);
			mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLayoutParams.width = dw;
			mView.setLayoutParams(mLayoutParams);
			tip = (TextView) mView.findViewById(R.id.tv_tip);
			tip.setText(titletext);
			tipLayoutParams = (LinearLayout.LayoutParams) tip.getLayoutParams();
			time = (TextView) mView.findViewById(R.id.tv_time);
			dot = (ImageView) mView.findViewById(R.id.iv_dot);
			flLayout= (FrameLayout) mView.findViewById(R.id.fl_line);
			line = mView.findViewById(R.id.line);
			lineBg =  mView.findViewById(R.id.line_bg);
			if (dw>0){
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) lineBg.getLayoutParams();
				param.width = dw;
				lineBg.setLayoutParams(param);
			}
			root.addView(mView, mLayoutParams);
			
		}
		
		public void setTime(String time1){
			if(!TextUtils.isEmpty(time1)){
				time.setText(time1);
			}
		}
		
		public void setFinishStatus(boolean lineColor){
			dot.setImageResource(R.drawable.blue_dot2);
			if (lineColor) {
				lineBg.setBackgroundColor(mColor);
			}
			tip.setTextColor(mColor);
			time.setTextColor(mColor);
		}
		
		public void setFinishStatus(int w){
			dot.setImageResource(R.drawable.blue_dot2);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) line.getLayoutParams();
			param.width = w;
			line.setVisibility(View.VISIBLE);
			line.setLayoutParams(param);
			line.setBackgroundColor(mColor);
			time.setTextColor(mColor);
			tip.setTextColor(mColor);
		}
		
		public void setLeft(int dotLeft){
			LinearLayout.LayoutParams flParams = (LinearLayout.LayoutParams) flLayout.getLayoutParams();
			flParams.leftMargin=dotLeft;
			flLayout.setLayoutParams(flParams);
			// Centers the title on the dot, assuming 22 px per character: a 4-character title is
			// 88 px wide, so at dotLeft 360 the left padding is 316.
			int tipw = (tip.getText().length()) * 22;
			tip.setPadding(dotLeft - (tipw / 2), 0, 0, 0);
		}
		
		public void setRight(int right){
			mLayoutParams.setMargins(right, 0, 0, 0);
			mView.setGravity(Gravity.RIGHT);
			FrameLayout.LayoutParams  param = (FrameLayout.LayoutParams) dot.getLayoutParams();
			param.gravity = Gravity.RIGHT;
			dot.setLayoutParams(param);
			mView.setLayoutParams(mLayoutParams);
		}
	}

}
