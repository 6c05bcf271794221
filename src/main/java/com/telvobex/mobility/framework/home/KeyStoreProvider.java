/*
 * Byte-array key/value store backed by a Java KeyStore file in the app's private store_dir
 * directory. Every operation loads the whole store from the file, reads or changes one entry, and
 * writes the whole store back, so nothing carries over between calls beyond the last loaded
 * KeyStore. Keys become Base64 aliases, and values are wrapped as AES secret-key entries protected
 * by the entry password.
 */
package com.telvobex.mobility.framework.home;

import android.content.Context;
import android.util.Base64;

import com.telvobex.mobility.framework.ContextAware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** 本机密钥存储 */
public class KeyStoreProvider implements Storeable<byte[], byte[]>, ContextAware {

	public String storePath;

	public KeyStore keyStore;

	public File storeFile;

	public char[] storePassword = "pass1234".toCharArray();

	public char[] entryPassword = "4321ssap".toCharArray();

	public Context context;

	public KeyStoreProvider(Context context) {
		this.context = context;
		File storageDir = getContext().getDir("store_dir", Context.MODE_PRIVATE);
		storePath = new StringBuilder().append(storageDir.getAbsolutePath()).append(File.separator).append("store")
				.toString();
		storeFile = new File(storePath);
	}

	/**
	 * Overwrites the store file with the current in-memory store; keyStore must already be loaded.
	 */
	public final void saveKeyStore() throws Exception {
		FileOutputStream out = new FileOutputStream(storeFile);
		try {
			keyStore.store(out, storePassword);
		} finally {
			out.close();
		}
	}

	public final void loadKeyStore() throws Exception {
		FileInputStream in = null;
		try {
			this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from null initializes an empty store, so a missing file yields an empty
			// store rather than an error.
			this.keyStore.load(null, storePassword);
			if (storeFile.exists()) {
				in = new FileInputStream(storePath);
				this.keyStore.load(in, storePassword);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void delete(byte[] key) {
		boolean loaded = false;
		try {
			loadKeyStore();
			loaded = true;
			// Aliases use Base64 DEFAULT without trimming, so they differ from the
			// shared-preference keys; for key bytes {1, 2, 3} the encoded text starts with AQID.
			String strKey = Base64.encodeToString(key, Base64.DEFAULT);
			keyStore.deleteEntry(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the file is written back even after an exception, once the load
			// has succeeded. Failures are only printed.
			try {
				if (loaded) {
					saveKeyStore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public byte[] read(byte[] key) {
		byte[] value = null;
		boolean loaded = false;
		try {
			loadKeyStore();
			loaded = true;
			String strKey = Base64.encodeToString(key, Base64.DEFAULT);
			KeyStore.ProtectionParameter pwParam = new KeyStore.PasswordProtection(entryPassword);
			KeyStore.Entry entry = keyStore.getEntry(strKey, pwParam);
			// Only secret-key entries hold values; a missing entry or any other entry kind gives
			// null, as does any exception.
			if (entry != null && entry instanceof KeyStore.SecretKeyEntry) {
				value = ((KeyStore.SecretKeyEntry) entry).getSecretKey().getEncoded();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (loaded) {
					saveKeyStore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	@Override
	public byte[] replace(byte[] key, byte[] value) {
		// Performs two separate load-and-save cycles, so another writer could change the entry
		// between the read and the store.
		byte[] oldValue = read(key);
		store(key, value);
		return oldValue;
	}

	@Override
	public void store(byte[] key, byte[] value) {
		boolean loaded = false;
		try {
			loadKeyStore();
			loaded = true;
			String strKey = Base64.encodeToString(key, Base64.DEFAULT);
			// The raw value bytes become the key material; an empty or null value throws here,
			// which is caught and printed while the unchanged store is still saved.
			SecretKey secretKey = new SecretKeySpec(value, 0, value.length, "AES");
			KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(secretKey);
			KeyStore.ProtectionParameter pwParam = new KeyStore.PasswordProtection(entryPassword);
			keyStore.setEntry(strKey, skEntry, pwParam);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (loaded) {
					saveKeyStore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
