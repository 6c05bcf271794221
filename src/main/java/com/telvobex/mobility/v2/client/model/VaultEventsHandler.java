/*
 * Decides whether a change between an old and a new value counts as an update for one of three
 * events: profile, policy or API version. hasUpdated dispatches on the event and checks that both
 * values are of the expected type. When they are not, it returns false, and for profile and policy
 * it also writes a log line.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.logger.Log;

import java.util.Iterator;

public class VaultEventsHandler {

	public enum VaultEvents {
		PROFILE_UPDATED_EVENT,
		POLICY_UPDATED_EVENT,
		API_VERSION_UPDATED_EVENT
	}

	public static boolean hasUpdated(Object oldVar, Object newVar, VaultEvents event) {
		switch (event) {
		case PROFILE_UPDATED_EVENT:
			if ((oldVar != null && oldVar instanceof User) && (newVar != null && newVar instanceof User)) {
				User oldUser = (User) oldVar;
				User newUser = (User) newVar;
				// A difference in quota, usage or actual usage counts as an update, as does a
				// difference in the user name, display name, email, name or timezone strings.
				if (oldUser.getQuota() != newUser.getQuota() || oldUser.getUsage() != newUser.getUsage()
						|| oldUser.getActualUsage() != newUser.getActualUsage()
						|| !oldUser.getUserName().equals(newUser.getUserName())
						|| !oldUser.getDisplayName().equals(newUser.getDisplayName())
						|| !oldUser.getEmail().equals(newUser.getEmail())
						|| !oldUser.getName().equals(newUser.getName())
						|| !oldUser.getTimezone().equals(newUser.getTimezone())) {
					return true;
				}
			} else {
				Log.i(VZConfig.APP_TAG, "Passed object can not be cast to User");
			}
			return false;
		case POLICY_UPDATED_EVENT:
			if ((oldVar != null && oldVar instanceof VaultProfile) && (newVar != null && newVar instanceof VaultProfile)) {
				VaultProfile oldProfile = (VaultProfile) oldVar;
				VaultProfile newProfile = (VaultProfile) newVar;
				// Only keys present in both profiles are compared, so a key that is only added or
				// only removed does not count. For example, old {a=1, b=2} against new {a=1, c=3}
				// gives false, while new {a=2} gives true.
				Iterator<String> iterator = oldProfile.keySet().iterator();
				String key = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					if (newProfile.containsKey(key)) {
						if (!oldProfile.get(key).equals(newProfile.get(key))) {
							return true;
						}
					}
				}
			} else {
				Log.i(VZConfig.APP_TAG, "Passed object can not be cast to VaultProfile");
			}
			return false;
		case API_VERSION_UPDATED_EVENT: 
			return hasAPIVersionUpdated(oldVar, newVar);
		default:
			return false;
		}
	}

	/**
	 * Both values must be Integer, and anything else returns false without logging. For example,
	 * old 3 and new 4 returns true and writes a log line.
	 */
	public static boolean hasAPIVersionUpdated(Object oldVar, Object newVar) {

		if (oldVar != null && oldVar instanceof Integer && newVar != null && newVar instanceof Integer) {
			int oldAPIVersion = Integer.valueOf((Integer) oldVar);
			int newAPIVersion = Integer.valueOf((Integer) newVar);

			if (oldAPIVersion != newAPIVersion) {
				Log.i(VZConfig.APP_TAG, "Telvobex new version API available...");
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
