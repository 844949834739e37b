package com.brarotra.sdk.internal.beacon;

import java.io.Serializable;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The saved state of the beacon queue: beacons waiting to go and beacons being sent.
 */
public class BeaconStore implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Beacons waiting to be sent. */
    public BlockingQueue queue = new LinkedBlockingQueue();

    /** Beacons taken from the queue and not yet sent successfully. */
    public HashSet inFlight = new HashSet();
}
