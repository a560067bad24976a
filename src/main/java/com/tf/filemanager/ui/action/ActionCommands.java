/*
 * Holds the command strings for the file manager's UI actions as public static final String
 * constants. Because they are compile-time constants, Java copies their values into every class
 * that uses them, so a changed value only takes effect in callers after they are recompiled.
 */
package com.tf.filemanager.ui.action;

/**
 * Static Strings of ActionCommands
 */

public class ActionCommands {

    public static final String CREATE_FOLDER = "craetefolder";
    public static final String SYNC = "sync";
    public static final String ADD_FILES = "addfiles";
    /**
     * These two values use mixed case, unlike most of the others. String.equals is case-sensitive,
     * so anything compared against them must match both spelling and case exactly.
     */
    public static final String DELETE_FILE = "deleteFile";
    public static final String DELETE_FOLDER = "deleteFolder";
    public static final String FEEDBACK = "feedback";
    public static final String GO_TO_MY_OFFICE = "gotomyoffice";
    public static final String HELP = "help";
    public static final String LOGIN_OUT = "loginout";
    public static final String MAIL_TO = "mailto";
    public static final String MORE_INFO = "moreinfo";
    public static final String NEW_CALC = "newcalc";
    public static final String NEW_SHOW = "newshow";
    public static final String NEW_WRITE = "newwrite";
    public static final String OPEN_FILE = "openfile";
    public static final String OVERWRITE_LOCAL = "overwritelocal";
    public static final String OVERWRITE_ONLINE = "overwriteonline";
    public static final String REMOVE_LOCAL = "removelocal";
    public static final String RENAME_FILE = "renamefile";
    public static final String RENAME_FOLDER = "renamefolder";
    public static final String SEND_FILE_LINK = "sendfilelink";
    public static final String SHARE = "share";
    public static final String UPLOAD_ONLINE = "uploadonline";
    public static final String OPEN_PAY_PAGE = "openpaypage";
       
}
