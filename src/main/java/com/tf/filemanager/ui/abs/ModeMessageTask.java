/*
 * Shows a message through the shared notifier. Unless noAction is set, a NotifierActionListener is
 * attached so that acting on the notification brings up the owner's window.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.control.notifier.Notifier;
import com.tf.common.control.notifier.NotifierManager;

class ModeMessageTask implements Runnable {

	final FileManager owner;
	final boolean noAction;
	final String message;
	
	ModeMessageTask(FileManager owner, boolean noAction, String message) {
		this.owner = owner;
		this.noAction = noAction;
		this.message = message;
	}

	public void run() {
		Notifier notifier = NotifierManager.getNotifier();
		// With noAction the listener stays null and null is what gets passed to the notifier.
		NotifierActionListener listener = null;
		if (!noAction) {
			listener = new NotifierActionListener(this);
		}

		// Message and listener are both set before show.
		notifier.setMessage(message);
		notifier.setActionListener(listener);
		notifier.show();
	}
}
