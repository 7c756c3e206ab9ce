/*
 * Shows one settings row from an inflated layout: an optional icon, a title, a summary, a tips
 * line and a select box whose on or off state is kept as a boolean under key in a PreferenceStore
 * named by a styled attribute. Construction reads the styled attributes, shows or hides each part,
 * then loads the stored value through updateState without writing it back. A tap on the row flips
 * the state, saves it and notifies the OnPreferenceChangedListener. If an outside click listener
 * was set, that listener gets the tap instead and the state is left alone. updateState keeps the
 * box, the summary text and the store in step.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIds;
import app.prefs.MmkvPreferenceProvider;
import dj.music.mix.audio.effect.mixer.R;
import res.DrawableLoader;
import app.prefs.PreferenceStore;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {
    public final ImageView iconView;
    public final TextView titleView;
    public final SelectBox selectBox;
    public final String key;
    public final PreferenceStore preferenceStore;
    public final TextView summaryView;
    public final String summaryOff;
    public final TextView tipsView;
    public OnPreferenceChangedListener preferenceListener;
    public View.OnClickListener clickListener;
    /**
     * Used when the key has never been stored. setDefaultValue rereads the store with a new value.
     */
    public boolean defaultValue;
    public String summary;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.preference_list_item, this);

        TypedArray a = getResources().obtainAttributes(attrs, ResourceIds.attrsList);
        String title = a.getString(7);
        String prefer = a.getString(2);
        summary = a.getString(6);
        summaryOff = a.getString(5);
        key = a.getString(4);
        defaultValue = a.getBoolean(1, false);
        Drawable selectBg = null;
        // A missing resource id reads as -1, which later hides the select box; the icon below
        // follows the same rule.
        int listItemRes = a.getResourceId(0, -1);
        if (listItemRes != -1)
            selectBg = DrawableLoader.getDrawable(context, listItemRes);
        int icnRes = a.getResourceId(3, -1);
        a.recycle();
        // The store is built even when key is null; every read and write below is skipped in that
        // case.
        preferenceStore = new PreferenceStore(new MmkvPreferenceProvider(prefer, false));
        iconView = findViewById(R.id.icon);
        if (icnRes != -1) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icnRes);
        } else iconView.setVisibility(GONE);
        titleView = findViewById(R.id.title);

        selectBox = findViewById(R.id.checkbox);
        selectBox.setOnClickListener(this);

        summaryView = findViewById(R.id.summary);
        tipsView = findViewById(R.id.tips);

        if (selectBg != null) {
            selectBox.setVisibility(VISIBLE);
            selectBox.setImageDrawable(selectBg);
        } else selectBox.setVisibility(GONE);

        if (title != null) titleView.setText(title);
        if (summaryOff != null || summary != null) {

        } else {
            // Hidden only when neither summary is given; setSummeryOn makes it visible again.
            summaryView.setVisibility(GONE);
        }

        boolean selected = false;
        // Without a key the row starts unselected and the store is never read.
        if (key != null) selected = preferenceStore.getBoolean(key, defaultValue);
        // Shows the loaded state without saving it or notifying the listener.
        updateState(selected, false, false);
        setOnClickListener(this);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch gesture away from the children, select box included, so
        // a tap anywhere in the row goes to the row's own click handling.
        return true;
    }

    /**
     * save writes the state under key, and listener fires the change listener. The summary shows
     * summaryOff while off and summary otherwise: off with both set shows summaryOff, while off
     * with only summary set shows summary.
     */
    public final void updateState(boolean selected, boolean listener, boolean save) {
        if (key != null && save)
            preferenceStore.putBoolean(key, selected);

        selectBox.setSelected(selected);
        if (!selected && summaryOff != null)
            summaryView.setText(summaryOff);
        else if (summary != null) summaryView.setText(summary);
        if (listener && preferenceListener != null)
            preferenceListener.onPreferenceChanged(this, selected);
    }

    public SelectBox getSelectBox() {
        return selectBox;
    }

    /**
     * Overrides View.setSelected: it saves under key but does not notify the change listener.
     */
    public void setSelected(boolean selected) {
        updateState(selected, false, true);
    }

    /**
     * Reports the select box state rather than this layout's own selected flag.
     */
    public final boolean isSelected() {
        return selectBox.isSelected();
    }

    @Override
    public final void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
        else updateState(!selectBox.isSelected(), true, true);
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        // Nothing is written, so a value already stored still wins over the new default.
        if (key != null)
            updateState(preferenceStore.getBoolean(key, defaultValue), false, false);
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // A listener other than this view is kept aside rather than registered, so onClick
        // forwards taps to it and skips the toggle. Passing null restores the toggle, and passing
        // this registers the view with View itself.
        if (listener != this)
            this.clickListener = listener;
        else super.setOnClickListener(listener);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.preferenceListener = listener;
    }

    public void setSummeryOn(String summaryString) {
        // The text is set now whatever the current state is, and the next updateState may replace
        // it with summaryOff.
        this.summary = summaryString;
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(summaryString);
    }

    public void setTips(String text) {
        tipsView.setText(text);
        tipsView.setVisibility(VISIBLE);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void setTitle(String msg) {
        titleView.setText(msg);
    }

    public void setTips(int res) {
        setTips(getResources().getString(res));
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView item, boolean selected);
    }
}
