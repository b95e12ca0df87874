/*
 * Login screen that signs in with phone number, password and account name, and remembers
 * credentials according to two checkboxes. onCreate restores saved credentials when either the
 * auto-login or the remember-me flag is set. The login button validates the fields and sends a
 * type=6 request off the main thread through doAsync. On success it saves the students list under
 * "vip.loginuser", registers JPush tags for the first student, stores credentials as the boxes say
 * and moves to MainTabActivity. The checkbox listener keeps remember-me checked whenever
 * auto-login is checked. MyProfileLogic results arrive in handleStateMessage, and the other
 * buttons open the password change and recovery screens.
 */
package com.evleria.xuexiao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.MyProfileLogic;
import com.zalsalix.parent.ui.ccprofile.MyCCMainActivity;
import com.zalsalix.parent.ui.ccprofile.OrderBuyActivity;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.MainTabActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for both checkboxes itself; onCreate wires them to it.
 */
public class ActivityLogin extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox remerber_password;
    private CheckBox automatic_logon;// 保存密码//自动登陆
    private EditText account_name;
    private EditText password;
    private Dialog dialog_findpwd;
    private View dialog_findpwd_view;
    /**
     * These three hold the values trimmed at tap time; the background request and the success
     * callback both read them.
     */
    private String nameTxt;
    private String passwordTxt;
    private String accountName;
    private SharedPreferencesDBUtil sharedPreferencesDBUtil;
    // 登录按钮
    private Button btn_login;
    private Button btn_mima;
    private Button user_login_modify;//修改按钮
    // 手机号码
    private EditText name;
    private String stuid;
    /**
     * Created in onCreate and given this activity's handler, so its results come back through
     * handleStateMessage.
     */
    private MyProfileLogic profileLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_login);
        setTitleBar("返回", "登录", null);
        // 初始化控件
        sharedPreferencesDBUtil = SharedPreferencesDBUtil.getInstance();
        btn_login = (Button) findViewById(R.id.user_login);
        btn_mima = (Button) findViewById(R.id.user_login_mima);
        user_login_modify = (Button) findViewById(R.id.user_login_modify);
        name = (EditText) findViewById(R.id.name);// 手机号码

        // 复选框
        remerber_password = (CheckBox) findViewById(R.id.login_savepwd);// 记住密码
        automatic_logon = (CheckBox) findViewById(R.id.login_auto);// 自动登录
        account_name = (EditText) findViewById(R.id.account_name);// 账户名
        password = (EditText) findViewById(R.id.password);// 密码
        remerber_password.setOnCheckedChangeListener(this);
        automatic_logon.setOnCheckedChangeListener(this);

        profileLogic = new MyProfileLogic();
        profileLogic.addHandler(getHandler());

        // Auto-login takes precedence: when both flags are stored, this branch wins and checks
        // both boxes.
        if (sharedPreferencesDBUtil.getBoolean(GlobleVar.AUTO_LOGIN_KEY, false)) {
            nameTxt = sharedPreferencesDBUtil.getString(GlobleVar.ACCOUNT_PHONE, nameTxt);
            accountName = sharedPreferencesDBUtil.getString(GlobleVar.ACCOUNT_NAME, accountName);
            passwordTxt = sharedPreferencesDBUtil.getString(GlobleVar.ACCOUNT_PASSWORD, passwordTxt);
            name.setText(nameTxt);
            account_name.setText(accountName);
            password.setText(passwordTxt);
            // setChecked fires onCheckedChanged; with both boxes set to true, the listener only
            // re-checks remember-me, which changes nothing.
            remerber_password.setChecked(true);
            automatic_logon.setChecked(true);
        } else if (sharedPreferencesDBUtil.getBoolean(GlobleVar.REMEMBER_ME_KEY, false)) {
            nameTxt = sharedPreferencesDBUtil.getString(GlobleVar.ACCOUNT_PHONE, nameTxt);
            accountName = sharedPreferencesDBUtil.getString(GlobleVar.ACCOUNT_NAME, accountName);
            passwordTxt = sharedPreferencesDBUtil.getString(GlobleVar.ACCOUNT_PASSWORD, passwordTxt);
            name.setText(nameTxt);
            account_name.setText(accountName);
            password.setText(passwordTxt);
            remerber_password.setChecked(true);
            automatic_logon.setChecked(false);
        }

        user_login_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLogin.this,FixActivity.class);
                startActivity(intent);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are checked in the order phone, password, account name; the
                // first empty one shows its toast and stops the login.
                nameTxt = name.getText().toString().trim();
                passwordTxt = password.getText().toString().trim();
                accountName = account_name.getText().toString().trim();
                if (TextUtils.isEmpty(nameTxt)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(passwordTxt)) {
                    showToast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(accountName)){
                    showToast("请输入用户名");
                    return;
                }

                doAsync("提示", "正在登录，请稍候...", new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() {
                        JSONObject result = null;
                        try {

                            // Each value is URL-encoded as UTF-8, so characters such as & or = in
                            // the input do not split the form fields; for example, the password
                            // a&b is sent as login_password=a%26b.
                            String urlStringTmp = "type=6&dh=" + java.net.URLEncoder.encode(nameTxt, "UTF-8") + "&login_password=" + java.net.URLEncoder.encode(passwordTxt, "UTF-8") + "&name=" + java.net.URLEncoder.encode(accountName, "UTF-8");
                            // Any failure, network or JSON parsing, is caught and returns null;
                            // the callback's getInt then throws, and its catch shows the
                            // login-failed toast.
                            result = new JSONObject(connServerForResultNew(urlStringTmp));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        return result;
                    }
                }, new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject result) {
                        try {
                            int isErr = result.getInt("isErr");
                            // isErr 0 is success; any other value shows the server's msg and stays
                            // on this screen.
                            if (isErr == 0) {
                                // The first student is taken from the stored copy read back here,
                                // the same key that SplashActivity and FixActivity read.
                                ShareDataUtil.saveObjctData("vip.loginuser", result.getJSONArray("students"));
                                JSONObject student = null;
                                JSONArray students = ShareDataUtil.getSavedArrayData("vip.loginuser");
                                if (students != null) {
                                    try {
                                        student = students.getJSONObject(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Credentials are saved only when a first student exists; an empty
                                // students list makes getJSONObject(0) throw, leaving student
                                // null, so push tags and saving are both skipped.
                                if (student != null) {
                                    // A HashSet, so identical bj_code and xq_code values collapse
                                    // into one tag.
                                    Set<String> tags = new HashSet<>();
                                    tags.add(student.getString("bj_code"));
                                    tags.add(student.getString("xq_code"));
                                    Log.d("bj_code", student.getString("bj_code"));
                                    Log.d("xq_code", student.getString("xq_code"));
                                    JPushInterface.setAliasAndTags(ActivityLogin.this, null, tags);
                                    // Auto-login stores both flags as true, which SplashActivity
                                    // reads at startup to log in with the stored phone and
                                    // password.
                                    if (automatic_logon.isChecked()) {
                                        sharedPreferencesDBUtil.putString(GlobleVar.ACCOUNT_NAME, accountName);
                                        sharedPreferencesDBUtil.putString(GlobleVar.ACCOUNT_PHONE, nameTxt);
                                        sharedPreferencesDBUtil.putString(GlobleVar.ACCOUNT_PASSWORD, passwordTxt);
                                        sharedPreferencesDBUtil.putBoolean(GlobleVar.AUTO_LOGIN_KEY, true);
                                        sharedPreferencesDBUtil.putBoolean(GlobleVar.REMEMBER_ME_KEY, true);
                                    } else if (!automatic_logon.isChecked() && remerber_password.isChecked()) {
                                        sharedPreferencesDBUtil.putString(GlobleVar.ACCOUNT_NAME, accountName);
                                        sharedPreferencesDBUtil.putString(GlobleVar.ACCOUNT_PHONE, nameTxt);
                                        sharedPreferencesDBUtil.putString(GlobleVar.ACCOUNT_PASSWORD, passwordTxt);
                                        sharedPreferencesDBUtil.putBoolean(GlobleVar.AUTO_LOGIN_KEY, false);
                                        sharedPreferencesDBUtil.putBoolean(GlobleVar.REMEMBER_ME_KEY, true);
                                    }
                                }
                                // The success toast and the navigation run even when no student
                                // could be read.
                                showToast(result.getString("msg"));
                                updateLoginStatus();
                            } else {
                                showToast(result.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showToast("登录失败");
                        }
                    }
                });
            }
        });

        btn_mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLogin.this, ActivityFindPassword.class);
                startActivity(intent);
            }
        });

    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing MainTabActivity in the task and removes the
     * activities above it instead of stacking a new one; this screen then finishes.
     */
    private void updateLoginStatus() {
        JSONObject student = null;
        JSONArray students = ShareDataUtil.getSavedArrayData("vip.loginuser");

        if (students != null) {
            try {
                student = students.getJSONObject(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only messages 2026 and 2027 are acted on, and each first hides the progress dialog.
     */
    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case 2026:
                hideProgress();
                Intent intent10 = new Intent(this, MyCCMainActivity.class);
                intent10.putExtra("stuid", stuid);
                startActivity(intent10);
                finish();
                break;
            case 2027:
                hideProgress();
                // A null obj, or an error code other than -1 or 0, shows the device check failure
                // toast.
                InfoResult result1 = (InfoResult) message.obj;

                if (result1 == null) {
                    showToast("设备验证失败！");
                    return;
                }
                // -1 opens OrderBuyActivity and closes the login screen; 0 only shows the server's
                // message and stays.
                if ("-1".equals(result1.getErrorCode())) {
                    Intent intent2 = new Intent(this, OrderBuyActivity.class);
                    startActivity(intent2);
                    finish();
                } else if ("0".equals(result1.getErrorCode())) {
                    showToast(result1.getMsg());
                } else {
                    showToast("设备验证失败！");
                }
                break;
        }
    }

    /**
     * Keeps the rule that auto-login implies remember-me. Checking auto-login checks remember-me,
     * and unchecking remember-me while auto-login is checked re-checks it at once. So remember-me
     * cannot be cleared until auto-login is.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.login_savepwd: {
                if (automatic_logon.isChecked()) {
                    remerber_password.setChecked(true);
                }
                break;
            }
            case R.id.login_auto:
                if (isChecked) {
                    // 记住用户名、密码、
                    remerber_password.setChecked(true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The left title-bar button closes the screen; other buttons get only the base behavior.
     */
    @Override
    protected void handleTitleBarEvent(int button) {
        super.handleTitleBarEvent(button);
        switch (button) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

}
