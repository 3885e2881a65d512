package com.galsario.fulong.json;

import com.galsario.fulong.FulongCapability;
import com.google.gson.annotations.SerializedName;

/**
 * What the service side supports, as capability bits for the client (src) and the streamer (srs)
 * side; the hex form wins when both are given.
 */
public class FulongBackendInfoJson {
    @SerializedName("src_capability")
    private Long srcCapability;
    @SerializedName("src_capability_hex")
    private String srcCapabilityHex;
    @SerializedName("srs_capability")
    private Long srsCapability;
    @SerializedName("srs_capability_hex")
    private String srsCapabilityHex;

    private static FulongCapability toCapability(String hex, Long value) {
        if (hex != null && !hex.isEmpty()) {
            return new FulongCapability().fromHex(hex);
        }
        return new FulongCapability().setLong(0, value == null ? 0L : value);
    }

    public FulongCapability getSrcCapability() {
        return toCapability(srcCapabilityHex, srcCapability);
    }

    public FulongCapability getSrsCapability() {
        return toCapability(srsCapabilityHex, srsCapability);
    }
}
