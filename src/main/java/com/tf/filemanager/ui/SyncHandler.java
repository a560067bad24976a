/*
 * Receives sync and transfer events through SyncListener and mirrors them in the file manager UI:
 * a progress panel in the view's modal dialog host, the status bar and the folder tree.
 * onSyncStarted resets the counters and queues SyncStartRunnable. onCountChanged, onStatusChanged
 * and onResult update the progress display and the tree, and collect error holders. onSyncDone
 * tallies the error list, then either restarts the sync or selects a tree node and queues a result
 * dialog. The transfer callbacks use the background flag to drive the same progress panel. Static
 * accessors let this package's runnables read the handler's private state.
 */
package com.tf.filemanager.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ErrorHolderBase;
import com.tf.filemanager.sync.result.CancelResult;
import com.tf.filemanager.sync.result.PlainCompareHolder;
import com.tf.filemanager.sync.result.SimpleErrorIssue;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;

public class SyncHandler implements SyncListener {
	
	private FileManagerPanel view;
	private FileManager model;	
	private FileBrowserPanel panelHost;
	private int progressCount;
	private int totalCount;
	private boolean syncing;
	/**
	 * Set only between onTransferStarted and onTransferDone. While it is set, progress goes to the
	 * panel even when the model syncs in the background, and the status bar is left unchanged.
	 */
	private boolean background;
	private ProgressPanel progressBar;
	private DialogMode listenerHost;
	private SyncStatusPanel statusLabel;
	private ModalCloseListener listener;
	/**
	 * Error holders collected by onResult. The list is replaced at each onSyncStarted and is null
	 * before the first sync.
	 */
	private List results;
	/**
	 * Shared by the progress panel's cancel listener and by cancel(), which invokes it with a null
	 * event.
	 */
	Action cancelAction = new SyncCancelAction(this);
	
	public SyncHandler(FileManagerPanel view, FileManager model) {
		this.view = view;
		this.model = model;
		
		progressBar = new ProgressPanel();
		progressBar.addCancelListener(cancelAction);
		// SyncStartRunnable attaches this listener to the dialog host for foreground syncs;
		// onSyncDone and onTransferDone detach it.
		listener = new SyncCompleteListener(this);
		
		listenerHost = this.view.getDialogHost();
		panelHost = this.view.getContentView();
		statusLabel = this.view.getStatusBar();
	}

	public void cancel() {
		cancelAction.actionPerformed(null);
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void onSyncStarted(int size) {
		// Auto sync stays suspended for the whole run; the normal path of onSyncDone resumes it at
		// the end.
		model.stopAutoSync();
		
		results = new ArrayList();
		progressCount = 0;
		totalCount = size;
		syncing = true;
		// Resets the model's stop flags before the run starts.
		model.setStopFlags(false, false);
		
		Runnable run = new SyncStartRunnable(this, size);
		// The counters and the syncing flag are set on this thread before the UI setup is queued,
		// so SyncStartRunnable sees them.
		SwingUtilities.invokeLater(run);
	}
	
	public void onCountChanged(int size) {
		// progressCount counts calls. The panel uses the size passed in, while the status bar
		// shows the totalCount set in onSyncStarted; for example, after 3 calls with totalCount 10
		// the text ends with (3/10).
		progressCount++;
		
		if (!model.isBackground() || background) {
			progressBar.setProgressRange(progressCount, size);
		}
		
		if (!background) {
			String pregress = FileManagerStrings.getString("MSG_STATUS_SYNC_PREGRESS");
			statusLabel.setStatusText(pregress + "(" + progressCount + "/" + totalCount + ")");
		}
	}

	public void onStatusChanged(int status) {
		if (!model.isBackground()) {
			progressBar.setProgress(status);
		}
	}

	public void onResult(CompareResultHolder resultHolder) {
		if (!model.isBackground() || background) {
			progressBar.complete();
		}
		
		// A cancel result that arrives after a stop request is dropped after the progress bar
		// completes. It reaches neither the tree nor the results list.
		if (model.isStopRequested() && resultHolder instanceof CancelResult) {
			return;
		}

		final CompareResult result = resultHolder.getCompareResult();

		// the tree update sizes Swing components on this thread, which clears its interrupt (a stop request)
		boolean interrupted = Thread.currentThread().isInterrupted();
		CacheTableViewUpdater.addEntry(model, 
				panelHost.getFolderTreePanel(), 
				result);
		// Re-raises the interrupt flag so the sync thread still sees the stop request after the
		// tree update.
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		
		// Only error holders are kept for getResults; other holders only update the tree.
		if (resultHolder instanceof ErrorHolderBase) {
			results.add(resultHolder);
		}
	}

	public void onSyncDone(List errorList) {
		syncing = false;
				
		// Detaches the close listener before the outcome is shown.
		listenerHost.removeCloseListener(listener);
		
		final boolean stopped = model.isStopRequested();
		boolean resuming = model.isRestartRequested();
		
		// Stop plus restart: the handler shows completion and, if the user is still logged in,
		// starts a new sync in the same background mode. This path returns before the tally and
		// before resumeAutoSync.
		if (stopped && resuming) {
			String now = FileManagerUtil.formatDate(String.valueOf(System.currentTimeMillis()));
			
			statusLabel.setStatusText(
					FileManagerStrings.getString("MSG_STATUS_SYNC_COMPLETE")
					+ " " + now);
			statusLabel.setIconVisible(false);
			
			if (model.isLoggedIn()) {
				DebugLog.info(DebugCategory.COMMON, 
						"SyncHandler.endSync : Restart Sync isBackground - " + model.isBackground());
				
				model.doSync(model.isBackground());
			}
			
			return;
		}
		
		// In the tally, plain holders are ignored and cancel results count as issues. Simple
		// errors count only as errors in background mode; every other holder counts as both failed
		// and an error. For example, one CancelResult plus two other error holders in foreground
		// give countIssue 1, countFailed 2 and countError 2.
		int countFailed = 0;
		int countIssue = 0;
		int countError = 0;
		Iterator i = errorList.iterator();

		while (i.hasNext()) {
			CompareResultHolder holder = (CompareResultHolder) i.next();

			if (holder instanceof PlainCompareHolder) {
				// plain results are not counted
			} else if (holder instanceof CancelResult) {
				countIssue++;
			} else if (holder instanceof SimpleErrorIssue && model.isBackground()) {
				countError++;
			} else {
				countFailed++;
				countError++;
			}
		}
		if (model.isLoggedIn()) {
			if (!model.isBackground()) {
				if (countError > 0) {
					panelHost.getFolderTreePanel().selectIssuesNode();
				} else {
					panelHost.getFolderTreePanel().selectRootNode();
				}
				
				// A stopped foreground sync shows the issue count through ProgressDoneRunnable;
				// otherwise ShowSyncResultTask shows the error count.
				if (stopped) {
					Runnable run = new ProgressDoneRunnable(this, countIssue);
					SwingUtilities.invokeLater(run);
				} else {
					Runnable run = new ShowSyncResultTask(this, countError);
					SwingUtilities.invokeLater(run);
				}

				// In foreground, the issues table is filled from the full error list in every
				// case, even when there are no errors.
				SyncTableUtils.populateModel(model, panelHost.getFolderTreePanel(), errorList);
			} else {
				// In background, the tree is filled only when errors exist. A notification appears
				// only for failed items, which exclude background simple errors.
				if (countError > 0) {
					SyncTableUtils.populateModel(model, panelHost.getFolderTreePanel(), errorList);
					
					if (countFailed > 0) {
						String message = FileManagerStrings.getString("MSG_SYNC_FAILED");
						// Every % in the localized text is replaced by the failed count, for
						// example 3.
						message = message.replaceAll("%", Integer.toString(countFailed));
						showMessage(message);
					}
				} else {
					panelHost.getFolderTreePanel().clearIssues();
				}
				
				if (stopped) {
					// A stopped background sync also stops the Stoppable held in
					// FileManagerHolder, if one has been set.
					Stoppable handler = FileManagerHolder.getHandler();
					if (handler != null) {
						handler.stop();
					}
				}
			}
		} else {
			// When logged out, the tree is reset to the root and its issues are cleared, whatever
			// the tally.
			panelHost.getFolderTreePanel().selectRootNode();
			panelHost.getFolderTreePanel().clearIssues();
			
		}

		String now = FileManagerUtil.formatDate(String.valueOf(System.currentTimeMillis()));
		
		statusLabel.setStatusText(
				FileManagerStrings.getString("MSG_STATUS_SYNC_COMPLETE") + " " + now);
		statusLabel.setIconVisible(false);
		
		model.resumeAutoSync();
	}

	public void onTransferStarted() {
		model.stopAutoSync();
		
		// While background is true, onCountChanged and onResult drive the panel, and the status
		// bar stays unchanged.
		background = true;
		syncing = true;
		// Only progressCount is reset here; totalCount keeps its value from the last
		// onSyncStarted.
		progressCount = 0;
		
		Runnable run = new ProgressUpdateRunnable(this);
		SwingUtilities.invokeLater(run);
	}

	public void onTransferDone(List resultList) {
		background = false;
		syncing = false;

		listenerHost.removeCloseListener(listener);
		
		Iterator i = resultList.iterator();
		// Queues one dialog task per holder: success for a PlainCompareHolder, failure for any
		// other holder.
		while (i.hasNext()) {
			CompareResultHolder h = (CompareResultHolder) i.next();
			if (h instanceof PlainCompareHolder) {
				SwingUtilities.invokeLater(new OverwriteOkRunnable(this));
				SyncTableUtils.removeDeletedRows(view, panelHost.getFolderTreePanel(), resultList);
				continue;
			}
			SwingUtilities.invokeLater(new OverwriteFailedTask(this));
		}
		
		model.resumeAutoSync();
	}

	private void showMessage(String message) {
		// The notification runs on a new thread of its own, not on the event thread.
		new Thread(new KongNotifierTask(this, message)).start();
	}
	public List getResults() {
		return results;
	}
	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	/**
	 * Static accessors used by this package's runnables and actions to reach the handler's private
	 * fields.
	 */
	static FileManager getModel(SyncHandler handler) {
		return handler.model;
	}

	static ProgressPanel getProgressBar(SyncHandler handler) {
		return handler.progressBar;
	}

	static FileManagerPanel getView(SyncHandler handler) {
		return handler.view;
	}

	static DialogMode getListenerHost(SyncHandler handler) {
		return handler.listenerHost;
	}

	static ModalCloseListener getListener(SyncHandler handler) {
		return handler.listener;
	}

	static int getProgressCount(SyncHandler handler) {
		return handler.progressCount;
	}

	static int getTotalCount(SyncHandler handler) {
		return handler.totalCount;
	}

	static SyncStatusPanel getStatusLabel(SyncHandler handler) {
		return handler.statusLabel;
	}

	static FileBrowserPanel getPanelHost(SyncHandler handler) {
		return handler.panelHost;
	}
}
