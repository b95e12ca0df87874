/*
 * Password recovery by SMS code for a phone number with country code 86. Button clicks ask the SMS
 * SDK to send a code, submit the typed code or fetch the supported countries. The SDK's afterEvent
 * callback packs event, result and data into a Message for the handler field, which updates the
 * UI. Sending a code starts a background countdown that shares the countdown field with the UI:
 * once a second it relabels the send button, and at zero it re-enables it. A successful submit
 * opens ModifyActivity with the phone number and ends the countdown.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;

public class ActivityFindPassword extends BaseActivity implements View.OnClickListener {
    private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
    private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
    private Button sensmsButton,verificationButton,countryButton;
    private TextView countryTextView,textView2;
    private EditText phonEditText,verEditText;
    private Handler mHandler = new Handler();
    /**
     * phString keeps the number captured when the code was requested, so a later edit of the phone
     * field does not change what is submitted; phone receives it only after a successful submit.
     */
    public String phone;
    public String phString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_find_password);
        setTitleBar("返回", "找回密码", null);
        sensmsButton = (Button) findViewById(R.id.btn_yanzheng);
        verificationButton = (Button) findViewById(R.id.btn_jiancha);
        countryButton = (Button) findViewById(R.id.button_counttry);
        countryTextView = (TextView) findViewById(R.id.textview_one);
        textView2 = (TextView) findViewById(R.id.textview_two);
        phonEditText = (EditText) findViewById(R.id.et_shuru_phone);
        verEditText = (EditText)findViewById(R.id.et_yanzhengma);
        sensmsButton.setOnClickListener(this);
        verificationButton.setOnClickListener(this);
        countryButton.setOnClickListener(this);

        //初始化SDK
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        // Only forwards the values, so the UI is touched in handleMessage and not inside the SDK
        // callback: arg1 carries the event, arg2 the result and obj the payload.
        EventHandler eh=new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {

                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // handler is an instance field declared further down; field initializers run at
                // construction, so it is already set when onCreate runs.
                handler.sendMessage(msg);
            }

        };
        //注册监听器
        SMSSDK.registerEventHandler(eh);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBack:
                finish();
                break;
            case R.id.btn_yanzheng://获取验证码
                if(!TextUtils.isEmpty(phonEditText.getText().toString())){
                    SMSSDK.getVerificationCode("86", phonEditText.getText().toString());
                        phString = phonEditText.getText().toString();
                    // While the countdown runs, the send button stays disabled, so this button
                    // cannot start a second countdown thread.
                    Thread thread = new Thread(new CountdownThread());
                    thread.start();
                    sensmsButton.setClickable(false);
                    sensmsButton.setEnabled(false);
                    countdown = 60;

                }else {
                    Toast.makeText(ActivityFindPassword.this,"电话不能为空",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_jiancha://检测提交验证码

                if(!TextUtils.isEmpty(verEditText.getText().toString())){
                    // Submits against phString, the number from the last code request, not the
                    // current text of the phone field.
                    SMSSDK.submitVerificationCode("86",phString,verEditText.getText().toString());
                }else {
                    Toast.makeText(ActivityFindPassword.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.button_counttry://获取国家列表
                SMSSDK.getSupportedCountries();
                break;
            default:
                break;
        };
    }


    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            Log.e("event", "event="+event);
            // Only -1 is treated as success; any other result casts data to Throwable and prints
            // it, and the UI is left unchanged.
            if (result == -1) {
                //回调完成
                if (event == 3) {
                        //提交验证码成功
                    Toast.makeText(getApplicationContext(),"提交验证码成功",Toast.LENGTH_SHORT).show();
                    textView2.setText("提交验证码成功");
                    phone = phString;
                    Intent intent = new Intent(ActivityFindPassword.this,ModifyActivity.class);
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                    // Setting -1 ends the countdown loop at its next check; the thread then
                    // re-enables the send button and resets countdown to 60.
                    countdown = -1;
                }else if (event == 2){
                    //获取验证码成功
                    Toast.makeText(getApplicationContext(),"验证码已经发送",Toast.LENGTH_SHORT).show();
                    textView2.setText("验证码已经发送");
                }else if (event == 1){
                    //返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(),"获取国家列表成功",Toast.LENGTH_SHORT).show();
                    countryTextView.setText(data.toString());
                }
            }else{
                ((Throwable)data).printStackTrace();
            }

        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every registered SMS SDK handler, including eh, so callbacks stop reaching this
        // finished activity.
        SMSSDK.unregisterAllEventHandler();
    }
    /**
     * Shared by the UI thread and the countdown thread: the thread reads and decrements it each
     * loop, and the UI thread sets it to 60 or -1.
     */
    int countdown = 60;

    class CountdownThread implements Runnable{
        @Override
        public void run() {
            // Worked example: from 60 the loop decrements first, so the button shows 59, 58, … 0
            // over about 60 seconds, then the loop exits.
            while (countdown>0) {
                countdown --;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads countdown when the posted runnable runs, not when it was posted,
                        // so the number shown can already be one lower.
                        sensmsButton.setText(countdown+"");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sensmsButton.setClickable(true);
                    sensmsButton.setEnabled(true);
                    sensmsButton.setText("获取验证码");
                }
            });
            // Restores the start value so the next request counts down from 60 again.
            countdown=60;
        }
    }

}
