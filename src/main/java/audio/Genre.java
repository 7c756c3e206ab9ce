package audio;

import java.util.HashMap;

/**
 *音乐分类
 */
public enum Genre {

    // 下载音乐
    DOWNLOAD(-1, "Download"),

    // 所有音乐
    ALL(0, "All"),

    // 电子音乐
    ELECTRONIC(1, "Electronic"),

    // 浩室音乐
    HOUSE(2, "House"),

    // 电子舞曲 (EDM)
    EDM(3, "EDM"),

    // Trap 音乐
    TRAP(4, "Trap"),

    // Dubstep 音乐
    DUBSTEP(5, "Dubstep"),

    // 摇滚音乐
    ROCK(6, "Rock"),

    // R&B
    R_B(7, "R&B"),

    // 泰克诺音乐
    TECHNO(8, "Techno"),

    // 舞曲
    DANCE(9, "Dance"),

    // HipHop 音乐
    HIPHOP(10, "HipHop"),

    // Future Bass 音乐
    FUTURE_BASS(11, "FutureBass"),

    // Lo-Fi 音乐
    LO_FI(12, "LoFi");


    /**
     * Filled once when the enum loads. get returns null for any code not listed, for example 13.
     */
    public static final HashMap<Integer, Genre> lookup = new HashMap<>();


    static {

        for (Genre genre : Genre.values()) {
            // Codes must stay unique, or a later constant would replace an earlier one in this
            // map.
            lookup.put(genre.code, genre);
        }
    }

    public final int code;
    public final String label;

    Genre(int code, String label) {

        this.code = code;

        this.label = label;
    }

}
