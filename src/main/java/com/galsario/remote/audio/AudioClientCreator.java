/*
 * Single-method factory returning a possibly null AudioSink for a type.
 */
package com.galsario.remote.audio;

public interface AudioClientCreator {
    @javax.annotation.Nullable
    AudioSink createClient(@AudioClientFactory.FactoryScope int type);
}
