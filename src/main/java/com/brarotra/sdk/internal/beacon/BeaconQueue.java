/*
 * Holds a process-wide queue of beacon URLs backed by persistent storage. On first use it loads
 * the store, puts every unexpired beacon from both the queue and the in-flight set back into the
 * queue, empties the in-flight set, saves, and then starts one sender thread and one retrier
 * thread. enqueue stamps each URL with the current time and adds it to the stored queue. The
 * retrier reaches the store, context, pending queue and isExpired through package access, and
 * locks BeaconQueue.class, the same monitor that getInstance uses.
 */
package com.brarotra.sdk.internal.beacon;

import android.content.Context;
import android.text.TextUtils;

import com.brarotra.sdk.internal.common.BeaconStorage;
import com.brarotra.sdk.internal.common.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BeaconQueue {

    /**
     * Milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final long TTL = 1000 * 60 * 5; // 5 minutes.

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile BeaconQueue instance = null;
    Context context = null;
    BeaconStore store = null;

    /**
     * Hand-off queue that BeaconRetrier takes beacons from. It has a raw type, so elements are
     * cast to Beacon when read.
     */
    BlockingQueue pending = new LinkedBlockingQueue();

    private final BeaconSender sender;
    private final BeaconRetrier retrier;

    private BeaconQueue(Context context) {
        this.context = context;
        this.store = BeaconStorage.load(context);

        // Before starting the sender/retrier threads, lets clear out old, restart in-flight beacons
        // and prepare the whole queue.
        LinkedBlockingQueue refresh = new LinkedBlockingQueue();
        // Queued beacons are re-added first and in-flight ones after them; the HashSet gives the
        // in-flight ones no fixed order.
        for (Beacon b : (BlockingQueue<Beacon>) store.queue) {
            if (!isExpired(b)) {
                refresh.add(b);
            }
        }
        for (Beacon b : (HashSet<Beacon>) store.inFlight) {
            if (!isExpired(b)) {
                refresh.add(b);
            }
        }
        // The in-flight beacons now sit in the rebuilt queue, so the set is cleared, and the
        // result is saved before any thread can touch the store.
        store.inFlight.clear();
        store.queue = refresh;
        BeaconStorage.save(store, context);

        // The threads start only after the store has been rebuilt and saved.
        sender = new BeaconSender(this);
        retrier = new BeaconRetrier(this);
        (new Thread(sender)).start();
        (new Thread(retrier)).start();
    }

    public static BeaconQueue getInstance(Context context) {
        // Reads the volatile field once, so the common path takes no lock.
        BeaconQueue b = instance;
        if (b == null) {
            synchronized (BeaconQueue.class) {
                b = instance;
                if (b == null) {
                    // Keeps the application context, so the singleton holds no reference to the
                    // caller's activity.
                    b = new BeaconQueue(context.getApplicationContext());
                    instance = b;
                }
            }
        }
        return b;
    }

    boolean isExpired(Beacon b) {
        long now = new Date().getTime();
        // Example: timestamp 1000 expires only when now > 301000; at exactly 301000 it is still
        // live.
        return b.timestamp + TTL < now;
    }

    /**
     * Enqueue the beacon into the queue.
     * @param uri Beacon url
     */
    public void enqueue(String uri) {
        // TextUtils.isEmpty is true for both null and "", so either is logged and dropped.
        if (TextUtils.isEmpty(uri)) {
            Logger.log("Empty beacon!");
            return;
        }

        Beacon b = new Beacon(uri, new Date().getTime());
        try {
            // If the thread is interrupted, the stack trace is printed and this beacon is not
            // queued.
            store.queue.put(b);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
