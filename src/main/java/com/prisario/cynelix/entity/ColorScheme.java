package com.prisario.cynelix.entity;

import java.util.List;

/**
 * The pad colour names of one scene, read from a group's data.json.
 */
public class ColorScheme {
    private String scene;
    private List<String> colors;

    public String getScene() {
        return scene;
    }

    public List<String> getColors() {
        return colors;
    }
}
