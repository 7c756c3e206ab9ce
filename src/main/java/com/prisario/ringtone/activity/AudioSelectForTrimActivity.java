/*
 * Shows the audio library as a searchable list so the user can pick one track, which is returned
 * as the "audio" extra with RESULT_OK. The id of an already chosen track comes in as "audioId".
 * loadData fetches every track from AudioRepository and finds that one, and onDataLoaded hands
 * both to TrimAudioAdapter. The adapter filters rows by title, colours the chosen row and reports
 * its position so the list can scroll to it. Typing in the search field refilters through
 * afterTextChanged, and each pass toggles the empty-state view.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Locale;

import dj.music.mix.audio.effect.mixer.R;
import ui.empty.EmptyStateView;
import app.ringtone.RingtoneUtils;
import database.AudioRepository;
import app.viewtag.ViewTagManager;
import app.util3.CollectionUtils;
import app.util3.EditTextUtils;
import app.util3.KeyboardUtils;
import app.util3.StatusBarUtils;
import app.util3.TimeUtils;

public class AudioSelectForTrimActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Stays -1 when the intent carries no "audioId" extra.
     */
    public long audioId = -1L;
    public TrimAudioAdapter adapter;
    public ViewSwitcher switcher;
    public EditText searchEdit;
    public ImageView clearButton;
    public LinearLayoutManager layoutManager;
    public EmptyStateView emptyViewHelper;

    @Override
    public final boolean checkWelcomeRedirect(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            audioId = intent.getLongExtra("audioId", -1L);
        }
        return super.checkWelcomeRedirect(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_select_for_trim;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AudioSelectForTrimActivity.this.onBackPressed();
            }
        });

        View searchLayout = toolbar.findViewById(R.id.title_layout);
        switcher = searchLayout.findViewById(R.id.selected_switcher_view);
        searchLayout.findViewById(R.id.select_default_search).setOnClickListener(this);
        searchLayout.findViewById(R.id.search_close_btn).setOnClickListener(this);
        searchEdit = searchLayout.findViewById(R.id.search_src_text);
        clearButton = searchLayout.findViewById(R.id.search_close_btn);
        searchEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        // Caps the search text at 120 characters.
        EditTextUtils.setMaxLength(searchEdit, 120);

        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new TrimAudioAdapter(getLayoutInflater()));
        emptyViewHelper = new EmptyStateView(recyclerView,
                (ViewStub) contentView.findViewById(R.id.layout_list_empty));
        // The empty state shows only the no-results text, without an image.
        emptyViewHelper.emptyImageVisible = false;
        emptyViewHelper.emptyText = getString(R.string.search_null);
        startLoadData();
    }

    @Override
    public final Object loadData(Object input) {
        ArrayList list = AudioRepository.getInstance().getAudioList();
        Audio selectedAudio = null;
        for (Object object : list) {
            Audio audio = (Audio) object;
            if (audio.id == audioId) {
                selectedAudio = audio;
                break;
            }
        }
        AudioListResult result = new AudioListResult();
        result.audios = list;
        result.selected = selectedAudio;
        return result;
    }

    @Override
    public final void onDataLoaded(Object input, Object output) {
        AudioListResult result = (AudioListResult) output;
        adapter.audioList = result.audios;
        adapter.selectedAudio = result.selected;
        // Reapplies the current keyword so a refresh keeps the active search. keyword is null
        // before the first filter, and filter treats that as "".
        adapter.filter(adapter.keyword);
        // Puts the preselected row at the top of the viewport, but only if it survived the filter.
        if (adapter.selectedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(adapter.selectedPosition, 0);
        }
        if (adapter != null) {
            if (CollectionUtils.sizeOf(adapter.filteredList) == 0) {
                emptyViewHelper.showEmpty();
                return;
            }
            emptyViewHelper.showList();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        String keyword = s != null ? s.toString() : "";
        clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
        // Locale.ROOT lowercasing matches how filter lowercases titles, so matching ignores case
        // whatever the device locale. The keyword is not trimmed.
        adapter.filter(keyword.toLowerCase(Locale.ROOT));
        if (adapter != null) {
            if (CollectionUtils.sizeOf(adapter.filteredList) == 0) {
                emptyViewHelper.showEmpty();
                return;
            }
            emptyViewHelper.showList();
        }
    }

    @Override
    public final void onRefresh() {
        startLoadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_default_search) {
            // Moves to the search view only while the default view is showing, so repeated taps do
            // not cycle the switcher.
            if (R.id.selected_default_view == switcher.getCurrentView().getId()) {
                switcher.showNext();
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, this);
            }
        } else if (id == R.id.search_close_btn) {
            // Same two-step close as the search screen: clear the text first, then hide the
            // keyboard and switch back once the field is empty.
            String text = EditTextUtils.getTrimmedText(searchEdit, false);
            if (TextUtils.isEmpty(text)) {
                KeyboardUtils.hideKeyboard(searchEdit, this);
                if (R.id.selected_search_view == switcher.getCurrentView().getId()) {
                    switcher.showPrevious();
                }
            } else {
                searchEdit.setText("");
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(searchEdit, this);
    }

    /**
     * Keeps the full list and a filtered copy. Rows, the item count and selectedPosition all index
     * into filteredList.
     */
    public final class TrimAudioAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final ArrayList filteredList;
        public final int highlightColor;
        public ArrayList audioList;
        public Audio selectedAudio;
        public String keyword;
        public int selectedPosition = -1;

        public TrimAudioAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            filteredList = new ArrayList<>();
            highlightColor = ViewTagManager.getInstance().getTagStore().getAccentColor();
        }

        /**
         * Substring match on the lowercased title, so an empty keyword keeps every track.
         * selectedPosition is recomputed with indexOf and becomes -1 if the chosen track is
         * filtered out. For example, titles "Rain" and "Train" with keyword "rain" both stay, and
         * a chosen "Train" gets position 1.
         */
        public final void filter(String keyword) {
            this.keyword = keyword != null ? keyword : "";
            filteredList.clear();
            if (audioList != null) {
                for (Object object : audioList) {
                    Audio audio = (Audio) object;
                    if (audio.title.toLowerCase(Locale.ROOT).contains(this.keyword)) {
                        filteredList.add(audio);
                    }
                }
            }
            selectedPosition = selectedAudio != null ? filteredList.indexOf(selectedAudio) : -1;
            notifyDataSetChanged();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.activity_audio_select_for_trim_item, parent, false);
            return new AudioViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AudioViewHolder holder = (AudioViewHolder) viewHolder;
            ViewTagManager manager = ViewTagManager.getInstance();
            // Theme tags are reapplied on every bind because recycled rows may carry another row's
            // state.
            manager.applyTags(holder.itemView, manager.getTagStore(), null);
            Audio audio = (Audio) filteredList.get(position);
            String keyword = this.keyword;
            boolean selected = position == selectedPosition;
            holder.setData(audio, keyword, selected);
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(filteredList);
        }
    }

    public final class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView durationView;
        public Audio audio;

        public AudioViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            durationView = itemView.findViewById(R.id.item_duration);
            itemView.setOnClickListener(this);
        }

        /**
         * The selected row's title and duration use the theme accent colour, and all other rows
         * use white.
         */
        public void setData(Audio audio, String keyword, boolean selected) {
            this.audio = audio;
            String audioName = audio.getFullName();
            // Matching uses audio.title but the row shows getFullName, with the keyword highlighted
            // in the theme colour.
            CharSequence text = RingtoneUtils.highlightKeyword(adapter.highlightColor, audioName, keyword);
            titleView.setText(text);
            String duration = TimeUtils.formatDuration(audio.duration);
            durationView.setText(duration);
            titleView.setTextColor(selected ? adapter.highlightColor : Color.WHITE);
            durationView.setTextColor(selected ? adapter.highlightColor : Color.WHITE);
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("audio", audio);
            setResult(Activity.RESULT_OK, intent);
            AndroidUtil.end(AudioSelectForTrimActivity.this);
        }
    }

    /**
     * Carries the loaded list and the matched track from loadData to onDataLoaded.
     */
    public static final class AudioListResult {
        public ArrayList audios;
        public Audio selected;
    }
}
