/*
 * Picks one server bean from a non-null list of candidates.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;

import java.util.List;

public interface ServerSelector2 {
    ServerBean select(@NonNull List<ServerBean> serverList);
}
