/*
 * Accepts a view only when its id is the editor's audio list button; setEditingEnabled passes it
 * when toggling the bottom controls.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import app.util3.ViewUtils;

import dj.music.mix.audio.effect.mixer.R;

public final class AudioListFilter implements ViewUtils.ViewFilter<View> {
    @Override
    public boolean test(View audioEditModeView) {
        return audioEditModeView.getId() == R.id.audio_editor_audio_list;
    }
}
