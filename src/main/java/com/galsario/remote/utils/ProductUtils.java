/*
 * Converts raw values into ProductTypes.ProductCode and ServersTask.ServersMode enum constants,
 * throwing IllegalArgumentException when nothing matches.
 */
package com.galsario.remote.utils;

import androidx.annotation.NonNull;

import netstatus.ProductTypes;
import com.galsario.fulong.task.ServersTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductUtils {
    private final static Logger log = LoggerFactory.getLogger("ST-Main");

    @NonNull
    public static ProductTypes.ProductCode parseProductLine(@NonNull String pszLine) throws IllegalArgumentException {
        try {
            return ProductTypes.ProductCode.valueOf(pszLine);
        } catch (Exception e) {
            log.error("Product.Line.valueOf({}) exception:\n", pszLine, e);
        }
        throw new IllegalArgumentException("IllegalArgument of product line");
    }

    @NonNull
    public static ServersTask.ServersMode findTaskModeByValue(int mode) throws IllegalArgumentException {
        // A linear scan over values(); if two constants share a value, the first one declared
        // wins.
        for (ServersTask.ServersMode m : ServersTask.ServersMode.values()) {
            if (m.getValue() == mode) {
                return m;
            }
        }
        throw new IllegalArgumentException("IllegalArgument of mode");
    }
}
