/*
 * Contract for how a LoginForm is filled, read back into an AccountItem, saved and checked for
 * edits.
 */
package com.galsario.remote.launch;

import com.galsario.remote.AccountItem;

public interface LaunchStrategy {

    void apply(final LoginForm state);

    AccountItem readAccount(final LoginForm state);

    void saveAccount(final LoginForm state);

    void setClearEmailText(boolean clearEmailText);

    boolean isChanged(final LoginForm state);
}
