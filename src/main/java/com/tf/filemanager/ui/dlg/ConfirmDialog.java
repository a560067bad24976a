/*
 * Shows a modal confirmation with yes, yes-to-all, no and cancel buttons over the window that
 * contains a given component, and returns the choice as a ConflictDialogs result code. The static
 * show method builds the dialog and blocks while it is visible. It then reads the result field,
 * which actionPerformed set before disposing the dialog. Closing the window any other way leaves
 * the initial cancel value.
 */
package com.tf.filemanager.ui.dlg;

import com.tf.common.control.TFMultiLineLabel;
import com.tf.filemanager.ui.ConflictDialogs;
import com.tf.filemanager.ui.FileManagerStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ConfirmDialog extends JDialog implements ActionListener {
	
	// 0 = yes, 1 = yes to all, 2 = no, 3 = cancel
	private int result = ConflictDialogs.RESULT_CANCEL;
	
	/**
	 * Picks the Frame or Dialog constructor by the type of the parent's window ancestor, so the
	 * modal dialog is owned by that window; any ancestor that is not a Frame is cast to Dialog.
	 */
	public static int show(Component parent, String title, String message) {
		Dialog dlg = null;
		Window topmost = SwingUtilities.getWindowAncestor(parent);
		if (topmost instanceof Frame) 
			dlg = new ConfirmDialog((Frame) topmost, title, message);
		else
			dlg = new ConfirmDialog((Dialog) topmost, title, message);
		dlg.setResizable(false);
		// pack has to run after the constructor's buildLayout has added the label and buttons, and
		// before setLocationRelativeTo, which centres the dialog using the packed size.
		dlg.pack();
		dlg.setLocationRelativeTo(topmost);
		// The dialog is modal, so this call returns only after actionPerformed disposes it or the
		// user closes the window.
		dlg.setVisible(true);
		
		int result = ((ConfirmDialog)dlg).getResult(); 
		// Any negative value is reported as cancel; the buttons only ever store one of the four
		// ConflictDialogs constants.
		if (result < 0)
			return ConflictDialogs.RESULT_CANCEL;
		return result;
	}

	private int getResult() {
		return result;
	}

	/**
	 * The message is stored before buildLayout because the label is created from it there; the
	 * Dialog-owned constructor below follows the same order.
	 */
	public ConfirmDialog(Frame frame, String title, String message) {
		super(frame, title, true);
		this.message = message;
		buildLayout();
	}
	
	public ConfirmDialog(Dialog dlg, String title, String message) {
		super(dlg, title, true);
		this.message = message;
		buildLayout();
	}
	
	private String message;
	

	private void buildLayout() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10,20,10,20));

		JPanel centerPanel = new JPanel();
		centerPanel.add(new TFMultiLineLabel(message));
		
		JPanel buttonPanel = new JPanel();
		JButton yes = new JButton(FileManagerStrings.getString("SID_YES"));
		JButton yesAll = new JButton(FileManagerStrings.getString("SID_YESTOALL"));
		JButton no = new JButton(FileManagerStrings.getString("SID_NO"));
		JButton cancel = new JButton(FileManagerStrings.getString("SID_CANCEL"));
		buttonPanel.add(yes);
		buttonPanel.add(yesAll);
		buttonPanel.add(no);
		buttonPanel.add(cancel);
		
		yes.addActionListener(this);
		yesAll.addActionListener(this);
		no.addActionListener(this);
		cancel.addActionListener(this);

		// These commands are the strings actionPerformed compares against, so a change here must
		// be made there too.
		yes.setActionCommand("yes");
		yesAll.setActionCommand("yestoall");
		no.setActionCommand("no");
		cancel.setActionCommand("cancel");
		
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Maps the pressed button's command to a result code, and an unrecognised command counts
		// as cancel; dispose then ends the modal wait in show so the result can be read.
		String cmd = evt.getActionCommand();
		
		if (cmd.equals("yes")) 
			result = ConflictDialogs.RESULT_YES;
		else if (cmd.equals("yestoall"))
			result = ConflictDialogs.RESULT_YES_TO_ALL;
		else if (cmd.equals("no"))
			result = ConflictDialogs.RESULT_NO;
		else if (cmd.endsWith("cancel"))
			result = ConflictDialogs.RESULT_CANCEL;
		else
			result = ConflictDialogs.RESULT_CANCEL;
		
		dispose();
	}
}
