/*
 * A Runnable whose only effect is to set AdManager.appOpenCounted to true.
 */
package app.core;

import app.ads3.AdManager;

/**
 * 设置标志位的Runnable
 */
public final class FlagSetter implements Runnable {
    @Override
    public void run() {
        AdManager.appOpenCounted = true;
    }
}
