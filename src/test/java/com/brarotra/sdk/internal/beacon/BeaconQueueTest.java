/*
 * Drives BeaconQueue end to end against an in-process HTTP server on a loopback port. It saves a
 * store with an old and a fresh beacon, then checks that after getInstance the old one is no
 * longer on disk. New urls are enqueued, and the test waits until the server has recorded each
 * path. The handler fills the shared arrived map and refused set, which the assertions read; a
 * path under /flaky/ is refused once so that the retry path runs. isIdle reads the queue state
 * under the BeaconQueue class lock, which BeaconSender also takes.
 */
package com.brarotra.sdk.internal.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarotra.sdk.internal.common.BeaconStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * B1: beacons go through BeaconQueue to a local stand-in for the beacon server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconQueueTest {
    private HttpServer server;
    private String base;
    /** Path of each beacon the server accepted, with the time (nanoTime) it arrived. */
    private final Map<String, Long> arrived = new ConcurrentHashMap<>();
    /** Paths under /flaky/ that were already refused once. */
    private final Set<String> refused = ConcurrentHashMap.newKeySet();

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port; the real port is read back into base after the
        // server starts.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any method but GET is answered 405 and never recorded, so a beacon sent another way
            // would fail the arrival waits.
            int code = "GET".equals(exchange.getRequestMethod()) ? 200 : 405;
            // refused.add is true only the first time a path is seen, so /flaky/c gets a 500 on
            // its first GET and is recorded on its second.
            if (code == 200 && path.startsWith("/flaky/") && refused.add(path)) {
                code = 500;
            } else if (code == 200) {
                // putIfAbsent keeps the first arrival time, so a repeated send can't move the
                // timestamp checked against the 9.5 s bound.
                arrived.putIfAbsent(path, System.nanoTime());
            }
            // A length of -1 sends no body, so the reply is the status code alone.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void enqueuedBeaconsReachServerAndOldOnesAreDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();

        // A store saved before a "restart": one beacon six minutes old, one fresh.
        BeaconStore saved = new BeaconStore();
        // Six minutes before now; the loop below expects getInstance to have removed it from the
        // saved queue.
        saved.queue.add(new Beacon(base + "/old", now - TimeUnit.MINUTES.toMillis(6)));
        saved.queue.add(new Beacon(base + "/saved", now));
        BeaconStorage.save(saved, context);

        BeaconQueue queue = BeaconQueue.getInstance(context);
        for (Object b : BeaconStorage.load(context).queue) {
            assertFalse("old beacon still on disk", ((Beacon) b).uri.endsWith("/old"));
        }

        long start = System.nanoTime();
        queue.enqueue(base + "/a");
        // The empty url is expected to be logged as "Empty beacon!" and never queued, which the
        // final count of 4 confirms.
        queue.enqueue("");
        queue.enqueue(base + "/b");
        queue.enqueue(base + "/flaky/c");

        awaitArrivals(5, "/saved", "/a", "/b");
        assertTrue(ShadowLog.getLogsForTag("Beacon").stream()
                .anyMatch(item -> "Empty beacon!".equals(item.msg)));

        // Refused once with a 500, the beacon arrives on BeaconRetrier's retry 10 s later.
        awaitArrivals(15, "/flaky/c");
        assertTrue(refused.contains("/flaky/c"));
        // The bound is 9.5 s rather than 10, which leaves slack for timer jitter while still
        // showing the arrival waited for the retry.
        assertTrue(arrived.get("/flaky/c") - start >= TimeUnit.MILLISECONDS.toNanos(9500));

        // Nothing left to send: the empty url was never queued and the old beacon never arrives.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        // Polls for up to 5 s, because the last inFlight removal and save happen after the server
        // has already answered.
        while (!isIdle(queue) && System.nanoTime() < deadline) {
            Thread.sleep(50);
        }
        assertTrue("queue not empty", isIdle(queue));
        assertFalse(arrived.containsKey("/old"));
        // The four paths are /saved, /a, /b and /flaky/c.
        assertEquals(4, arrived.size());
    }

    private static boolean isIdle(BeaconQueue queue) {
        synchronized (BeaconQueue.class) {
            // All three collections are read under the class lock that BeaconSender holds while it
            // updates inFlight.
            return queue.store.queue.isEmpty() && queue.store.inFlight.isEmpty()
                    && queue.pending.isEmpty();
        }
    }

    /**
     * One deadline covers every path, so later paths get only the time that is left, not a fresh
     * timeout each.
     */
    private void awaitArrivals(long timeoutSeconds, String... paths) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        for (String path : paths) {
            while (!arrived.containsKey(path) && System.nanoTime() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(path + " did not arrive", arrived.containsKey(path));
        }
    }
}
