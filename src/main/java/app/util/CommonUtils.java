/*
 * Groups small static helpers: interpolation, a strict parser that reads a numeric system property
 * and checks it against bounds, navigation-bar padding and visibility toggles, native language
 * names, and a bridge from a coroutine Deferred to a ListenableFuture. A debounce shares one
 * timestamp across every caller. The DiskCache methods do nothing and get always returns null, so
 * every cache read misses.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import kotlinx.coroutines.Deferred;
import kotlin.Result.Failure;
import com.bumptech.glide.load.engine.cache.DiskCache;
import app.graphics.Interpolation;
import com.bumptech.glide.load.Key;
import kotlinx.coroutines.internal.StackTraceRecoveryKt;
import app.util3.ActivityTracker;
import app.util3.StatusBarUtils;
import ad.ViewConsumer;
import com.bumptech.glide.manager.g_2;
import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;


import java.io.File;
import java.util.Locale;

public class CommonUtils implements DiskCache, g_2 {
    public static int sequence;
    public static long lastActionTime;

    public static float lerp(float a, float b, float t) {
        return Interpolation.interpolate(b, a, t, a);
    }

    /**
     * Gives where c sits between a and b, so a=2, b=6, c=3 gives 0.25. Equal a and b divide by
     * zero and yield NaN or infinity.
     */
    public static float inverseLerp(float a, float b, float c) {
        return (c - a) / (b - a);
    }

    /**
     * a is the fraction, b the start and t the end. The float result is truncated toward zero, so
     * a=0.5, b=10, t=15 gives 12.5 and then 12.
     */
    public static int lerpInt(float a, int b, int t) {
        return (int) (((t - b) * a) + b);
    }

    public static boolean manufacturerContains(String query) {
        String manufacturer = Build.MANUFACTURER;
        // Only the manufacturer is lowercased, so query must already be lowercase to match.
        return manufacturer == null ? false : manufacturer.toLowerCase().contains(query);
    }

    public static int getIntProperty(int defaultValue, int minNumber, String name) {
        // The lower bound is fixed at 1, and bit 8 of minNumber selects the upper bound. When the
        // bit is set the limit is Integer.MAX_VALUE; when clear it is 2097150.
        return (int) getLongProperty(defaultValue, 1L, (minNumber & 8) != 0 ? Integer.MAX_VALUE : 2097150L, name);
    }

    /**
     * Returns defaultValue when the property is unset or unreadable. Throws IllegalStateException
     * when it is set but is either not a decimal long or outside minValue..maxValue inclusive.
     */
    public static final long getLongProperty(long defaultValue, long minValue, long maxValue, String name) {
        String value = null;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
        }
        if (value == null) {
            return defaultValue;
        }
        int length = value.length();
        Long parsed;
        parsing: {
            invalid: {
                if (length != 0) {
                    // Decimal parse that accumulates negatively so Long.MIN_VALUE fits.
                    int index = 0;
                    char first = value.charAt(0);
                    long limit = -9223372036854775807L;
                    int isNegative;
                    // A first character below '0' must be a sign followed by at least one more
                    // character. Other non-digits are rejected later by Character.digit.
                    if (first < '0') {
                        if (length == 1) {
                            break invalid;
                        }
                        if (first == '+') {
                            isNegative = 0;
                            index = 1;
                        } else {
                            if (first != '-') {
                                break invalid;
                            }
                            limit = Long.MIN_VALUE;
                            index = 1;
                            isNegative = 1;
                        }
                    } else {
                        isNegative = 0;
                    }
                    // Digits accumulate as a negative number. "-42" gives -4 then -42 and keeps
                    // that sign, while "+7" gives -7 and is negated at the end.
                    long result = 0L;
                    long limitBeforeMul = -256204778801521550L;
                    while (true) {
                        if (index >= length) {
                            parsed = isNegative == 0 ? -result : result;
                            break parsing;
                        }
                        int digit = Character.digit((int) value.charAt(index), 10);
                        if (digit < 0) {
                            break;
                        }
                        // The first time result passes the sentinel, the sentinel is replaced by
                        // limit/10 and checked again. Passing that tighter bound, or passing after
                        // the swap, means the next multiply would overflow.
                        if (result < limitBeforeMul) {
                            if (limitBeforeMul != -256204778801521550L) {
                                break;
                            }
                            limitBeforeMul = limit / 10;
                            if (result < limitBeforeMul) {
                                break;
                            }
                        }
                        long multiplied = result * 10;
                        long digitValue = digit;
                        if (multiplied < limit + digitValue) {
                            break;
                        }
                        result = multiplied - digitValue;
                        index++;
                    }
                }
            }
            // Reached for an empty value, a lone sign, a bad first character, a non-digit or an
            // overflow.
            parsed = null;
        }
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + "'").toString());
        }
        long longValue = parsed;
        boolean inRange = minValue <= longValue && longValue <= maxValue;
        if (inRange) {
            return longValue;
        }
        throw new IllegalStateException(("System property '" + name + "' should be in range " + minValue + ".." + maxValue + ", but is '" + longValue + "'").toString());
    }

    public static void applyNavigationBarPadding(BaseActivity activity, ViewConsumer consumer, boolean isPlayingOrLand, boolean simpleBar) {
        // With no consumer nothing changes, including navigation-bar visibility.
        if (consumer == null) {
            return;
        }
        // When isPlayingOrLand is true, the bar is always hidden and the bottom is never padded.
        // Otherwise the bar is hidden only for simpleBar, and simpleBar disables padding on every
        // side.
        if (isPlayingOrLand) {
            if (simpleBar) {
                consumer.setAllowNavigationBarPaddingLeft(false);
                consumer.setAllowNavigationBarPaddingRight(false);
                consumer.setAllowNavigationBarPaddingBottom(false);
            } else {
                consumer.setAllowNavigationBarPaddingLeft(true);
                consumer.setAllowNavigationBarPaddingRight(true);
                consumer.setAllowNavigationBarPaddingBottom(false);
            }
            StatusBarUtils.setNavigationHidden(activity.getWindow().getDecorView(), true);
        } else {
            if (simpleBar) {
                consumer.setAllowNavigationBarPaddingLeft(false);
                consumer.setAllowNavigationBarPaddingRight(false);
                consumer.setAllowNavigationBarPaddingBottom(false);
            } else {
                consumer.setAllowNavigationBarPaddingLeft(true);
                consumer.setAllowNavigationBarPaddingRight(true);
                consumer.setAllowNavigationBarPaddingBottom(true);
            }
            StatusBarUtils.setNavigationHidden(activity.getWindow().getDecorView(), simpleBar);
        }
    }

    public static String languageDisplayName(Locale locale) {
        // An empty language code maps to the localized system-default label. Chinese is split by
        // country, with only CN getting the simplified name, and unlisted languages use their own
        // display name.
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return ActivityTracker.getInstance().application.getResources().getString(R.string.system_default);
        }
        if ("zh".equals(locale.getLanguage())) {
            if ("CN".equals(locale.getCountry())) {
                return "简体中文";
            }
            return "繁體中文";
        }
        if ("pt".equals(locale.getLanguage())) {
            return "Português";
        }
        if ("es".equals(locale.getLanguage())) {
            return "Español";
        }
        if ("fr".equals(locale.getLanguage())) {
            return "Français";
        }
        if ("it".equals(locale.getLanguage())) {
            return "Italiano";
        }
        if ("pl".equals(locale.getLanguage())) {
            return "Polski";
        }
        return locale.getDisplayLanguage(locale);
    }

    public static ListenableFuture<Object> deferredToFuture(final Deferred deferred) {
        // An exception from invokeOnCompletion fails the returned future instead of reaching the
        // caller.
        return CallbackToFutureAdapter.getFuture(completer -> {
            // The handler runs at once if the Deferred has already completed, and the returned
            // string serves as the future's description.
            deferred.invokeOnCompletion(false, true, new JobFutureCallback(completer, deferred));
            return "Deferred.asListenableFuture";
        });
    }

    public static boolean isDebounceElapsed() {
        // The timestamp moves only on success, so calls within 680 ms don't extend the wait. With
        // the last at 1000, a call at 1500 returns false and one at 1681 returns true.
        long now = SystemClock.elapsedRealtime();
        long elapsedTime = now - CommonUtils.lastActionTime;
        if (elapsedTime > 680L) {
            CommonUtils.lastActionTime = now;
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String targetPackageName) {
        try {
            // The app's own package counts as installed without a lookup. Any lookup exception,
            // such as a missing package, returns false.
            if (context.getPackageName().equals(targetPackageName) || context.getPackageManager().getPackageInfo(targetPackageName, 16384) != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static final Object unwrapResult(Object obj) {
        // A failed Result yields its exception, passed through unwrap, as a returned value instead
        // of being thrown.
        return obj instanceof Failure ? StackTraceRecoveryKt.unwrap(((Failure) obj).exception) : obj;
    }

    @Override
    public void put(Key key, Writer writer) {
    }

    @Override
    public File get(Key key) {
        return null;
    }

    @Override
    public void delete(Key key) {
    }

    @Override
    public void clear() {
    }
}
