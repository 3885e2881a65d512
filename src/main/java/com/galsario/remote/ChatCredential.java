/*
 * Holds a chat identity made of a uid, a token and an integer type, and moves it in and out of a
 * Bundle under fixed keys. At least one of uid and token must be non-null.
 */
package com.galsario.remote;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;

public class ChatCredential implements Serializable {
    @VisibleForTesting
    public static final String UID_KEY = "KEY_4";
    @VisibleForTesting
    public static final String TOKEN_KEY = "KEY_5";
    @VisibleForTesting
    public static final String TYPE_KEY = "KEY_6";
    public final String uid;
    public final String token;
    public final int type;

    public static ChatCredential fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
        final String uid = bundle.getString(UID_KEY);
        final String token = bundle.getString(TOKEN_KEY);
        // A missing type reads as 0.
        final int type = bundle.getInt(TYPE_KEY, 0);
        return new ChatCredential(uid, token, type);
    }

    public void saveToBundle(@NonNull Bundle bundle) {
        // Null strings are skipped, so fromBundle reads them back as null. If both were null, the
        // constructor would already have thrown.
        if (uid != null) {
            bundle.putString(UID_KEY, uid);
        }
        if (token != null) {
            bundle.putString(TOKEN_KEY, token);
        }
        bundle.putInt(TYPE_KEY, type);
    }

    public ChatCredential(@Nullable String uid, @Nullable String token, int type) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        // Throws when both are null. ChatArgs.fromBundle relies on this to detect a Bundle that
        // carries no credential.
        if (uid == null && token == null) {
            throw new IllegalArgumentException("'uid' and 'token' should not be all empty");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ChatCredential that = (ChatCredential) obj;
        // All three fields take part in the comparison, matching hashCode.
        return type == that.type
                && ObjectUtils.equals(uid, that.uid)
                && ObjectUtils.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(uid, token, type);
    }

    @Override
    public String toString() {
        // Returns Object's default class-and-hash form, so uid and token do not appear in the
        // string.
        return super.toString();
    }
}
