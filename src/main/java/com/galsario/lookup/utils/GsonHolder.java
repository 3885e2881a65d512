/*
 * Holds a single Gson, built once in the static initializer, whose int, long, float and double
 * adapters (primitive and boxed) read each value as text and parse it with the matching valueOf.
 * Gson's nextString accepts both JSON numbers and JSON strings, so 42 and "42" decode alike, while
 * a value that fails to parse is logged and read as null rather than failing the whole document.
 * Writing emits JSON null for a null and the plain number otherwise.
 */
package com.galsario.lookup.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GsonHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Lookup");
    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Each adapter is registered for both the primitive and the boxed type, since Gson looks
        // them up separately.
        gsonBuilder.registerTypeAdapter(int.class, new IntegerAdapter());
        gsonBuilder.registerTypeAdapter(Integer.class, new IntegerAdapter());
        gsonBuilder.registerTypeAdapter(long.class, new LongAdapter());
        gsonBuilder.registerTypeAdapter(Long.class, new LongAdapter());
        gsonBuilder.registerTypeAdapter(float.class, new FloatAdapter());
        gsonBuilder.registerTypeAdapter(Float.class, new FloatAdapter());
        gsonBuilder.registerTypeAdapter(double.class, new DoubleAdapter());
        gsonBuilder.registerTypeAdapter(Double.class, new DoubleAdapter());
        gson = gsonBuilder.create();
    }

    public static Gson getGson() {
        return gson;
    }

    private GsonHolder() { }

    private static class IntegerAdapter extends TypeAdapter<Integer> {

        @Override
        public Integer read(JsonReader in) throws IOException {
            // A JSON null has to be consumed with nextNull; otherwise the reader would still be
            // sitting on that token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // nextString throws IllegalStateException for booleans, arrays and objects; only
            // NumberFormatException is caught below.
            String value = in.nextString();
            try {
                // Integer.valueOf takes no fraction or exponent, so 3.5 or 1e3 read as null here.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                LOGGER.error("read value<{}> to int error\n", value, e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            // Writes null explicitly for a null value; whether it appears in the output then
            // depends on the JsonWriter's null settings.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }
    }

    private static class LongAdapter extends TypeAdapter<Long> {

        @Override
        public Long read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            String value = in.nextString();
            try {
                // Out-of-range input such as 9223372036854775808, one past Long.MAX_VALUE, throws
                // NumberFormatException and becomes null.
                return Long.valueOf(value);
            } catch (NumberFormatException e) {
                LOGGER.error("read value<{}> to long error\n", value, e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }
    }

    private static class FloatAdapter extends TypeAdapter<Float> {

        @Override
        public Float read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            String value = in.nextString();
            try {
                // Float.valueOf also accepts forms such as 1e3, NaN and Infinity; a value beyond
                // float range gives Infinity instead of failing.
                return Float.valueOf(value);
            } catch (NumberFormatException e) {
                LOGGER.error("read value<{}> to float error\n", value, e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }
    }

    private static class DoubleAdapter extends TypeAdapter<Double> {

        @Override
        public Double read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            String value = in.nextString();
            try {
                // As with FloatAdapter, exponent forms like 2.5e-3 parse and an overflowing value
                // gives Infinity.
                return Double.valueOf(value);
            } catch (NumberFormatException e) {
                LOGGER.error("read value<{}> to double error\n", value, e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }
    }

}
