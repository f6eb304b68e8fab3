/*
 * Static helpers that read one named value from JSON given either as text to parse or as an
 * already parsed JSONObject. Text is parsed again on every call. Any failure, whether bad text or
 * a missing or mistyped key, prints a stack trace and returns a fallback instead of throwing: null
 * for objects, arrays, Doubles, Longs and most Strings, 0 for int and false for boolean.
 */
package com.briroro.basic.dataformat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject、JSONArray取值工具类。
 */
public class JsonUtils {

	/**
	 * 取Double值
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static Double getDouble(String name, String param) {
		Double d = null;
		JSONObject obj;
		try {
			obj = new JSONObject(param);
			// getDouble also accepts a value stored as numeric text, so "2.5" gives 2.5.
			d = obj.getDouble(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 取JSONObject
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static JSONObject getJSONObject(String name, String param) {
		JSONObject object = null;
		// A null string returns null without any attempt to parse it.
		if (param != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(param);
				object = obj.getJSONObject(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 取json指定数组
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static JSONArray getJSONArray(String name, String param) {
		JSONArray jsonArray = null;
		try {
			JSONObject obj = new JSONObject(param);
			jsonArray = obj.getJSONArray(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 获取int参数
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static int getInt(String name, String param) {
		// A stored 0 and a failure both give 0, so callers cannot tell them apart.
		int i = 0;
		try {
			JSONObject obj = new JSONObject(param);
			i = obj.getInt(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 获取boolean参数
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static boolean getBoolean(String name, String param) {
		JSONObject obj;
		// false is both a real value and the fallback when the key is missing or is not a boolean.
		boolean flag = false;
		try {
			obj = new JSONObject(param);
			flag = obj.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取boolean参数
	 * 
	 * @param name
	 * @param obj
	 * @return
	 */
	public static boolean getBoolean(String name, JSONObject obj) {
		boolean flag = false;
		try {
			flag = obj.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取String类型参数
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static String getString(String name, String param) {
		String str = null;
		// Null or empty text gives an empty string, while a missing key in non-empty text leaves
		// the result null.
		if (param == null || param.equals("")) {
			str = "";
		} else {
			try {
				JSONObject obj = new JSONObject(param);
				str = obj.getString(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 获取String类型参数
	 * 
	 * @param name
	 * @param obj
	 * @return
	 */
	public static String getString(String name, JSONObject obj) {
		String str = null;
		// A null, empty or single-space name returns null without reading obj.
		if (name == null || name.equals("") || name.equals(" ")) {
			return str;
		}
		try {
			str = obj.getString(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取Long类型参数
	 * 
	 * @param name
	 * @param obj
	 * @return
	 */
	public static Long getLong(String name, JSONObject obj) {
		Long t = null;
		try {
			// Because every Exception is caught, a null obj also yields null here instead of
			// throwing.
			t = obj.getLong(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 获取Long类型参数
	 * 
	 * @param name
	 * @param param
	 * @return
	 */
	public static Long getLong(String name, String param) {
		Long t = null;
		try {
			JSONObject obj = new JSONObject(param);
			t = obj.getLong(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 获取JSONArray
	 * 
	 * @param array
	 * @return
	 */
	public static JSONArray getJArray(String array) {
		JSONArray jarray = null;
		try {
			jarray = new JSONArray(array);
		} catch (JSONException e) {
			// Unparseable text yields an empty array rather than null, so the result can be
			// iterated without a null check.
			jarray = new JSONArray();
			e.printStackTrace();
		}
		return jarray;
	}

}
