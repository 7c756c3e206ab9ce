package com.prisario.cynelix.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A category of the sampler catalogue and its groups.
 */
public class SamplerCategory {
    private String name;
    private int sort;
    private final List<SamplerGroup> groups = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<SamplerGroup> getGroups() {
        return groups;
    }

    public void add(SamplerGroup group) {
        groups.add(group);
    }

    /**
     * Categories are the same when their names are: the copies handed out stand for the held one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((SamplerCategory) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    /**
     * A category with the same name and sort and no groups.
     */
    public SamplerCategory copy() {
        SamplerCategory category = new SamplerCategory();
        category.name = name;
        category.sort = sort;
        return category;
    }
}
