package com.galsario.remote.session.input.stylus;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Static helpers that turn Android MotionEvent stylus data into StylusEvent samples and convert
 * between tilt, orientation, altitude and azimuth.
 */
public class StylusMotionUtil {

    private static final Logger logger = LoggerFactory.getLogger("ST-Motion");

    /**
     * Converts a {@link MotionEvent#AXIS_TILT} value to an altitude angle.
     *
     * @param tiltRad see {@link MotionEvent#AXIS_TILT}
     * @return pi/2 - tiltRad
     */
    public static double tiltToAltitude(double tiltRad) {
        // Tilt 0, a pen perpendicular to the screen, gives altitude pi/2; tilt pi/6 gives pi/3.
        return Math.PI / 2 - tiltRad;
    }

    /**
     * <pre>
     * 由 AXIS_TILT 換算的高度角(弧度)。
     * </pre>
     *
     * @param event the stylus motion event
     * @return the altitude angle in radians, see {@link #tiltToAltitude(double)}
     */
    public static double getAltitude(@NonNull MotionEvent event) {
        return tiltToAltitude(event.getAxisValue(MotionEvent.AXIS_TILT));
    }

    /**
     * Converts an orientation value to an azimuth angle.
     *
     * @param orientationRad see {@link MotionEvent#getOrientation()}
     * @return pi/2 - orientationRad, shifted by -2pi when it exceeds pi
     */
    public static double orientationToAzimuth(double orientationRad) {
        // Orientation in -pi..pi gives -pi/2..3pi/2 here; the shift below brings it back to (-pi,
        // pi]. For example -3pi/4 becomes 5pi/4, then -3pi/4.
        double azimuthRad = Math.PI / 2 - orientationRad;

        if (azimuthRad > Math.PI) {
            azimuthRad = azimuthRad - Math.PI * 2;
        }

        return azimuthRad;
    }

    /**
     * <pre>
     * 由 orientation 換算的方位角(弧度)。
     * </pre>
     *
     * @param event the stylus motion event
     * @return the azimuth angle in radians, see {@link #orientationToAzimuth(double)}
     */
    public static double getAzimuth(@NonNull MotionEvent event) {
        return orientationToAzimuth(event.getOrientation());
    }

    /**
     * <pre>
     *     Get the historical {@link StylusEvent} pointer sample from the historical MotionEvent
     * </pre>
     *
     * @param motionHistorical sample from the historical MotionEvent
     * @param index            of the batch which ranged between 0(inclusive) to history size (exclusive)
     * @return {@link StylusEvent} the historical {@link StylusEvent} a historical point in the batch.
     */
    public static StylusEvent getHistoricalSample(@NonNull MotionEvent motionHistorical, int index) {
        // A null event returns null despite the annotation.
        if (motionHistorical == null) {
            return null;
        }

        final double originAzimuth = motionHistorical.getHistoricalOrientation(index);
        double azimuth = orientationToAzimuth(originAzimuth);

        double altitude = tiltToAltitude(motionHistorical.getHistoricalAxisValue(MotionEvent.AXIS_TILT, index));

        // Historical samples are always moves; MotionEvent.ACTION_MOVE is 2, the same value the
        // converters read as move.
        StylusEvent event = new StylusEvent.Builder()
                .setX(motionHistorical.getHistoricalX(index))
                .setY(motionHistorical.getHistoricalY(index))
                .setEventTime(motionHistorical.getHistoricalEventTime(index))
                .setPressure(motionHistorical.getHistoricalPressure(index))
                .setAction(MotionEvent.ACTION_MOVE)
                .setAltitudeRadians((float) altitude)
                .setAzimuthRadians((float) azimuth)
                .build();
        return event;
    }

    public static StylusEvent[] getHistoricalSamples(@NonNull MotionEvent motionEvent) {
        if (motionEvent == null) {
            return null;
        }

        StylusEvent stylusEvent;
        List<StylusEvent> stylusEventList = new ArrayList<>();
        // No history yields an empty array, not null.
        for (int index = 0; index < motionEvent.getHistorySize(); index++) {
            stylusEvent = getHistoricalSample(motionEvent, index);
            if (stylusEvent != null) {
                stylusEventList.add(stylusEvent);
            }
        }

        return stylusEventList.toArray(new StylusEvent[0]);
    }


    public static Map.Entry<Double, Double> toDegreeAngles(double altRad, double azimRad) {
        double thetaRad = 0.0;
        double gammaRad = 0.0;
        double altitudeRad = 0.0;

        // tan(0) is 0, so take the limiting angles instead of dividing by it
        if (altRad == altitudeRad) {
            gammaRad = Math.PI / 2.0;
            thetaRad = 0;
            if (azimRad == 0.0) {
                thetaRad = gammaRad;
                gammaRad = 0.0;
            } else if (azimRad == Math.PI / 2.0) {
                thetaRad = 0.0;
            } else if (azimRad != Math.PI &&
                    azimRad != -Math.PI) {
                if (azimRad == -Math.PI / 2.0) {
                    thetaRad = 0.0;
                    gammaRad = -Math.PI / 2.0;
                } else if (azimRad > 0.0 && azimRad < Math.PI / 2.0) {
                    thetaRad = Math.PI / 2.0;
                    gammaRad = Math.PI / 2.0;
                } else if (azimRad > Math.PI / 2.0 && azimRad < Math.PI) {
                    thetaRad = -Math.PI / 2.0;
                    gammaRad = Math.PI / 2.0;
                } else if (azimRad > -Math.PI && azimRad < (0.0 - Math.PI / 2.0)) {
                    thetaRad = -Math.PI / 2.0;
                    gammaRad = -Math.PI / 2.0;
                } else if (azimRad > 0.0 - Math.PI / 2.0 && azimRad < 0.0) {
                    thetaRad = Math.PI / 2.0;
                    gammaRad = 0.0 - Math.PI / 2.0;
                } else {
                    // Reached only for NaN or an azimuth outside -pi..pi; the result is then (0,
                    // 0).
                    logger.warn("Mismatch all condition check, azimuthRad:{}, altitudeRad:{}", azimRad, altRad);
                    gammaRad = 0.0;
                }
            } else {
                thetaRad = -Math.PI / 2.0;
                gammaRad = 0.0;
            }
        } else {
            // For altitude pi/4 (tan 1) and azimuth 0: theta = atan(1) = 45 degrees, gamma =
            // atan(0) = 0. As altitude nears pi/2, tan grows large and both tilts approach 0.
            final double tanAlt = Math.tan(altRad);
            final double angleX = azimRad;

            final double t1 = Math.cos(angleX) / tanAlt;
            thetaRad = Math.atan(t1);

            final double t2 = Math.sin(angleX) / tanAlt;
            gammaRad = Math.atan(t2);
        }
        // Key is the x tilt (theta), value the y tilt (gamma), both in degrees within -90..90.
        return new AbstractMap.SimpleEntry<>(Math.toDegrees(thetaRad), Math.toDegrees(gammaRad));
    }

    public static StylusEvent getCurrentSample(@NonNull MotionEvent motionEvent) {
        if (motionEvent == null) {
            return null;
        }
        // sample actions: 0 = none, 1 = down, 2 = move, 3 = up
        int action = 0;
        // Any other action, including pointer and cancel actions, leaves 0, for which each
        // StylusConverter returns null.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                action = 2;
                break;
            case MotionEvent.ACTION_UP:
                action = 3;
                break;
            default:
        }

        final double originAzimuth = motionEvent.getOrientation();
        final double azimuth = orientationToAzimuth(originAzimuth);

        final double altitude = tiltToAltitude(motionEvent.getAxisValue(MotionEvent.AXIS_TILT));
        final StylusEvent stylusEvent = new StylusEvent.Builder()
                .setX(motionEvent.getX())
                .setY(motionEvent.getY())
                .setEventTime(motionEvent.getEventTime())
                .setPressure(motionEvent.getPressure())
                .setAction(action)
                .setAltitudeRadians((float) altitude)
                .setAzimuthRadians((float) azimuth)
                .build();
        return stylusEvent;
    }
}
