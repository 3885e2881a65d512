/*
 * Contract for picking one server; selectServer may return null.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean2;

public interface ServerSelector {

    @Nullable
    ServerBean2 selectServer();
}
