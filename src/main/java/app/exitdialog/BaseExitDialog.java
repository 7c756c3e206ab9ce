/*
 * Base for exit dialog content that builds its view once through the subclass's createView and
 * caches it. The flag passed to getView is ignored here; subclasses use it after calling super.
 */
package app.exitdialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mix.activity.HomeActivity;

public abstract class BaseExitDialog {

    public final HomeActivity activity;
    public View view;

    public BaseExitDialog(HomeActivity activity) {
        this.activity = activity;
    }

    public View getView(boolean isHidden) {
        if (view == null) {
            view = createView(LayoutInflater.from(activity));
        }
        return view;
    }

    public abstract View createView(LayoutInflater inflater);
}
