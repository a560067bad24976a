/*
 * Loads the file list from the model and pushes it into the folder tree builder, wrapped by
 * optional before and after tasks. When logged in, the online list is used, and a null result ends
 * the run without touching the view; otherwise the cached model list is used. append selects
 * buildAll with path and replace, and false selects addFiles.
 */
package com.tf.filemanager.ui;

import java.util.Vector;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.ui.abs.FileManager;

/**
 * Updates the folder tree view; only one such thread runs at a time,
 * a pending one is started when the current one finishes.
 */
class UpdateViewThread extends Thread {
	private FileManager model;
	private FolderTreeBuilder view;
	private boolean append;
	private Runnable beforeTask;
	private Runnable afterTask;
	private String path;
	private boolean replace = false;

	/**
	 * Holds at most one waiting update; setPending replaces any thread stored earlier.
	 */
	private static UpdateViewThread pending;

	public UpdateViewThread(FileManager model, FolderTreeBuilder view, boolean append, Runnable beforeTask, Runnable afterTask, String path, boolean replace) {
		this.model = model;
		this.view = view;
		this.append = append;
		this.beforeTask = beforeTask;
		this.afterTask = afterTask;
		this.path = path;
		this.replace = replace;
	}

	public void run() {

		try {
			try {
				if (beforeTask != null) {
					beforeTask.run();
				}
			} catch (Exception e) {
				DebugLog.error(DebugCategory.COMMON, "UpdateViewThread.run", e);
			}

			if (model.isLoggedIn()) {
				//에러가난경우면 하지 않는다.
				Vector rmfs = CacheTableViewUpdater.getOnlineModelList(model);
				if (rmfs == null) {
					return;
				}

				if (append) {
					view.buildAll(rmfs, path, replace);

				} else {
					view.addFiles(rmfs);
				}

			} else {
				Vector rmfs = CacheTableViewUpdater.getModelList(model);
				if (append) {
					view.buildAll(rmfs, path, replace);

				} else {
					view.addFiles(rmfs);
				}
			}
		} finally {
			// afterTask runs even when the online list was null or building the view threw.
			if (afterTask != null) {
				afterTask.run();
			}
			synchronized (CacheTableViewUpdater.isRunning()) {
				CacheTableViewUpdater.setRunning(Boolean.FALSE);
				// The slot is cleared before the thread starts, so this code never starts the same
				// stored thread twice.
				if (UpdateViewThread.getPending() != null) {
					UpdateViewThread task = UpdateViewThread.getPending();
					UpdateViewThread.setPending(null);
					task.start();
				}
			}
		}
	}

	static UpdateViewThread setPending(UpdateViewThread pendingTask) {
		pending = pendingTask;
		return pendingTask;
	}

	static UpdateViewThread getPending() {
		return pending;
	}
}
