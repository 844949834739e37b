/*
 * Runs forever on its own thread, taking beacons from the queue's pending hand-off one at a time.
 * For each one it sleeps 10 seconds, removes it from the in-flight set, puts it back in the stored
 * queue if it has not expired, and saves the store. Because beacons are handled serially, each one
 * also waits for the delays of the beacons taken before it.
 */
package com.brarotra.sdk.internal.beacon;

import com.brarotra.sdk.internal.common.BeaconStorage;

/**
 * Re-queues beacons taken from the pending queue after a fixed delay.
 */
class BeaconRetrier implements Runnable {
    final BeaconQueue queue;

    BeaconRetrier(BeaconQueue queue) {
        this.queue = queue;
    }

    /**
     * If the sleep is interrupted, the wait is only shortened and the beacon is still processed.
     */
    void retry(Beacon b) {
        try {
            // Very naive retry logic - no exp retries.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Locking BeaconQueue.class makes the in-flight removal, the re-queue and the save one
        // step with respect to any other code that takes this monitor.
        synchronized (BeaconQueue.class) {
            queue.store.inFlight.remove(b);
            // An expired beacon is dropped here, but the save still runs, so it also leaves
            // storage.
            if (!queue.isExpired(b)) {
                try {
                    queue.store.queue.put(b);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            BeaconStorage.save(queue.store, queue.context);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a beacon arrives; an interrupt while waiting ends the loop and
                // the thread.
                Beacon b = (Beacon) queue.pending.take();
                retry(b);
            } catch(InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
