/*
 * Builds one shared Gson whose adapters read int, long, float, double and boolean values, boxed or
 * primitive, from either JSON numbers or strings. Each adapter returns null for a JSON null. For
 * text it cannot parse, it logs the text and the exception on the shared "ST-Json" logger and
 * returns null instead of throwing. The numeric adapters read every value through nextString, so a
 * number token and a quoted string such as "12" parse the same way. Writing emits the value
 * unchanged, or a JSON null when the value is null.
 */
package com.galsario.remote.utils.json;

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

    private static final Logger logger = LoggerFactory.getLogger("ST-Json");
    /**
     * Assigned once in the static initializer before any caller can reach getGson, so every caller
     * gets the same instance.
     */
    private static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Registering both the boxed and the primitive class sends fields declared as int and as
        // Integer (and likewise for the other types) through the same adapter.
        builder.registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(Long.class, new LongAdapter())
                .registerTypeAdapter(long.class, new LongAdapter())
                .registerTypeAdapter(Float.class, new FloatAdapter())
                .registerTypeAdapter(float.class, new FloatAdapter())
                .registerTypeAdapter(Double.class, new DoubleAdapter())
                .registerTypeAdapter(double.class, new DoubleAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .registerTypeAdapter(boolean.class, new BooleanAdapter());
        gson = builder.create();
    }

    private GsonHolder() {
    }

    public static Gson getGson() {
        return gson;
    }

    private static class BooleanAdapter extends TypeAdapter<Boolean> {
        @Override
        public Boolean read(JsonReader in) throws IOException {
            // skipValue consumes the null token so the reader moves past it before null is
            // returned.
            if(in.peek() == JsonToken.NULL) {
                in.skipValue();
                return null;
            }

            // Only a real JSON true or false takes this path; numbers and strings fall through to
            // the text handling below.
            if(in.peek() == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            }

            // For a number token this returns its literal text, so 1 and "1" both arrive here as
            // "1".
            String vs = in.nextString();
            try {
                // decode accepts decimal, hex with 0x or #, and octal with a leading 0, so "0x1"
                // also maps to true.
                int vi = Integer.decode(vs);
                if(1 == vi) {
                    return true;
                } else if(0 == vi) {
                    return false;
                }
                // Any other integer, such as 2 or -1, yields null without logging.
                return null;
            } catch (NumberFormatException e) {
                if("true".equalsIgnoreCase(vs)) {
                    return true;
                } else if("false".equalsIgnoreCase(vs)) {
                    return false;
                }
                logger.error("read value<{}> to Boolean error\n",vs,e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if(value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    }

    private static class DoubleAdapter extends TypeAdapter<Double> {
        @Override
        public Double read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.skipValue();
                return null;
            }

            String vs = in.nextString();
            try {
                // valueOf also accepts exponent forms, so "1e3" gives 1000.0, while text like
                // "abc" is logged and gives null.
                return Double.valueOf(vs);
            } catch (NumberFormatException e) {
                logger.error("read value<{}> to double error\n",vs,e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            if(value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    }

    private static class FloatAdapter extends TypeAdapter<Float> {
        @Override
        public Float read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.skipValue();
                return null;
            }

            String vs = in.nextString();
            try {
                // Parses like the double adapter but at float precision, so "0.1" becomes the
                // nearest float value.
                return Float.valueOf(vs);
            } catch (NumberFormatException e) {
                logger.error("read value<{}> to float error\n",vs,e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            if(value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    }

    private static class LongAdapter extends TypeAdapter<Long> {
        @Override
        public Long read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.skipValue();
                return null;
            }

            String vs = in.nextString();
            try {
                // decode also accepts "0x10" and "#10" (both 16). A leading zero is read as decimal,
                // so "010" reads as 10. A fraction such as "3.0" fails and yields null.
                return vs.matches("[+-]?0\\d+") ? Long.valueOf(vs) : Long.decode(vs);
            } catch (NumberFormatException e) {
                logger.error("read value<{}> to long error\n",vs,e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            if(value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    }

    private static class IntegerAdapter extends TypeAdapter<Integer> {
        @Override
        public Integer read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.skipValue();
                return null;
            }

            String vs = in.nextString();
            try {
                // Follows the same rules as the long adapter: "0x1F" gives 31 and "-07" goes
                // through valueOf to give -7. Text beyond the int range, such as "2147483648",
                // throws NumberFormatException and reads as null.
                return vs.matches("[+-]?0\\d+") ? Integer.valueOf(vs) : Integer.decode(vs);
            } catch (NumberFormatException e) {
                logger.error("read value<{}> to int error\n",vs,e);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            if(value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    }
}
