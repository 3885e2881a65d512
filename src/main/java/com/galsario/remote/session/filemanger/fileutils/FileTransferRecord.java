/*
 * One file transfer. It pairs a source and a destination descriptor with an id and a type, and
 * adds mutable percent, progress and state counters. The type decides which descriptor getTarget
 * and getSource return. Type 0 means target dest and source source, and any other type swaps the
 * two. The setters change the counters in place and return the record for chaining. Equality and
 * hashing include these counters, so two records for the same file match only while their progress
 * values also match.
 */
package com.galsario.remote.session.filemanger.fileutils;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;

/**
 * the record for transfer
 */
public class FileTransferRecord implements Serializable {

    public final String fileId;
    public final FileDescriptor source;
    public final FileDescriptor dest;
    /** type 0 targets dest, other types target source */
    public final int type;

    /**
     * Mutable counters, all starting at 0 and changed only through the chained setters.
     */
    private int percent = 0;
    private long progress = 0L;
    private int state = 0;

    public FileTransferRecord(String fileId, FileDescriptor source, FileDescriptor dest, int type) {
        this.fileId = fileId;
        this.source = source;
        this.dest = dest;
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * get target file descriptor
     *
     * @return target
     */
    public FileDescriptor getTarget() {
        // For example, type 0 returns dest, and type 1 returns source.
        return type == 0 ? dest : source;
    }

    public long getProgress() {
        return progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileTransferRecord record = (FileTransferRecord) o;
        boolean equal = type == record.type
              && percent == record.percent
              && progress == record.progress
              && state == record.state
              && ObjectUtils.equal(fileId, record.fileId)
              && ObjectUtils.equal(source, record.source)
              && ObjectUtils.equal(dest, record.dest);
        return equal;
    }

    public FileDescriptor getSource() {
        // Mirrors getTarget: type 0 returns the source field and any other type returns dest.
        return type == 0 ? source : dest;
    }

    public FileTransferRecord setState(int state) {
        this.state = state;
        return this;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(fileId, source, dest, type, percent, progress, state);
    }

    public FileTransferRecord setPercent(int percent) {
        // Whether the value changes or not, the record ends up holding the given percent.
        if (this.percent != percent) {
            this.percent = percent;
        }
        return this;
    }

    public FileTransferRecord setProgress(long progress) {
        this.progress = progress;
        return this;
    }

    @Override
    public String toString() {
        // source, percent and state are not printed.
        return "FileTransferRecord{"
                + "fileId='" + fileId
                + '\'' + ", dest=" + dest
                + ", type=" + type
                + ", progress=" + progress
                + '}';
    }
}
