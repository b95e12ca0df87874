/*
 * Stores payment orders in a three-column pay_order table through the shared BaseDAO instance:
 * insert adds a row, query reads every row back into PayOrder objects, and delete removes rows by
 * trade number. Every method catches and prints exceptions, so failures are silent to callers;
 * query then returns whatever rows were read before the error.
 */
package com.zalsalix.parent.logic.alipay.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsalix.parent.framework.db.BaseDAO;
import com.zalsalix.parent.logic.alipay.model.PayOrder;

import java.util.ArrayList;
import java.util.List;

public class AlipayOrderDBHelper {

    /**
     * 日志标识
     */
    private static final String TAG = "AlipayOrderDBHelper";

    public static final String TABLE_NAME = "pay_order";

    private static final String COLUMN_TRADE_NO = "trade_no";

    private static final String COLUMN_TOTAL_FEE = "total_fee";

    private static final String COLUMN_STUID = "stuid";

    /**
     * All three columns are TEXT with no key, so inserting the same trade number twice gives
     * duplicate rows, and delete removes all of them.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_TRADE_NO + " TEXT," + COLUMN_TOTAL_FEE + " TEXT," + COLUMN_STUID + " TEXT)";

    private BaseDAO baseDAO = null;

    public AlipayOrderDBHelper() {
        this.baseDAO = BaseDAO.getInstance();
    }

    /**
     * 插入支付宝支付订单
     */
    public void insert(String tradeNo, double totalFee, String stuid) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_TRADE_NO, tradeNo);
            // The double fee goes into a TEXT column, so SQLite keeps it as text such as "12.5";
            // query converts it back with getDouble.
            contentValues.put(COLUMN_TOTAL_FEE, totalFee);
            contentValues.put(COLUMN_STUID, stuid);
            baseDAO.insert(TABLE_NAME, contentValues);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    /**
     * 查询所有已保存的订单
     */
    public List<PayOrder> query() {
        List<PayOrder> payOrders = new ArrayList<PayOrder>();
        Cursor cursor = null;
        try {
            // Null arguments select every column and row, in no specified order.
            cursor = baseDAO.query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                PayOrder payOrder = new PayOrder();
                payOrder.setTradeNo(cursor.getString(cursor.getColumnIndex(COLUMN_TRADE_NO)));
                payOrder.setTotalFee(cursor.getDouble(cursor.getColumnIndex(COLUMN_TOTAL_FEE)));
                payOrder.setStuid(cursor.getString(cursor.getColumnIndex(COLUMN_STUID)));
                payOrders.add(payOrder);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // The cursor is closed even when reading fails midway.
            if (cursor != null) {
                cursor.close();
            }
        }
        return payOrders;
    }

    /**
     * 按订单号删除订单
     */
    public void delete(String tradeNo) {
        try {
            baseDAO.delete(TABLE_NAME, COLUMN_TRADE_NO + "=?", new String[] {
                tradeNo
            });
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

}
