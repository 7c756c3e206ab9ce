package com.android.billingclient.api;

import java.util.ArrayList;

import app.mixer2.TranscodeManager;
import app.work.WaveformLoader;

/**
 * Merged task built as new k_2(client, loader): the product-details query of the billing client
 * timed out, so the loader hears of it with an empty list. Built as new k_2(manager, audios) it
 * runs a TranscodeManager batch on the pool thread.
 */
public final class k_2 implements Runnable {
    private final Object owner;
    private final Object argument;

    public k_2(c_2 client, WaveformLoader loader) {
        this.owner = client;
        this.argument = loader;
    }

    public k_2(TranscodeManager manager, ArrayList audios) {
        this.owner = manager;
        this.argument = audios;
    }

    @Override
    public void run() {
        if (owner instanceof c_2) {
            ((WaveformLoader) argument).notifyBillingResult(s_2.m, new ArrayList());
        } else if (owner instanceof TranscodeManager) {
            TranscodeManager.runTranscode((TranscodeManager) owner, (ArrayList) argument);
        }
    }
}
