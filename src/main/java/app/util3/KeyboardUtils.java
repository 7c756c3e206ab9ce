/*
 * Hides or shows the soft keyboard through InputMethodManager. Hiding targets the given view's
 * window, or the Activity content view's window when no view is given. Showing waits 400 ms, then
 * targets the given view, or the Activity's focused view.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils
{
    public static void hideKeyboard(View edit, Context dialog)
    {
        InputMethodManager inputManger = (InputMethodManager) dialog
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (edit != null)
        {
            inputManger.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        } else
        {
            // With no view and a context that is not an Activity, nothing is hidden.
            if (dialog instanceof Activity)
            {
                View contentView = ((Activity) dialog).findViewById(android.R.id.content);
                if (contentView != null)
                    inputManger.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 输入法需要延迟
     *
     * @param view 输入法显示
     */
    public static void showKeyboard(final View view, final Context context)
    {
        final InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
        {
            view.postDelayed(new Runnable()
            {
                public void run()
                {
                    view.requestFocus();
                    inputManager.showSoftInput(view, 0);
                }
            }, 400);

        } else
        {
            MainThreadHandler.getInstance().postDelayed(new Runnable()
            {
                public void run()
                {
                    // Focus is looked up when the task runs, 400 ms after the call; without an
                    // Activity or a focused view, no keyboard is shown.
                    View target = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
                    if (target != null)
                        inputManager.showSoftInput(target, 0);
                }
            }, 400);
        }
    }

}
