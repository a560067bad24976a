package com.tf.filemanager.ui.abs;

	class HideDialogTask implements Runnable {
		
		final RefreshCallback callback;
		
		HideDialogTask(RefreshCallback callback) {
			this.callback = callback; 
		}

		public void run() {
			callback.owner.getController().setDialogVisibleLater(true);
		}
	}
