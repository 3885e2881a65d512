package encoder;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.d_2;
import com.google.firebase.encoders.f_2;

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
            @NonNull f_2<? super U> encoder);

    /**
     * Registers given encoder for given class.
     */
    @NonNull
    <U> T registerValueEncoder(
            @NonNull Class<U> clazz,
            @NonNull d_2<? super U> encoder);
}
