/*
 * Base for sync worker threads that hold the local and server file lists plus the SyncEngine they
 * work for, and that turn per-item compare outcomes into result holders. countPending tallies
 * items not yet marked successful. createStatusResult wraps conflict or success states.
 * createErrorResult maps each known SyncResultCode to its own holder type. The two-argument
 * createErrorResult delegates to the three-argument one with a null exception, so only the ERROR
 * code and unmatched codes ever carry an exception into their holder.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ConflictResult;
import com.tf.filemanager.sync.result.ExceptionIssue;
import com.tf.filemanager.sync.result.ExceptionWrapperIssue;
import com.tf.filemanager.sync.result.SocketExceptionResult;
import com.tf.filemanager.sync.result.SocketNoRouteToHostResult;
import com.tf.filemanager.sync.result.SocketBindResult;
import com.tf.filemanager.sync.result.SocketConnectResult;
import com.tf.filemanager.sync.result.AuthPasswordNotFoundResult;
import com.tf.filemanager.sync.result.ServerFileInfoNotFoundResult;
import com.tf.filemanager.sync.result.ServerCantCreateFolderResult;
import com.tf.filemanager.sync.result.FileNameInvalidResult;
import com.tf.filemanager.sync.result.ExceedFileNameLengthResult;
import com.tf.filemanager.sync.result.FileTooLargeResult;
import com.tf.filemanager.sync.result.AuthUsernameNotFoundResult;
import com.tf.filemanager.sync.result.LocalCantCreateFolderResult;
import com.tf.filemanager.sync.result.LocalCacheFileNotFoundResult;
import com.tf.filemanager.sync.result.ServerFilePathNotFoundResult;
import com.tf.filemanager.sync.result.ServerFileNotFoundResult;
import com.tf.filemanager.sync.result.LocalCantUpdateInfoFileResult;
import com.tf.filemanager.sync.result.FileExtBakInvalidResult;
import com.tf.filemanager.sync.result.FileExtInvalidResult;
import com.tf.filemanager.sync.result.FileNameConflictResult;
import com.tf.filemanager.sync.result.LocalFilePathNotFoundResult;
import com.tf.filemanager.sync.result.CancelResult;
import com.tf.filemanager.sync.result.PlainCompareHolder;
import com.tf.filemanager.sync.result.LocalFileLockedResult;
import com.tf.filemanager.sync.result.ServerFileLockedResult;
import com.tf.filemanager.sync.result.SocketPortUnreachableResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.util.Iterator;
import java.util.List;

/**
 * Extends Thread, so each worker runs on its own thread; the three shared fields are set once by
 * the constructor.
 */
public abstract class AbstractSyncWorker extends Thread {
    protected List localFiles;

    protected SyncEngine syncContext;

    protected List serverFiles;

    /**
     * Keeps the references exactly as passed and makes no copies, so later changes to the caller's
     * lists are visible to the worker.
     */
    public AbstractSyncWorker(SyncEngine syncContext, List localFiles, List serverFiles) {
        this.syncContext = syncContext;
        this.localFiles = localFiles;
        this.serverFiles = serverFiles;
    }

    /**
     * Counts the entries whose action type is anything other than SyncAction.SUCCESS. For example,
     * actions SUCCESS, CONFLICT, SUCCESS give 1, and an empty list gives 0. Every element must be
     * a CompareResult or the cast fails, and a null action type throws NullPointerException.
     */
    protected int countPending(List list) {
        int count = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            CompareResult cr = (CompareResult) it.next();
            boolean isPending = !cr.getActionType().equals(SyncAction.SUCCESS);
            if (isPending) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Maps only CONFLICT to ConflictResult and SUCCESS to PlainCompareHolder. Any other status
     * returns null, so callers must check the result. A null status throws NullPointerException at
     * the first equals.
     */
    protected CompareResultHolder createStatusResult(SyncAction status, CompareResult compareResult) {
        CompareResultHolder result = null;
        if (status.equals(SyncAction.CONFLICT)) {
            result = new ConflictResult(compareResult);
        } else if (status.equals(SyncAction.SUCCESS)) {
            result = new PlainCompareHolder(compareResult);
        }
        return result;
    }

    /**
     * Convenience overload for codes that have no exception. It passes null, so an ERROR code
     * given here yields an ExceptionWrapperIssue built with a null exception.
     */
    protected CompareResultHolder createErrorResult(SyncResultCode error, CompareResult compareResult) {
        return createErrorResult(error, compareResult, null);
    }

    /**
     * Picks the holder type by testing the code against each known SyncResultCode in turn, and the
     * first match wins. SUCCESS yields the same PlainCompareHolder as the success path of
     * createStatusResult. Only ERROR and the fallback pass excep along. Every other holder gets
     * just the compare result, so an exception supplied with those codes is dropped.
     */
    protected CompareResultHolder createErrorResult(SyncResultCode error, CompareResult compareResult, Exception excep) {
        CompareResultHolder result = null;
        if (error.equals(SyncResultCode.LOCAL_FILE_LOCKED)) {
            result = new LocalFileLockedResult(compareResult);
        } else if (error.equals(SyncResultCode.SERVER_FILE_LOCKED)) {
            result = new ServerFileLockedResult(compareResult);
        } else if (error.equals(SyncResultCode.CANCEL)) {
            result = new CancelResult(compareResult);
        } else if (error.equals(SyncResultCode.SUCCESS)) {
            result = new PlainCompareHolder(compareResult);
        } else if (error.equals(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND)) {
            result = new ServerFileInfoNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.ERROR)) {
            result = new ExceptionWrapperIssue(compareResult, excep);
        } else if (error.equals(SyncResultCode.FILENAME_INVALID)) {
            result = new FileNameInvalidResult(compareResult);
        } else if (error.equals(SyncResultCode.FILEEXT_BAK_INVALID)) {
            result = new FileExtBakInvalidResult(compareResult);
        } else if (error.equals(SyncResultCode.FILEEXT_INVALID)) {
            result = new FileExtInvalidResult(compareResult);
        } else if (error.equals(SyncResultCode.FILENAME_CONFLICT)) {
            result = new FileNameConflictResult(compareResult);
        } else if (error.equals(SyncResultCode.EXCEED_FILENAME_LENGTH)) {
            result = new ExceedFileNameLengthResult(compareResult);
        } else if (error.equals(SyncResultCode.LOCAL_FILE_PATH_NOT_FOUND_ERROR)) {
            result = new LocalFilePathNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.SERVER_FILE_PATH_NOT_FOUND_ERROR)) {
            result = new ServerFilePathNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.LOCAL_CACHE_FILE_NOT_FOUND)) {
            result = new LocalCacheFileNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.SERVER_FILE_NOT_FOUND)) {
            result = new ServerFileNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR)) {
            result = new AuthUsernameNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.AUTH_PASSWORD_NOT_FOUND_ERROR)) {
            result = new AuthPasswordNotFoundResult(compareResult);
        } else if (error.equals(SyncResultCode.FILE_TOO_LARGE)) {
            result = new FileTooLargeResult(compareResult);
        } else if (error.equals(SyncResultCode.SOCKET_BIND_EXCEPTION)) {
            result = new SocketBindResult(compareResult);
        } else if (error.equals(SyncResultCode.SOCKET_CONNECT_EXCEPTION)) {
            result = new SocketConnectResult(compareResult);
        } else if (error.equals(SyncResultCode.SOCKET_NO_ROUTE_TO_HOST_EXCEPTION)) {
            result = new SocketNoRouteToHostResult(compareResult);
        } else if (error.equals(SyncResultCode.SOCKET_PORT_UNREACHABLE_EXCEPTION)) {
            result = new SocketPortUnreachableResult(compareResult);
        } else if (error.equals(SyncResultCode.SOCKET_EXCEPTION)) {
            result = new SocketExceptionResult(compareResult);
        } else if (error.equals(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE)) {
            result = new LocalCantUpdateInfoFileResult(compareResult);
        } else if (error.equals(SyncResultCode.SERVER_CANT_CREATE_FOLDER)) {
            result = new ServerCantCreateFolderResult(compareResult);
        } else if (error.equals(SyncResultCode.LOCAL_CANT_CREATE_FOLDER)) {     
            result = new LocalCantCreateFolderResult(compareResult);
        } else {
        	result = new ExceptionIssue(compareResult, excep);
        }
        return result;
    }
}
