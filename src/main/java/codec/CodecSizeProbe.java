/*
 * Builds a list of the largest video frame sizes a codec reports for a media type. It reads the
 * codec's video capabilities, logs their bounds, and optionally hands back the width and height
 * alignment through the caller's Point. It then walks every aligned height and every aligned
 * width, asking the capabilities for the matching width or height range. For each width it keeps
 * only the largest height seen, and the final list holds these width-height pairs in ascending
 * width order, as the SparseIntArray keeps its keys sorted.
 */
package codec;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.util.Range;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodecSizeProbe {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    /**
     * Collects the maximum (width, height) pairs that the codec supports for {@code mime}.
     *
     * @param mime the media type to query.
     * @param size if not null, receives the width and height alignment of the codec capabilities.
     * @return the supported pairs; empty if the capabilities cannot be queried.
     */
    public static List<Point> probeSizes(@NonNull MediaCodec codec, @NonNull String mime, Point size) {
        List<Point> sizes = new ArrayList<>();
        MediaCodecInfo.VideoCapabilities capabilities;
        try {
            MediaCodecInfo.CodecCapabilities codecCapabilities = codec.getCodecInfo().getCapabilitiesForType(mime);
            capabilities = codecCapabilities.getVideoCapabilities();

            Range<Integer> supportedWidths = capabilities.getSupportedWidths();
            Range<Integer> supportedHeights = capabilities.getSupportedHeights();
            logger.info("VideoCapabilities min:{}x{} max:{}x{} alignment:{}x{}",
                    supportedWidths.getLower(),
                    supportedHeights.getLower(),
                    supportedWidths.getUpper(),
                    supportedHeights.getUpper(),
                    capabilities.getWidthAlignment(),
                    capabilities.getHeightAlignment());

            // The alignment is written before the size search, so the caller's Point holds it even
            // if a later step fails.
            if (size != null) {
                size.x = capabilities.getWidthAlignment();
                size.y = capabilities.getHeightAlignment();
            }

            // width -> largest supported height
            SparseIntArray maxPairs = new SparseIntArray();

            // The loop bound is exclusive, so the upper supported height itself is never queried;
            // alignUp rounds an unaligned lower bound up, e.g. a lower bound of 17 with alignment
            // 16 gives 32.
            for (int h = supportedHeights.getLower(); h < supportedHeights.getUpper();
                 h += capabilities.getHeightAlignment()) {
                int height = AlignUtil.alignUp(h, capabilities.getHeightAlignment());
                Range<Integer> widthRange = null; // maxWidths correspond to height.
                try {
                    widthRange = capabilities.getSupportedWidthsFor(height);
                    // SparseIntArray.get returns 0 for a missing key, so the first height seen for
                    // a width is always stored.
                    if (maxPairs.get(widthRange.getUpper()) < height) {
                        maxPairs.put(widthRange.getUpper(), height);
                    }
                } catch (IllegalArgumentException exception) {
                    // A height the codec rejects only skips that step; the search goes on.
                    logger.warn("Failed to parse video capabilities - {}", exception.getMessage());
                }
            }

            for (int w = supportedWidths.getLower(); w < supportedWidths.getUpper();
                 w += capabilities.getWidthAlignment()) {
                int width = AlignUtil.alignUp(w, capabilities.getWidthAlignment());
                Range<Integer> heightRange = null; // maxHeights correspond to width.
                try {
                    heightRange = capabilities.getSupportedHeightsFor(width);
                    if (maxPairs.get(width) < heightRange.getUpper()) {
                        maxPairs.put(width, heightRange.getUpper());
                    }
                } catch (IllegalArgumentException exception) {
                    logger.warn("Failed to parse video capabilities - {}", exception.getMessage());
                }
            }
            for (int i = 0; i < maxPairs.size(); i++) {
                int key = maxPairs.keyAt(i);
                int value = maxPairs.get(key);
                sizes.add(new Point(key, value));
            }
        } catch (IllegalArgumentException tr) {
            logger.error("Failed to get codec capability\n", tr);
        } catch (IllegalStateException | ArrayIndexOutOfBoundsException tr) {
            logger.error("Failed to get codec info\n", tr);
        } catch (NoSuchMethodError error) {
            logger.error("Failed to get video capability\n", error);
        }
        // If a caught failure happens before the copy loop, the list is returned empty.
        return sizes;
    }
}
