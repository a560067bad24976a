/*
 * Base for the issue panels. Each subclass supplies a title and a body, and buildLayout stacks a
 * gradient title strip above that body. Subclass constructors call buildLayout after super has set
 * view and result, because the layout calls the abstract getTitle and createBody. Colors are
 * refreshed on every look-and-feel update, but only once the fields are set.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.util.regex.Matcher;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileManagerPanel;

public abstract class IssuePanel extends JPanel {

	private static final long serialVersionUID = -207048582936289902L;

	protected FileManagerPanel view;
	protected CompareResultHolder result;

	private JLabel titleLabel;
	private JPanel bodyPanel;

	IssuePanel(FileManagerPanel view, CompareResultHolder result) {
		this.view = view;
		this.result = result;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		updateColors();
	}

	private void updateColors() {
		if (view == null) {
			// called from the JPanel constructor before the fields are set
			return;
		}
		
		setBackground(UiConstants.getPanelBackground());
		
		// bodyPanel here is the title strip, not the body that the subclass supplies.
		bodyPanel.setBackground(UiConstants.getPanelBackground());
	}
	abstract public String getTitle();

	abstract public JPanel createBody();

	protected void buildLayout() {
		setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout(0, 15));

		bodyPanel = new GradientPanel(this, new BorderLayout());

		titleLabel = new JLabel("<html><b>" + getTitle() + "</b></html>");
		titleLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		
		bodyPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));

		bodyPanel.add(titleLabel, BorderLayout.CENTER);
		add(bodyPanel, BorderLayout.NORTH);
		add(createBody(), BorderLayout.CENTER);
		// Needed because the updateUI call from the JPanel constructor returned early, so the
		// backgrounds are applied here for the first time.
		updateColors();
	}

	protected String buildDetailLabel(String title, String userName,
			String time) {
		String templateDetail = FileManagerStrings.getString("SID_DETAIL_LABEL");

		// Escapes backslashes and dollar signs so that replaceAll inserts the user name literally.
		userName = Matcher.quoteReplacement(userName);
		// The time arrives as a millisecond string and is turned into display text before it is
		// substituted.
		time = FileManagerUtil.formatDateTime(time, 2, 2);

		String detail = templateDetail.replaceAll("%NAME%", userName)
				.replaceAll("%TIME%", time);

		// The result is HTML, so a JLabel shows the title in bold followed by the detail text.
		return "<html><b>" + title + "</b>" + " " + detail;

	}

	protected Action getAction(Object key) {
		// Actions are looked up by key in the view's action map; a key with no action yields null.
		return view.getActionMap().get(key);
	}
}
