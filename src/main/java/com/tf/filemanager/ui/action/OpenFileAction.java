/*
 * Opens the item selected in the file table. A folder is selected in the folder tree, and a file
 * is launched from its local cache path. When the tfo.manager.fileopenwithtfo system property is
 * true, supported extensions go to ManagerCommandRunnable on a new thread. Otherwise the path goes
 * to TFSystemUtil.open, except that in mode 1 a docz file opens through its server URL when logged
 * in and is refused with a message when not.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbUrlBuilder;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileManagerUtil;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Opens the selected file or folder.
 */
public class OpenFileAction extends AbstractAction {
    FileManagerPanel view;
    
    /**
     * Compared, ignoring case, with the text after the last dot.
     */
    private static final String DOCZ_EXTENSION = "docz"; //$NON-NLS-1$
    
    public OpenFileAction(FileManagerPanel view) {
        this.view = view;
    }
    
    /**
     * Prefers the cache path of the local SyncItem and falls back to the CompareResult's own cache
     * path when there is no local item or its path is null; the result may still be null.
     */
    private String getFilePath(FileItem selectedFileItem) {
        String path = ""; //$NON-NLS-1$
        SyncItem syncItem = selectedFileItem.getCompareResult().getLocalFileInfo();
        if (syncItem == null) {
            path = selectedFileItem.getCompareResult().getLocalCachePath();
        } else {
            path = syncItem.getLocalCachePath();
        }
        if (path == null) {
            path = selectedFileItem.getCompareResult().getLocalCachePath();
        }
        return path;
    }
    
    /** {@inheritDoc} */
    // Public
    @Override
    public void actionPerformed(ActionEvent e) {        
        final JTable table = view.getContentView().getFileTable();
        FileTableModel model = (FileTableModel) table.getModel();
        
        // getSelectedRow is -1 when nothing is selected, so nothing happens.
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        
        FileItem selectedFileItem = (FileItem) model.getItem(selectedRow);
        if (selectedFileItem == null) {
            return;
        }
        
        String filePath = getFilePath(selectedFileItem);
        
        if (selectedFileItem.isDirectory()) {
            // when a folder is opened
            String fullPath = FileManagerUtil.getFolderLocationFromLocalPath(view.getManager(), filePath, true);
            // The local path is turned into a folder-tree location; null means it cannot be mapped
            // and the action stops.
            if (fullPath == null) {
                return;
            }
            
            FolderTreeBuilder fileTree = view.getContentView().getFolderTreePanel();
            final ListSelectionModel selectModel = table.getSelectionModel();
            
            // Marking the table selection as adjusting around selectPath lets its listeners treat
            // the changes made while the tree moves as one batch, ending with a single
            // non-adjusting event.
            selectModel.setValueIsAdjusting(true);
            fileTree.selectPath(fullPath);
            selectModel.setValueIsAdjusting(false);
            
        } else {
            // when a file is opened
            if (filePath == null) {
                return;
            }
            
            // protocolPath starts as the cache path and is rewritten only in the property branch,
            // so otherwise the docz check below sees the plain local path.
            String protocolPath = filePath;
            
            // Check whether the file can be opened with TFO or not
            boolean openedByTFO = false;
            // Boolean.getBoolean reads a system property and is false unless that property is set
            // to true.
            if (Boolean.getBoolean("tfo.manager.fileopenwithtfo")) { //$NON-NLS-1$
                int mode = ModeConfig.getMode();
                switch (mode) {
                case 0: // NOS
                    protocolPath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath(filePath);
                    break;
                case 1: // SMB
                    protocolPath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(filePath);
                    break;
                default :
                    // Only modes 0 and 1 are known; any other mode aborts with an exception.
                    throw new IllegalArgumentException("Unknown mode : " + mode);
                }

                // Takes the text after the last dot, e.g. doc for report.doc. With no dot,
                // lastIndexOf gives -1, so the whole path is used.
                String extension = protocolPath.substring(protocolPath.lastIndexOf(".") + 1); // ex) doc //$NON-NLS-1$
                if (FileManagerUtil.isSupportedPath(extension)) {
                    openedByTFO = true;
                    
                    // Runs on its own thread so the event thread is not held while the file is
                    // handed over; openedByTFO then skips the normal open.
                    Runnable runnable = new ManagerCommandRunnable(this, extension, protocolPath);
                    (new Thread(runnable)).start();
                }
            }
            
            // If not opened with TFO then open normally
            if (!openedByTFO) {
                // A DOCZ file is opened through its server URL in SMB mode; offline it is not supported
                String filename = ""; //$NON-NLS-1$
                int lastDotIndex = protocolPath.lastIndexOf("."); //$NON-NLS-1$
                // A dot at index 0, or no dot at all, skips the docz handling.
                if (lastDotIndex > 0) {
                    filename = protocolPath.substring(lastDotIndex + 1, protocolPath.length());
                    if (filename.equalsIgnoreCase(OpenFileAction.DOCZ_EXTENSION)) {
                        boolean isLiveSPLogin = false;
                        if (ModeConfig.getMode() == 1) {
                            LoginConfig loginConfig = ManagerRegistry.getInstance().getLoginConfig();
                            if (loginConfig != null) {
                                if (loginConfig.isLoggedIn()) {
                                    CompareResult compareResult = selectedFileItem.getCompareResult();
                                    if (compareResult != null) {
                                        SyncItem serverItem = compareResult.getServerFileInfo();
                                        if (serverItem != null) {
                                            
                                            String path = serverItem.getServerPath();
                                            String encodedFilename = new File(protocolPath).getName();
                                            try {
                                                // URLEncoder makes the name URL-safe in UTF-8,
                                                // turning my doc.docz into my+doc.docz. If encoding
                                                // fails, the raw name is kept and the error logged.
                                                encodedFilename = URLEncoder.encode(encodedFilename, "UTF-8"); //$NON-NLS-1$
                                            } catch (UnsupportedEncodingException e1) {
                                                DebugLog.log(DebugCategory.COMMON, "OpenFileAction.actionPerformed : URLEncoder.encode", e1); //$NON-NLS-1$
                                            }
                                            
                                            SmbLogin login = (SmbLogin)loginConfig;
                                            // filePath now holds a server URL, which
                                            // TFSystemUtil.open below receives instead of the
                                            // cache path.
                                            filePath = SmbUrlBuilder.getFileUrl(login, path, encodedFilename);
                                            
                                            isLiveSPLogin = true;
                                        }
                                    }
                                }
                                
                                // Reached with a login config that is not logged in or whose item
                                // has no server data; a closable message says offline docz launch
                                // is unsupported.
                                if (isLiveSPLogin == false) {
                                    String message = FileManagerStrings.getString("SID_LAUNCH_DOCZ_ON_OFFLINE_NOT_SUPPORT");
                                    
                                    view.showMessage(message);
                                    view.getDialogHost().setMode(DialogMode.MESSAGE);
                                    ((BusyModalDialog)view.getDialogHost()).setClosable(true);
                                    view.setDialogVisibleLater(true);
                                    return;
                                }
                            }
                        }
                    }
                }
                
            	try {
                    // Failures are only logged; the user gets no message.
                    TFSystemUtil.open(filePath);
    				
    			} catch (MalformedURLException e1) {
    				DebugLog.log(DebugCategory.COMMON, "OpenFileAction.actionPerformed : TFSystemUtil.open", e1); //$NON-NLS-1$
    			    			    
    			} catch (IOException e1) {
    			    DebugLog.log(DebugCategory.COMMON, "OpenFileAction.actionPerformed : TFSystemUtil.open", e1); //$NON-NLS-1$
    			}
            }
            
        }
    }
}
