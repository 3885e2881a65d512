/*
 * Contract for turning an account name into the key that RoomLookupStore stores and queries by.
 */
package com.galsario.remote.login;

public interface AccountNameProcessor {
    String transformAccount(String account);
}
