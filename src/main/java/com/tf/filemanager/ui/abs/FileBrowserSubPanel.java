package com.tf.filemanager.ui.abs;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class FileBrowserSubPanel extends JPanel implements
		FileManagerView, ActionListener {
	
	private FileBrowserPanel owner;
	
	public FileBrowserSubPanel(FileBrowserPanel owner) {
		this.owner = owner;

		initComponents();
		initListeners();
	}
	
	public final JPanel getPanel() {
		return this;
	}
	
	protected final FileBrowserPanel getOwner() {
		return this.owner;
	}
	
	protected abstract void initComponents();
	protected abstract void initListeners();

	public void setTitle(String title) {
	}
}
