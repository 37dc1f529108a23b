/*
 * Shared intent and bundle keys for a result receiver, a location and a result message, plus reply
 * codes.
 */
package com.sylero.livetracking.location;

public final class Constants {

    public static final String RECEIVER = "com.sylero.engelsiz.RECEIVER";
    public static final String RESULT_DATA_KEY = "com.sylero.engelsiz.RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = "com.sylero.engelsiz.LOCATION_DATA_EXTRA";
    /**
     * Sent with each reply: 0 carries the joined address lines, 1 an error message.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public static final String PACKAGE_NAME = "com.sylero.engelsiz";
}
