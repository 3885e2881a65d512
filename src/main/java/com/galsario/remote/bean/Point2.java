/*
 * Mutable, serializable pair of integer x and y coordinates with public fields.
 */
package com.galsario.remote.bean;

import java.io.Serializable;

public class Point2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
