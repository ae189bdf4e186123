/*
 * Wraps one private SharedPreferences file, named by name, behind static put, get, remove and
 * clear helpers. Each write opens a fresh editor and commits it synchronously, returning commit's
 * boolean result. Getters return the caller's default when the key is absent. Other utilities read
 * values such as loginid through getString.
 */
package com.evmerel.xfhqssp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @category SharedPreferences 帮助类
 */
public class SharedPreferencesHelper {

	/**
	 * Every method goes through getSharedPreference, so changing this name switches the file for
	 * all callers at once.
	 */
	private static String name = "config";

	// 获取SharedPreferences 对象
	public static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// 保存Boolean数值
	public static boolean putBoolean(Context context, String key, Boolean value) {
		SharedPreferences.Editor edit = getSharedPreference(context).edit();
		edit.putBoolean(key, value);
		// commit blocks the calling thread until the write finishes and reports whether it
		// succeeded.
		return edit.commit();
	}

	// 保存int数值
	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences.Editor edit = getSharedPreference(context).edit();
		edit.putInt(key, value);
		return edit.commit();
	}

	// 保存float数值
	public static boolean putFloat(Context context, String key, float value) {
		SharedPreferences.Editor edit = getSharedPreference(context).edit();
		edit.putFloat(key, value);
		return edit.commit();
	}

	// 保存Long数值
	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences.Editor edit = getSharedPreference(context).edit();
		edit.putLong(key, value);
		return edit.commit();
	}

	// 保存String数值

	public static boolean putString(Context context, String key, String value) {

		SharedPreferences.Editor edit = getSharedPreference(context).edit();

		edit.putString(key, value);

		return edit.commit();

	}

	// 获取字符串
	public static String getString(Context context, String key, String defValue) {

		return getSharedPreference(context).getString(key, defValue);

	}

	// 获取Int数值

	public static int getInt(Context context, String key, int defValue) {

		return getSharedPreference(context).getInt(key, defValue);

	}

	// 获取float数值
	public static float getFloat(Context context, String key, Float defValue) {
		// The boxed default is unboxed, so a null defValue throws NullPointerException; the same
		// holds for getBoolean.
		return getSharedPreference(context).getFloat(key, defValue);
	}

	// 获取Boolean数值
	public static boolean getBoolean(Context context, String key, Boolean defValue) {
		return getSharedPreference(context).getBoolean(key, defValue);
	}

	// 获取Long型数值
	public static long getLong(Context context, String key, long defValue) {
		return getSharedPreference(context).getLong(key, defValue);
	}

	// 删除key值
	public static boolean remove(Context context, String key) {
		SharedPreferences.Editor edit = getSharedPreference(context).edit();
		// Removing a missing key still commits and normally returns true.
		edit.remove(key);
		return edit.commit();
	}

	// 清除所有数据
	public static boolean clear(Context context) {
		SharedPreferences.Editor edit = getSharedPreference(context).edit();
		edit.clear();
		// Clears every key in the file, including loginid used by the request helpers.
		return edit.commit();
	}

}
