/*
 * Immutable description of where a file lives in MediaStore, filled in through its nested builder.
 * The resolvers produce one of two shapes: a row URI with its id and no relative path, or a
 * collection URI with a relative path and a null id when the row id is unknown.
 */
package com.galsario.remote.utils.file;

import android.net.Uri;

import com.galsario.remote.utils.ObjectUtils;

public class MediaFileInfo {
    public final Uri uri;
    public final String uriRelPath;
    public final Long id;
    public final String filename;

    /**
     * True only when both the URI and the MediaStore row id are set, so the relative-path shape
     * built by the resolvers, with its null id, returns false.
     */
    public boolean isComplete() {
        return uri != null && id != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaFileInfo that = (MediaFileInfo) o;
        return ObjectUtils.equal(uri, that.uri) &&
                ObjectUtils.equal(id, that.id) &&
                ObjectUtils.equal(uriRelPath, that.uriRelPath) &&
                ObjectUtils.equal(filename, that.filename);
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(uri, id, uriRelPath, filename);
    }

    @Override
    public String toString() {
        return "MediaFileInfo{" +
                "uri=" + uri +
                ", id=" + id +
                ", uriRelPath='" + uriRelPath + '\'' +
                ", filename='" + filename + '\'' +
                '}';
    }

    private MediaFileInfo(MediaFileInfoBuilder builder) {
        uri = builder.uri;
        uriRelPath = builder.uriRelPath;
        id = builder.id;
        filename = builder.filename;
    }

    /**
     * Every field starts as null and build copies whatever was set, so an unconfigured builder
     * yields an object whose isComplete is false.
     */
    public static class MediaFileInfoBuilder {
        private Uri uri;
        private String uriRelPath;
        private Long id;
        private String filename;

        public MediaFileInfo build() {
            return new MediaFileInfo(this);
        }

        public MediaFileInfoBuilder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public MediaFileInfoBuilder setId(Long id) {
            this.id = id;
            return this;
        }

        public MediaFileInfoBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public MediaFileInfoBuilder setUriRelPath(String uriRelPath) {
            this.uriRelPath = uriRelPath;
            return this;
        }
    }
}
