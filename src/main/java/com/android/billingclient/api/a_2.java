package com.android.billingclient.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsFactory;

/**
 * The app's provider of a plain named SharedPreferences file (the shrinker placed it in this
 * package; it is no part of Play Billing).
 */
public final class a_2 implements PrefsFactory {

    public final String name;

    public a_2(String name) {
        this.name = name;
    }

    @Override
    public SharedPreferences getPreferences(Application application) {
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
