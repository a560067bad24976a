/*
 * Abstract base for a sync file-manager window: subclasses supply the storage, engine, session,
 * store provider and panel through the create hooks, and this class wires them to login events,
 * sync threads and the panel. A login builds a session and creates or updates the sync engine,
 * then updateSyncState runs on the event thread to attach the engine to the panel and start
 * periodic sync. doSync launches a SyncRunnable thread, or interrupts a running background sync
 * and flags a restart. The stop and restart flags, the background mode and the created flag are
 * shared by these paths and the threads.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.api.IApplication;
import com.tf.common.api.IDocument;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.manager.ProductStrings;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.common.oem.OemHooks;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.FileManagerLauncher;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncResultException;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.SyncRunnable;
import com.tf.filemanager.ui.BackgroundSyncThread;
import com.tf.filemanager.ui.CacheTableViewUpdater;
import com.tf.filemanager.ui.LocalMonitorThread;
import com.tf.io.FileHandler;
import com.tf.io.XFUtil;
import com.tf.io.custom.FileObject;
import com.tf.webtop.WebtopApp;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public abstract class FileManager extends Kong implements LoginListener, IApplication, FileHandler {
  protected SyncEngine syncManager;
  protected SyncStorage syncConfig;
  protected LoginInfo loginSession;
  private boolean background;
  private BackgroundSyncThread periodicSync;
  private LocalMonitorThread autoSync;
  private StoreProvider controller;
  private LoginStore loginStore;
  /**
   * True until the first doSync call, which then skips the checks for an already active sync.
   */
  private boolean skipFirstSync = true;
  /**
   * When false, the next updateSyncState runs its setup for the current login state and then sets
   * it true; init and onLogin clear it.
   */
  private boolean created = true;
  private FileManagerPanel panel;
  private boolean stopRequested;
  private boolean restartRequested;
  private boolean disposed;
  /**
   * Set while doSync prepares a thread, so isSyncing reports true before the thread is alive.
   */
  boolean syncStarting;
  Thread syncThread;

  protected abstract SyncStorage createSyncConfig();

  protected abstract SyncEngine createSyncManager(LoginInfo paramLoginInfo, SyncStorage paramSyncStorage) throws SyncResultException;

  public abstract String getTitle();

  protected abstract LoginInfo createSession(LoginConfig paramLoginConfig);

  protected abstract StoreProvider createController();

  protected abstract FileManagerPanel createPanel(FileManager paramFileManager);

  /**
   * The create hooks run here, during superclass construction, so subclass fields they read are
   * not yet initialized; the controller must exist before its login store is fetched.
   */
  protected FileManager() {
    this.syncConfig = createSyncConfig();
    this.controller = createController();
    this.loginStore = this.controller.getLoginStore();

    this.controller.initialize();
  }

  protected void init() {
    setDocumentTitle(ProductStrings.resolve("@@TFPREMIUM@@"));

    // The window close operation is set only when closing is not handled elsewhere.
    if (!ManagerRegistry.isCloseHandledExternally()) {
      getKongWindow().setDefaultCloseOperation(11);
    }

    this.panel = createPanel(this);

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder());
    add(this.panel, "Center");

    // register and resumeAutoSync run after the panel exists, because the monitor thread and the
    // login callbacks use it.
    register();
    resumeAutoSync();
    // Clearing created makes the next updateSyncState run its one-time setup.
    this.created = false;
    this.skipFirstSync = true;
  }

  protected void dispose() {
    // Set first so startAutoSync refuses to start a new monitor once shutdown begins.
    this.disposed = true;
    stopPeriodicSync();
    stopAutoSync();

    FileManagerLauncher.reset();

    unregister();
  }

  /**
   * When logged out, disables editing and content once per setup round and shows the window. When
   * logged in with setup pending, it builds a session, makes sure the engine exists and holds the
   * session, attaches the engine to the panel and starts periodic sync. An engine error shows a
   * message dialog and returns with created still false, so the next call retries. When logged in,
   * a pending auto-start request is consumed and runs a foreground sync.
   */
  public void updateSyncState() {
    boolean login = isLoggedIn();

    if (!login) {

      if (!this.created) {
        this.panel.setEditMode(login);
        this.panel.setContentEnabled(login);
        this.created = true;
      }

      showWindow();

    } else {
      if (!this.created) {
        LoginInfo session = createSession(ManagerRegistry.getInstance().getLoginManager());

        // Server type 1 treats the session as an SmbLoginInfo2 so the panel receives its storage
        // updates.
        if (1 == ModeConfig.getServerType())
        {
          if (isLoggedIn())
          {
            ((SmbLoginInfo2)session).addStorageListener(this.panel);
          }
        }

        setSession(session);
        try
        {
          // The engine is created only once; later calls just pass it the new session.
          if (this.syncManager == null) {
            this.syncManager = createSyncManager(session, this.syncConfig);
          }
          this.syncManager.setUserInfo(session);
        } catch (SyncResultException e) {
          DebugLog.error(DebugCategory.COMMON, "FileManager.updateSyncState : SyncManager.setUserInfo", e);
          this.panel.showMessageWithIcon(FileManagerStrings.getString("SID_CREATE_ERROR_TITLE"), FileManagerStrings.getString("MSG_CANNOT_CREATE_LOCAL_FOLDER"));
          this.panel.getDialogHost().setMode(DialogMode.MESSAGE);
          this.panel.setDialogVisibleLater(true);
          return;
        }
        this.panel.attachSyncManager(this.syncManager);
        this.panel.setEditMode(login);
        this.panel.setContentEnabled(login);

        startPeriodicSync();
        this.created = true;
      }
      if (isAutoStart()) {
        setAutoStart(false);
        doSync(false);
      }
    }
  }

  public void showWindow() {
    WebtopApp.getInstance().getDesktop().getTaskBar().getEntry(getKongWindow()).activate();
  }

  public void register()
  {
    ManagerRegistry.getInstance().getLoginManager().addLoginListener(this);
    XFUtil.addFileHandler(this);
  }

  public void unregister()
  {
    ManagerRegistry.getInstance().getLoginManager().removeLoginListener(this);
    XFUtil.removeFileHandler(this);
  }

  public SyncEngine getSyncManager() {
    return this.syncManager;
  }

  public SyncStorage getSyncConfig() {
    return this.syncConfig;
  }

  public LoginStore getLoginStore() {
    return this.loginStore;
  }

  /**
   * Stores the session; for server type 1 while logged in, it also asks the session for storage
   * info.
   */
  public void setSession(LoginInfo session) {
    this.loginSession = session;
    if (1 == ModeConfig.getServerType())
    {
      if (isLoggedIn())
        ((SmbLoginInfo2)session).requestStorageInfo();
    }
  }

  public LoginInfo getSession()  {
    return this.loginSession;
  }

  public boolean isLoggedIn() {
    return ManagerRegistry.getInstance().getLoginManager().isLoggedIn();
  }

  /**
   * Counts the engine nodes that still need an action, and requires syncManager to be set. A
   * SyncCancelException resets the connection for the current server type (type 0 uses NosLogin,
   * any other SmbLogin) and yields 0.
   */
  public int getWillSyncCount()
  {
    try
    {
      return countPendingSyncs(this.syncManager.getAllNodes());
    } catch (SyncCancelException e) {
      DebugLog.error(DebugCategory.COMMON, "FileManager.getWillSyncCount : SyncManager.compare", e);

      if (ModeConfig.getServerType() == 0) {
        NosLogin.resetConnection();
      } else {
        SmbLogin.resetConnection();
      }
    }
    return 0;
  }

  /**
   * Counts nodes whose action is DOWNLOAD, UPLOAD, CONFLICT or REMOVE; each element must be a
   * CompareResult. For example, actions UPLOAD, DOWNLOAD and one other give 2, and an empty list
   * gives 0.
   */
  public int countPendingSyncs(List nodes)
  {
    int count = 0;
    for (Object node : nodes) {
      CompareResult child = (CompareResult)node;
      if (!child.getActionType().equals(SyncAction.DOWNLOAD)
          && !child.getActionType().equals(SyncAction.UPLOAD)
          && !child.getActionType().equals(SyncAction.CONFLICT)
          && !child.getActionType().equals(SyncAction.REMOVE)) {
        continue;
      }
      count++;
    }
    return count;
  }

  public boolean isStopRequested()
  {
    return this.stopRequested;
  }

  public boolean isRestartRequested() {
    return this.restartRequested;
  }

  /**
   * doSync sets both flags true to stop and then restart a background sync; onLogout and
   * FileManagerPanel.stopSyncing set only stop.
   */
  public void setStopFlags(boolean stop, boolean restart) {
    this.stopRequested = stop;
    this.restartRequested = restart;
  }

  /**
   * Reads a process-wide system property. Boolean parsing gives true only for "true" in any letter
   * case, and gives false when the property is unset.
   */
  public boolean isAutoStart()
  {
    String autoStart = System.getProperty("sync.autostart");

    return new Boolean(autoStart).booleanValue();
  }

  public void setAutoStart(boolean autoStart)
  {
    System.setProperty("sync.autostart", new Boolean(autoStart).toString());
  }

  /**
   * Does nothing while a sync is active or after dispose. A new monitor thread is built only when
   * none is held or the previous one has ended.
   */
  public void startAutoSync(boolean onlyNotify) {
    if (this.panel.isSyncActive() || this.disposed) return;

    if (this.autoSync == null) {
      this.autoSync = new com.tf.filemanager.ui.LocalMonitorThread(this.panel);
      this.autoSync.startMonitoring(onlyNotify);

    }
    else if (!this.autoSync.isAlive()) {
      this.autoSync = new com.tf.filemanager.ui.LocalMonitorThread(this.panel);
      this.autoSync.startMonitoring(onlyNotify);
    }
  }

  public void resumeAutoSync() {
    startAutoSync(false);
  }

  /**
   * Asks the monitor to stop, interrupts it to wake any wait, and drops the reference so the next
   * startAutoSync builds a fresh thread.
   */
  public void stopAutoSync() {
    if (this.autoSync != null) {
      this.autoSync.requestStop();
      this.autoSync.interrupt();
      this.autoSync = null;
    }
  }

  public void stopPeriodicSync() {
    if (this.periodicSync != null) {
      this.periodicSync.setStopRequested(true);
      this.periodicSync.interrupt();
      this.periodicSync = null;
    }
  }

  /**
   * Starts the periodic thread only if none is held; stopPeriodicSync clears the reference so a
   * later login can start it again.
   */
  public void startPeriodicSync()
  {
    if (this.periodicSync == null) {
      this.periodicSync = new com.tf.filemanager.ui.BackgroundSyncThread(this.panel);
      this.periodicSync.start();
    }
  }

  /**
   * Runs the mode message task on its own thread so the caller is not blocked.
   */
  public void runTask(String msg, boolean onlyNotification)
  {
    new Thread(new ModeMessageTask(this, onlyNotification, msg)).start();
  }

  /**
   * An OEM hook may veto the call by returning false; null or true lets it continue. After the
   * first call, an active sync is judged by isBackground(), the mode stored by earlier calls, not
   * by the argument. A background sync is interrupted with the stop and restart flags set, and a
   * foreground one makes this call return. Otherwise a new SyncRunnable thread starts in the
   * requested mode.
   */
  public void doSync(boolean isBackground)
  {
    Boolean result = (Boolean)OemHooks.invoke("manager.beforeDoSyncUI", new Object[] { Boolean.valueOf(isBackground), this.panel });

    if ((result != null) && 
      (!result.booleanValue())) {
      return;
    }

    this.syncStarting = true;

    if (this.skipFirstSync) {
      this.skipFirstSync = false;

    }
    else if (this.panel != null) {
      if ((this.panel.isSyncActive()) && (isBackground())) {
        DebugLog.info(DebugCategory.COMMON, "FileManager.doSync : Stop Background Sync");
        this.background = isBackground;
        setStopFlags(true, true);
        getSyncManager().interruptAll();
        return;
      }
      if ((this.panel.isSyncActive()) && (!isBackground())) {
        DebugLog.info(DebugCategory.COMMON, "FileManager.doSync : foreground sync is running - return");
        return;
      }
    }

    this.background = isBackground;
    DebugLog.info(DebugCategory.COMMON, "FileManager.doSync : isBackground - " + isBackground);

    this.syncThread = new Thread(new SyncRunnable(this.panel, isBackground));
    this.syncThread.setName("SyncRunnable");
    this.panel.getSyncListener().setSyncing(true);
    this.syncThread.start();
    this.syncStarting = false;
  }

  /**
   * True while doSync is preparing or while the sync thread is alive; before any thread exists,
   * only the starting flag counts.
   */
  public boolean isSyncing()
  {
    if (this.syncThread != null) {
      if ((this.syncStarting) || (this.syncThread.isAlive())) {
        return true;
      }
      return false;
    }

    return this.syncStarting;
  }

  public void setBackground(boolean background) {
    this.background = background;
  }

  public boolean isBackground() {
    return this.background;
  }

  /**
   * A scan result starts an upload of the node; any other result starts a download.
   */
  public void updateSyncResult(CompareResult cresult, boolean isScan) {
    if (isScan)
      this.syncManager.startUploadNode(cresult);
    else
      this.syncManager.startDownloadNode(cresult);
  }

  /**
   * Ignores failed logins. Builds and stores the new session, then creates the engine or hands it
   * the session, with failures only logged. Clearing created and queuing updateSyncState on the
   * event thread makes the panel setup run there with the new session.
   */
  public void onLogin(LoginEvent event)
  {
    if (!event.isSucceeded()) {
      return;
    }

    runTask(FileManagerStrings.getString("MSG_LOGIN_MODE"), true);

    LoginInfo session = createSession(event.getConfig());

    if (1 == ModeConfig.getServerType())
    {
      ((SmbLoginInfo2)session).addStorageListener(this.panel);
      ((SmbLoginInfo2)session).requestStorageInfo();
    }

    setSession(session);

    if (this.syncManager == null) {
      try {
        this.syncManager = createSyncManager(session, this.syncConfig);
      } catch (SyncResultException e) {
        DebugLog.error(DebugCategory.COMMON, "FileManager.afterLogin : createSyncManager", e);
      }
    }
    else {
      try {
        this.syncManager.setUserInfo(session);
      } catch (SyncResultException e) {
        DebugLog.error(DebugCategory.COMMON, "FileManager.afterLogin : SyncManager.setUserInfo", e);
      }
    }

    this.created = false;
    SwingUtilities.invokeLater(new Runnable() { public void run() {
        FileManager.this.updateSyncState();
      }
    });
  }

  /**
   * Re-enables the content, then runs a foreground sync if an auto-start was pending (clearing it)
   * and a background sync otherwise.
   */
  public void restartSync() {
    this.panel.setContentEnabled(true);

    boolean autoStart = isAutoStart();
    if (autoStart) {
      setAutoStart(false);
    }

    if (autoStart)
      doSync(false);
    else
      doSync(true);
  }

  /**
   * Interrupts an active sync without asking for a restart, detaches the panel from storage
   * updates for server type 1, disables the UI, cancels pending work and stops periodic sync.
   */
  public void onLogout(LoginEvent event)
  {
    if (this.panel.isSyncActive()) {
      DebugLog.info(DebugCategory.COMMON, "FileManager.afterLogout : Sync stop");
      setStopFlags(true, false);
      getSyncManager().interruptAll();
    }

    if (1 == ModeConfig.getServerType()) {
      ((SmbLoginInfo2)getSession()).removeStorageListener(this.panel);
    }
    this.panel.setEditMode(false);
    this.panel.setContentEnabled(false);
    this.panel.cancelSync();
    runTask(FileManagerStrings.getString("MSG_LOGOUT_MODE"), false);
    stopPeriodicSync();
  }

  /**
   * Saves the session with the selected folder and column layout, then starts a cache refresh of
   * the folder tree; reloadWorkspace does the same steps.
   */
  public void refreshWorkspace(LoginConfig loginConfig)
    throws LoginException
  {
    FileBrowserPanel browser = this.panel.getContentView();
    getLoginStore().storeLogin(getSession(), browser.getSelectedFolderPath(), browser.getColumnSpec());
    CacheTableViewUpdater.startSync(this, browser.getFolderTreePanel(), true);
  }

  public void reloadWorkspace(LoginConfig loginConfig)
    throws LoginException
  {
    FileBrowserPanel browser = this.panel.getContentView();
    getLoginStore().storeLogin(getSession(), browser.getSelectedFolderPath(), browser.getColumnSpec());
    CacheTableViewUpdater.startSync(this, browser.getFolderTreePanel(), true);
  }

  public boolean canOpen() {
    return false;
  }

  public IDocument getDocument() {
    return null;
  }

  public String getFilePath() {
    return null;
  }

  public int getType() {
    return 4;
  }

  public Window getWindow() {
    return SwingUtilities.getWindowAncestor(this);
  }

  public IDocument open(String path) {
    return null;
  }

  public IDocument open(File path) {
    return null;
  }

  /**
   * Saves the divider position and the login, folder and columns before shutting the controller
   * down, and always allows quitting.
   */
  public boolean quit(int tfQuitUI) {
    this.loginStore.saveDividerLocation(this.panel.getContentView().getDividerLocation());
    this.loginStore.storeLogin(getSession(), this.panel.getContentView().getSelectedFolderPath(), this.panel.getContentView().getColumnSpec());

    this.controller.shutdown();
    return true;
  }

  public abstract void openFile(FileObject paramFileObject, boolean paramBoolean);

  public abstract boolean isFileOpenable(FileObject paramFileObject);

  public boolean isEditor() { return false; }

  /**
   * Package-level access to the panel for helper classes.
   */
  static FileManagerPanel getPanelOf(FileManager x) {
    return x.panel;
  }
}
