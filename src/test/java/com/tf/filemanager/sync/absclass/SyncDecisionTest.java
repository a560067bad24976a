/*
 * Checks the sync decision rules with no server or files. It covers which SyncAction a
 * CompareResult gives for a pair of local and server change types, and that clearing its changes
 * turns it into SUCCESS. It also covers how an AbstractSyncWorker turns a result code or an action
 * into a result holder and counts pending results. Every CompareResult here is built with only its
 * two change types set and the other four constructor arguments null, so the rules are shown to
 * depend on those two alone.
 */
package com.tf.filemanager.sync.absclass;

import static com.tf.filemanager.sync.result.ChangeType.ADD;
import static com.tf.filemanager.sync.result.ChangeType.CHANGE;
import static com.tf.filemanager.sync.result.ChangeType.NOT_CHANGE;
import static com.tf.filemanager.sync.result.ChangeType.NOT_EXISTS;
import static com.tf.filemanager.sync.result.ChangeType.REMOVE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.tf.filemanager.sync.result.ChangeType;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ConflictResult;
import com.tf.filemanager.sync.result.CancelResult;
import com.tf.filemanager.sync.result.ExceptionIssue;
import com.tf.filemanager.sync.result.ExceptionWrapperIssue;
import com.tf.filemanager.sync.result.ServerCantCreateFolderResult;
import com.tf.filemanager.sync.result.LocalCantCreateFolderResult;
import com.tf.filemanager.sync.result.FileNameConflictResult;
import com.tf.filemanager.sync.result.PlainCompareHolder;
import com.tf.filemanager.sync.result.LocalFileLockedResult;
import com.tf.filemanager.sync.result.ServerFileLockedResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rules the sync threads act on: the action a local/server change pair gives,
 * and the result holder a worker makes of a job's result code.
 */
class SyncDecisionTest {

    /**
     * Builds a CompareResult carrying only the local change type (second argument) and the server
     * change type (fifth), and returns the action it derives from them.
     */
    private static SyncAction action(ChangeType local, ChangeType server) {
        return new CompareResult(null, local, null, null, server, null).getActionType();
    }

    @Test
    void actionFromLocalAndServerChange() {
        assertEquals(SyncAction.SUCCESS, action(NOT_CHANGE, NOT_CHANGE));

        // A server-side change with no local change pulls the server copy; a local REMOVE against
        // an unchanged server also gives DOWNLOAD, not a removal online.
        assertEquals(SyncAction.DOWNLOAD, action(NOT_CHANGE, CHANGE));
        assertEquals(SyncAction.DOWNLOAD, action(NOT_EXISTS, ADD));
        assertEquals(SyncAction.DOWNLOAD, action(REMOVE, NOT_CHANGE));

        // The mirror of the download cases: a change or add on the local side only gives UPLOAD.
        assertEquals(SyncAction.UPLOAD, action(CHANGE, NOT_CHANGE));
        assertEquals(SyncAction.UPLOAD, action(ADD, NOT_EXISTS));

        // Both sides changed, including a local edit facing a server removal, give CONFLICT; a
        // local REMOVE facing a server REMOVE, below, does not.
        assertEquals(SyncAction.CONFLICT, action(CHANGE, CHANGE));
        assertEquals(SyncAction.CONFLICT, action(ADD, ADD));
        assertEquals(SyncAction.CONFLICT, action(CHANGE, REMOVE));

        // A server removal gives REMOVE when the local side is unchanged or also removed.
        assertEquals(SyncAction.REMOVE, action(NOT_CHANGE, REMOVE));
        assertEquals(SyncAction.REMOVE, action(REMOVE, REMOVE));

        // NA when the item exists on neither side.
        assertEquals(SyncAction.NA, action(NOT_EXISTS, NOT_EXISTS));
    }

    @Test
    void clearedResultIsSuccess() {
        // Both sides changed, so the action is CONFLICT until clearChanges is called.
        CompareResult cr = new CompareResult(null, CHANGE, null, null, CHANGE, null);
        cr.clearChanges();
        assertEquals(SyncAction.SUCCESS, cr.getActionType());
    }

    /**
     * Anonymous subclass with all three constructor arguments null; the tests below run its
     * mapping methods with nothing else set.
     */
    private final AbstractSyncWorker worker = new AbstractSyncWorker(null, null, null) {
    };

    private final CompareResult cr = new CompareResult(null, CHANGE, null, null, NOT_CHANGE, null);

    /**
     * Classes are compared by identity, so a subclass of the expected holder fails; the holder
     * must also wrap the very CompareResult passed in.
     */
    private void assertHolder(Class<?> expected, SyncResultCode code) {
        CompareResultHolder h = worker.createErrorResult(code, cr);
        assertSame(expected, h.getClass(), code.toString());
        assertSame(cr, h.getCompareResult());
    }

    @Test
    void workerMapsResultCodes() {
        assertHolder(PlainCompareHolder.class, SyncResultCode.SUCCESS);
        assertHolder(CancelResult.class, SyncResultCode.CANCEL);
        assertHolder(LocalFileLockedResult.class, SyncResultCode.LOCAL_FILE_LOCKED);
        assertHolder(ServerFileLockedResult.class, SyncResultCode.SERVER_FILE_LOCKED);
        assertHolder(FileNameConflictResult.class, SyncResultCode.FILENAME_CONFLICT);
        assertHolder(ServerCantCreateFolderResult.class, SyncResultCode.SERVER_CANT_CREATE_FOLDER);
        assertHolder(LocalCantCreateFolderResult.class, SyncResultCode.LOCAL_CANT_CREATE_FOLDER);

        // ERROR goes through the overload that takes the exception, and the holder must hand back
        // that same instance.
        Exception e = new Exception("boom");
        CompareResultHolder h = worker.createErrorResult(SyncResultCode.ERROR, cr, e);
        assertSame(ExceptionWrapperIssue.class, h.getClass());
        assertSame(e, ((ExceptionIssue) h).getException());
    }

    @Test
    void workerMapsStatusAndCountsPending() {
        assertSame(ConflictResult.class, worker.createStatusResult(SyncAction.CONFLICT, cr).getClass());
        assertSame(PlainCompareHolder.class, worker.createStatusResult(SyncAction.SUCCESS, cr).getClass());
        // An action that still has work to do, such as UPLOAD, yields no status holder.
        assertNull(worker.createStatusResult(SyncAction.UPLOAD, cr));

        // done gives SUCCESS, and cr (CHANGE here, NOT_CHANGE online) gives UPLOAD, so only cr is
        // counted: 1.
        CompareResult done = new CompareResult(null, NOT_CHANGE, null, null, NOT_CHANGE, null);
        assertEquals(1, worker.countPending(Arrays.asList(done, cr)));
    }
}
