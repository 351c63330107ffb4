package com.allanix.Common;

/**
 * One row of the map information list.
 */
public class MapModel {
    private final String name;

    public MapModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
