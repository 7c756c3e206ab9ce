/*
 * The contract FileTask uses to run one item: checkStatus returns a status code, and getData and
 * getPath expose the underlying item.
 */
package file.task;

import android.content.Context;

import app.model.ItemInfo;

public interface FileOperation<T extends ItemInfo> {
    int checkStatus(Context context, boolean canRequest, FileTask fileTask);

    T getData();

    String getPath();
}
