/*
 * Describes a circle by id, name, type, creator and creation time, with a show-each-other flag and
 * an int limit; all fields are public.
 */
package com.sylero.livetracking.location;

public class Circle {
    public long createdAt;
    public String id;
    public String generatedBy;
    public String name;
    public String type;
    /**
     * Boxed, so it can be null, while limit defaults to 0.
     */
    public Boolean isShowEachOther;
    public int limit;

    public Circle() {
    }

    public Circle(long createdAt, String id, String generatedBy, String name, String type, Boolean isShowEachOther, int limit) {
        this.createdAt = createdAt;
        this.id = id;
        this.generatedBy = generatedBy;
        this.name = name;
        this.type = type;
        this.isShowEachOther = isShowEachOther;
        this.limit = limit;
    }
}
