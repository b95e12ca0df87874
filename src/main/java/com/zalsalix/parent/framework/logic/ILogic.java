package com.zalsalix.parent.framework.logic;

import android.os.Handler;

/**
 * 所有逻辑类的基类接口类
 * 
 */
public interface ILogic {

    /**
     * 注册Handler
     * 
     * @param handler 需要注册的Handler
     */
    public void addHandler(Handler handler);

    /**
     * 取消注册Handler
     * 
     * @param handler 需要取消注册的Handler
     */
    public void removeHandler(Handler handler);
}
