/*
 * Queues files for the platform media scanner and connects on demand: a request scans at once when
 * connected, otherwise it waits in the pending map until the connection callback scans everything
 * queued. Each completion removes its path and the last one disconnects. Every access to the map
 * locks on the scanner object.
 */
package com.galsario.remote.session;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");
    /**
     * Age after which a request stops counting in hasPendingScans, though it stays in the map.
     */
    private final static long MEDIA_TIMEOUT_MS = 60 * 1000;

    private class PendingScan {
        public final String path;
        public final String mimeType;
        public final long requestTime;

        public PendingScan(String path, String mimeType) {
            this.path = path;
            this.mimeType = mimeType;
            this.requestTime = SystemClock.elapsedRealtime();
        }

        public void scan(MediaScannerConnection conn) {
            conn.scanFile(path, mimeType);
        }
    }

    private final MediaScannerConnection scanner;
    private HashMap<String, PendingScan> pendingScans = new HashMap<>();

    public MediaScanHelper(Context context) {
        scanner = new MediaScannerConnection(context, this);
    }

    public boolean hasPendingScans() {
        synchronized (scanner) {
            if (pendingScans.isEmpty()) {
                return false;
            } else {
                long now = SystemClock.elapsedRealtime();
                for (PendingScan scan : pendingScans.values()) {
                    // A request counts only within a minute; e.g. one made at 10,000 ms of elapsed
                    // time counts while now is below 70,000 ms.
                    if (now < scan.requestTime + MEDIA_TIMEOUT_MS) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public void scanFile(String path, String mimeType) {
        LOG.debug("path:{}, minetype:{}", path, mimeType);
        synchronized (scanner) {
            PendingScan scan = new PendingScan(path, mimeType);

            // Keyed by path, so a second request for the same path replaces the first and one
            // completion clears it.
            pendingScans.put(scan.path, scan);
            if (scanner.isConnected()) {
                scan.scan(scanner);
            } else {
                // Not connected yet: the request stays queued and onMediaScannerConnected scans
                // it.
                scanner.connect();
            }
        }
    }

    public void disconnect() {
        LOG.info("");
        scanner.disconnect();
    }

    @Override
    public void onMediaScannerConnected() {
        LOG.info("");

        synchronized (scanner) {
            // Scans every entry still in the map on each connection.
            for (PendingScan scan : pendingScans.values()) {
                scan.scan(scanner);
            }
        }
    }

    @Override
    public void onScanCompleted(final String path, Uri uri) {
        LOG.debug("path:{}", path);

        final PendingScan rem;
        synchronized (scanner) {
            rem = pendingScans.remove(path);
        }
        // An unknown path is only logged; the emptiness check below still runs.
        if (rem == null) {
            LOG.warn("Missing request for path:{}", path);
        }

        synchronized (scanner) {
            if (pendingScans.size() == 0) {
                disconnect();
            }
        }
    }
}
