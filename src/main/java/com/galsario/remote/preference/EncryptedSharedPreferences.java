/*
 * Implements the SharedPreferences interface on top of a private platform preferences file whose
 * values are encrypted. Each typed value is packed into bytes that begin with a four-byte type id,
 * encrypted with a cipher configured through the Builder, Base64-encoded and stored as a string
 * under its unchanged key. Reads run the reverse path in readValue, and each typed getter returns
 * its default when the decoded value is absent or of another type. The Builder must receive a
 * filename, key, algorithm and parameter spec before build. The two ciphers it initializes are
 * shared by every read and every editor of the instance, and editor changes reach the file only on
 * commit or apply.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArraySet;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedSharedPreferences implements SharedPreferences {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    // Stored in place of a null string or null string set
    private static final String NULL_MARKER = "__NULL__";
    /**
     * Initialized once in the constructor with the same key and parameter spec; every value read
     * goes through decryptCipher and every write through encryptCipher.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final SharedPreferences delegate;
    private final String fileName;

    private EncryptedSharedPreferences(@NonNull Context context, @NonNull Builder builder) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        context = context.getApplicationContext();
        // A builder missing any of its four settings is rejected with IllegalArgumentException
        // before any file or cipher is opened.
        if (TextUtils.isEmpty(builder.filename)) {
            throw new IllegalArgumentException("Empty filename for SharedPreference");
        }
        if (builder.keySpec == null) {
            throw new IllegalArgumentException("SecretKeySpec for SharedPreference should not be null");
        }
        if (TextUtils.isEmpty(builder.cipherAlgorithm)) {
            throw new IllegalArgumentException("Empty cipherAlgorithm for SharedPreference");
        }
        if (builder.algorithmParameterSpec == null) {
            throw new IllegalArgumentException("AlgorithmParameterSpec for SharedPreference should not be null");
        }
        this.fileName = builder.filename;
        // Opens the backing file in MODE_PRIVATE; keys are written to it unchanged and only values
        // are encrypted.
        this.delegate = context.getSharedPreferences(builder.filename, Context.MODE_PRIVATE);
        this.decryptCipher = Cipher.getInstance(builder.cipherAlgorithm);
        // Both ciphers use the same algorithm, key and parameter spec, so a value encrypted by
        // encryptCipher decrypts with decryptCipher; an unsupported algorithm, key or spec fails
        // here, at build time.
        this.decryptCipher.init(Cipher.DECRYPT_MODE, builder.keySpec, builder.algorithmParameterSpec);
        this.encryptCipher = Cipher.getInstance(builder.cipherAlgorithm);
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, builder.keySpec, builder.algorithmParameterSpec);
    }

    /**
     * Reverses encrypt: decodes Base64 without line wrapping, then passes the whole ciphertext to
     * doFinal, which also returns the cipher to its initialized state for the next call.
     */
    private byte[] decrypt(@NonNull String encryptedString) throws GeneralSecurityException {
        if (encryptedString == null) return null;
        return decryptCipher.doFinal(Base64.decode(encryptedString, Base64.NO_WRAP));
    }

    /**
     * Encrypts the packed bytes in one doFinal and returns them as single-line Base64 so they fit
     * in a preference string; a null input gives null.
     */
    private String encrypt(@NonNull byte[] clearText) throws GeneralSecurityException {
        if (clearText == null) return null;
        return Base64.encodeToString(encryptCipher.doFinal(clearText), Base64.NO_WRAP);
    }

    // Each value is stored as Base64 of the encrypted bytes: an int type id followed by the payload
    private Object readValue(String key) {
        // A null key reads as absent, so every getter returns its default for it.
        if (key == null) {
            return null;
        }
        try {
            Object returnValue = null;
            // Every value is held as a string in the file; a missing key leaves returnValue null.
            String encryptedStringValue = delegate.getString(key, null);
            if (encryptedStringValue != null) {
                byte[] clearValue = decrypt(encryptedStringValue);
                ByteBuffer byteBuffer = ByteBuffer.wrap(clearValue);
                byteBuffer.position(0);
                // The first four bytes, big-endian as ByteBuffer writes them, select the decoder;
                // an id outside 0 to 5 gives a RuntimeException.
                int encryptedTypeValue = byteBuffer.getInt();
                EncryptionType encryptedType = EncryptionType.fromId(encryptedTypeValue);
                if (encryptedType == null) {
                    throw new RuntimeException("Could not get encrypted type from id:" + encryptedTypeValue);
                }
                switch (encryptedType) {
                    case STRING:
                        int stringLength = byteBuffer.getInt();
                        // The slice starts right after the length field and is decoded as UTF-8.
                        ByteBuffer stringBuffer = byteBuffer.slice();
                        byteBuffer.limit(stringLength);
                        String stringValue = UTF8_CHARSET.decode(stringBuffer).toString();
                        // A stored marker string reads back as null, which makes getString return
                        // its default.
                        returnValue = stringValue.equals(NULL_MARKER) ? null : stringValue;
                        break;
                    case INT:
                        returnValue = byteBuffer.getInt();
                        break;
                    case LONG:
                        returnValue = byteBuffer.getLong();
                        break;
                    case FLOAT:
                        returnValue = byteBuffer.getFloat();
                        break;
                    case BOOLEAN:
                        // Any nonzero byte reads as true; putBoolean writes 1 or 0.
                        returnValue = (byteBuffer.get() != 0);
                        break;
                    case STRING_SET:
                        ArraySet<String> stringSet = new ArraySet<>();
                        // Entries repeat as a four-byte length followed by that many UTF-8 bytes
                        // until the buffer is used up; each slice is bounded to its entry, and the
                        // main position is moved past it.
                        while (byteBuffer.hasRemaining()) {
                            int setStringLength = byteBuffer.getInt();
                            ByteBuffer setStringBuffer = byteBuffer.slice();
                            setStringBuffer.limit(setStringLength);
                            byteBuffer.position(byteBuffer.position() + setStringLength);
                            stringSet.add(UTF8_CHARSET.decode(setStringBuffer).toString());
                        }
                        // A set holding only the marker is what putStringSet writes for a null
                        // set, so it reads back as null.
                        if (stringSet.size() == 1 && NULL_MARKER.equals(stringSet.valueAt(0))) {
                            returnValue = null;
                        } else {
                            returnValue = stringSet;
                        }
                        break;
                }
            }
            return returnValue;
        } catch (GeneralSecurityException e) {
            throw new SecurityException("Could not decrypt value. " + e.getMessage(), e);
        }
    }

    @Override
    public boolean contains(String key) {
        // Checks the stored key in the backing file without decrypting anything.
        return delegate.contains(key);
    }

    @Override
    public EncryptedEditor edit() {
        // Each editor wraps a fresh editor of the backing file and encrypts through this
        // instance's shared cipher.
        return new EncryptedEditor(this, delegate.edit());
    }

    @Override
    @NonNull
    public Map<String, ?> getAll() {
        // Decrypts every stored key one by one; one value that fails to decrypt makes the whole
        // call throw.
        Map<String, Object> encryptedMap = new HashMap<String, Object>();
        Map<String, ?> sharedPreferencesMap = delegate.getAll();
        for (Map.Entry<String, ?> entry : sharedPreferencesMap.entrySet()) {
            final String entryKey = entry.getKey();
            Object rawValue = readValue(entryKey);
            encryptedMap.put(entryKey, rawValue);
        }
        return encryptedMap;
    }

    @Override
    public boolean getBoolean(@Nullable String key, boolean defValue) {
        // Returns the default when the key is absent or null, or when it holds another type; for
        // example, a key written with putInt yields defValue here.
        Object v = readValue(key);
        return v != null && v instanceof Boolean ? (Boolean) v : defValue;
    }

    @Override
    public float getFloat(@Nullable String key, float defValue) {
        Object v = readValue(key);
        return v != null && v instanceof Float ? (Float) v : defValue;
    }

    @Override
    public int getInt(@Nullable String key, int defValue) {
        // Only a value written with putInt decodes as Integer; a long stored with putLong is not
        // narrowed and yields defValue.
        Object v = readValue(key);
        return v != null && v instanceof Integer ? (Integer) v : defValue;
    }

    @Override
    public long getLong(@Nullable String key, long defValue) {
        Object v = readValue(key);
        return v != null && v instanceof Long ? (Long) v : defValue;
    }

    @Override
    @Nullable
    public String getString(@Nullable String key, @Nullable String defValue) {
        // A string written as null through putString decodes to null and so yields defValue.
        Object v = readValue(key);
        return v != null && v instanceof String ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    @Nullable
    public Set<String> getStringSet(@Nullable String key, @Nullable Set<String> defValues) {
        Object v = readValue(key);
        // A missing, null or empty set all become an empty set here and yield defValues, so an
        // empty set written by putStringSet reads back as defValues.
        Set<String> decryptedSet = v instanceof Set ? (Set<String>) v : new ArraySet<String>();
        return decryptedSet.size() > 0 ? decryptedSet : defValues;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners go straight to the backing file, so they receive the stored keys, which are
        // the same keys callers pass in.
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @VisibleForTesting
    public SharedPreferences getDelegate() {
        // Exposes the backing file, whose values are the encrypted Base64 strings.
        return delegate;
    }

    /**
     * Packs each value into its typed byte layout and stores the encrypted string in the wrapped
     * editor; clear, remove, commit and apply pass straight through.
     */
    private static class EncryptedEditor implements Editor {
        private final EncryptedSharedPreferences encryptedPreferences;
        private final Editor editor;

        private EncryptedEditor(EncryptedSharedPreferences encryptedPreferences, Editor editor) {
            this.encryptedPreferences = encryptedPreferences;
            this.editor = editor;
        }

        @Override
        public EncryptedEditor clear() {
            editor.clear();
            return this;
        }

        @Override
        public void apply() {
            editor.apply();
        }

        /**
         * Turns a failed encryption into an unchecked SecurityException, since the Editor put
         * methods cannot throw checked exceptions.
         */
        private void encryptAndStore(String key, byte[] clearText) {
            try {
                String encryptedString = encryptedPreferences.encrypt(clearText);
                editor.putString(key, encryptedString);
            } catch (GeneralSecurityException e) {
                throw new SecurityException("Could not encrypt data: " + e.getMessage(), e);
            }
        }

        @NonNull
        @Override
        public EncryptedEditor putBoolean(String key, boolean value) {
            // Five bytes: four for the type id and one for the value.
            ByteBuffer byteBuffer = ByteBuffer.allocate(5);
            byteBuffer.putInt(EncryptionType.BOOLEAN.getId());
            byteBuffer.put(value ? (byte) 1 : 0);
            encryptAndStore(key, byteBuffer.array());
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public EncryptedEditor remove(String key) {
            editor.remove(key);
            return this;
        }

        @NonNull
        @Override
        public Editor putFloat(@Nullable String key, float value) {
            // Eight bytes: the type id, then the four-byte float.
            ByteBuffer byteBuffer = ByteBuffer.allocate(8);
            byteBuffer.putInt(EncryptionType.FLOAT.getId());
            byteBuffer.putFloat(value);
            encryptAndStore(key, byteBuffer.array());
            return this;
        }

        @NonNull
        @Override
        public Editor putInt(@Nullable String key, int value) {
            // Eight bytes: the type id, then the four-byte int.
            ByteBuffer byteBuffer = ByteBuffer.allocate(8);
            byteBuffer.putInt(EncryptionType.INT.getId());
            byteBuffer.putInt(value);
            encryptAndStore(key, byteBuffer.array());
            return this;
        }

        @NonNull
        @Override
        public Editor putLong(@Nullable String key, long value) {
            // Twelve bytes: the type id, then the eight-byte long.
            ByteBuffer byteBuffer = ByteBuffer.allocate(12);
            byteBuffer.putInt(EncryptionType.LONG.getId());
            byteBuffer.putLong(value);
            encryptAndStore(key, byteBuffer.array());
            return this;
        }

        @NonNull
        @Override
        public Editor putString(@Nullable String key, @Nullable String value) {
            // A null value is stored as the marker; for example, putString(k, null) writes id 0,
            // length 8 and the eight marker bytes, 16 bytes before encryption.
            byte[] valueBytes = (value != null ? value : NULL_MARKER).getBytes(UTF8_CHARSET);
            int byteSize = 8 + valueBytes.length;
            ByteBuffer byteBuffer = ByteBuffer.allocate(byteSize);
            byteBuffer.putInt(EncryptionType.STRING.getId());
            byteBuffer.putInt(valueBytes.length);
            byteBuffer.put(valueBytes);
            encryptAndStore(key, byteBuffer.array());
            return this;
        }

        @NonNull
        @Override
        public Editor putStringSet(@Nullable String key, @Nullable Set<String> values) {
            // A null set becomes a one-entry set holding the marker, which readValue maps back to
            // null.
            Set<String> hashSet = values;
            if (hashSet == null) {
                hashSet = new ArraySet<String>();
                hashSet.add(NULL_MARKER);
            }
            List<byte[]> valuesList = new ArrayList<byte[]>(hashSet.size());
            // Four length bytes per entry plus its UTF-8 bytes, then four more for the type id;
            // for {"ab","c"} that is 8 + 3 + 4 = 15 bytes.
            int byteSize = hashSet.size() * 4;
            for (String value : hashSet) {
                byte[] valueBytes = value.getBytes(UTF8_CHARSET);
                valuesList.add(valueBytes);
                byteSize += valueBytes.length;
            }
            byteSize += 4;

            ByteBuffer byteBuffer = ByteBuffer.allocate(byteSize);
            byteBuffer.putInt(EncryptionType.STRING_SET.getId());
            for (byte[] valueBytes : valuesList) {
                byteBuffer.putInt(valueBytes.length);
                byteBuffer.put(valueBytes);
            }
            encryptAndStore(key, byteBuffer.array());
            return this;
        }
    }

    /**
     * The ids are written into every stored value, so changing one makes values already on disk
     * decode as another type or fail.
     */
    private enum EncryptionType {
        STRING(0), STRING_SET(1), INT(2), LONG(3), FLOAT(4), BOOLEAN(5);

        private final int id;

        EncryptionType(int id) {
            this.id = id;
        }

        /**
         * Maps a stored id back to its type; an unknown id gives null, which readValue turns into
         * an exception.
         */
        public static EncryptionType fromId(int id) {
            switch (id) {
                case 0:
                    return STRING;
                case 1:
                    return STRING_SET;
                case 2:
                    return INT;
                case 3:
                    return LONG;
                case 4:
                    return FLOAT;
                case 5:
                    return BOOLEAN;
                default:
                    return null;
            }
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Collects the four settings; each must be set before build, or the constructor rejects it.
     */
    public static class Builder {
        private String filename;
        private SecretKeySpec keySpec;
        private String cipherAlgorithm;
        private AlgorithmParameterSpec algorithmParameterSpec;

        /**
         * Also opens the file and initializes both ciphers, so errors for an unsupported
         * algorithm, key or spec are thrown here.
         */
        public SharedPreferences build(@NonNull Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
            return new EncryptedSharedPreferences(context, this);
        }

        public Builder setCipherAlgorithm(String cipherAlgorithm) {
            this.cipherAlgorithm = cipherAlgorithm;
            return this;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setKeySpec(SecretKeySpec keySpec) {
            this.keySpec = keySpec;
            return this;
        }

        public Builder setAlgorithmParameterSpec(AlgorithmParameterSpec algorithmParameterSpec) {
            this.algorithmParameterSpec = algorithmParameterSpec;
            return this;
        }
    }
}
