package com.galsario.remote.resetpw;

import com.galsario.remote.AccountItem;

/**
 * What a password reset needs: the account (its host is the address) and how to find its service.
 */
public interface ResetPwdInput {
    AccountItem getAccount();

    ResetPwdInfo getInfo();
}
