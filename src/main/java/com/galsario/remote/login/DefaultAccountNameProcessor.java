/*
 * Maps an account to the result of EndpointHasher.hash(false, account, null).
 */
package com.galsario.remote.login;

import com.galsario.remote.utils.EndpointHasher;

public class DefaultAccountNameProcessor implements AccountNameProcessor {
    @Override
    public String transformAccount(String account) {
        return EndpointHasher.hash(false, account, null);
    }
}
