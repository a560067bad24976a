/*
 * Copies files and folders chosen by the user into the manager's local directory under destPath,
 * then hands the resulting FilePair tasks to the folder tree panel. The constructor drops
 * .DS_Store entries from the caller's list. run lets an OEM hook veto the operation, creates or
 * reuses each destPath segment on disk, pauses auto and periodic sync, and copies through copyNos
 * in mode 0 or copyLowercase in mode 1. Both route every file through copyIfNeeded, which enforces
 * the size limit, asks about overwrites and queues the copyFile result. The overwriteAll and
 * cancelled flags span the whole run, so a Yes-to-all or Cancel answer affects every later file.
 */
package com.tf.filemanager.ui;

import com.tf.common.control.Dialogs;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.smb.SMBLoginConfig;
import com.tf.common.oem.OemHooks;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

public class AddFilesThread extends Thread {
    /**
     * This is the caller's own list object, which the constructor shortens in place; run copies it
     * into an array before any copying starts.
     */
    private List files;
    private FileBrowserPanel host;

    /**
     * Set by a Yes-to-all answer in copyIfNeeded; while it is true, later name conflicts are
     * overwritten without showing a dialog, and run resets it so each run starts by asking again.
     */
    private boolean overwriteAll = false;
    /** The user cancelled in the overwrite dialog: nothing more is copied. */
    private boolean cancelled = false;
    /**
     * Slash-separated destination relative to the manager's local directory; run turns each
     * segment into a folder, and copyNos refuses folders whenever this contains a slash.
     */
    private String destPath;
    /**
     * Read once at construction from whether the login config is enabled and passed to startCopy,
     * so a login change after construction does not affect this run.
     */
    private boolean syncAfterCopy;

    /**
     * Because files.remove works on the same list reference that was passed in, the caller also
     * sees the filtered list after construction.
     */
    public AddFilesThread(FileBrowserPanel host, List files, String path) {
        this.files = files;
        this.host = host;
        this.destPath = path;

        //복사하지 않을 파일 제거
        List removeFileList = new ArrayList();
        // Matches are collected first and removed in a second pass, because removing through the
        // list while iterating it makes standard list iterators fail with
        // ConcurrentModificationException.
        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
            XFile xfile = (XFile) iterator.next();

            if (isIgnoredFile(xfile.getName())) {
                removeFileList.add(xfile);
            }
        }
        for (Iterator iterator = removeFileList.iterator(); iterator.hasNext();) {
            XFile xfile = (XFile) iterator.next();
            files.remove(xfile);
        }

        this.syncAfterCopy = ManagerRegistry.getInstance().getLoginConfig().isEnabled();
    }

    /**
     * The comparison ignores case, so ".DS_Store" and ".ds_store" both match, and every other name
     * is kept.
     */
    private boolean isIgnoredFile(String fileName) {
        // OSX의 공통 사용자 데이터 파일
        if (fileName.equalsIgnoreCase(".ds_store")) {
            return true;
        }

        return false;
    }

    public void run() {
    	
        // An OEM hook may cancel the whole operation by returning Boolean.FALSE; a null result or
        // TRUE lets it continue.
        Boolean rv = (Boolean)OemHooks.invokeHook("manager.beforeAddFiles", this);
        if (rv != null && !rv.booleanValue()) {
        	return;
        }
    	
        String localDirectory = FileManagerUtil.getLocalPathOf(host.getManager());
        XFile localDirectoryFile = new XFile(localDirectory);
        // The local root is created if missing so that the segment walk below has a parent folder
        // to list.
        if (!localDirectoryFile.exists()) {
            localDirectoryFile.mkdir();
        }

        // make parent directory
        String parentPath = localDirectory;
        // StringTokenizer skips empty tokens, so leading or doubled slashes add no empty segments;
        // for "Docs/Sub" the walk visits local/Docs, then local/Docs/Sub, joined with the platform
        // separator.
        StringTokenizer directoryTokenizer = new StringTokenizer(destPath, "/");

        while (directoryTokenizer.hasMoreTokens()) {
            String directoryString = directoryTokenizer.nextToken();
            String temp = parentPath + File.separator + directoryString;

            XFile parentXFile = new XFile(temp);
            // When the exact name is absent, a sibling that differs only in case is reused instead
            // of creating a second folder: if local holds "docs" and the segment is "Docs",
            // parentPath continues under "docs".
            if (!parentXFile.exists()) {
                boolean match = true;
                // listXFiles may return null; then no sibling is checked and the folder is created
                // under the segment's spelling.
                XFile[] similarFiles = parentXFile.getParentXFile().listXFiles();
                if (similarFiles != null) {
                    for (int i = 0; i < similarFiles.length; i++) {
                        String fileName = similarFiles[i].getName();
                        if (directoryString.equalsIgnoreCase(fileName)) {
                            match = false;
                            parentPath = parentPath + File.separator + fileName;
                            break;
                        }
                    }
                }

                // Here match stays true only when no case-insensitive sibling was found, so the
                // folder is made with the segment's own spelling.
                if (match) {
                    parentXFile.mkdir();
                    parentPath = parentPath + File.separator + directoryString;
                }
            } else {
                parentPath = parentPath + File.separator + directoryString;
            }

        }

        overwriteAll = false;
        List copyTasks = new ArrayList();
        // Sync is paused while files are written into the local folder and restarted in the
        // finally block, even if copying throws.
        host.getManager().stopAutoSync();
        host.getManager().stopPeriodicSync();
        try {
            XFile[] fileNameArray = new XFile[files.size()];
            fileNameArray = (XFile[]) files.toArray(fileNameArray);

            // A mode other than 0 or 1 copies nothing and leaves copyTasks empty, so startCopy is
            // not called.
            switch (ModeConfig.getMode()) {
            case 0:
                copyNos(parentPath, fileNameArray, copyTasks);
                break;
            case 1:
                copyLowercase(parentPath, fileNameArray, copyTasks);
                break;
            }

            // Tasks collected before a Cancel answer remain in the list and are still started; an
            // empty list, from rejected or skipped files, starts nothing.
            if (copyTasks.size() > 0) {
                host.getFolderTreePanel().startCopy(copyTasks, syncAfterCopy);
            }
        } finally {
            host.getManager().resumeAutoSync();
            host.getManager().startPeriodicSync();
        }
    }

    /**
     * Mode 0 copy: top-level files pass a taboo-extension and a valid-name check before
     * copyIfNeeded. Top-level folders are created at the destination and receive only their direct
     * files, and each direct subfolder produces a message instead of a copy. A Cancel ends the
     * method for a top-level file, and for a folder it ends the subfolder loop, after which the
     * outer loop's cancelled check stops further work.
     */
    private void copyNos(String localUrl, XFile[] from, List copyTasks) {
        for (int i = 0; i < from.length && !cancelled; i++) {
            XFile srcFile = from[i];
            String localFileName = srcFile.getName();
            XFile destFile = null;

            if (srcFile.isFile()) {
                // extension check
                if (isTabooFile(srcFile)) {
                    String message = FileManagerStrings.getString("MSG_FORMAT_ERROR") + "\n\"" + localFileName + "\"";
                    // The OEM hook may replace the error text by returning a String; a null result
                    // keeps the default message.
                    Object newRv = OemHooks.invokeHook("manager.addFileCopyNosInvalidFileFormat", new Object[]{this, srcFile, message});
                    if (newRv != null) {
                    	message = (String) newRv;
                    }
                	Dialogs.showMessage(host, message);

                } else {
                    // file name check
                    if (!TFSystemUtil.isValidFileName(localFileName)) {
                        //Local File System 잘못된 File Name
                        Dialogs.showMessage(host, FileManagerStrings.getString("MSG_INVALIDNAME_ERROR") + "\n\"" + localFileName + "\"");

                    } else {
                        String targetUrl = localUrl + File.separator + localFileName;
                        destFile = new XFile(targetUrl);
                        if (!copyIfNeeded(srcFile, destFile, copyTasks)) {
                            return;
                        }
                    }
                }
            } else if (srcFile.isDirectory()) {
                // At a destination containing a slash, each dropped folder is refused with one
                // message and nothing inside it is copied.
                if ((ModeConfig.getMode() == 0) && (destPath.indexOf("/") > -1)) {
                    //virtual folder에는 폴다드레그로 삽입할 수 없다.
                    Dialogs.showMessage(host, FileManagerStrings.getString("MSG_COPY_FOLDER_ERROR"));

                } else {
                    if (!TFSystemUtil.isValidFileName(localFileName)) {
                        //Local File System 잘못된 File Name
                        String message = FileManagerStrings.getString("MSG_INVALIDNAME_ERROR") + "\n\"" + localFileName + "\"";
                        Dialogs.showMessage(host, message);

                    } else {
                        String targetUrl = localUrl + File.separator + localFileName;
                        destFile = new XFile(targetUrl);
                        boolean success = true;
                        // An existing destination folder is reused; if mkdir fails, success stays
                        // false and the folder is only logged, with no message to the user.
                        if (!destFile.exists()) {
                            success = destFile.mkdir();
                        }
                        if (success) {
                            // The folder's own task is queued before the tasks for its files, and
                            // its overwrite flag is false.
                            copyTasks.add(new PlainFilePair(this, srcFile, destFile, false));
                            XFile[] subFiles = srcFile.listXFiles();

                            //파일만 복사하고, 하위 폴다는 복사하지 않는다.
                            for (int j = 0; subFiles != null && j < subFiles.length; j++) {
                                if (subFiles[j].isFile()) {
                                    String fileName = subFiles[j].getName();
                                    // A false result means Cancel was chosen; the break leaves
                                    // this folder, and the outer loop then stops because cancelled
                                    // is set.
                                    if (!copyIfNeeded(subFiles[j], new XFile(destFile.getPath() + File.separator + fileName), copyTasks)) {
                                        break;
                                    }

                                } else if (subFiles[j].isDirectory()) {
                                    // 직속 subFile이 directory인 경우 copy하지 않는다.
                                    String folderName = subFiles[j].getName();
                                    // quoteReplacement keeps a '$' or '\' in the folder name
                                    // literal, instead of having replaceAll read it as a group
                                    // reference.
                                    String message = FileManagerStrings.getString("MSG_COPY_SUBFOLDER").replaceAll("%FOLDERNAME%", Matcher.quoteReplacement(folderName));
                                    Dialogs.showMessage(host, message);
                                }
                            }
                        } else {
                            DebugLog.info(DebugCategory.COMMON, "AddFilesThread.copyNos : Make folder failed - " + destFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 1 copy: every name is lowercased at the destination and folders are copied recursively,
     * with a null array from listXFiles treated as empty. Files are checked in order for a backup
     * format, a taboo extension and a valid name, while folders skip those checks. For example,
     * "Docs/Report.TXT" ends up as "docs/report.txt" under localUrl.
     */
    private void copyLowercase(String localUrl, XFile[] from, List copyTasks) {
        String localFileName = null;
        XFile destFile;
        for (int i = 0; from != null && i < from.length && !cancelled; i++) {
            XFile srcFile = from[i];
            if (srcFile.isFile()) {
                localFileName = srcFile.getName();
                if (isBackupFormat(srcFile)) {
                    //bak 파일
                    Dialogs.showMessage(host, FileManagerStrings.getString("MSG_FORMAT_BAK_ERROR") + "\n\"" + localFileName + "\"");

                } else if (isTabooFile(srcFile)) {
                    //extension 을 체크한다
                    Dialogs.showMessage(host, FileManagerStrings.getString("MSG_FORMAT_ERROR") + "\n\"" + localFileName + "\"");

                } else {
                    if (!TFSystemUtil.isValidFileName(localFileName)) {
                        //Local File System 잘못된 File Name
                        Dialogs.showMessage(host, FileManagerStrings.getString("MSG_INVALIDNAME_ERROR") + "\n\"" + localFileName + "\"");

                    } else {
                        localFileName = localFileName.toLowerCase();//소문자로 바꾼다.
                        String targetUrl = localUrl + File.separator + localFileName;
                        destFile = new XFile(targetUrl);
                        if (!copyIfNeeded(srcFile, destFile, copyTasks)) {
                            // Cancel ends this recursion level; each enclosing call's loop then
                            // sees cancelled and stops as well.
                            return;
                        }
                    }
                }

            } else {
                //하위 폴다까지 모두 복사한다.
                localFileName = srcFile.getName();
                localFileName = localFileName.toLowerCase();
                String targetUrl = localUrl + File.separator + localFileName;
                destFile = new XFile(targetUrl);
                // A newly created folder gets its task with overwrite false and an existing folder
                // gets true. In both cases its contents are recursed first, so the folder's task
                // follows the tasks of everything inside it. If mkdir fails, the folder and its
                // contents are skipped without a message.
                if (!destFile.exists()) {
                    if (destFile.mkdir()) {
                        XFile[] subFiles = srcFile.listXFiles();
                        copyLowercase(destFile.getPath(), subFiles, copyTasks);
                        copyTasks.add(new PlainFilePair(this, srcFile, destFile, false));
                    }
                } else {
                    //next folder
                    XFile[] subFiles = srcFile.listXFiles();
                    copyLowercase(destFile.getPath(), subFiles, copyTasks);
                    copyTasks.add(new PlainFilePair(this, srcFile, destFile, true));
                }
            }
        }
    }

    /**
     * The verdict comes from the sync config. In mode 1 with an enabled login, the login config is
     * cast to SMBLoginConfig, so any other type there would throw ClassCastException.
     */
    private final boolean isTabooFile(XFile srcFile) {
        boolean taboo = host.getManager().getSyncConfig().isTabooFile(srcFile);

        // lowercase only 환경에서 read-only 연결이면 이 검사를 적용하지 않는다.
        if (taboo && 1 == ModeConfig.getMode()) {
            LoginConfig loginConfig = ManagerRegistry.getInstance().getLoginConfig();
            if (loginConfig.isEnabled()) {
                if (((SMBLoginConfig) loginConfig).getConnection().isReadOnly()) {
                    taboo = false;
                }
            }
        }

        return taboo;
    }

    private final boolean isBackupFormat(XFile file) {
        return host.getManager().getSyncConfig().isBakFile(file);
    }

    /**
     * Queues a copy of one file and returns false only when the user picks Cancel in the overwrite
     * dialog. Every other outcome, including a skipped, oversize or failed file, returns true so
     * callers keep going. A .DS_Store source is skipped silently. A failed copy is still queued,
     * as the FailedFilePair that copyFile returns.
     */
    public boolean copyIfNeeded(XFile srcFile, XFile targetFile, List copyTasks) {
        if (srcFile.getName().equalsIgnoreCase(".ds_store")) {
            return true;
        }

        FilePair fp = null;
        long maxFileSize = 0;
        String unit = "MB";
        // The byte limit comes from getCacheTime; maxFileSize and unit only format it for the
        // message, using integer division: 5,242,880 gives "5MB", 3,000,000 gives "2MB", 2048
        // gives "2KB", and 1024 or 1000 stay in "Bytes".
        long sizeLimit = this.host.getManager().getSyncConfig().getCacheTime();
        maxFileSize = sizeLimit;

        if (maxFileSize > (1024 * 1024L)) {
            unit = "MB";
            maxFileSize /= 1024L * 1024L;

        } else if (maxFileSize > 1024L) {
            unit = "KB";
            maxFileSize /= 1024L;

        } else {
            unit = "Bytes";
        }

        // An oversize file shows an error and returns true, so only that file is skipped and the
        // batch goes on; replaceAll puts the formatted size in place of every '%' in the message.
        if (srcFile.length() > sizeLimit) {
            String message = FileManagerStrings.getString("MSG_FILESIZE_OVER").replaceAll("%", "" + maxFileSize + unit);
            String caption = FileManagerStrings.getString("SID_ISSUE_FILE_TOO_LARGE");

            Dialogs.showErrorMessage(host, message, caption, 1);

            return true;
        }

        if (!targetFile.exists()) {
            fp = copyFile(srcFile, targetFile, false);

        } else { // over write
            if (overwriteAll) {
                fp = copyFile(srcFile, targetFile, true);

            } else {
                String srcFileName = srcFile.getName();
                long srcTime = srcFile.lastModified();
                long srcSize = srcFile.length();

                String targetFileName = targetFile.getName();
                long targetTime = targetFile.lastModified();
                long targetSize = targetFile.length();

                // The dialog shows the source name with the sizes and modification times of both
                // files.
                int option = ConflictDialogs.showOverwriteDialog(host.getController(), srcFileName, srcSize, srcTime, targetSize, targetTime);

                if (option == ConflictDialogs.RESULT_YES_TO_ALL) {
                    this.overwriteAll = true;
                    fp = copyFile(srcFile, targetFile, true);

                } else if (option == ConflictDialogs.RESULT_YES) {
                    fp = copyFile(srcFile, targetFile, true);

                } else if (option == ConflictDialogs.RESULT_NO) {
                    return true;

                } else if (option == ConflictDialogs.RESULT_CANCEL) {
                    cancelled = true;
                    return false;
                }
            }
        }

        // An answer matching none of the four results leaves fp null, so nothing is queued and
        // true is returned.
        if (fp != null) {
            copyTasks.add(fp);
        }

        return true;
    }

    /**
     * Streams the source into the target in 8 KB chunks and reports the outcome as a FilePair: a
     * PlainFilePair on success, or a FailedFilePair carrying the exception when opening, reading
     * or writing fails. An IOException while closing is only logged and does not turn a success
     * into a failure.
     */
    public FilePair copyFile(XFile srcFile, XFile targetFile, boolean overwrite) {
        FilePair rv = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = XFUtil.getInputStream(srcFile);
            outStream = XFUtil.getOutputStream(targetFile);
            byte buff[] = new byte[8192];
            int readLen = 0;

            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((readLen = inStream.read(buff)) > 0) {
                outStream.write(buff, 0, readLen);
            }
        } catch (Exception e) {
            rv = new FailedFilePair(this, srcFile, targetFile, overwrite, e);
            return rv;
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                DebugLog.error(DebugCategory.COMMON, "AddFilesThread.copyFile", e);
            }
        }

        rv = new PlainFilePair(this, srcFile, targetFile, overwrite);
        return rv;
    }
}
