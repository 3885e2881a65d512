/*
 * Supplies the settings of one notification channel: its id, name, texts, importance, lights flag,
 * lock-screen visibility, a visibility flag and priority.
 */
package com.galsario.remote.service;

public interface ChannelInfo {
    String getId();

    CharSequence getName();

    String getDescriptionText();

    int getImportance();

    boolean isLightsEnabled();

    String getDescription();

    int getLockscreenVisibility();

    String getSubtitle();

    boolean isVisible();

    int getPriority();
}
