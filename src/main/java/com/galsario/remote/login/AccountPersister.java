/*
 * Contract for storing, looking up and fully persisting login accounts.
 */
package com.galsario.remote.login;

import androidx.annotation.NonNull;

import com.galsario.remote.AccountItem;

public interface AccountPersister {

    void save(AccountItem item);

    AccountItem load(AccountItem item);

    void persist(@NonNull AccountItem item);
}
