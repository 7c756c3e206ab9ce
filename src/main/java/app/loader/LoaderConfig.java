/*
 * Settings for one LoadJob; TaskManager nulls the callback when a newer job takes the same key.
 */
package app.loader;

import app.util.CommonUtils;

import appwall.gift2.GiftStrategy;

public final class LoaderConfig<A, B> {
    public String key;
    public LoadCallback<B> callback;
    public GiftStrategy onlineSource;
    public GiftStrategy assetsSource;
    public CommonUtils prefs;
    public VersionChecker<A> versionChecker;
}
