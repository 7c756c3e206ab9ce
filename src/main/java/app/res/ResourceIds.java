/*
 * Gathers arrays of attribute ids, one per custom view or widget, in the int[] form that Android's
 * styled-attribute lookups take. Fields that copy a styleable array follow the attributes declared
 * for that styleable, so their length and order change with those declarations. The rest are fixed
 * lists. For every array, the position of an id is the index used to read that attribute back from
 * the resulting TypedArray.
 */
package app.res;

public final class ResourceIds {

    /** The guide and image views' own attributes, declared in attrs_mixer_ui.xml. */
    public static final int[] guideTapViewAttrs = dj.music.mix.audio.effect.mixer.R.styleable.GuideTapView;
    public static final int[] tapArrowViewAttrs = dj.music.mix.audio.effect.mixer.R.styleable.TapArrowView;
    public static final int[] indicatorAttrs = dj.music.mix.audio.effect.mixer.R.styleable.ViewPagerIndicator;
    public static final int[] ShineImageView = dj.music.mix.audio.effect.mixer.R.styleable.ShineImageView;
    public static final int[] RoundAngleImageView = dj.music.mix.audio.effect.mixer.R.styleable.RoundAngleImageView;
    /** AppWallCountView: index 0 the padding, index 1 the text size (attrs_ringtone.xml). */
    public static final int[] APP_WALL_COUNT_VIEW = dj.music.mix.audio.effect.mixer.R.styleable.AppWallCountView;

    /**
     * Each fixed list here and below is in ascending numeric order, and inserting an id shifts the
     * index of every id after it.
     */
    public static final int[] attrsTheme = {2130969581, 2130969582};
    public static final int[] attrsShape = {2130968696, 2130968706, 2130968707, 2130968709};
    /**
     * Fifteen ids, read at indexes 0 to 14 in this order.
     */
    public static final int[] attrsPanel = {2130968694, 2130968695, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701,
            2130968702, 2130968703, 2130968704, 2130968705, 2130968708, 2130968710, 2130968711, 2130968712};
    public static final int[] attrsBorder = {2130968745, 2130968746, 2130968747, 2130968748};
    public static final int[] attrsIcon = {2130968849, 2130969469, 2130969470, 2130969471, 2130969472, 2130969474, 2130969475};
    // CustomSeekBar's attributes. The build's aapt numbers attributes as its first type (0x7f01...),
    // so the 0x7f04... numbers these stood as can't be given to them: the styleable lists them.
    public static final int[] attrsButton = dj.music.mix.audio.effect.mixer.R.styleable.CustomSeekBar;
    /**
     * A single id, so its only index is 0; the same holds for attrsFab, attrsToolbar and
     * attrsBadge.
     */
    public static final int[] attrsRipple = {2130968661};
    public static final int[] attrsSlider = {2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917,
            2130968918, 2130968919, 2130968920};
    public static final int[] attrsChip = {2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029,
            2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035};
    public static final int[] attrsCard = {2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042,
            2130969043, 2130969044, 2130969045, 2130969046};
    public static final int[] attrsFab = {2130969282};
    public static final int[] attrsTabs = {2130968584, 2130968585, 2130968587, 2130968588, 2130968589, 2130968594};
    public static final int[] attrsToolbar = {2130969276};
    public static final int[] attrsDialog = {2130969126, 2130969444, 2130969473, 2130969631};
    /**
     * Copies the PreferenceItemView styleable, so its indexes follow that declaration rather than
     * a fixed list.
     */
    public static final int[] attrsList = dj.music.mix.audio.effect.mixer.R.styleable.PreferenceItemView;
    public static final int[] attrsSwitch = {2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285};
    public static final int[] attrsRadio = {2130969346, 2130969347, 2130969348, 2130969349, 2130969350};
    public static final int[] attrsRating = {2130968729, 2130968731, 2130969339, 2130969619, 2130969620};
    public static final int[] attrsText = {2130968576, 2130968577, 2130968578, 2130968579, 2130968580};
    public static final int[] attrsProgress = {2130969067, 2130969453, 2130969454, 2130969455};
    public static final int[] attrsMenu = {2130969485, 2130969486};
    /**
     * Holds the same two ids in the same order as attrsMenu, so an index valid for one reads the
     * same attribute through the other.
     */
    public static final int[] attrsMenuAlt = {2130969485, 2130969486};
    // StarsView's three star drawables: listed by the styleable (attrs_pads.xml), as CustomSeekBar's.
    public static final int[] attrsSpinner = dj.music.mix.audio.effect.mixer.R.styleable.StarsView;
    public static final int[] attrsCheck = {2130968581, 2130968582, 2130968583, 2130968586, 2130968590, 2130968591, 2130968592,
            2130968593, 2130968595, 2130968596};
    public static final int[] attrsBadge = {2130969629};
    public static final int[] attrsTooltip = {2130969294, 2130969295, 2130969296, 2130969297};
    public static final int[] attrsImage = {2130969092, 2130969093, 2130969094, 2130969095, 2130969096};
    public static final int[] attrsDrawer = {2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643,
            2130969644, 2130969645};
    public static final int[] attrsNavigation = {2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668,
            2130969669, 2130969670, 2130969671, 2130969672, 2130969673};
    public static final int[] attrsLayout = {2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653,
            2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661};
    public static final int[] attrsScroll = {2130968724, 2130968725};
}
