/*
 * Shows the quantity passed in by OrderBuyActivity and a total at a fixed unit price, and runs
 * PayTask through TaskExecutor when pay is pressed. The task's result comes back in onPostExecute.
 * Only a result with status "9000" and isSuccess is stored through AlipayOrderDBHelper, then the
 * screen returns RESULT_OK, which OrderBuyActivity treats as a completed payment. Any other
 * outcome shows a toast and keeps this screen open.
 */
package com.zalsalix.parent.ui.ccprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.component.task.Task;
import com.zalsalix.parent.component.task.TaskExecutor;
import com.zalsalix.parent.logic.alipay.db.AlipayOrderDBHelper;
import com.zalsalix.parent.logic.alipay.model.AlipayResult;
import com.zalsalix.parent.logic.alipay.task.PayTask;
import com.zalsalix.parent.logic.alipay.util.Result;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;

import java.text.DecimalFormat;

public class OrderPayActivity extends BasicActivity implements View.OnClickListener, Task.TaskListener{

	/**
	 * The total is count times this; a count of 3 gives 90.0, shown as "90.00".
	 */
	public static final double UNIT_PRICE = 30;
	private TextView countTxt, moneyTxt;
	private Button backBtn, payBtn;
	private int count;
	private DecimalFormat decimalFormat;
	private String stuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLayout layout = new BaseLayout(this, R.layout.layout_activity_order_pay);
		layout.setButtonTypeAndInfo(getString(R.string.main_back), "我的订单", null);
		setContentView(layout);
		
		initViews();
		initValues();
		registerListeners();
	}
	
	private void initViews(){
		backBtn = (Button) findViewById(R.id.titleBack);
		countTxt = (TextView) findViewById(R.id.count_txt);
		moneyTxt = (TextView) findViewById(R.id.money_txt);
		payBtn = (Button) findViewById(R.id.pay_btn);
	}
	
	private void initValues(){
		decimalFormat = new DecimalFormat("0.00");
		// Defaults to 0 if the extra is missing, which shows a total of "0.00".
		count = getIntent().getIntExtra("Count", 0);
		countTxt.setText(String.valueOf(count));
		moneyTxt.setText(String.valueOf(decimalFormat.format(count * UNIT_PRICE)));
		stuid =AppDroid.getInstance().getAccountInfo()
				.getDm();
	}
	
	private void registerListeners(){
		backBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleBack:{
			finish();
			break;
		}
		case R.id.pay_btn:{
			// The result of the task arrives in onPostExecute, because this activity is the
			// TaskListener.
			TaskExecutor.getInstance().execute(new PayTask(this, this, count, stuid));
			break;
		}
		}
		
	}

	@Override
	public void onPostExecute(Object result) {
		// Null or any other result type counts as a failed payment.
		if(!(result instanceof AlipayResult)){
			showToast("支付失败");
			return;
		}
		AlipayResult payResult = (AlipayResult) result;
		showToast(Result.sResultStatus.get(payResult.getResultStatus()));
		// The order is recorded only when both the status check and isSuccess pass; other statuses
		// get the toast alone.
		if("9000".equals(payResult.getResultStatus())) {
			if(payResult.isSuccess()){
				String orderId = payResult.getOut_trade_no();
				double price = payResult.getTotal_fee();
				new AlipayOrderDBHelper().insert(orderId, price, stuid);
				// Required for OrderBuyActivity's onActivityResult to start the payment record and
				// device check.
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
}
