/*
 * Static helpers for gift entries. They check a click cap whose limit is loaded lazily from
 * preferences, and build a dialog message with an inline icon. They also choose two display flags
 * from the entry's index relative to the wall's start index, and map a url to a cached file path
 * under a lazily resolved cache directory.
 */
package gift3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.prisario.appwall.GiftEntity;

import dj.music.mix.audio.effect.mixer.R;

import app.promo.InterstitialPrefs;
import app.wall.AppWallPrefs;

import app.util3.ActivityTracker;
import app.util3.DensityUtil;
import app.util3.FileUtils;

import app.flags.BitFlags;

import java.io.File;

public final class GiftHelper {

    /**
     * Monitor used only to guard the one-time resolution of cachePath.
     */
    public static final byte[] LOCK = new byte[0];
    public static String cachePath;

    public static boolean isWithinClickLimit(GiftEntity giftEntity) {
        int clickCount = giftEntity.clicked;
    
        // -1 marks the limit as not yet loaded. The first call reads max_click_count, defaulting
        // to 3, so with the default a gift clicked 3 times returns false.
        if (InterstitialPrefs.defaultFlags == -1) {
            InterstitialPrefs.defaultFlags = InterstitialPrefs.getPrefs().getInt("max_click_count", 3);
        }
        return clickCount < InterstitialPrefs.defaultFlags;
    }

    public static CharSequence buildMessage(Context context, int drawableRes, String name) {
        try {
            String message = context.getString(R.string.gift_dialog_display_message, name);
            SpannableString spannable = new SpannableString(message);
            // The "[image]" placeholder is replaced by the drawable, scaled to 16dp wide
            int index = message.indexOf("[image]");
            if (index != -1) {
                Drawable drawable = context.getResources().getDrawable(drawableRes);
                int width = DensityUtil.dpToPx(context, 16.0F);
                // Height follows the drawable's own ratio; for example, a 32x48 drawable at 32 px
                // wide gets bounds 32x48.
                float aspectRatio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                drawable.setBounds(0, 0, width, (int) (width * aspectRatio));
                // The span covers the 7 characters of "[image]".
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        } catch (Exception e) {
            // Any failure, such as a missing string or drawable resource, yields an empty message
            // instead of throwing.
            return "";
        }
    }

    public static boolean[] getDisplayFlags(GiftEntity giftEntity) {
        boolean[] initFlags = new boolean[2];
        // Clicked or installed gifts get both flags false.
        if (giftEntity.clicked != 0 || giftEntity.installed) {
            return initFlags;
        }
        int wallEntryIndex = AppWallPrefs.getStartIndex("wall");
        int index = giftEntity.index;
        // Example: with a start index of 10, indexes 10 to 15 set the first flag and 16 to 18 set
        // the second; 19 sets neither.
        initFlags[0] = index >= wallEntryIndex && index < wallEntryIndex + 6;
        initFlags[1] = index >= wallEntryIndex + 6 && index <= wallEntryIndex + 8;
        return initFlags;
    }

    public static String getGiftCachePath(String url) {
        if (cachePath == null) {
            synchronized (LOCK) {
                // Checked again inside the lock so that two threads racing past the outer check
                // resolve the path only once.
                if (cachePath == null) {
                    Context context = ActivityTracker.getInstance().application;
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File cacheDir = new File(sdPath + "/Android/data/" + context.getPackageName() + "/cache/");
                    try {
                        // Falls back to the app's external cache dir only when the path under
                        // external storage neither exists nor can be created; an exception keeps
                        // the first path.
                        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                            File externalCacheDir = context.getExternalCacheDir();
                            if (externalCacheDir != null) {
                                cacheDir = externalCacheDir;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    cachePath = cacheDir.getAbsolutePath();
                }
            }
        }
        // Each url maps to a file under gift/ named by BitFlags.toHex of the url's file name.
        return cachePath + "/gift/" + BitFlags.toHex(FileUtils.getFileName(url, false));
    }

}
