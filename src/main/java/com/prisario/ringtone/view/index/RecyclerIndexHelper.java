package com.prisario.ringtone.view.index;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Ties a RecyclerIndexBar to a RecyclerView: entries map each index letter to the first list
 * position of its section; scrolling the list shows the bar and marks the letter at the top.
 */
public final class RecyclerIndexHelper extends RecyclerView.OnScrollListener
        implements RecyclerIndexBar.OnLetterChangedListener {
    public final RecyclerView recyclerView;
    public final RecyclerIndexBar indexBar;
    public final ArrayList entries = new ArrayList();
    public final LetterPopup letterPopup;

    public RecyclerIndexHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        this.letterPopup = new LetterPopup(recyclerView.getContext());
        indexBar.setOnLetterChangedListener(this);
        recyclerView.addOnScrollListener(this);
    }

    /**
     * The upper-case first letter for A to Z, "#" for anything else.
     */
    public static String getIndexLetter(String letter) {
        if (letter == null || letter.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(letter.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerIndexBar bar = this.indexBar;
        if (!bar.isEnabled() || bar.touching || entries.isEmpty()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (dy != 0) {
            bar.setVisibility(View.VISIBLE);
            bar.removeCallbacks(bar.hideRunnable);
            bar.postDelayed(bar.hideRunnable, 3000L);
        }
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        String letter = ((IndexEntry) entries.get(0)).letter;
        for (Object o : entries) {
            IndexEntry entry = (IndexEntry) o;
            if (entry.position <= first) {
                letter = entry.letter;
            }
        }
        bar.setCurrentLetter(letter);
    }

    public static final class IndexEntry {
        public final String letter;
        public int position;

        public IndexEntry(String letter, int position) {
            this.letter = letter;
            this.position = position;
        }
    }

    /**
     * The letter shown while the bar is touched; its text view has the id android.R.id.message.
     */
    public static final class LetterPopup {
        public final View contentView;

        public LetterPopup(Context context) {
            TextView textView = new TextView(context);
            textView.setId(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            this.contentView = textView;
        }
    }
}
