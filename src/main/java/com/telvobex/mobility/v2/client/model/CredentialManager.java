/*
 * Keeps per-user secrets (a secret key, CSRF token, session id and push registration id) as AES
 * secret-key entries in one Android keystore file under the app's private "storeDir" directory.
 * init builds one store object per SecureItemType tag into the stores map and derives key strings
 * from the user's device and user ids. The public get, store and check methods look stores up by
 * tag, so they must run after init succeeded. Each SecureStore reloads the file before reading or
 * writing and writes it back afterwards, locking on the SecureStore class so stores sharing the
 * file take turns. The PIN is not written to the file: it lives as an encrypted value on the User
 * plus an encoded copy in memory.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.Context;
import android.os.Looper;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.utility.VZSecurityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.crypto.spec.SecretKeySpec;

public class CredentialManager implements ContextAware {

	/**
	 * Set only by init after all stores are built; init does nothing while it is true.
	 */
	public boolean initialized = false;
	public HashMap<String, SecurelyStoreable> stores;
	public TelvobexClient client;
	public Context appContext;
	/**
	 * Device id + user id + user id + device id, built by init and used as the PIN encryption key.
	 */
	public String rs;
	/**
	 * Binary form of the byte sum of rs after fillWithPadding; read through getRsBit.
	 */
	public String rsBit;
	public byte[] ses;

	/**
	 * Base for every entry kind: maps one alias to one AES secret-key entry in the shared file,
	 * and subclasses decide whether values are encrypted first.
	 */
	public abstract class SecureStore implements SecurelyStoreable,
			ContextAware {
		/**
		 * Password for the whole keystore file; cleanUp loads the same file with an equal
		 * constant, so changing one needs the other.
		 */
		public char[] storePassword = "pass1234".toCharArray();
		public String alias;

		/**
		 * Reloads the file before writing, because store() rewrites the whole file and entries
		 * saved by other stores must survive. Failures are logged and rethrown unchecked. All
		 * stores share the file, so reads and writes take turns.
		 */
		public void storeEntry(byte[] pass) {
			synchronized (SecureStore.class) {
				try {
					loadKeyStore();
					// Wrapping arbitrary bytes as an AES key spec lets a plain value sit in a
					// secret-key entry; an empty array makes the constructor throw, which surfaces
					// as the RuntimeException below.
					SecretKeySpec s = new SecretKeySpec(pass, 0, pass.length,
							"AES");
					KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(
							s);

					keyStore.setEntry(this.alias, secretKeyEntry,
							new KeyStore.PasswordProtection(keyPassword));

					FileOutputStream outputStream = new FileOutputStream(storeFile);
					try {
						keyStore.store(outputStream, storePassword);
					} finally {
						outputStream.close();
					}
				} catch (Exception e) {
					Log.d(VZConfig.APP_TAG, "Unable to store into keystore");
					throw new RuntimeException(e);
				}
			}
		}

		public KeyStore keyStore;

		/**
		 * Starts from a fresh empty store of the default type so a missing file yields no entries;
		 * when the file exists, its contents replace that empty store. Both callers shown hold the
		 * class lock while calling this.
		 */
		public final void loadKeyStore() throws Exception {
			FileInputStream inputstr1 = null;
			try {
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, storePassword);
				if (storeFile.exists()) {
					inputstr1 = new FileInputStream(filePath);
					keyStore.load(inputstr1, storePassword);
				}
			} finally {
				if (inputstr1 != null) {
					try {
						inputstr1.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Key bytes used by check() and by subclass reads; set by init, add, or the manager's set
		 * and store methods, never by the constructor.
		 */
		public byte[] key;

		/**
		 * Every store built with the same context resolves to the same "store" file, so all
		 * aliases live in one keystore.
		 */
		public SecureStore(String tag, Context context) {
			alias = tag;
			this.context = context;

			File storeDir1 = this.context.getDir("storeDir", Context.MODE_PRIVATE);
			filePath = storeDir1.getAbsolutePath() + File.separator + "store";

			storeFile = new File(filePath);
		}

		public String filePath;

		public File storeFile;

		/**
		 * Per-entry protection password, used for both setEntry and getEntry; a different value
		 * here would fail to read entries already written.
		 */
		public char[] keyPassword = "4321ssap".toCharArray();

		public Context context;

		@Override
		public void setContext(Context context) {
			this.context = context;

		}

		@Override
		public Context getContext() {
			return this.context;
		}

		@Override
		public String getTag() {
			return this.alias;
		}

		/**
		 * Returns null when the alias is absent, holds a non-secret entry, or any step throws, in
		 * which case the error is only logged. After reading, it also writes the loaded store back
		 * to the file.
		 */
		public SecretKeySpec getSecretKeySpec() {
			synchronized (SecureStore.class) {
				SecretKeySpec ret = null;
				try {
					loadKeyStore();
					KeyStore.Entry entry = keyStore.getEntry(this.alias,
							new KeyStore.PasswordProtection(keyPassword));
					if (entry != null && entry instanceof KeyStore.SecretKeyEntry) {
						ret = (SecretKeySpec) ((KeyStore.SecretKeyEntry) entry)
								.getSecretKey();
					}

					FileOutputStream outputStream = new FileOutputStream(storeFile);
					try {
						keyStore.store(outputStream, storePassword);
					} finally {
						outputStream.close();
					}
				} catch (Exception e) {
					Log.d(VZConfig.APP_TAG, "Unable to read from keystore");
				}

				return ret;
			}
		}

	}

	/**
	 * Loads the shared file with the same store password and removes four entry aliases from the
	 * loaded copy, then deletes the store path through VZFileUtils. Each phase logs and swallows
	 * its own errors, so a failed load still lets the deletion run. A null context does nothing.
	 */
	public void cleanUp(Context context) {
		final String STOREKEY = "pass1234";
		if (context != null) {
			FileInputStream inputstream = null;
			try {
				char[] storePassword1 = STOREKEY.toCharArray();
				File storeDir = context.getDir("storeDir",
						Context.MODE_PRIVATE);
				String path = storeDir.getAbsolutePath() + File.separator
						+ "store";
				KeyStore k = null;
				k = KeyStore.getInstance(KeyStore.getDefaultType());
				k.load(null, storePassword1);
				File storeFile1 = new File(path);
				if (storeFile1.exists()) {
					inputstream = new FileInputStream(path);
					k.load(inputstream, storePassword1);
					k.deleteEntry(SecureItemType.SEC_KEY.name());
					k.deleteEntry(SecureItemType.NOTIFICATION.name());
					k.deleteEntry(SecureItemType.CSRF_TOKEN.name());
					k.deleteEntry(SecureItemType.SESSION_ID.name());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				String appData = context.getDir("storeDir",
						Context.MODE_PRIVATE).getAbsolutePath();
				String path = appData + File.separator + "store";
				VZFileUtils.deleteFolderRecursively(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface CredentialStoreAPI {
		public void add(SecurelyStoreable first, SecurelyStoreable second);

		SecurelyStoreable read(SecurelyStoreable security);

		void update(SecurelyStoreable updateStore);
	}

	/**
	 * Contract for one tagged entry: add stores value using key, check compares a candidate with
	 * what is stored, read returns stored bytes decoded with key, and getTag gives the map key
	 * used in stores.
	 */
	public interface SecurelyStoreable {
		public void add(byte[] value, byte[] key) throws Exception;

		public boolean check(byte[] value);

		byte[] read(byte[] key);

		public void update();

		String getTag();
	}

	/**
	 * Stores the secret key encrypted with the caller's key (the manager passes getRsBit bytes);
	 * reading needs the same key.
	 */
	public class SecKeyStore extends SecureStore {
		public SecKeyStore(Context context) {
			super(SecureItemType.SEC_KEY.name(), context);
		}

		@Override
		public void add(byte[] value, byte[] key) throws Exception {
			byte[] encrypt;
			this.key = key;

			encrypt = VZSecurityHelper.encrypt(key, value);

			this.storeEntry(encrypt);

			Log.d(VZConfig.APP_TAG,
					"Sec key Stored, length : " + value.length);

			// After storing, the User's own sec key field is set to empty and saved, so the value
			// is kept in the keystore rather than on the User.
			User user = client.getUser();
			user.setSecKey("");
			client.updateUser(user);

			Log.d(VZConfig.APP_TAG,
					"Sec key recovered, length : " + read(key).length);
		}

		@Override
		public boolean check(byte[] value) {
			try {
				// Decrypts with the key field, so check only matches after key was set; a failed
				// read gives null and therefore false.
				if (Arrays.equals(read(key), value)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public byte[] read(byte[] key) {
			byte[] dec = null;
			try {
				// A missing entry makes getSecretKeySpec return null and getEncoded throw; that is
				// caught and null is returned.
				dec = VZSecurityHelper.decrypt(key, getSecretKeySpec()
						.getEncoded());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dec;
		}

		@Override
		public void update() {
		}
	}

	/**
	 * Does not use the keystore file: the PIN check value is kept on the User as ers, and a
	 * reversible encoding is held only in encodedPin.
	 */
	public class PinStore extends SecureStore {

		public String separator = "_";

		public PinStore(Context context) {
			super(SecureItemType.PIN.name(), context);
		}

		@Override
		public void add(byte[] value, byte[] key) throws Exception {

			this.key = key;

			User user = client.getUser();
			// Encrypts the PIN with key; check() re-encrypts a candidate the same way and compares
			// the bytes with the User's ers.
			byte[] errs = VZSecurityHelper.encrypt(value, key);
			user.setErs(errs);
			client.updateUser(user);

			// Each char becomes (code + 1) * PIN length followed by the separator; for "12": ('1'
			// is 49, +1) * 2 = 100 and ('2' is 50, +1) * 2 = 102, giving "100_102_".
			String dev_pin_id = new String(value);
			char[] chars = dev_pin_id.toCharArray();
			StringBuilder encoded = new StringBuilder();
			for (int c = 0; c < dev_pin_id.length(); c++) {
				int encodedChar = (chars[c] + 1);
				encodedChar = encodedChar * dev_pin_id.length();
				encoded.append(encodedChar);
				encoded.append(separator);
			}
			encodedPin = encoded.toString().getBytes();
		}

		public byte[] encodedPin;

		@Override
		public boolean check(byte[] value) {
			try {
				byte[] pin = VZSecurityHelper.encrypt(value, key);
				if (Arrays.equals(client.getUser().getErs(), pin)) {
					return true;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}

		@Override
		public byte[] read(byte[] input) {
			// Reverses the add() encoding and ignores input: the token count equals the PIN
			// length, so "100_102_" gives 2 tokens, 100/2-1 = 49 and 102/2-1 = 50, i.e. "12".
			// Needs add or setPin to have run on this instance, since encodedPin is only in
			// memory.
			byte[] decodedPin = encodedPin;
			StringTokenizer st1 = new StringTokenizer(new String(decodedPin),
					separator);
			StringBuilder sb = new StringBuilder();
			int pin_copy = st1.countTokens();
			while (st1.hasMoreElements()) {
				int i = (Integer.parseInt(st1.nextToken()) / pin_copy) - 1;
				sb.append((char) i);
			}
			return sb.toString().getBytes();
		}

		@Override
		public void update() {
		}
	}

	/**
	 * Keeps the CSRF token as raw bytes in the keystore with no encryption; key arguments are
	 * ignored and check always reports false.
	 */
	public class CsrfTokenStore extends SecureStore {
		public CsrfTokenStore(Context context) {
			super(SecureItemType.CSRF_TOKEN.name(), context);
		}

		@Override
		public void add(byte[] value, byte[] key) throws Exception {
			Log.d(VZConfig.APP_TAG,
					"Saved CSRF Token, length : " + value.length);
			// The second log re-reads the entry through the keystore to show the stored length.
			this.storeEntry(value);
			Log.d(VZConfig.APP_TAG,
					"Saved CSRF Token, length : " + getSecretKeySpec()
							.getEncoded().length);
		}

		@Override
		public boolean check(byte[] key) {
			return false;
		}

		@Override
		public byte[] read(byte[] key) {
			// Returns the raw stored bytes, or null when no entry exists.
			byte[] dec = null;
			try {
				SecretKeySpec p = getSecretKeySpec();
				if (p != null) {
					dec = p.getEncoded();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dec;
		}

		@Override
		public void update() {
		}
	}

	/**
	 * Same pattern as the CSRF store, under the SESSION_ID alias.
	 */
	public class SessionIdStore extends SecureStore {
		public SessionIdStore(Context context) {
			super(SecureItemType.SESSION_ID.name(), context);
		}

		@Override
		public void add(byte[] value, byte[] key) throws Exception {
			Log.d(VZConfig.APP_TAG,
					"Saved Session Id, length : " + value.length);
			this.storeEntry(value);
			Log.d(VZConfig.APP_TAG,
					"Saved Session Id, length : " + getSecretKeySpec()
							.getEncoded().length);
		}

		@Override
		public boolean check(byte[] key) {

			return false;
		}

		@Override
		public byte[] read(byte[] key) {
			byte[] dec = null;
			try {
				SecretKeySpec p = getSecretKeySpec();
				if (p != null) {
					dec = p.getEncoded();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dec;
		}

		@Override
		public void update() {
		}
	}

	// Push Notification Id
	public class PushNotificationStore extends SecureStore {

		public PushNotificationStore(Context context) {
			super(SecureItemType.NOTIFICATION.name(), context);
		}

		@Override
		public void add(byte[] value, byte[] key) throws Exception {
			// Remembers the key so check() can decrypt later; the value is stored encrypted with
			// it, in the same argument order SecKeyStore uses.
			this.key = key;
			Log.d(VZConfig.APP_TAG,
					"Saved reg ID, length : " + value.length);
			this.storeEntry(VZSecurityHelper.encrypt(key, value));
			Log.d(VZConfig.APP_TAG,
					"Saved reg ID, length : " + read(key).length);
		}

		@Override
		public boolean check(byte[] value) {
			try {
				if (Arrays.equals(read(key), value)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public byte[] read(byte[] key) {
			byte[] dec = null;
			try {
				dec = VZSecurityHelper.decrypt(key, getSecretKeySpec()
						.getEncoded());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dec;
		}

		@Override
		public void update() {
		}

	}

	/**
	 * Padded binary of the byte sum of user id + device id + device id + user id. These are the
	 * same characters as rs, so before padding it equals the binary form behind rsBit.
	 */
	public String challangeStr;

	/**
	 * Builds everything once: given a client whose user is non-null, it derives rs, rsBit and
	 * challangeStr, creates the five stores keyed by tag and marks the manager initialized. A null
	 * client, a null user or any exception leaves initialized false, so a later call can try
	 * again.
	 */
	public void init(TelvobexClient client, boolean secKeyAvailable) {
		try {
			if (!isInitialized()) {
				this.client = client;
				if (this.client != null) {

					User user = this.client.getUser();

					if (user != null) {
						appContext = this.client.getContext();
						String secretKey = user.getDeviceId();
						String input = user.getUserId();

						rs = secretKey + input + input + secretKey;
						generateRsBit(rs);

						String csrfChallange = input + secretKey + secretKey
								+ input;
						byte[] bytes = csrfChallange.getBytes();
						// Byte sum of the challenge string; for example "AB" gives 65 + 66 = 131,
						// binary "10000011", which is then padded.
						int sum = 0;
						for (byte b : bytes) {
							sum += b;
						}
						challangeStr = sum + "";
						challangeStr = VZSecurityHelper
								.fillWithPadding(Integer
										.toBinaryString(Integer.parseInt(challangeStr)));

						this.stores = new HashMap<String, SecurelyStoreable>();
						SecureStore pinstore = new PinStore(appContext);
						pinstore.key = getRs().getBytes();
						this.stores.put(pinstore.getTag(), pinstore);

						// SecKeyStore must be in the map before the getSecKey calls below, which
						// read through it.
						SecurelyStoreable secKeyStore = new SecKeyStore(
								appContext);
						this.stores.put(secKeyStore.getTag(), secKeyStore);

						SecureStore csrftokenStore = new CsrfTokenStore(
								appContext);
						// When secKeyAvailable, these three stores get the stored secret key as
						// their key; this reads the keystore and needs getRsBit to give the same
						// value as when the key was stored.
						if (secKeyAvailable) {
							csrftokenStore.key = getSecKey().getBytes();
						}

						this.stores.put(csrftokenStore.getTag(),
								csrftokenStore);

						SecureStore sessionIdStore = new SessionIdStore(
								appContext);
						if (secKeyAvailable) {
							sessionIdStore.key = getSecKey().getBytes();
						}
						this.stores
								.put(sessionIdStore.getTag(), sessionIdStore);

						SecureStore pushNotificationStore = new PushNotificationStore(
								appContext);
						if (secKeyAvailable) {
							pushNotificationStore.key = getSecKey().getBytes();
						}
						this.stores.put(pushNotificationStore.getTag(),
								pushNotificationStore);
						setInitialized(true);
					} else {
						Log.d(VZConfig.APP_TAG, "CredentialManger user is null");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(VZConfig.APP_TAG,
				"CredentialManager initialized " + isInitialized());
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Sums the bytes (signed, so bytes above 127 lower the sum), writes the total in binary and
	 * pads it with fillWithPadding.
	 */
	public void generateRsBit(String str) {
		byte[] bytes = str.getBytes();
		int sum = 0;
		for (byte b : bytes) {
			sum += b;
		}

		rsBit = Integer.toBinaryString(sum);
		rsBit = VZSecurityHelper.fillWithPadding(rsBit);
	}

	/**
	 * Runs on a new thread each call, and Looper.prepare lets that thread host Looper-based work;
	 * this works because the thread is fresh. An encryption failure reports false through
	 * onSuccess, while other errors such as a missing store go to onFailure.
	 */
	public void checkPin(final String pin, final AsyncCallback users) {
		Thread p = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					PinStore pinStore = (PinStore) CredentialManager.this.stores
							.get(SecureItemType.PIN.name());
					// Falls back to rs, the same key setPin uses, when the store has none.
					if (pinStore.key == null) {
						pinStore.key = getRs().getBytes();
					}
					boolean isMatch = false;
					byte[] pinBytes = pin.getBytes();
					try {
						byte[] encrypted = VZSecurityHelper.encrypt(pinBytes,
								pinStore.key);
						if (Arrays.equals(client.getUser().getErs(), encrypted)) {
							isMatch = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					users.onSuccess(isMatch);
				} catch (Exception e) {
					users.onFailure(e);
				}
			}
		});
		p.start();
	}

	/**
	 * Names double as keystore aliases and stores map keys; init creates no store for NO_ATTEMPTS.
	 */
	public enum SecureItemType {
		PIN, SEC_KEY, NOTIFICATION, CSRF_TOKEN, SESSION_ID, NO_ATTEMPTS
	}

	/**
	 * Same steps as PinStore.add with rs as key, so a PIN set here is matched by checkPin and
	 * PinStore.check.
	 */
	public void setPin(String pin) throws Exception {
		CredentialManager.PinStore store = (PinStore) stores
				.get(SecureItemType.PIN.name());
		byte[] value = pin.getBytes();
		byte[] key = getRs().getBytes();
		store.key = key;
		User user = client.getUser();
		byte[] errs = VZSecurityHelper.encrypt(value, key);
		user.setErs(errs);
		client.updateUser(user);

		String dev_pin_id = new String(value);
		char[] chars = dev_pin_id.toCharArray();
		StringBuilder encoded = new StringBuilder();
		for (int c = 0; c < dev_pin_id.length(); c++) {
			int encodedChar = (chars[c] + 1);
			encodedChar = encodedChar * dev_pin_id.length();
			encoded.append(encodedChar);
			encoded.append(store.separator);
		}
		store.encodedPin = encoded.toString().getBytes();

	}

	public String getRs() {
		return rs;
	}

	public String getRsBit() {
		// Concatenates rsBit with ses and keeps the first 32 characters; substring throws when the
		// result is shorter. This value is the SEC_KEY encryption key, so it must stay the same
		// between storeSecKey and getSecKey.
		return (rsBit + ses).substring(( 0), (32));
	}

	public boolean checkPushNotificationId(String pushNotificationId) {
		PushNotificationStore store = (PushNotificationStore) stores
				.get(SecureItemType.NOTIFICATION.name());
		return store.check(pushNotificationId.getBytes());
	}

	/**
	 * Decrypts the push id with the stored secret key; the result is the original id only if that
	 * key equals the deviceId bytes given to storePushNotificationId.
	 */
	public String getPushNotificationId() {
		PushNotificationStore pushNotificationStore = (PushNotificationStore) this.stores
				.get(SecureItemType.NOTIFICATION.name());
		byte[] notificationIdBytes = pushNotificationStore
				.read(getSecKey().getBytes());
		String notificationId = new String(notificationIdBytes);
		return notificationId;
	}

	public void storePushNotificationId(String notificationId, String deviceId)
			throws Exception {
		PushNotificationStore pushNotificationStore = (PushNotificationStore) this.stores
				.get(SecureItemType.NOTIFICATION.name());
		byte[] value = notificationId.getBytes();
		byte[] key = deviceId.getBytes();
		pushNotificationStore.add(value, key);
	}

	public String getChallangeStrForCookie() {
		return challangeStr;
	}

	public void setChallangeStrForCookie(String challangeStr) {
		this.challangeStr = challangeStr;
	}

	/**
	 * Decrypts the SEC_KEY entry with the getRsBit bytes, the same key storeSecKey encrypts with.
	 */
	public String getSecKey() {
		SecKeyStore secKeyStore = (SecKeyStore) this.stores.get(SecureItemType.SEC_KEY.name());
		byte[] txt = secKeyStore.read(getRsBit().getBytes());
		String txt1 = new String(txt);
		Log.d(VZConfig.APP_TAG, "Sec key returned, length : " + txt1.length());
		return txt1;
	}

	/**
	 * Same steps as SecKeyStore.add, with the key taken from getRsBit.
	 */
	public void storeSecKey(String secKey, String rsBit) throws Exception {
		SecKeyStore secKeyStore = (SecKeyStore) this.stores
				.get(SecureItemType.SEC_KEY.name());
		byte[] valAsBytes = secKey.getBytes();
		byte[] key = getRsBit().getBytes();
		secKeyStore.key = key;
		byte[] value = VZSecurityHelper.encrypt(key, valAsBytes);
		secKeyStore.storeEntry(value);
		Log.d(VZConfig.APP_TAG,
				"Sec key Stored, length : " + valAsBytes.length);

		User user = client.getUser();
		String secKeyStored = "";
		user.setSecKey(secKeyStored);
		client.updateUser(user);

		Log.d(VZConfig.APP_TAG,
				"Sec key recovered, length : " + secKeyStore.read(key).length);
	}

	/**
	 * Session ids and CSRF tokens are stored as given, so the null key is never read.
	 */
	public void storeSessionId(byte[] key) throws Exception {
		SessionIdStore sessionIdStore = (SessionIdStore) this.stores
				.get(SecureItemType.SESSION_ID.name());
		byte[] value = key;
		sessionIdStore.add(value, null);
	}

	public byte[] getSessionId() {
		SessionIdStore sessionIdStore = (SessionIdStore) this.stores
				.get(SecureItemType.SESSION_ID.name());
		byte[] id = sessionIdStore.read(null);
		return id;
	}

	public void storeCSRFToken(byte[] csrfToken) throws Exception {
		CsrfTokenStore csrfStore = (CsrfTokenStore) this.stores
				.get(SecureItemType.CSRF_TOKEN.name());
		byte[] value = csrfToken;
		csrfStore.add(value, null);
	}

	public byte[] getCSRFToken() {
		CsrfTokenStore csrfStore = (CsrfTokenStore) this.stores
				.get(SecureItemType.CSRF_TOKEN.name());
		byte[] csrfTokenValue = csrfStore.read(null);
		return csrfTokenValue;
	}
	@Override
	public Context getContext() {
		return this.appContext;
	}

	@Override
	public void setContext(Context context) {
		this.appContext=context;
	}
}
