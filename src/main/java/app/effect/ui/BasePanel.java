/*
 * Base for the deck panels, holding the main activity and whether the panel serves the left deck.
 */
package app.effect.ui;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseActivity;

public class BasePanel<T extends BaseActivity> {
    public final MainActivity activity;
    public final boolean left;

    public BasePanel(MainActivity activity, boolean left) {
        this.activity = activity;
        this.left = left;
    }
}
