/*
 * Links a circle ID to its creator and creation time; all fields are public and settable.
 */
package com.sylero.livetracking.location;

public class Code {
    public long createdAt;
    public String generatedBy;
    public String circleID;

    public Code () {

    }

    public Code (long createdAt, String generatedBy, String circleID) {
        this.createdAt = createdAt;
        this.generatedBy = generatedBy;
        this.circleID = circleID;
    }
}
