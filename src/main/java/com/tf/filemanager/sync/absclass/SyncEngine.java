/*
 * Base for a sync back end: subclasses supply the helper executors, the task and worker factories
 * and the run operations, while this class fixes the public entry points and sends events to
 * listeners. The constructor builds the six helpers through their factory methods and then calls
 * initUser. startSync, startUpload and startDownload each create a worker through its factory
 * under a private lock and start it; interruptAll and stopAll reach the latest worker of each kind
 * through the same lock. Workers receive the shared listener list, and notifyDone also unregisters
 * Cancellable listeners after notifying them.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.net.login.LoginInfo;
import com.tf.common.oem.OemHooks;
import com.tf.filemanager.sync.iface.Cancellable;
import com.tf.filemanager.sync.iface.DataExecutor;
import com.tf.filemanager.sync.iface.InfoExecutor;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.iface.ResultProducer;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.iface.TaskExecutor;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.IssueBase;
import com.tf.filemanager.sync.result.ItemIssueBase;
import com.tf.filemanager.sync.result.MoveResultBase;
import com.tf.filemanager.sync.result.RenameIssueBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SyncEngine {

  /**
   * Read once at class load; Boolean.getBoolean yields true only when the system property
   * tfo.common.sync.verbose equals "true", ignoring case.
   */
  public static boolean verbose = Boolean.getBoolean("tfo.common.sync.verbose");

  protected static final int DEFAULT_LIMIT = 100;

  /**
   * CopyOnWriteArrayList iterates over a snapshot, so a listener added or removed during a
   * notification neither disturbs the loop nor throws ConcurrentModificationException; this same
   * list object is handed to every worker.
   */
  protected List handlers = new CopyOnWriteArrayList();

  /** user information */
  protected LoginInfo user;

  protected RequestExecutor collector;

  protected OperationExecutor reporter;

  protected DataExecutor notifier;

  protected TaskExecutor checker;

  protected InfoExecutor resolver;

  protected ResultProducer tracker;

  /**
   * Guards the three worker fields so a start method cannot replace a worker while interruptAll or
   * stopAll reads it; it is a different monitor from the one the synchronized listener methods
   * use.
   */
  private Object lock = new Object();

  /** sync thread */
  private AbstractSyncWorker syncThread;

  /** upload thread */
  private AbstractSyncWorker uploadThread;

  /** download thread */
  private AbstractSyncWorker downloadThread;

  protected SyncStorage engine;

  protected abstract void initUser(LoginInfo user) throws SyncResultException;

  public void setUserInfo(LoginInfo user) throws SyncResultException {
    initUser(user);
  }

  public LoginInfo getUser() {
    return user;
  }

  public abstract SyncEntryNode getRoot() throws SyncCancelException;

  public abstract SyncEntryNode getNodeByPath(String path) throws SyncCancelException;

  public abstract List getAllNodes() throws SyncCancelException;

  protected abstract CompareResult compareNodes(SyncItem leftItem, SyncItem rightItem);

  public abstract CompareResult prepareDelete(CompareResult resultHandle);

  protected abstract RequestExecutor createCollector();

  protected abstract OperationExecutor createReporter();

  protected abstract DataExecutor createNotifier();

  protected abstract TaskExecutor createChecker();

  protected abstract InfoExecutor createResolver();

  protected abstract ResultProducer createTracker();

  protected abstract SyncListTask createRemoveTask(CompareResult resultHandle, List fileList);

  protected abstract SyncListOperation createListTask(CompareResult resultHandle, List list);

  protected abstract SyncSearchOperation createSearchTask(CompareResult resultHandle, String keyword);

  protected abstract SyncCommandWithResult createStatusTask(CompareResult resultHandle);

  protected abstract SyncCopyOperation createCopyOperation(CompareResult source, CompareResult target, boolean overwrite);

  protected abstract SyncOperation createDownloadTask(CompareResult resultHandle, String path);

  protected abstract AbstractSyncWorker createSyncThread(SyncEngine engine, List nodeList, List handlers);

  protected abstract AbstractSyncWorker createUploadThread(SyncEngine engine, List nodeList, List handlers);

  protected abstract AbstractSyncWorker createDownloadThread(SyncEngine engine, List nodeList, List handlers);

  protected abstract RenameIssueBase runRename(LoginInfo user, CompareResult resultHandle, String keyword, List list);

  protected abstract IssueBase runDelete(LoginInfo user, CompareResult resultHandle);

  protected abstract MoveResultBase runMove(LoginInfo user, CompareResult source, CompareResult target, List list, boolean isCut);

  protected abstract ItemIssueBase runCreateFolder(LoginInfo user, CompareResult resultHandle, String path);

  /**
   * A null user raises SyncResultException with USER_NAME_NULL before any factory runs. The
   * factories and initUser run from this superclass constructor, before subclass field
   * initializers, so they must not rely on subclass fields. this.user is not assigned here, so
   * getUser returns null unless initUser sets it.
   */
  protected SyncEngine(LoginInfo user, SyncStorage engine) throws SyncResultException {
    this.engine = engine;
    if (user == null) {
      throw new SyncResultException(SyncErrorCode.USER_NAME_NULL);
    }
    reporter = createReporter();
    collector = createCollector();
    notifier = createNotifier();
    checker = createChecker();
    tracker = createTracker();
    resolver = createResolver();
    initUser(user);
  }

  public SyncStorage getEngine() {
    return engine;
  }

  /**
   * Fixed at 2000 milliseconds and static, independent of SyncStorage's own getTimeout.
   */
  public static int getTimeout() {
    // 2 seconds
    return 2 * 1000;
  }

  /**
   * interrupt all the thread of this sync object
   */
  public final void interruptAll() {
    // Interrupts only workers that exist, are still running and are not already interrupted, so
    // repeated calls are harmless.
    synchronized (lock) {
      if (syncThread != null && syncThread.isAlive() && !syncThread.isInterrupted()) {
        syncThread.interrupt();
      }
      if (uploadThread != null && uploadThread.isAlive() && !uploadThread.isInterrupted()) {
        uploadThread.interrupt();
      }
      if (downloadThread != null && downloadThread.isAlive() && !downloadThread.isInterrupted()) {
        downloadThread.interrupt();
      }
    }
  }

  /**
   * stop all the thread of this sync object
   */
  public final void stopAll() {
    // Calls stop on every worker ever created, whether or not it is still running.
    synchronized (lock) {
      if (syncThread != null) {
        syncThread.stop();
      }
      if (uploadThread != null) {
        uploadThread.stop();
      }
      if (downloadThread != null) {
        downloadThread.stop();
      }
    }
  }

  /**
   * start the sync thread
   */
  public final void startSync(List historyList) {
    // Only an explicit Boolean.FALSE from the OEM hook cancels the sync; a null result or TRUE
    // lets it proceed.
    Boolean isContinue = (Boolean) OemHooks.invoke("manager.beforeDoSync", null);
    if (isContinue != null && !isContinue.booleanValue()) {
      return;
    }
    synchronized (lock) {
      // Overwrites the previous sync worker reference without stopping it, so interruptAll and
      // stopAll afterwards reach only this newest worker.
      syncThread = createSyncThread(this, historyList, handlers);

      // The pending count reaches every listener before start, so the total is known before the
      // worker can report progress; the loop calls listeners directly rather than through
      // notifySyncStarted.
      int pending = syncThread.countPending(historyList);
      for (Iterator it = handlers.iterator(); it.hasNext();) {
        SyncListener handler = (SyncListener) it.next();
        handler.onSyncStarted(pending);
      }
      syncThread.start();
    }
  }

  /**
   * start the upload thread
   */
  public final void startUploadNode(CompareResult resultHandle) {
    // Wraps one result in a one-element list so single-node uploads take the same list-based
    // worker path.
    List node = new ArrayList();
    node.add(resultHandle);
    startUpload(node);
  }

  /**
   * start the upload thread
   */
  public final void startUpload(List uploadList) {
    synchronized (lock) {
      uploadThread = createUploadThread(this, uploadList, handlers);
      uploadThread.start();
    }
  }

  /**
   * start the download thread
   */
  public final void startDownloadNode(CompareResult resultHandle) {
    List downloadList = new ArrayList();

    downloadList.add(resultHandle);
    startDownload(downloadList);
  }

  /**
   * start the download thread
   */
  public final void startDownload(List downloadList) {
    synchronized (lock) {
      downloadThread = createDownloadThread(this, downloadList, handlers);
      downloadThread.start();
    }
  }

  /**
   * run the rename op
   */
  public final RenameIssueBase rename(CompareResult direc, String keyword, List pathList) {
    // Each public operation is final and passes the current user to the matching abstract run
    // method, so subclasses change the work without changing how callers invoke it.
    return runRename(getUser(), direc, keyword, pathList);
  }

  /**
   * run the delete op
   */
  public final IssueBase delete(CompareResult resultHandle) {
    return runDelete(getUser(), resultHandle);
  }

  /**
   * run the move op
   */
  public final MoveResultBase move(CompareResult source, CompareResult target, List nodeList, boolean isCut) {
    return runMove(getUser(), source, target, nodeList, isCut);
  }

  /**
   * run the create folder op
   */
  public final ItemIssueBase createFolder(CompareResult resultHandle, String currentPath) {
    return runCreateFolder(getUser(), resultHandle, currentPath);
  }

  /**
   * Listener methods synchronize on this object, not on lock, so registering a listener never
   * waits for a worker start or stop.
   */
  public synchronized void addListener(SyncListener handler) {
    handlers.add(handler);
  }

  public synchronized void removeListener(SyncListener handler) {
    handlers.remove(handler);
  }

  /**
   * Returns the live list, not a copy; changes made through it affect later notifications and the
   * workers already holding it.
   */
  public synchronized List getListeners() {
    return handlers;
  }

  protected synchronized void notifySyncStarted(int total) {
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onSyncStarted(total);
    }
  }

  /**
   * Notifies the listeners and then drops the cancellable ones.
   */
  public synchronized void notifyDone(List failList) {
    // Every listener, Cancellable ones included, first receives onSyncDone; only then are the
    // Cancellable ones collected and removed. For example, with listeners A and Cancellable B,
    // both are notified and only A stays registered.
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onSyncDone(failList);
    }

    List cancelList = new ArrayList();
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      if (handler instanceof Cancellable) {
        cancelList.add((Cancellable) handler);
      }
    }

    for (Iterator it = cancelList.iterator(); it.hasNext();) {
      Cancellable cancellable = (Cancellable) it.next();
      handlers.remove(cancellable);
    }
  }

  public synchronized void notifyStarted() {
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onTransferStarted();
    }
  }

  /**
   * Reports transfer completion by passing the failure list to each listener's onTransferDone.
   */
  public synchronized void notifyList(List failList) {
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onTransferDone(failList);
    }
  }

  public synchronized void notifyStatus(int located) {
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onCountChanged(located);
    }
  }

  public synchronized void notifyMessage(CompareResultHolder handle) {
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onResult(handle);
    }
  }

  /**
   * The error number reaches listeners through onStatusChanged, not through a separate error
   * callback.
   */
  public synchronized void notifyError(int errorNo) {
    for (Iterator it = handlers.iterator(); it.hasNext();) {
      SyncListener handler = (SyncListener) it.next();
      handler.onStatusChanged(errorNo);
    }
  }
}
