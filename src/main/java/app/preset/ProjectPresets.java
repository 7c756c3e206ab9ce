/*
 * Builds, once at class load, the built-in sampler group and the Project converted from it.
 */
package app.preset;

import app.score.MediaUtils;

import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.SamplerGroup;

import sampler.SamplerDataSource;

public final class ProjectPresets {

    public static final SamplerGroup defaultGroup = new SamplerGroup();
    public static final Project defaultProject;

    static {
        defaultGroup.setId(10001L);
        defaultGroup.setName("Golden Baps");
        defaultGroup.setCategory("Hip Hop");
        defaultGroup.setBpm(120f);
        defaultGroup.setLocked(true);
        defaultGroup.setSort(1);
        defaultGroup.setPreviewDuration(23301);
        // initGroup receives the group after all its fields are set, together with the asset base
        // path.
        SamplerDataSource.initGroup(defaultGroup, "file:///android_asset/beat/group/");

        defaultProject = MediaUtils.toProject(defaultGroup);
        // The converted project's id is then fixed to 1.
        defaultProject.setId(1L);
    }
}
