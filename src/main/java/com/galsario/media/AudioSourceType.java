/*
 * Wraps an integer audio-source id that AudioRecordSource passes to AudioRecord, with shared
 * instances for the microphone and voice-communication sources. The projection subtype also
 * carries a MediaProjection, which AudioRecordSource uses on Q and later for playback capture
 * instead of the id. Equality and hashing depend only on the exact class and the id.
 */
package com.galsario.media;

import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class AudioSourceType {

    public final static AudioSourceType MIC = new AudioSourceType(MediaRecorder.AudioSource.MIC);
    public final static AudioSourceType VOICE_COMMUNICATION = new AudioSourceType(MediaRecorder.AudioSource.VOICE_COMMUNICATION);

    @RequiresApi(Build.VERSION_CODES.Q)
    public static class ProjectionSourceType extends AudioSourceType {
        final private MediaProjection projection;

        public ProjectionSourceType(MediaProjection projection) {
            // Uses 0 as its id because, on Q and later, AudioRecordSource takes the projection
            // instead of the id for this type.
            super(0);
            this.projection = projection;
        }

        public MediaProjection getProjection() {
            return projection;
        }
    }


    private final int source;

    public AudioSourceType(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match exactly, a projection source never equals a plain instance
        // with id 0, and two projection sources are equal even when their projections differ.
        if (o == null || getClass() != o.getClass()) return false;

        AudioSourceType that = (AudioSourceType) o;

        return source == that.source;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashing consistent with equals since equal objects
        // share an id.
        return source;
    }
}
