package com.galsario.remote;

import androidx.lifecycle.ViewModel;

/**
 * Adds no members of its own beyond what ViewModel declares.
 */
public class BaseViewModel extends ViewModel {
}
