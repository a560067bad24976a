/*
 * Runnable that shows or hides the owner's dialog host when run.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.swing.DialogMode;

class DialogVisibilityTask implements Runnable {

	final FileManagerPanel owner;
	final boolean visible;
	
	DialogVisibilityTask(FileManagerPanel owner, boolean visible) {
		this.owner = owner;
		this.visible = visible;
	}

	public void run() {
		// Sets visibility first; the mode is then reset only on the hide path.
		FileManagerPanel.getDialogHostOf(owner).setVisible(visible);

		/*
		 * Dialog 숨길 때만 mode를 normal로 리셋한다.
		 */
		if (!visible) {
			FileManagerPanel.getDialogHostOf(owner).setMode(DialogMode.NORMAL);
		}
	}
}
