/*
 * Static helpers that summarise a batch of transfers. They work out an overall percentage from
 * summed progress against summed source sizes, and count or filter FileResource entries by status.
 * countActive and collectErrorRecords treat ERROR and START as one group, so the list that
 * collectErrorRecords returns is as long as the count from countActive for the same array. Apart
 * from hasError, every helper returns 0 or null for a null array, but a null element inside an
 * array causes a NullPointerException.
 */
package com.galsario.remote.session.filemanger.fileutils;

import com.galsario.remote.session.filemanger.mvvm.model.FileResource;

import java.util.ArrayList;
import java.util.List;

public class FileTransferStats {
    /**
     * Returns progress as a share of total size, times 100. For example, 512 bytes of 2048 gives
     * 25.0. The result is not capped, so progress beyond the size goes over 100.
     */
    public static float computePercent(FileTransferRecord[] processed) {
        if (processed == null) {
            return 0F;
        }
        float percent = 0.0F;
        long total = totalSize(processed);
        long progressed = totalProgress(processed);

        if (total != 0L) {
            percent = ((float) progressed) * 100.0F / ((float) total);
        }
        // Any value under 1, including the 0 left when the total size is 0, is raised to 1. A
        // non-null array therefore never yields less than 1.
        if (percent < 1.0f) {
            percent = 1.0f;
        }
        return percent;
    }

    public static int countActive(FileResource<FileTransferRecord>[] resources) {
        if (resources == null) {
            return 0;
        }
        int processing = 0;
        for (FileResource<FileTransferRecord> resource : resources) {
            // Only ERROR and START entries are counted; SUCCESS and CANCEL entries are not.
            if (FileResource.Status.ERROR == resource.status
                  || FileResource.Status.START == resource.status) {
                processing++;
            }
        }
        return processing;
    }

    public static boolean hasError(FileResource<FileTransferRecord>[] resources) {
        // A null array makes the loop throw NullPointerException. Otherwise the method returns
        // true at the first ERROR entry.
        for (FileResource<FileTransferRecord> resource : resources) {
            if (FileResource.Status.ERROR == resource.status) {
                return true;
            }
        }
        return false;
    }

    public static int countSuccess(FileResource<FileTransferRecord>[] resources) {
        if (resources == null) {
            return 0;
        }
        int success = 0;
        for (FileResource<FileTransferRecord> resource : resources) {
            if (FileResource.Status.SUCCESS == resource.status) {
                success++;
            }
        }
        return success;
    }

    public static long totalProgress(FileTransferRecord[] processed) {
        if (processed == null) {
            return 0;
        }
        long progressed = 0;
        for (FileTransferRecord record : processed) {
            // Adds up getProgress from each record into a long.
            progressed += record.getProgress();
        }
        return progressed;
    }

    public static long totalSize(FileTransferRecord[] processed) {
        if (processed == null) {
            return 0;
        }
        long total = 0;
        for (FileTransferRecord record : processed) {
            // Reads the source field directly, not getSource, so the type value does not change
            // which descriptor's size is added.
            total += record.source.size;
        }
        return total;
    }

    public static List<FileTransferRecord> collectErrorRecords(FileResource<FileTransferRecord>[] resources) {
        if (resources == null) {
            return null;
        }
        List<FileTransferRecord> errorRecords = new ArrayList<>();
        for (FileResource<FileTransferRecord> resource : resources) {
            if (FileResource.Status.ERROR == resource.status
                  || FileResource.Status.START == resource.status) {
                // Adds resource.data for both ERROR and START entries, matching the entries that
                // countActive counts.
                errorRecords.add(resource.data);
            }
        }
        return errorRecords;
    }

    public static List<FileTransferRecord> collectNotCancelled(FileResource<FileTransferRecord>[] resources) {
        if (resources == null) {
            return null;
        }
        List<FileTransferRecord> list = new ArrayList<>();
        for (FileResource<FileTransferRecord> resource : resources) {
            // Keeps every entry that is not CANCEL, so SUCCESS, ERROR and START entries all appear
            // in the result.
            if (FileResource.Status.CANCEL != resource.status) {
                list.add(resource.data);
            }
        }
        return list;
    }
}
