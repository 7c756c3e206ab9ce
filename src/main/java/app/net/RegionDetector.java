/*
 * Decides once, at construction, whether requests should try the alternate host first, based on
 * the device's country code. It also holds the debug flag and the last toast time that the
 * server-switch interceptor reads and updates.
 */
package app.net;

import android.content.Context;

import java.util.Locale;

import app.util3.ActivityTracker;

public final class RegionDetector {

    /**
     * True only when a non-empty country code was found and that code is absent from the fixed
     * list below.
     */
    public final boolean useAltServer;
    public boolean debugEnabled;
    /**
     * Elapsed-realtime milliseconds of the last debug toast, used by the interceptor to allow at
     * most one toast per 300 ms.
     */
    public long lastLogTime;

    public RegionDetector() {
        Context context = ActivityTracker.getInstance().application;
        String country = null;
        boolean alt = false;
        // With no application context nothing is looked up, so country stays null and useAltServer
        // ends up false.
        if (context != null) {
            try {
                // Locale.getISO3Country throws when no three-letter code exists and returns an
                // empty string when the locale has no country, hence the catch and the empty check
                // below.
                country = context.getResources().getConfiguration().locale.getISO3Country();
            } catch (Exception e) {
                // ignored
            }
            if (country == null || country.isEmpty()) {
                try {
                    country = Locale.getDefault().getISO3Country();
                } catch (Exception e) {
                    // ignored
                }
            }
            if (country != null) {
                // Lowercased so the comparisons below match however the code is cased.
                country = country.toLowerCase();
            }

            if (country != null) {
                // For example, "DEU" becomes "deu", matches, and gives useAltServer false; "jpn"
                // matches nothing and gives true.
                if ("deu".equals(country)
                        || "nld".equals(country)
                        || "bel".equals(country)
                        || "lux".equals(country)
                        || "fra".equals(country)
                        || "ita".equals(country)
                        || "dnk".equals(country)
                        || "irl".equals(country)
                        || "grc".equals(country)
                        || "esp".equals(country)
                        || "prt".equals(country)
                        || "swe".equals(country)
                        || "fin".equals(country)
                        || "aut".equals(country)
                        || "cyp".equals(country)
                        || "est".equals(country)
                        || "lva".equals(country)
                        || "ltu".equals(country)
                        || "pol".equals(country)
                        || "cze".equals(country)
                        || "svk".equals(country)
                        || "svn".equals(country)
                        || "hun".equals(country)
                        || "mlt".equals(country)
                        || "rou".equals(country)
                        || "bgr".equals(country)
                        || "hrv".equals(country)
                        || "che".equals(country)
                        || "usa".equals(country)
                        || "ind".equals(country)) {
                    alt = true;
                }
            }
        }
        // unknown country counts as listed
        useAltServer = country != null && !country.isEmpty() && !alt;
    }
}
