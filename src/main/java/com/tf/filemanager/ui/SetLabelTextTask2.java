package com.tf.filemanager.ui;

class SetLabelTextTask2 implements Runnable {

	final String text;
	final MessageProgressPanel owner;
	
	SetLabelTextTask2(MessageProgressPanel owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	
  public void run() {
    MessageProgressPanel.getMessageArea(owner).setText(text);
  }
}
