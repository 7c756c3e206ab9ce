/*
 * Builds a search bar from an inflated layout holding an edit text and a close button. Each text
 * change and each search or done key from the keyboard is forwarded to an optional QueryListener.
 * The close button clears the field and is visible only while the field holds text. The
 * constructor colors the text, hint, selection, plate background and close button from the shared
 * ListTheme.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import androidx.core.graphics.ColorUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import app.storage.ListTheme;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DrawableFactory;
import app.util3.EditTextUtils;

import app.viewtag.ViewTagManagerCompat;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    public final ImageView closeButton;
    public final EditText searchEditText;
    public QueryListener queryListener;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the lookups below must find the material search
        // ids in it; a missing id fails at the first listener call with a null pointer.
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        closeButton = (ImageView) findViewById(com.google.android.material.R.id.search_close_btn);
        searchEditText = (EditText) findViewById(com.google.android.material.R.id.search_src_text);
        EditTextUtils.setMaxLength(searchEditText, 120);

        closeButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

        ListTheme theme = ViewTagManagerCompat.getInstance().getTagStore();
        int primaryColor = theme.getHintColor();
        searchEditText.setTextColor(primaryColor);
        // Picks a semi-transparent black hint for dark highlight and a semi-transparent white one
        // otherwise.
        searchEditText.setHintTextColor(theme.isDarkHighlight() ? 0x8a000000 : 0xb3ffffff);
        // An alpha of 77 out of 255 makes the text selection about 30 percent of the accent color.
        searchEditText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getAccentColor(), 77));

        // 搜索框背景：深色高亮时清除，否则着色
        if (theme.isDarkHighlight()) {
            findViewById(com.google.android.material.R.id.search_plate).setBackground(null);
        } else {
            View searchPlate = findViewById(com.google.android.material.R.id.search_plate);
            // An alpha of 128 gives the plate roughly half the opacity of the text color.
            int bgColor = ColorUtils.setAlphaComponent(primaryColor, 128);
            Drawable searchBackground = searchPlate.getBackground();
            // The plate is tinted only when the layout gives it a background; otherwise it is left
            // as is.
            if (searchBackground != null) {
                DrawableCompat.setTint(searchBackground, bgColor);
                searchPlate.setBackground(searchBackground);
            }
        }
        ImageViewCompat.setImageTintList(closeButton, ColorStateList.valueOf(theme.getHintColor()));
        closeButton.setBackground(DrawableFactory.createRippleOval(Color.TRANSPARENT, theme.isDarkHighlight() ? 0x1a000000 : 0x26ffffff));
    }

    public EditText getEditText() {
        return searchEditText;
    }

    @Override
    public final void onClick(View v) {
        if (v == closeButton) {
            // Setting empty text goes through onTextChanged, which reports an empty query and
            // hides this button.
            searchEditText.setText("");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            s = "";
        }
        if (queryListener != null) {
            queryListener.onQueryTextChanged(s.toString());
        }
        // INVISIBLE rather than GONE keeps the button's space, so the text field does not shift as
        // text appears and disappears.
        if (s.length() > 0) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search and done actions submit; other editor actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            if (queryListener != null) {
                queryListener.onQuerySubmitted();
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for it
        // still runs.
        return false;
    }

    public void setOnQueryTextListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * onQueryTextChanged receives the full current text on every edit, including the empty string
     * after a clear.
     */
    public interface QueryListener {
        void onQueryTextChanged(String query);

        void onQuerySubmitted();
    }
}
