/*
 * Stateless Runnable that calls AppInitializer.clearAndExit when run; HomeActivity hands it to the
 * exit-ad controller as its callback.
 */
package com.prisario.mix.activity;

import app.startup2.AppInitializer;

public record ExitAdDismissTask() implements Runnable {
    @Override
    public void run() {
        AppInitializer.clearAndExit();
    }
}
