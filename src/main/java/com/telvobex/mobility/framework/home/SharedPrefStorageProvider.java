/*
 * Byte-array key/value store kept in the app's shared preferences file named after the package.
 * Keys and values are stored as trimmed URL-safe Base64 strings, and every change is committed
 * synchronously; the commit result is not checked.
 */
package com.telvobex.mobility.framework.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZStringUtils;

/**
 * 一种使用共享首选项来存储令牌凭据的实现
 */
public class SharedPrefStorageProvider implements Storeable<byte[], byte[]>, ContextAware {

	public Context context;

	public SharedPrefStorageProvider(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	public SharedPreferences getPrefs() {
		return context.getSharedPreferences(context.getPackageName(), 32768);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void delete(byte[] key) {
		String strKey = Base64.encodeToString(key, Base64.URL_SAFE).trim();
		if (getPrefs().contains(strKey)) {
			getEditor().remove(strKey).commit();
		}
	}

	@Override
	public byte[] read(byte[] key) {
		// For key bytes {1, 2, 3}, the lookup key is AQID once the trailing line break is trimmed.
		String strKey = Base64.encodeToString(key, Base64.URL_SAFE).trim();
		if (getPrefs().contains(strKey)) {
			String strVal = getPrefs().getString(strKey, null);
			// An empty byte array is stored as an empty string, so reading it back returns null,
			// just as for a missing key.
			if (!VZStringUtils.isNullOrEmpty(strVal)) {
				return Base64.decode(strVal, Base64.URL_SAFE);
			}
		}
		return null;
	}

	@Override
	public byte[] replace(byte[] key, byte[] value) {
		byte[] oldValue = read(key);
		store(key, value);
		return oldValue;
	}

	@Override
	public void store(byte[] key, byte[] value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(Base64.encodeToString(key, Base64.URL_SAFE).trim(), Base64.encodeToString(value, Base64.URL_SAFE)
				.trim());
		editor.commit();
	}
}
