package com.galsario.remote;

import androidx.lifecycle.a1_2;

/**
 * Adds no members of its own beyond what a1_2 declares.
 */
public class BaseViewModel extends a1_2 {
}
