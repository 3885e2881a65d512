/*
 * Contract for a set of video ids, with a membership test, add, remove and an array snapshot.
 */
package com.galsario.remote.video;

public interface VideoIdList {
    boolean contains(int vid);

    void add(int vid);

    Object[] get();

    void remove(int vid);
}
