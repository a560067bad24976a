package com.tf.filemanager.sync.impl.smb.exception;

/**
 * The kind of an SmbException.
 */
public enum SmbErrorType {
}
