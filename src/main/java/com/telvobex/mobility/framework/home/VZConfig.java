/*
 * Map-based registry of shared client services keyed by SettingConfigType constants. Each getter
 * looks up its key and returns the entry only if it has the expected type, otherwise null, so a
 * missing or mistyped entry never throws a ClassCastException. The context passed to the
 * constructor is kept apart from the app_context map entry, which getAppContext reads.
 */
package com.telvobex.mobility.framework.home;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.logger.Logger;

import java.util.HashMap;

/***
 * 客户端的通用配置
 */
public class VZConfig extends HashMap<Object, Object> implements ContextAware {

	/** 图像的文件后缀. */
	public static final String IMAGE_FILE_EXTENSION = ".jpg";

	/** 视频的文件扩展. */
	public static final String VIDEO_FILE_EXTENSION = ".mp4";

	public enum SettingConfigType {
		/**
		 * These constants are the map keys; entries must be put under them for the getters to find
		 * them, and typefaces has no getter here.
		 */
		app_context, typefaces, shared_pref_provider, key_store_provider, logger, event_hub, network_manager;
	}

	public Context context;

	public VZConfig(Context context) {
		this.context = context;
	}

	public Context getAppContext() {
		try {
			Object obj = get(SettingConfigType.app_context);
			if (obj instanceof Context)
				return (Context) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Context getContext() {
		// Returns the constructor's context, not the app_context map entry.
		return context;
	}

	public KeyStoreProvider getKeyStoreProvider() {
		try {
			Object obj = get(SettingConfigType.key_store_provider);
			// A subclass of KeyStoreProvider also passes this check.
			if (obj instanceof KeyStoreProvider)
				return (KeyStoreProvider) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取应用的日志， */
	public Logger getLogger() {
		try {
			Object obj = get(SettingConfigType.logger);
			if (obj instanceof Logger)
				return (Logger) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public SharedPrefStorageProvider getSharedPrefStorage() {
		try {
			Object obj = get(SettingConfigType.shared_pref_provider);
			if (obj instanceof SharedPrefStorageProvider)
				return (SharedPrefStorageProvider) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public VZEventHub getVZEventHub() {
		try {
			Object obj = get(SettingConfigType.event_hub);
			if (obj instanceof VZEventHub)
				return (VZEventHub) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public VZNetworkManager getVZNetworkManager() {
		try {
			Object obj = get(SettingConfigType.network_manager);
			if (obj instanceof VZNetworkManager)
				return (VZNetworkManager) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}
}
