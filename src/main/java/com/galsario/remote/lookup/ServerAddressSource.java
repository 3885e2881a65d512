package com.galsario.remote.lookup;

import java.util.List;

/**
 * Gives the URLs of the lookup servers to try, in order.
 */
public interface ServerAddressSource {
    List<String> buildServerList();
}
