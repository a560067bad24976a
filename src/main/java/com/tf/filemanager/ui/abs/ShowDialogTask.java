/*
 * Runnable that makes the browser's dialog visible through the controller.
 */
package com.tf.filemanager.ui.abs;

	class ShowDialogTask implements Runnable {
		
		final RefreshCallback callback;
		
		ShowDialogTask(RefreshCallback callback) {
			this.callback = callback; 
		}

		public void run() {
			callback.owner.getController().setDialogVisibleLater(true);
		}
	}
