/*
 * Immutable holder pairing a Project entity with a path string, both set at construction.
 */
package app.beat.event;

import com.prisario.zenmevia.entity.Project;

public final class ProjectWithPath {
    public final Project project;
    public final String path;

    public ProjectWithPath(Project project, String path) {
        this.project = project;
        this.path = path;
    }
}
