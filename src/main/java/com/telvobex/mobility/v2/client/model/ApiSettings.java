/*
 * Holds the settings read from a JSON response: server details, vault profile and user profile,
 * each parsed by its own type. setPropertiesFromString wraps the text in a JSONObject and hands it
 * to setPropertiesFromJSON, which fills only the sections that are present and non-null. Sections
 * left out of the JSON keep whatever value they had before, including one set through the setters.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.ResponseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSettings implements ResponseObject, JSONSerializable {
    public VZSettings vzSettings;
    public VaultProfile vaultProfile;
    public User user;

    // Constant names are used as JSON keys
    public enum SettingsKey {
        server_details,
        vault_profile,
        user_profile
    }

    public User getUser() {
        return user;
    }

    public VZSettings getVZSettings() {
        return vzSettings;
    }

    public VaultProfile getVaultProfile() {
        return vaultProfile;
    }

    @Override
    public void setPropertiesFromJSON(JSONObject json) throws JSONException {
        // Both has and isNull are checked because getJSONObject throws a JSONException on an
        // explicit JSON null. A missing or null section therefore leaves vzSettings as it was
        // instead of failing.
        if (json.has(SettingsKey.server_details.name()) && !json.isNull(SettingsKey.server_details.name())) { 
            // A fresh instance is built on each parse, so fields from an earlier parse are not
            // merged into the new section.
            this.vzSettings = new VZSettings();
            this.vzSettings.setPropertiesFromJSON(json.getJSONObject(SettingsKey.server_details.name()));
        }
        if (json.has(SettingsKey.vault_profile.name()) && !json.isNull(SettingsKey.vault_profile.name())) {
            this.vaultProfile = new VaultProfile();
            this.vaultProfile.setPropertiesFromJSON(json.getJSONObject(SettingsKey.vault_profile.name()));
        }
        if (json.has(SettingsKey.user_profile.name()) && !json.isNull(SettingsKey.user_profile.name())) {
            this.user = new User();
            this.user.setPropertiesFromJSON(json.getJSONObject(SettingsKey.user_profile.name()));
        }
    }

    @Override
    public void setPropertiesFromString(String json) throws JSONException {
        // Malformed text throws a JSONException from the JSONObject constructor before any field
        // is changed.
        this.setPropertiesFromJSON(new JSONObject(json));
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public String getJSONString() throws JSONException {
        return null;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVZSettings(VZSettings settings) {
        this.vzSettings = settings;
    }

    public void setVaultProfile(VaultProfile vaultProfile) {
        this.vaultProfile = vaultProfile;
    }
}
