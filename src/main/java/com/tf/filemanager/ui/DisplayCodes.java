/*
 * Holds integer codes for displayed outcomes, numbered in order from 10 (CANCEL_CODE) to 24
 * (CODE_O). The fields are public and static and are read directly by other classes.
 */
package com.tf.filemanager.ui;

public class DisplayCodes {
	public static int CANCEL_CODE = 10;
	public static int CANT_MOVE_FOLDER_CODE = 11;
	public static int CACHE_FILE_NOT_FOUND_CODE = 12;
	public static int ERROR_CODE = 13;
        public static int FROM_FILE_NOT_FOUND_CODE = 14;
        public static int FAILED_CODE = 15;
        public static int RENAME_CANCELED_CODE = 16;
        public static int RENAME_ERROR_CODE = 17;
        public static int RENAME_FAILED_CODE = 18;
        public static int CANCEL_ERROR_CODE = 19;
        public static int CANCELLED_CODE = 20;
        public static int UNKNOWN_ERROR_CODE = 21;
        public static int CODE_M = 22;
        public static int CODE_N = 23;
        public static int CODE_O = 24;
        
}
