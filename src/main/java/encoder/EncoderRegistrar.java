package encoder;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ObjectEncoder;

/**
 * A registry used to register which encoders are used in encoding process.
 */
public interface EncoderRegistrar<T extends EncoderRegistrar<T>> {

    /**
     * Registers given encoder for given class.
     */
    @NonNull
    <U> T registerEncoder(
            @NonNull Class<U> clazz,
            @NonNull ObjectEncoder<? super U> encoder);

    /**
     * Registers given encoder for given class.
     */
    @NonNull
    <U> T registerValueEncoder(
            @NonNull Class<U> clazz,
            @NonNull ValueEncoder<? super U> encoder);
}
