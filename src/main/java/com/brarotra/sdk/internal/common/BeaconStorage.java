package com.brarotra.sdk.internal.common;

import android.content.Context;

import com.brarotra.sdk.internal.beacon.BeaconStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps the BeaconStore in a file in the app's own files directory.
 */
public class BeaconStorage {
    private static final String FILE_NAME = "beacons.ser";

    /**
     * @return the saved store, or a new empty one when there is none or it can't be read
     */
    public static BeaconStore load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return new BeaconStore();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (BeaconStore) in.readObject();
        } catch (Exception e) {
            Logger.log("Could not load beacons: " + e);
            return new BeaconStore();
        }
    }

    /**
     * Writes a snapshot of the store, so changes made while writing don't break serialization.
     * Callers that share the store hold the BeaconQueue class lock.
     */
    public static void save(BeaconStore store, Context context) {
        BeaconStore snapshot = new BeaconStore();
        snapshot.queue = new LinkedBlockingQueue(store.queue);
        snapshot.inFlight = new HashSet(store.inFlight);

        File file = new File(context.getFilesDir(), FILE_NAME);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(snapshot);
        } catch (IOException e) {
            Logger.log("Could not save beacons: " + e);
        }
    }
}
