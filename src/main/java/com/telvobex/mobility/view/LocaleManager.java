/*
 * Tracks which locales the app can show and applies the one the user picks. The constructor parses
 * a string array resource into deviceSupportedLocales and makes its first entry the static product
 * default. Other methods intersect that list with the server's locales, choose a login locale, and
 * push a chosen locale into the JVM default and the resources configuration. getSelectedLocale
 * returns null until setLocale has run.
 */
package com.telvobex.mobility.view;

import android.content.Context;
import android.content.res.Configuration;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.ServerSupportedLocales;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LocaleManager implements ContextAware {
    /**
     * Static, so it is shared by every instance. Each new LocaleManager overwrites it with the
     * first device-supported locale.
     */
    public static Locale mProductDefault = new Locale("en","US");

    public ArrayList<Locale> deviceSupportedLocales = new ArrayList<>();
    public Locale selectedLocale;
    public TelvobexClient telvobexClient;
    public Context context;

    /**
     * The resource array must be non-empty, because get(0) at the end throws on an empty list.
     */
    public LocaleManager(TelvobexClient client) {
        this.telvobexClient = client;
        this.context = client.getContext();
        String[] supportedLocales = context.getResources().getStringArray(R.array.device_supported_locales);
        String languageCountryCode;
        for(String code : supportedLocales){
            // An entry containing the separator is split into language and country, while a plain
            // entry becomes a language-only Locale. Locale equality compares the country too, so
            // "fr" and "fr_FR" count as different locales.
            if(code.contains(ServerSupportedLocales.languageCountryCodeSeperator)){
                languageCountryCode = code;
                String temp[] = languageCountryCode.split(ServerSupportedLocales.languageCountryCodeSeperator);
                deviceSupportedLocales.add(new Locale(temp[0],temp[1]));
            }else{
                deviceSupportedLocales.add(new Locale(code));
            }
        }
        mProductDefault = deviceSupportedLocales.get(0);
    }

    /**
     * Keeps each server locale that is also device-supported, along with the server's string for
     * it; for example, server {en_US, de_DE} and device [en_US, fr_FR] give {en_US}.
     */
    public HashMap<Locale,String> getCommonSupportedLocales(){
        ArrayList<Locale> deviceLocales = getDeviceSupportedLocales();
        HashMap<Locale, String> serverLocales = getServerSupportedLocales();
        HashMap<Locale, String>  commonLocales = new HashMap<Locale,String>();
        Set<Locale> serverLocaleCodeset = serverLocales.keySet();
        for(Locale code : serverLocaleCodeset){
            if(deviceLocales.contains(code)){
                commonLocales.put(code, serverLocales.get(code));
            }
        }
        return commonLocales;
    }

    @Override
    public Context getContext() { return context; }

    @Override
    public void setContext(Context context) { this.context = context;}

    public ArrayList<Locale> getDeviceSupportedLocales() {
        return deviceSupportedLocales;
    }

    /**
     * Uses the system locale when the app supports it exactly, otherwise the first resource entry;
     * for example, system de_DE with device list [en_US, fr_FR] returns en_US.
     */
    public Locale getLocaleForLogin(){
        Locale systemDefaultLocale = getSystemDefaultLocale();
        ArrayList<Locale> deviceLocale = getDeviceSupportedLocales();
        if(deviceLocale.contains(systemDefaultLocale)){
            return systemDefaultLocale;
        }else
            return deviceLocale.get(0);
    }

    public Locale getProductDefault() {
        return mProductDefault;
    }

    public Locale getSelectedLocale() {
        return selectedLocale;
    }

    public ServerSupportedLocales getServerSupportedLocales() {
        return telvobexClient.getVZSettings().getServerSupportedLocales();
    }

    /**
     * Reads the first entry of the configuration's locale list, which is the user's top-ranked
     * system language.
     */
    public Locale getSystemDefaultLocale(){
        return VZAppContext.getInstance().getContext().getApplicationContext().
                getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Changes three things in order: the selected locale, the JVM default that Locale.getDefault()
     * returns, and the configuration of the given context's resources.
     */
    public void setLocale(Locale locale,Context context){
        Log.i(VZConfig.APP_TAG, "System Locale : "+getSystemDefaultLocale());
        selectedLocale = locale;
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        config.setLocale(locale);
        context.createConfigurationContext(config);
        // updateConfiguration applies the new locale to the given context's resources, using the
        // display metrics of this manager's application context.
        context.getResources().updateConfiguration(config, getContext().getApplicationContext().
                getResources().getDisplayMetrics());
        Log.i(VZConfig.APP_TAG, "Locale set : "+ Locale.getDefault().toString());
        Log.i(VZConfig.APP_TAG, "new Config set : "+ getContext().getApplicationContext().
                getResources().getConfiguration());
    }

    /**
     * Writes the static field, so the change is seen by every instance.
     */
    public void setProductDefault(Locale mProductDefault) {
        LocaleManager.mProductDefault = mProductDefault;
    }
}
