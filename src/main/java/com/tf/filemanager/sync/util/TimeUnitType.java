package com.tf.filemanager.sync.util;

/**
 * Part of an elapsed time, see {@link SyncFileUtil#getTimeUnitPart(long, TimeUnitType)}.
 */
public enum TimeUnitType {
    /**
     * Declared from the largest unit to the smallest.
     */
    DAY,
    HOUR,
    MIN,
    SEC
}
