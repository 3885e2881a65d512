package com.galsario.media.video;

/**
 * Has no members; declared final, so it cannot be subclassed.
 */
public final class VideoUtils3 {}
