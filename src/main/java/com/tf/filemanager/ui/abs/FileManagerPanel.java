/*
 * Main panel of the file manager: it lays out the toolbar, file browser and status bar, registers
 * named actions in its ActionMap, and relays sync engine events through a SyncHandler. All dialogs
 * share one BusyModalDialog: a show method sets its content and title, and setDialogVisibleLater
 * shows or hides it on the Swing event thread. Storage updates enable or disable the editing
 * actions depending on whether used space exceeds capacity. The subclass supplies the browser view
 * through createContent, which runs during construction.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.common.net.login.smb.StorageInfo;
import com.tf.common.net.login.smb.StorageListener;
import com.tf.common.swing.BackgroundTask;
import com.tf.common.swing.BusyModalDialog;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.IconCache;
import com.tf.filemanager.ui.MainToolbarPanel;
import com.tf.filemanager.ui.SyncHandler;
import com.tf.filemanager.ui.SyncStatusPanel;
import com.tf.filemanager.ui.SyncStopPanel;
import com.tf.filemanager.ui.MessagePanel;
import com.tf.filemanager.ui.WideMessagePanel;
import com.tf.filemanager.ui.action.AddFilesAction;
import com.tf.filemanager.ui.action.DeleteFileAction;
import com.tf.filemanager.ui.action.DeleteFolderAction;
import com.tf.filemanager.ui.action.FeedbackAction;
import com.tf.filemanager.ui.action.HelpAction;
import com.tf.filemanager.ui.action.LoginAction;
import com.tf.filemanager.ui.action.MailToSupportAction;
import com.tf.filemanager.ui.action.MyOfficeAction;
import com.tf.filemanager.ui.action.MoreInfoAction;
import com.tf.filemanager.ui.action.CalcAction;
import com.tf.filemanager.ui.action.NewFolderAction;
import com.tf.filemanager.ui.action.ShowAction;
import com.tf.filemanager.ui.action.WriteAction;
import com.tf.filemanager.ui.action.OpenPayPageAction;
import com.tf.filemanager.ui.action.OverwriteLocalAction;
import com.tf.filemanager.ui.action.OverwriteOnlineAction;
import com.tf.filemanager.ui.action.UploadLocalAction;
import com.tf.filemanager.ui.action.RenameFileAction;
import com.tf.filemanager.ui.action.RenameFolderAction;
import com.tf.filemanager.ui.action.SendFileLinkAction;
import com.tf.filemanager.ui.action.ShareAction;
import com.tf.filemanager.ui.action.SyncAction;
import com.tf.filemanager.ui.action.OpenFileAction;
import com.tf.smb.cph.smb.SmbFileObject;
import com.tf.webtop.WebtopApp;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class FileManagerPanel extends JPanel implements StorageListener {
  private FileManager manager;
  private MainToolbarPanel toolbar;
  private FileBrowserPanel contentView;
  private SyncStatusPanel statusBar;
  private SyncHandler syncListener;
  private com.tf.common.swing.DialogMode dialogHost;
  private SyncStopPanel progressPanel;
  /**
   * Pending cancellable work: cancelTask interrupts it if it is a live Thread, cancels it if it is
   * a BackgroundTask, and ignores any other object.
   */
  private Object task;
  /**
   * Field initializers run before the constructor body, so these actions exist by the time dialogs
   * are built; each one keeps this panel as its owner.
   */
  public Action closeAction = new CloseDialogAction(this);
  public Action goToOfficeAction = new GoToOfficeAction(this);
  public Action refreshAction = new RefreshSyncAction(this);

  /**
   * Row of the issue list last selected, held for other components; starts at 0.
   */
  private int selectedIssueRow;

  /**
   * Fills the action map, then builds the layout, then the sync listener, which needs the manager
   * field set first; createContent runs before subclass fields are initialized.
   */
  public FileManagerPanel(FileManager manager)
  {
    this.manager = manager;

    registerActions();
    initLayout();
    initSyncListener();
  }

  private void registerActions()
  {
    // Keys are looked up by name elsewhere, such as "openpaypage" in showStorageOverUse and the
    // storage keys in updateStorageState, so renaming one means changing those lookups too;
    // "craetefolder" is spelled the same way at each use in this file.
    ActionMap am = getActionMap();

    am.put("addfiles", new AddFilesAction(this));
    am.put("deleteFile", new DeleteFileAction(this));
    am.put("deleteFolder", new DeleteFolderAction(this));
    am.put("feedback", new FeedbackAction());
    am.put("gotomyoffice", new MyOfficeAction());
    am.put("help", new HelpAction());
    am.put("loginout", new LoginAction(this));
    am.put("mailto", new MailToSupportAction());
    am.put("moreinfo", new MoreInfoAction(this));
    am.put("newcalc", new CalcAction());
    am.put("newshow", new ShowAction());
    am.put("newwrite", new WriteAction());
    am.put("openfile", new OpenFileAction(this));
    am.put("overwritelocal", new OverwriteLocalAction(this));
    am.put("overwriteonline", new OverwriteOnlineAction(this));
    am.put("renamefile", new RenameFileAction(this));
    am.put("renamefolder", new RenameFolderAction(this));
    am.put("sendfilelink", new SendFileLinkAction(this));
    am.put("share", new ShareAction(this));
    am.put("sync", new SyncAction(this));
    am.put("uploadonline", new UploadLocalAction(this));
    am.put("craetefolder", new NewFolderAction(this));
    am.put("openpaypage", new OpenPayPageAction(this));
  }

  private void initLayout() {
    this.toolbar = new MainToolbarPanel(this);
    this.contentView = createContent(this);
    this.statusBar = new SyncStatusPanel();

    setLayout(new BorderLayout());
    add(this.toolbar, "North");
    add(this.contentView, "Center");
    add(this.statusBar, "South");

    // One modal dialog, parented to the manager's window, is shared by every message, progress and
    // storage view below.
    this.dialogHost = new BusyModalDialog(this.manager.getKongWindow());
  }

  protected abstract FileBrowserPanel createContent(FileManagerPanel paramFileManagerPanel);

  private void initSyncListener() {
    // The engine may still be null here; in that case FileManager attaches it later through
    // attachSyncManager.
    SyncEngine syncManager = this.manager.getSyncManager();
    this.syncListener = new SyncHandler(this, this.manager);

    if (syncManager != null)
      attachSyncManager(syncManager);
  }

  public void attachSyncManager(SyncEngine syncMgr)
  {
    // Removing first keeps repeated attaches from registering the listener twice.
    detachSyncManager(syncMgr);
    syncMgr.addListener(this.syncListener);
  }

  public void detachSyncManager(SyncEngine syncMgr) {
    syncMgr.removeListener(this.syncListener);
  }

  public SyncHandler getSyncListener() {
    return this.syncListener;
  }

  /**
   * Cancels the listener's sync only if one is active, then cancels any pending task, then hides
   * the dialog.
   */
  public void cancelSync() {
    if (isSyncActive()) {
      this.syncListener.cancel();
    }

    cancelTask();

    if (this.dialogHost != null)
      setDialogVisibleLater(false);
  }

  public void setAddFilesEnabled(boolean sel) {
    this.toolbar.setAddFilesEnabled(sel);
  }

  public void setContentEnabled(boolean enabled) {
    this.contentView.handleLoginChange(enabled);
  }

  public FileManager getManager() {
    return this.manager;
  }

  public Window getWindow() {
    return this.manager.getWindow();
  }

  public FileBrowserPanel getContentView() {
    return this.contentView;
  }

  public SyncStatusPanel getStatusBar() {
    return this.statusBar;
  }

  public com.tf.common.swing.DialogMode getDialogHost() {
    return this.dialogHost;
  }

  /**
   * Switches the browser between status and combo, the toolbar's connected state and tree editing
   * together, and clears the status text.
   */
  public void setEditMode(boolean flag) {
    this.contentView.showStatusOrCombo(flag);
    this.toolbar.setConnected(flag);

    this.statusBar.setStatusText("");
    this.contentView.getFolderTree().setEditable(flag);
  }

  /**
   * False until the sync listener exists, which covers calls made during construction.
   */
  public boolean isSyncActive() {
    if (this.syncListener == null) return false;
    return this.syncListener.isSyncing();
  }

  /**
   * Requests a stop without restart and interrupts all engine work; the engine must exist.
   */
  public void stopSyncing()
  {
    com.tf.filemanager.ui.abs.FileManager mgr = this.manager;
    mgr.setStopFlags(true, false);
    mgr.getSyncManager().interruptAll();
  }

  /**
   * Builds the over-quota dialog from a SmbLoginInfo2 session. Byte counts become whole megabytes
   * by integer division, so 5,767,168 bytes gives 5632, then 5 MB. The %CAPACITY%, %STORAGE_USED%
   * and %TRASH_USED% placeholders are filled in, three buttons are added, and the dialog is set
   * blocking and shown later.
   */
  public void showStorageOverUse() {
    String title = FileManagerStrings.getString("SID_STORAGE_OVER_USE_DIALOG_TITLE");
    String c_title = FileManagerStrings.getString("SID_STORAGE_OVER_USE_CONTENT_TITLE");
    String content = FileManagerStrings.getString("SID_STORAGE_OVER_USE_CONTENT");

    content = c_title + "\n\n" + content;

    SmbLoginInfo2 session = ((SmbLoginInfo2)getManager().getSession());

    long capacity = session.getCapacity();
    long storageUsed = session.getStorageUsed();
    long trashUsed = session.getTrashUsed();

    String storageCapacity = capacity / 1024L / 1024L + "MB";
    String storageUsedM = storageUsed / 1024L / 1024L + "MB";
    String trashUsedM = trashUsed / 1024L / 1024L + "MB";

    content = content.replace("%CAPACITY%", storageCapacity)
        .replace("%STORAGE_USED%", storageUsedM)
        .replace("%TRASH_USED%", trashUsedM);

    JButton btnOk = new JButton(FileManagerStrings.getString("SID_OK"));
    btnOk.addActionListener(this.closeAction);

    JButton cleanupTrash = new JButton(FileManagerStrings.getString("SID_GOTO_CLEAR_TRASH"));
    cleanupTrash.addActionListener(this.goToOfficeAction);

    // The pay button takes its text and behavior from the registered "openpaypage" action.
    JButton pay = new JButton(getActionMap().get("openpaypage"));

    Icon icon = null;

    showDialog(title, content, new JButton[] { btnOk, cleanupTrash, pay }, icon);

    getDialogHost().setMode(com.tf.common.swing.DialogMode.MESSAGE_MODE);
    ((BusyModalDialog)getDialogHost()).setBlocking(true);

    setDialogVisibleLater(true);
  }

  /**
   * Only sets the dialog content; the caller must still make the dialog visible, as showSyncResult
   * does.
   */
  public void showMessage(String msg) {
    JButton btnOk = new JButton(FileManagerStrings.getString("SID_OK"));
    btnOk.addActionListener(this.closeAction);
    MessagePanel panel = new WideMessagePanel(msg, null, btnOk);

    panel.setBorder(BorderFactory.createEmptyBorder(40, 35, 20, 35));

    this.dialogHost.setContent(panel);
    ((BusyModalDialog)this.dialogHost).setBlocking(true);
  }

  public void showErrorMessage(String title, String msg)
  {
    JButton btnOk = new JButton(FileManagerStrings.getString("SID_OK"));
    btnOk.addActionListener(this.closeAction);
    // The OK button both hides the dialog and brings the manager window forward.
    btnOk.addActionListener(this.refreshAction);
    MessagePanel panel = new WideMessagePanel(msg, null, btnOk);

    panel.setIcon(IconCache.loadIcon("com/tf/filemanager/images/icon_error.png", getClass().getClassLoader()));
    this.dialogHost.setContent(panel);
    this.dialogHost.setTitle(title);
    ((BusyModalDialog)this.dialogHost).setBlocking(true);
  }

  public void showMessageWithIcon(String title, String msg) {
    Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_error.png", getClass().getClassLoader());
    JButton btnOk = new JButton(FileManagerStrings.getString("SID_OK"));
    btnOk.addActionListener(this.closeAction);
    WideMessagePanel panel = new WideMessagePanel(msg, icon, btnOk);

    this.dialogHost.setContent(panel);
    this.dialogHost.setTitle(title);
    ((BusyModalDialog)this.dialogHost).setBlocking(true);
  }

  /**
   * Unlike the other show methods, this one leaves the blocking mode unchanged.
   */
  public void showDialog(String title, String msg, JButton[] buttons, Icon icon) {
    WideMessagePanel panel = new WideMessagePanel(msg, icon, buttons);
    this.dialogHost.setContent(panel);
    this.dialogHost.setTitle(title);
  }

  /**
   * The stop panel is created once and then reused, with only its count updated from remains.
   */
  public void showProgress(int remains) {
    if (this.progressPanel == null) {
      this.progressPanel = new SyncStopPanel(this);
      this.progressPanel.setOpaque(false);
    }
    this.progressPanel.showStoppedCount(remains);
    this.dialogHost.setContent(this.progressPanel);
    ((BusyModalDialog)this.dialogHost).setBlocking(true);
  }

  /**
   * The change is queued on the Swing event thread, so worker threads such as sync code can call
   * this; it takes effect after pending events.
   */
  public void setDialogVisibleLater(boolean visible) {
    SwingUtilities.invokeLater(new DialogVisibilityTask(this, visible));
  }

  /**
   * Every % in the failure text is replaced by the count, so failed=3 puts 3 where each % stood.
   * With no failures, only the completion text is shown.
   */
  public void showSyncResult(int failed)
  {
    String msg = FileManagerStrings.getString("MSG_SYNC_COMPLETE");

    if (failed > 0) {
      String s = FileManagerStrings.getString("MSG_SYNC_FAILED");
      s = s.replaceAll("%", Integer.toString(failed));

      msg = msg + "\n" + s;
    }

    this.dialogHost.setMode(com.tf.common.swing.DialogMode.MESSAGE_MODE);

    showMessage(msg);

    setDialogVisibleLater(true);
  }

  public void setDialogCloseable(boolean closeable) {
    ((BusyModalDialog)this.dialogHost).setCloseable(closeable);
  }

  public void setSelectedIssueRow(int row) {
    this.selectedIssueRow = row;
  }

  public int getSelectedIssueRow() {
    return this.selectedIssueRow;
  }

  public void setTask(Object task)
  {
    this.task = task;
  }

  /**
   * The task reference is kept after cancelling.
   */
  public void cancelTask() {
    if (this.task == null) return;

    if ((this.task instanceof Thread)) {
      Thread aTask = (Thread)this.task;
      if (aTask.isAlive())
        aTask.interrupt();
    }
    else if ((this.task instanceof BackgroundTask)) {
      BackgroundTask aTask = (BackgroundTask)this.task;
      aTask.cancel(true);
    }
  }

  public void setSyncButtonEnabled(boolean isEnable) {
    WebtopApp.getInstance().getDesktop().getTaskBar().getSyncButton().setEnabled(isEnable);
  }

  /**
   * When logged in, used space above capacity disables the eight editing actions and the
   * create-folder panel, with a default cursor. Used space equal to or below capacity re-enables
   * them, with a hand cursor. For example, capacity 100 and used 101 disables them. For server
   * type 1, the maximum file size goes to SmbFileObject whatever the login state.
   */
  public void updateStorageState(StorageInfo session)
  {
    long storageCapacity = session.getCapacity();
    long storageUsed = session.getUsed();

    ActionMap am = getActionMap();
    boolean isLoggedIn = this.manager.isLoggedIn();

    if (isLoggedIn)
    {
      if (storageCapacity < storageUsed) {
        am.get("addfiles").setEnabled(false);
        am.get("moreinfo").setEnabled(false);
        am.get("renamefile").setEnabled(false);
        am.get("renamefolder").setEnabled(false);
        am.get("sendfilelink").setEnabled(false);
        am.get("share").setEnabled(false);
        am.get("uploadonline").setEnabled(false);
        am.get("craetefolder").setEnabled(false);

        JPanel createFolderPanel = this.contentView.getCreateFolderPanel();
        createFolderPanel.setEnabled(false);
        createFolderPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.contentView.getCreateFolderLabel().setEnabled(false);
      }
      else {
        am.get("addfiles").setEnabled(true);
        am.get("moreinfo").setEnabled(true);
        am.get("renamefile").setEnabled(true);
        am.get("renamefolder").setEnabled(true);
        am.get("sendfilelink").setEnabled(true);
        am.get("share").setEnabled(true);
        am.get("uploadonline").setEnabled(true);
        am.get("craetefolder").setEnabled(true);

        JPanel createFolderPanel = this.contentView.getCreateFolderPanel();
        createFolderPanel.setEnabled(true);
        createFolderPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.contentView.getCreateFolderLabel().setEnabled(true);
      }

    }

    if (1 == ModeConfig.getServerType())
    {
      SmbFileObject.setMaxFileSize(session.getMaxFileSize());
    }
  }

  /**
   * Package accessors used by the helper actions in this package.
   */
  static FileManager getManagerOf(FileManagerPanel x)
  {
    return x.manager;
  }

  static com.tf.common.swing.DialogMode getDialogHostOf(FileManagerPanel x)
  {
    return x.dialogHost;
  }
}
