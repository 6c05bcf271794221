/*
 * Keeps the CSRF token and session id in encrypted form and builds the cookie map sent with
 * requests. The key for encryption comes from the credential manager's cookie challenge string.
 * The client constructor loads the encrypted values the credential manager already stored. Each
 * setter encrypts a plain value, keeps it, and persists it through the credential manager.
 * getCookie decrypts both values and adds an auth hash computed from a nonce and the user's rkey.
 */
package com.telvobex.mobility.client;

import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.CredentialManager;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZSecurityHelper;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class VZCookieManager {

	/**
	 * Held encrypted; getCookie decrypts it again on each call.
	 */
	public byte[] csrfToken = null;

	public byte[] sessionId = null;

	public TelvobexClient client;

	/**
	 * Leaves client null, so it must be assigned through the public field before calling
	 * getCookie, the setters or the encrypt/decrypt methods.
	 */
	public VZCookieManager() {

	}

	public VZCookieManager(final TelvobexClient client) {
		this.client = client;
		// With no credential manager, both values stay null and getCookie adds no token or session
		// entries.
		CredentialManager mgr = client.getCredMgr();
		if (mgr != null) {
			csrfToken = mgr.getCSRFToken();
			sessionId = mgr.getSessionId();
		}
	}

	/**
	 * The key is the UTF-8 bytes of the credential manager's cookie challenge string. Any
	 * exception, including a null client, manager or input, is printed and null is returned.
	 */
	public final byte[] encryptCookieValue(final String cookieToBeEnc) {

		byte[] encryptedCookie = null;
		try {

			encryptedCookie = VZSecurityHelper.encrypt(client.getCredMgr().getChallangeStrForCookie().getBytes("UTF-8"), cookieToBeEnc.getBytes("UTF-8"));
		} catch (Exception E) {

			E.printStackTrace();
		}
		return encryptedCookie;
	}

	/**
	 * Clears only the in-memory copies; nothing is removed from the credential manager.
	 */
	public void cleanup() {
		csrfToken = null;
		sessionId = null;

	}

	public byte[] getCSRFToken() {
		return csrfToken;
	}

	/**
	 * Each token entry is added only when its encrypted value is non-empty and decrypts to
	 * non-null.
	 */
	public HashMap<String, String> getCookie() {

		HashMap<String, String> cookieMap = new HashMap<String, String>();

		if (!VZStringUtils.isNullOrEmpty(csrfToken)) {

			byte[] csrfTokenValue = decryptCookieValue(csrfToken);
			if (csrfTokenValue != null) {
				cookieMap.put("__csrf_token__", new String(csrfTokenValue));
			}
		}

		if (!VZStringUtils.isNullOrEmpty(sessionId))  {

			byte[] sessionIdValue = decryptCookieValue(sessionId);
			if (sessionIdValue != null) {
				cookieMap.put("telvobex_session_id", new String(sessionIdValue));
			}
		}

		// Add the authentication token
		User currentUser = client.getUser();
		if (currentUser != null) {

			String rkey = currentUser.getRKey();
			if (!VZStringUtils.isNullOrEmpty(rkey)) {
				// The nonce is the current epoch time as a string, and auth = SHA1(nonce + rkey);
				// for example, nonce "12345" hashes "12345" followed by the key. Both entries are
				// added only if hashing succeeds.
				String nonce = String.valueOf(VZUtilities.currentTimeEpoch());
				try {
					String auth = VZUtilities.SHA1(nonce + rkey);

					cookieMap.put("auth", auth);
					cookieMap.put("nonce", nonce);

					Log.d(VZConfig.APP_TAG, "Nonce : " + nonce);

				} catch (final NoSuchAlgorithmException E) {
					E.printStackTrace();
				} catch (final UnsupportedEncodingException E) {
					E.printStackTrace();
				}
			}
		}

		return cookieMap;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setCSRFToken(final String csrfToken) {
		try {
			// If encryption returns null, null is both kept and passed to storeCSRFToken.
			this.csrfToken = encryptCookieValue(csrfToken);
			client.getCredMgr().storeCSRFToken(this.csrfToken);
		} catch (final Exception E) {
			E.printStackTrace();
		}
	}

	public void setSessionId(final String sessionId) {
		try {

			// Same flow as setCSRFToken: encrypt, keep, then persist the encrypted bytes.
			this.sessionId = encryptCookieValue(sessionId);
			client.getCredMgr().storeSessionId(this.sessionId);

		} catch (final Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * Uses the same key source as encryptCookieValue; on any exception it returns null, which
	 * getCookie treats as an absent value.
	 */
	public final byte[] decryptCookieValue(final byte[] cookieToBeDecr) {
		byte[] decryptedCookie = null;
		try {

			decryptedCookie = VZSecurityHelper.decrypt(client.getCredMgr().getChallangeStrForCookie().getBytes("UTF-8"), cookieToBeDecr);
		} catch (Exception E) {

			E.printStackTrace();
		}
		return decryptedCookie;
	}

}
