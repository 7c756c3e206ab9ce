/*
 * Applies tag theming to the fragment's content view and keeps the fragment in the ClipboardEvents
 * callback list from onViewCreated until onDestroyView. Its DialogCallback methods do nothing
 * unless overridden, and interceptTag declines every tag.
 */
package dialog2;

import android.os.Bundle;
import android.view.View;

import com.prisario.ringtone.activity.base.BaseActivity;

import java.util.ArrayList;

import app.mixer2.ClipboardEvents;
import app.storage.ListTheme;
import app.ui.base.BaseFragment;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManager;

public abstract class ThemedFragment extends BaseFragment<BaseActivity> implements DialogCallback, TagInterceptor {

    @Override
    public void onRefresh() {
    }



    @Override
    public void onDataChanged(Object dataUpdate) {
    }


    @Override
    public void onDestroyView() {

        // Removing here pairs with the add in onViewCreated, so the list keeps no fragment whose
        // view has been destroyed.
        ClipboardEvents.getInstance().items.remove(this);

        super.onDestroyView();
    }




    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListTheme listTheme = ViewTagManager.getInstance().getTagStore();

        ViewTagManager.getInstance().applyTags(this.contentView, listTheme, this);

        ArrayList<DialogCallback> dialogCallbacks = ClipboardEvents.getInstance().items;

        // The check prevents a second entry when the view is created again for the same fragment.
        if (!dialogCallbacks.contains(this)) {
            dialogCallbacks.add(this);
        }

    }


    @Override
    public final boolean interceptTag(View view, ListTheme listTheme, Object obj) {
        return false;
    }



}
