/*
 * Password change screen for the logged-in account. onCreate takes dh from the first student saved
 * under "vip.loginuser", the same parameter the login request fills with the phone number. The
 * button validates the old and new passwords and sends a changePassword request with both and dh
 * off the main thread through doAsync. The server's msg is only shown; no saved credentials are
 * updated here.
 */
package com.evleria.xuexiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalsalix.parent.util.SharedPreferencesDBUtil;
import com.evleria.async.Callback;
import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.ShareDataUtil;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**修改密码
 */
public class FixActivity extends BaseActivity{
    private Button user_modify_btn;
    private String oldPassword,newPassword = null;
    private EditText modify_password_old,modify_password_new;
    private SharedPreferencesDBUtil sharedPreferencesDBUtil;
    /**
     * Keeps its initial value when no student is saved or the first one lacks dh, and is still
     * sent in the request.
     */
    private String dh="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_fix);
        setTitleBar("返回","修改密码",null);
        // 初始化控件
        sharedPreferencesDBUtil = SharedPreferencesDBUtil.getInstance();
        JSONArray students = ShareDataUtil.getSavedArrayData("vip.loginuser");
        JSONObject student = null;
        if (students != null) {
            try {
                student = students.getJSONObject(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }if(student!=null){
            try {
                dh = student.getString("dh");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        user_modify_btn = (Button) findViewById(R.id.user_modify_btn);
        modify_password_old =  (EditText) findViewById(R.id.modify_password_old);
        modify_password_new =  (EditText) findViewById(R.id.modify_password_new);
        user_modify_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oldPassword = modify_password_old.getText().toString().trim();
                newPassword = modify_password_new.getText().toString().trim();

                // The old password, then the new one, is checked for emptiness after trimming; the
                // first empty one shows its toast and nothing is sent.
                if (TextUtils.isEmpty(oldPassword)) {
                    showToast("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    showToast("请输入新密码");
                    return;
                }
                doAsync("正在提交，请稍候...", null, new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() {
                        JSONObject result = null;
                        try {
                            // URL-encoding keeps &, = and spaces in a password from breaking the
                            // form; for example, the new password p w is sent as pwd_new=p+w.
                            String urlStringTmp = "type=changePassword&pwd_old=" + java.net.URLEncoder.encode(oldPassword, "UTF-8") + "&dh=" + java.net.URLEncoder.encode(dh, "UTF-8") + "&pwd_new=" + java.net.URLEncoder.encode(newPassword, "UTF-8");
                            result = new JSONObject(connServerForResultNew(urlStringTmp));
                        } catch (Exception err) {
                            // A failed request or an unparsable body returns null;
                            // result.getString then throws in the callback, whose catch only
                            // prints it, so no toast appears.
                            err.printStackTrace();
                        }
                        return result;
                    }
                }, new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject result) {
                        try {
                            showToast(result.getString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }
}
