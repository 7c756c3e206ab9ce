package com.prisario.cynelix.entity;

/**
 * A row of the sampler list table: a sampler group id filed under a list type (2: favourites).
 */
public class SamplerList {
    private long id;
    private int type;
    private long samplerId;
    private int sort;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSamplerId() {
        return samplerId;
    }

    public void setSamplerId(long samplerId) {
        this.samplerId = samplerId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
