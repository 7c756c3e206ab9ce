/*
 * Mutable static globals: a shared config store reference and four integer limits, each starting
 * at 10.
 */
package config;

import appconfig.AppConfig2;

public final class Settings2 {
    public static AppConfig2 store;

    public static int limitB = 10;
    public static int limitC = 10;
    public static int limitD = 10;
    public static int limitE = 10;
}
