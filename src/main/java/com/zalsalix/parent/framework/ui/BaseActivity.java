/*
 * Base activity that owns a Handler, forwards its messages to handleStateMessage, and lets
 * subclasses set up logic objects in initLogics during onCreate. The send helpers and the
 * handler's dispatch all check the field for null, so once finish or onDestroy clears it, sends
 * become no-ops and already queued messages are dropped instead of delivered.
 */
package com.zalsalix.parent.framework.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zalsalix.parent.component.log.Logger;

/**
 * Activity基类,所有Activity都必须集成自该类
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 日志标识
     */
    private static final String TAG = "BaseActivity";

    /**
     * The no-argument Handler constructor binds it to the looper of the thread constructing the
     * activity; the null check on delivery drops messages queued before removeHandler ran.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                handleStateMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A subclass's initLogics failure is logged and swallowed, so creation continues with
            // whatever logic objects were set up before the throw.
            initLogics();
        }
        catch (Exception ex) {
            Logger.e(TAG, "Init logics failed :" + ex.getMessage(), ex);
        }
    }

    /**
     * 获取Handler对象
     * 
     * @see Handler
     */
    protected final Handler getHandler() {
        // Returns null after finish or onDestroy, so callers using it directly must check.
        return mHandler;
    }

    /**
     * 若mHandler不为空, 发送一个一个不带参数的消息对象到Handler中
     * 
     * @param what 消息标识
     * @see Handler#sendEmptyMessage(int)
     */
    protected final void sendEmptyMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * 若mHandler不为空，在delayMillis毫秒之后发送一个不带参数的消息对象到Handler中
     * 
     * @param what 消息标识
     * @param delayMillis 延迟毫秒
     * @see Handler#sendEmptyMessageDelayed(int, long)
     */
    protected final void sendEmptyMessageDelayed(int what, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * 若mHandler不为空，发送一个消息对象到Handler中
     * 
     * @param msg 需要发送的消息对象
     * @see Handler#sendMessage(Message)
     */
    protected final void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 若mHandler不为空，在delayMillis毫秒之后发送一个消息对象到Hadnler中
     * 
     * @param msg 需要发送的消息对象
     * @param delayMillis 延迟毫秒
     * @see Handler#sendMessageDelayed(Message, long)
     */
    protected final void sendMessageDelayed(Message msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * 初始化逻辑类
     * 
     * <p>
     * 在onCreate方法中会调用该方法,Activity子类需要覆写该方法
     * </p>
     */
    protected void initLogics() {
        // 默认实现什么也不做
    }

    /**
     * 处理从Handler中获取到消息
     * 
     * @param msg 从Handler中获得到的消息对象
     */
    protected void handleStateMessage(Message msg) {
        // Default only logs; subclasses override to act on message codes.
        Logger.i(TAG, "msg is :" + msg);
    }

    @Override
    public void finish() {
        // 取消Handler对象的注册
        removeHandler();
        // Clearing the handler first means sends and queued messages are ignored from the moment
        // finishing begins, not only at destroy.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // 取消Handler对象的注册
        removeHandler();
        super.onDestroy();
    }

    /**
     * 取消Handler对象的注册
     */
    private void removeHandler() {
        if (mHandler != null) {
            mHandler = null;
        }
    }
}
