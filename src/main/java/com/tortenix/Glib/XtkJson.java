/*
 * Wraps org.json lookups in static helpers that catch JSONException and return a fallback: null
 * for objects and arrays, 0.0 for doubles, "" for strings, and an empty list. The variants that
 * take a String parse the text again on every call. The variants ending in 2, and the array
 * helpers, work on objects that are already parsed.
 */
package com.tortenix.Glib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XtkJson {
	//创建一个新的Json Object非线程安全,不要跨线程使用
	public static JSONObject newJsonObject(String json)
	{
		JSONObject jo=null;
        try
        {
			// Returns null when the text is not a valid JSON object.
			jo=new JSONObject(json);
		} 
        catch (JSONException e)
		{
			e.printStackTrace();
		}
        return jo;
	}
	//返回json的子对象,非线程安全
	public static JSONObject getJsonObj(String json,String key)
	{
		JSONObject jo=null;
		JSONObject rjo=null;
        try
        {
        	jo=new JSONObject(json);
            // Returns null when parsing fails, the key is absent, or the value is not an object.
            rjo=jo.getJSONObject(key);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}

        return rjo;
	}
	//返回json的子对象,非线程安全
	public static JSONObject getJsonObj2(JSONObject jo,String key)
	{
		JSONObject rjo=null;
        try
        {
            rjo=jo.getJSONObject(key);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}
        
        return rjo;
	}
	//判断是否有此key
	public static boolean hasKey(JSONObject jo,String key)
	{
        
        // Unlike the other helpers, this calls jo directly, so a null jo throws
        // NullPointerException.
        return jo.has(key);
	}
	//返回json某个key对应的double值,非线程安全
	public static double getJsonDouble(String json,String key)
	{
		JSONObject jo=null;
		double ret=0.0f;
        try
        {
        	jo=new JSONObject(json);
            // A missing or non-numeric value leaves ret at 0.0, so a real zero and a failure look
            // the same.
            ret=jo.getDouble(key);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}
        return ret;
	}
	//返回json和某个key对应的double值
	public static double getJsonDouble2(JSONObject jo,String key)
	{
        double ret=0f;
        try
         {
   	 		ret=jo.getDouble(key);
         }
         catch (JSONException e)
         {
        	e.printStackTrace();
		 }
         
         return ret;
	}
	//返回json某个key对应的value,非线程安全
	public static String getJsonString(String json,String key)
	{
		JSONObject jo=null;
	    String ret="";
        try
         {
             jo=new JSONObject(json);
        	 // Returns "" on any failure, which cannot be told apart from a stored empty string.
        	 ret=jo.getString(key);
         }
         catch (JSONException e)
         {
        	e.printStackTrace();
		}
         return ret;
	}
	//返回json某个key对应的value
	public static String getJsonString2(JSONObject jo,String key)
	{
		String ret="";
        try
         {
        	 ret=jo.getString(key);
         }
         catch (JSONException e)
         {
        	e.printStackTrace();
		 }
         
         return ret;
	}
	//返回json的子数组
	public static JSONArray getJsonArray(JSONObject jo,String key)
	{
		JSONArray ja=null;
        
        try
        {
            ja=jo.getJSONArray(key);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}
        return ja;
	}
	//返回数组的某项
	public static JSONObject getJsonArrayItem2(JSONArray ja,int i)
	{
		JSONObject jo=null;
        try
        {
        	// Returns null when i is out of range or the item is not an object.
        	jo=ja.getJSONObject(i);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}

        
        return jo;
	}
	//返回数组的某项json key对应的string value;非线程安全
	public static String getJsonArrayItem(JSONArray ja,int i,String key)
	{
		JSONObject jo=null;
		String ret="";
        try
        {
        	jo=ja.getJSONObject(i);
            // Returns "" if either the item lookup or the key lookup fails.
            ret=jo.getString(key);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}

        
        return ret;
	}
	//Parse a String-type json-array to ArrayList,非线程安全
	public static ArrayList<String> parseJsonArray(String json,String key)
	{
		JSONObject jo=null;
	    ArrayList<String> al=new ArrayList<String>();
	    JSONArray ja=null;
        try
        {
            jo = new JSONObject(json);
            ja=jo.getJSONArray(key);
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}
        // Invalid text or a missing key gives an empty list instead of null.
        if(ja==null)
        	return al;
        for(int i=0;i<ja.length();i++)
        {
            try
            {
 				// An item that getString rejects is skipped, so the list can be shorter than the
 				// array and later indices shift down.
 				al.add(ja.getString(i));
			} 
            catch (JSONException e) 
            {
				e.printStackTrace();
			}
        }
        
        return al;
	}

}
