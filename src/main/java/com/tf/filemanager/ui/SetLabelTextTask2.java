package com.tf.filemanager.ui;

class SetLabelTextTask2 implements Runnable {

	final String text;
	final ProgressPanel2 owner;
	
	SetLabelTextTask2(ProgressPanel2 owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	
  public void run() {
    ProgressPanel2.getMessageArea(owner).setText(text);
  }
}
