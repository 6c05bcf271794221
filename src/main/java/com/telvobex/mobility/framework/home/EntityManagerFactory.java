/*
 * Builds a new Storeable byte-array store on each call, choosing the key store or shared
 * preferences by type.
 */
package com.telvobex.mobility.framework.home;

import android.content.Context;

/** 创建{@link Storeable}存储管理器的工厂 */
public class EntityManagerFactory {

	public enum EntityManagerType {
		KEY_STORE, SHARED_PREF
	};

	/** 存储管理器的默认类型 */
	public static final EntityManagerType DEFAULT_TYPE = EntityManagerType.KEY_STORE;

	public static EntityManagerType currentType = DEFAULT_TYPE;

	/** 构建并返回指定的{@link Storeable}对象 */
	public static Storeable<byte[], byte[]> createEntityManager(Context context, EntityManagerType type) {
		// Records the requested type in the shared static field before choosing, so currentType
		// reflects the last call; a null type fails at the equals call below.
		currentType = type;
		if (currentType.equals(EntityManagerType.KEY_STORE)) {
			return new KeyStoreProvider(context);
		} else if (currentType.equals(EntityManagerType.SHARED_PREF)) {
			return new SharedPrefStorageProvider(context);
		} else {
			return new KeyStoreProvider(context);
		}
	}

}
