/*
 * Callback that receives a FileOperation together with its new selected flag.
 */
package sampler.callback;

import file.task.FileOperation;

public interface ItemStateListener {
    void onItemStateChanged(FileOperation operation, boolean selected);
}
