/*
 * Asks a yes/no question in the host's dialog and blocks the calling thread until it is answered.
 * The constructor builds a message panel with Yes and No buttons and queues DialogUpdateRunnable
 * on the event thread. show() makes the dialog visible and waits on the YesNoModal class monitor.
 * actionPerformed and cancel record the answer and notify that monitor. show() must run off the
 * event thread, because the button presses that wake it are dispatched there.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;
import com.tf.filemanager.ui.abs.FileManagerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class YesNoModal implements ActionListener, ModalCloseListener {
	
	FileManagerPanel host;
	MessagePanel content;
	/**
	 * Starts as cancel, so anything other than a Yes press makes show return false.
	 */
	int result = ConflictDialogs.RESULT_CANCEL;

	/**
	 * Builds a yes/no question panel with the given text and icon.
	 */
	public YesNoModal(FileManagerPanel host, String text, Icon icon) {
		this.host = host;
		JButton[] buttons = new JButton[2];
		buttons[0] = new JButton(FileManagerStrings.getString("SID_YES"));
		buttons[0].addActionListener(this);
		buttons[0].setActionCommand("yes");
		buttons[1] = new JButton(FileManagerStrings.getString("SID_NO"));
		buttons[1].addActionListener(this);
		buttons[1].setActionCommand("no");
		
		content = new WideMessagePanel(text, icon, buttons);
		
		SwingUtilities.invokeLater(new DialogUpdateRunnable(this, host));
	}

	/**
	 * Blocks until the question is answered.
	 * @return true if the user chose yes
	 */
	public boolean show() {
		host.setDialogVisibleLater(true);
	
		try {
			synchronized (YesNoModal.class) {
				// Waits on the class object, which every instance shares; on interrupt the error
				// is logged and show returns whatever answer is recorded.
				YesNoModal.class.wait();
			}
		} catch (InterruptedException ie) {
			com.tf.common.debug.DebugLog.error(com.tf.common.debug.DebugCategory.COMMON,
					"YesOrNoModal.show : YesOrNoModal.class.wait", ie); //NOI18N
		}
		
		// Removed after the answer, so later closes of the dialog no longer reach cancel.
		host.getDialogHost().removeCloseListener(this);
		
		return this.isYes();
	}
	
	/**
	 * Only RESULT_YES gives true; cancel and no both give false.
	 */
	private boolean isYes() {
		if (this.result == ConflictDialogs.RESULT_CANCEL) {
			return false;
		}
		if (this.result == ConflictDialogs.RESULT_YES) {
			return true;
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();
		// Any other command leaves result unchanged but still wakes show.
		if (com.equalsIgnoreCase("yes")) {
			this.result = ConflictDialogs.RESULT_YES;
		} else if (com.equalsIgnoreCase("no")) {
			this.result = ConflictDialogs.RESULT_NO;
		}
		synchronized (YesNoModal.class) {
			YesNoModal.class.notify();
		}
	}
	
	@Override
	public void cancel(DialogMode mode) {
		// Closing the dialog counts as No.
		this.result = ConflictDialogs.RESULT_NO;
		synchronized (YesNoModal.class) {
			YesNoModal.class.notify();
		}
	}
}
