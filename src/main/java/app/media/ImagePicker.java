package app.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util3.FileUtils;
import app.util3.ToastUtils;

/**
 * Internal image picker helper utilities.
 *
 */
public final class ImagePicker {

    /**
     * Start an image picker with {@link Activity#startActivityForResult(Intent, int)}
     *
     * @param activity    the host activity
     * @param requestCode the request code that returned via {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void pickImage(Activity activity, int requestCode) {
        try {
            // On API 33 and up, GET_CONTENT is preferred; PICK_IMAGES is used only when no
            // activity resolves GET_CONTENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // SDK-33 image picker, starting by action.GET_CONTENT
                Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
                // The openable category limits results to URIs that can be read as a stream, which
                // copyImageToFile relies on.
                getContent.addCategory(Intent.CATEGORY_OPENABLE);
                getContent.setType("image/*");
                if (getContent.resolveActivity(activity.getPackageManager()) == null) {
                    // starting by action.PICK_IMAGES
                    Intent pickImages = new Intent(MediaStore.ACTION_PICK_IMAGES)
                            .setType("image/*");
                    activity.startActivityForResult(pickImages, requestCode);
                } else {
                    activity.startActivityForResult(getContent, requestCode);
                }
            } else {
                // Older releases pick straight from the MediaStore external images table.
                Intent getContent = new Intent();
                getContent.setAction(Intent.ACTION_PICK);
                getContent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(getContent, requestCode);
            }
        } catch (Exception e) {
            // Any launch failure, such as no activity handling the intent, shows a toast instead
            // of throwing.
            ToastUtils.showToastRes(activity, R.string.failed);
        }
    }

    /**
     * Get image {@link Uri} from the result of {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @param data intent of {@link Activity#onActivityResult(int, int, Intent)}'s data
     * @return Image uri, null if none
     */
    @Nullable
    public static Uri getUriFromIntent(@Nullable Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                return uri;
            }
            // Some pickers return the choice only in ClipData rather than getData; only the first
            // item is used.
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    return item.getUri();
                }
            }
        }
        return null;
    }

    /**
     * Copy an image to desired directory, the image file is named {@code name},
     * or {@code name_gif} if the image is a GIF.
     *
     * @param context   the context of running
     * @param srcUri    the source read from
     * @param targetDir the target directory
     * @param name      file name
     * @return Saved image's absolute path, null if any error
     */
    @Nullable
    public static String copyImageToFile(BaseActivity context, Uri srcUri, String targetDir, String name) {
        InputStream mInputStream = null;
        OutputStream mOutputStream = null;
        try {
            mInputStream = context.getContentResolver().openInputStream(srcUri);
            // Only the first three bytes are checked; the "GIF" signature adds a _gif suffix to
            // the file name.
            byte[] head = new byte[3];
            int readCount = mInputStream.read(head);
            if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                name = name + "_gif";
            }
            File mFile = new File(targetDir, name);
            FileUtils.createFile(mFile.getAbsolutePath(), true);
            mOutputStream = new FileOutputStream(mFile);
            // The header bytes were already consumed from the input, so they must be written
            // before the rest is copied.
            mOutputStream.write(head, 0, readCount);
            StreamUtils.copy(mInputStream, mOutputStream);
            return mFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path; any exception makes the method return null.
            StreamUtils.closeQuietly(mInputStream);
            StreamUtils.closeQuietly(mOutputStream);
        }
        return null;
    }
}
