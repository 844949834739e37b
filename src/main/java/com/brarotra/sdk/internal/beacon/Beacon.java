package com.brarotra.sdk.internal.beacon;

import java.io.Serializable;

/**
 * A beacon url and the time (ms since the epoch) it was made at. Kept on disk, so serializable.
 */
public class Beacon implements Serializable {
    private static final long serialVersionUID = 1L;

    final String uri;
    final long timestamp;

    Beacon(String uri, long timestamp) {
        this.uri = uri;
        this.timestamp = timestamp;
    }
}
