/*
 * Abstract base for login panels in the file browser. The constructor calls initComponents and
 * then addListeners. Subclass overrides therefore run before the subclass's own field
 * initializers.
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class LoginPanelBase extends JPanel implements
		FileManagerView, ActionListener {
	
	private FileBrowserPanel owner;
	
	public LoginPanelBase(FileBrowserPanel owner) {
		this.owner = owner;

		initComponents();
		addListeners();
	}
	
	public final JPanel getPanel() {
		return this;
	}
	
	protected final FileBrowserPanel getBrowser() {
		return this.owner;
	}
	
	protected abstract void initComponents();
	protected abstract void addListeners();

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void setTitle(String title) {
	}
}
