/*
 * Holds a shared instance in a volatile static field, so every thread sees the latest write.
 */
package app.singleton;

public final class SingletonHolder {
    public static volatile SingletonHolder instance;
}
