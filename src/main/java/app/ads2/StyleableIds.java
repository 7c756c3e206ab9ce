/*
 * Arrays of attribute resource ids, one static array per widget kind, and some ids appear in more
 * than one array. Code that reads styled attributes with such an array gets values back by index,
 * so reordering or inserting entries here shifts the indexes those readers use.
 */
package app.ads2;

public final class StyleableIds {
    public static final int[] sliderAttrs = {2130969089, 2130969090, 2130969549, 2130969573, 2130969580, 2130969581, 2130969582};
    public static final int[] themeAttrs = {2130968666, 2130968850, 2130968896, 2130968897, 2130968899, 2130969050, 2130969051, 2130969052, 2130969108, 2130969518};
    public static final int[] toolbarAttrs = {2130968637, 2130968638, 2130968639, 2130968641, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648};
    public static final int[] chipAttrs = {2130969048};
    public static final int[] switchAttrs = {2130969053, 2130969054};
    public static final int[] menuAttrs = {2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968646, 2130968649};
    public static final int[] buttonAttrs = {2130968638, 2130968639, 2130968641, 2130968646};
    public static final int[] textAttrs = {16843037, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376};
}
