/*
 * Resolves one host name on its own thread while other threads block until the answer is ready. A
 * caller constructs it with the name and calls start(), so run() does the lookup, then calls
 * awaitHostAddress(), which waits on the shared lock until run() marks the lookup finished. If the
 * lookup succeeds and the thread was not interrupted, awaitHostAddress returns the first IPv4
 * address; otherwise it returns null. cancel() interrupts the lookup thread and wakes any waiters,
 * and run() then discards its result.
 */
package com.galsario.remote.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnsLookupHelper extends Thread {
    private final static Logger LOG = LoggerFactory.getLogger("ST-Main");
    /**
     * A zero-length array serving only as the monitor for the resolved wait and notify.
     */
    private final byte[] lock = new byte[0];
    private final String hostName;
    /**
     * Read and written only while holding lock.
     */
    private boolean resolved = false;
    // output
    private InetAddress[] resolvedAddresses;

    public DnsLookupHelper(final String hostName) {
        this.hostName = hostName;
    }

    private boolean isResolved() {
        return resolved;
    }

    private void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    private void setResolvedAddresses(InetAddress[] resolvedAddresses) {
        this.resolvedAddresses = resolvedAddresses;
    }

    public void cancel() {
        try {
            interrupt();
        } catch (SecurityException e) {
            LOG.warn("DNSLookupHelper interrupt:\n", e);
        }
        try {
            // Waits at most one millisecond for run() to end before waking waiters.
            join(1);
        } catch (InterruptedException e) {
            LOG.warn("DNSLookupHelper cancel:\n", e);
            //If interrupted it means the thread wanted us to exit, so reinterrupt the thread.
            Thread.currentThread().interrupt();
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public String awaitHostAddress() throws InterruptedException {
        LOG.trace("+");
        // wait resolved and notify finish
        synchronized (lock) {
            // Re-checks after every wake-up. isInterrupted() reads this helper thread's flag, not
            // the waiting caller's, so a cancel() also ends the wait.
            while (!isResolved() && !isInterrupted()) {
                //If we survive to here, and are still not resolved/interrupted then go ahead and wait.
                lock.wait();
            }
        }

        String resolved = null;
        // resolvedAddresses is set before run() enters its synchronized finally block, so it is
        // visible here once the wait above has reacquired lock.
        if (resolvedAddresses != null) {
            for (InetAddress address : resolvedAddresses) {
                // get first ipv4 address
                if (address instanceof Inet4Address) {
                    resolved = address.getHostAddress();
                    break;
                }
            }
        }

        LOG.trace("-, return:{}", resolved);
        return resolved;
    }

    @Override
    public void run() {
        LOG.trace("+");
        try {
            Thread.currentThread().setName("DNSLookupHelper");
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            if (addresses != null) {
                LOG.trace("DNS Lookup InetAddress::getAllByName:{}, resolved address size:{}", hostName, addresses.length);
                for (int i = 0; i < addresses.length; i++) {
                    LOG.trace("Address[{}] : {}", i, addresses[i].getHostAddress());
                }
            }
            // The flag is checked only after getAllByName returns, so a cancel during the lookup
            // drops the result.
            if (isInterrupted()) {
                LOG.warn("DNSLookupHelper already interrupted, skip");
            } else {
                // save resolved address if thread do not interrupted
                setResolvedAddresses(addresses);
            }

        } catch (UnknownHostException | SecurityException e) {
            LOG.warn("DNSLookupHelper exception:\n", e);
        } finally {
            // notify
            synchronized (lock) {
                // Runs in finally so every outcome, including the caught exceptions, releases
                // waiters; otherwise awaitHostAddress would keep waiting after a failed lookup.
                setResolved(true);
                lock.notifyAll();
            }
        }

        LOG.trace("-");
    }
}
