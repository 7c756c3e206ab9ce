/*
 * Base for gift dialog contents: createView builds the view once and getView keeps it in
 * cachedView, returning that same instance on later calls whatever flag is passed.
 */
package app.gallevio;

import android.content.Context;
import android.view.View;

import com.prisario.appwall.GiftEntity;

public abstract class GiftDialogBase {

    public final Context context;
    public final GiftEntity gift;
    public View cachedView;

    public GiftDialogBase(Context context, GiftEntity gift) {
        this.context = context;
        this.gift = gift;
    }

    /**
     * 获取展示的view对象
     */
    public View getView(boolean cache) {
        if (cachedView == null) {
            cachedView = createView();
        }
        return cachedView;
    }

    public abstract View createView();
}
