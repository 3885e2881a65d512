/*
 * Contract for splitting bytes into NAL units: locating unit bounds, finding the first unit by
 * category or raw type, or listing all units.
 */
package nalu;

import androidx.annotation.Nullable;

import java.util.List;

public interface NaluParser {

    public @Nullable
    NaluDecoder.Nalu findNaluByType(int category);

    public @Nullable
    NaluDecoder.NaluRange findNaluRange(int offset);

    public @Nullable
    NaluDecoder.Nalu findNaluByRawType(int type);

    public @Nullable
    List<NaluDecoder.Nalu> parse();
}
