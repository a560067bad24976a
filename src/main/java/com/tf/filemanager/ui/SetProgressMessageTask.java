/*
 * Runnable that writes the captured text into the owner's message area when it runs.
 */
package com.tf.filemanager.ui;

class SetProgressMessageTask implements Runnable {

	final String text;
	final MessageProgressPanel owner;
	
	SetProgressMessageTask(MessageProgressPanel owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	
  public void run() {
    MessageProgressPanel.getMessageArea(owner).setText(text);
  }
}
