package com.brarotra.sdk.internal.beacon;

import com.brarotra.sdk.internal.common.BeaconStorage;
import com.brarotra.sdk.internal.common.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes beacons from the store's queue and sends them; failed sends go to the pending queue,
 * where BeaconRetrier picks them up.
 */
class BeaconSender implements Runnable {
    private static final int TIMEOUT = 10000; // 10 seconds.

    final BeaconQueue queue;

    BeaconSender(BeaconQueue queue) {
        this.queue = queue;
    }

    /**
     * Sends the beacon with a GET to its url.
     * @return true when the server answered with a 2xx response code
     */
    boolean send(Beacon b) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(b.uri).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger.log("Beacon send failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            Beacon b;
            try {
                // Blocks until a beacon is queued; an interrupt here ends the thread.
                b = (Beacon) queue.store.queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            synchronized (BeaconQueue.class) {
                queue.store.inFlight.add(b);
                BeaconStorage.save(queue.store, queue.context);
            }

            // The network send happens outside the lock.
            if (send(b)) {
                synchronized (BeaconQueue.class) {
                    queue.store.inFlight.remove(b);
                    BeaconStorage.save(queue.store, queue.context);
                }
            } else {
                // Stays in inFlight; BeaconRetrier removes it from there when it retries.
                queue.pending.add(b);
            }
        }
    }
}
