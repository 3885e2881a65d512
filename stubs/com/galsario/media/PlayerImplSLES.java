package com.galsario.media;

/**
 * Stand-in for the native OpenSL ES player of the app's native library, which Robolectric cannot
 * load: it plays the PCM through {@link AudioTrackPlayer} (the framework's AudioTrack).
 */
public class PlayerImplSLES extends AudioTrackPlayer {
}
