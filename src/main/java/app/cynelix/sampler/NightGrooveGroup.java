package app.cynelix.sampler;

import com.prisario.cynelix.entity.SamplerGroup;

import data.sampler.SamplerDataParser;

/**
 * Defines the built-in "Night Groove" sample group for the drum pad.
 *
 * <p>The group's sample URLs are set up from the bundled assets under {@code cynelix/group/}.
 */
public final class NightGrooveGroup {

    public static final SamplerGroup nightGroove;

    static {
        SamplerGroup group = new SamplerGroup();
        group.setId(50006L);
        group.setName("Night Groove");
        group.setAuthor("House");
        group.setPreviewDuration(23301);
        SamplerDataParser.setupGroupUrls(group, "file:///android_asset/cynelix/group/");
        nightGroove = group;
    }
}
