package app.core;

import android.content.Intent;
import android.os.Bundle;

/**
 * Intent/Bundle 静态持有器
 */
public final class IntentBundleHolder {
    /** 共享的 Intent 实例 */
    public static final Intent intent = new Intent();
    /** 共享的 Bundle 实例 */
    public static final Bundle bundle = new Bundle();
}
