/*
 * Holds the custom broadcast permission name as a string constant.
 */
package com.raltaria.bubbler;

public final class Manifest {
    public static final class permission {
        public static final String broadcast="com.raltaria.bubbler.brarotra.sdk.broadcast";
    }
}
