/*
 * Builds the main toolbar from actions looked up by key in the controller's ActionMap. The left
 * side holds sync, the optional new-document buttons, add-files and the optional feedback button,
 * each followed by a separator. The right side holds the connection status label, login/logout,
 * help and my-office buttons. paintComponent draws a gradient background, and updateBorder adds a
 * one-pixel bottom line that is put back after each look-and-feel change. setConnected is how the
 * rest of the UI updates the status text, the login action and the add-files button.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.common.awt.GraphicsUtil;
import com.tf.common.control.FlatButton;
import com.tf.common.help.HelpFeature;
import com.tf.common.util.PlatformUtil;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.action.LoginAction;
import com.tf.filemanager.ui.control.StyleButton;
import com.tf.filemanager.ui.control.StyledSeparator;
import com.tf.webtop.launcher.LauncherApp;

public class MainToolbarPanel extends JPanel {

	private FileManagerPanel controller;

	private JButton syncButton;
	private JButton newWriteButton;
	private JButton newCalcButton;
	private JButton newShowButton;
	private JButton addFilesButton;
	private JButton feedbackButton;
	private JButton myOfficeButton;
	private JButton helpButton;
	private JLabel statusLabel;
	/**
	 * Kept so setConnected can switch the action between its logged-in and logged-out states.
	 */
	private LoginAction loginOutAction;
	
	private JPanel centerPanel;

	private StyleButton loginOutButton;

	public MainToolbarPanel(FileManagerPanel controller) {
		// The null layout is replaced with BorderLayout in init.
		super(null);
		this.controller = controller;
		init();
	}

	private void init() {

		this.setLayout(new BorderLayout());

		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		final ActionMap actionMap = controller.getActionMap();

		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// The feedback button is created even when it is not added below, so the field is never
		// null.
		syncButton = createButton(actionMap.get("sync"));
		addFilesButton = createButton(actionMap.get("addfiles"));
		feedbackButton = createButton(actionMap.get("feedback"));

		leftPanel.add(syncButton);

		leftPanel.add(new StyledSeparator());

		// Each new-document button exists only when its launcher app is enabled, so these fields
		// stay null otherwise.
		if (LauncherApp.WRITE.isEnabled()) {
			newWriteButton = createButton(actionMap.get("newwrite"));
			leftPanel.add(newWriteButton);
			leftPanel.add(new StyledSeparator());
		}
		if (LauncherApp.CALC.isEnabled()) {
			newCalcButton = createButton(actionMap.get("newcalc"));
			leftPanel.add(newCalcButton);
			leftPanel.add(new StyledSeparator());
		}
		if (LauncherApp.SHOW.isEnabled()) {
			newShowButton = createButton(actionMap.get("newshow"));
			leftPanel.add(newShowButton);
			leftPanel.add(new StyledSeparator());
		}
		leftPanel.add(addFilesButton);
		leftPanel.add(new StyledSeparator());
		// The feedback button and its separator are added only when HelpFeature reports support
		// for id 105.
		if (HelpFeature.isSupported(105)) {
			leftPanel.add(feedbackButton);
			leftPanel.add(new StyledSeparator());
		}

		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
		JPanel rightPanel = new JPanel(layout);
		// 8 px top and bottom padding sets the right group's vertical spacing inside the toolbar.
		rightPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
		{
			statusLabel = new JLabel();
			statusLabel.setBorder(BorderFactory.createEmptyBorder());

			// The action registered under "loginout" must be a LoginAction, otherwise this cast
			// throws ClassCastException.
			loginOutAction = (LoginAction) actionMap.get("loginout");
			loginOutButton = new StyleButton(loginOutAction);
			loginOutButton.setOpaque(false);
			loginOutButton.setMargin(new Insets(3, 12, 3, 12));

			Action helpAction = actionMap.get("help");
			helpButton = new StyleButton(helpAction);
			helpButton.setOpaque(false);
			helpButton.setMargin(new Insets(3, 12, 3, 12));

			Action gotoMyOfficeAction = actionMap.get("gotomyoffice");
			myOfficeButton = new StyleButton(gotoMyOfficeAction);
			myOfficeButton.setOpaque(false);
			myOfficeButton.setMargin(new Insets(3, 12, 3, 12));

			rightPanel.add(statusLabel);
			rightPanel.add(loginOutButton);
			rightPanel.add(new StyledSeparator());
			rightPanel.add(helpButton);
			rightPanel.add(myOfficeButton);
		}
		// All three panels share the platform's opacity setting so the gradient painted by this
		// panel shows through or not consistently.
		boolean opaque =  PlatformUtil.useOpaquePanels();
		rightPanel.setOpaque(opaque);
		centerPanel.setOpaque(opaque);
		leftPanel.setOpaque(opaque);
		
		centerPanel.add(leftPanel, BorderLayout.CENTER);
		centerPanel.add(rightPanel, BorderLayout.EAST);
		this.add(centerPanel, BorderLayout.CENTER);

		updateBorder();
	}

	@Override
	public void updateUI() {
		super.updateUI();

		updateBorder();
	}

	private void updateBorder() {

		// updateUI() runs from the JPanel constructor before the controller is set
		if (controller == null)
			return;
		// A matte border of 0,0,1,0 draws only a one-pixel line along the bottom edge.
		Color borderColor = UiConstants.getSteelBlue();
		centerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// getBounds is in parent coordinates, so the origin is reset to 0,0 to paint across this
		// panel's own area.
		Rectangle bounds = this.getBounds();
		bounds.x = 0;
		bounds.y = 0;

		Color sType1, sType2;
		sType1 = UiConstants.getSkyBlue();
		sType2 = UiConstants.getIceBlue();
		
		GraphicsUtil.paintGradient(3, g, bounds.x, bounds.y, bounds.width, bounds.height, sType1, sType2);

	}

	public void setAddFilesEnabled(boolean enabled) {
		addFilesButton.setEnabled(enabled);
	}

	public void setConnected(boolean connected) {
		loginOutAction.setLoggedIn(connected);
		// When connected, add-files follows its action's enabled state; when disconnected it is
		// forced off whatever the action says.
		if (connected) {
			statusLabel.setText(FileManagerStrings.getString("SID_CONNECTED")); //$NON-NLS-1$
			addFilesButton.setEnabled(addFilesButton.getAction().isEnabled());
		} else {
			statusLabel.setText(FileManagerStrings.getString("SID_DISCONNECTED")); //$NON-NLS-1$
			addFilesButton.setEnabled(false);
		}
	}

	protected JButton createButton(Action action) {
		// Buttons are not focusable, so clicking one does not take keyboard focus from the table
		// or tree.
		FlatButton button = new InsetButton(this, action);

		button.setFocusable(false);

		return button;
	}
}
