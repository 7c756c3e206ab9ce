/*
 * Provides genre lists and builds audio icon URLs. genres and genreNames are parallel arrays of
 * seven, so index i pairs a genre with its string resource.
 */
package app.startup2;

import android.text.TextUtils;

import audio.Genre;

import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

public final class GenreIcons {
    public static String iconBaseUrl = "https://resources.example/djplayer/audio/";

    public static final Genre[] genres = {
            Genre.DOWNLOAD, Genre.EDM, Genre.HOUSE, Genre.HIPHOP, Genre.FUTURE_BASS, Genre.TRAP, Genre.ELECTRONIC};

    public static final int[] genreNames = {
            R.string.downloaded, R.string.edm, R.string.house, R.string.hiphop, R.string.futurebass, R.string.trap, R.string.electronic};

    public static String getIconUrl(AudioItem audio) {
        long absAudioId = Math.abs(audio.id);
        String baseUrl = iconBaseUrl;
        // Example: id -42 gives base + icon/42.webp; an empty base falls back to the built-in
        // address.
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl + "icon/" + absAudioId + ".webp";
        }
        return "https://resources.example/djplayer/audio/icon/" + absAudioId + ".webp";
    }
}
