/*
 * Last step of the add-music flow: it launches the audio library with LibraryOptions named Output,
 * sending player index 0 for the left button and 1 for the right, both of which LibraryModes maps
 * to mode 1.
 */
package app.effect.ui;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.model.LibraryOptions;

import dj.music.mix.audio.effect.mixer.R;

public final class OpenLibraryTask implements Runnable {
    public final AddMusicTask task;

    public OpenLibraryTask(AddMusicTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AddMusicTask task = this.task;
        MainActivity activity = task.mixerPanel.activity;
        ActivityAudioLibrary.launch(activity, new LibraryOptions("Output", false), task.view.getId() == R.id.add_music_left ? 0 : 1, true);
    }
}
