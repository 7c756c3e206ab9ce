/*
 * Two scene labels, each carrying its letter as a string.
 */
package com.prisario.cynelix.model.core;

public enum Scene {
    A("A"),
    B("B");

    public final String name;

    Scene(String name) {
        this.name = name;
    }
}
