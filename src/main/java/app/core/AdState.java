/*
 * Holds a shared static AdFreeListener instance and a static loaded flag.
 */
package app.core;

/**
 * 广告免广告状态管理器
 */
public final class AdState {

    /** 内购状态监听实例 */
    public static final AdFreeListener listener = new AdFreeListener();

    public static boolean loaded;
}
