package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel in the overwrite prompt that lists the old and new file's size and modification date, with
 * four answer buttons. It also serves as the listener for all four buttons. A click stores the
 * matching ConflictDialogs result code and calls notify on the OverwriteOptionPanel class monitor.
 * That wakes the thread blocked in ConflictDialogs.showOverwriteDialog, which then reads
 * getResult. Until a button is pressed the result stays RESULT_CANCEL.
 */
public class OverwriteOptionPanel extends JPanel implements ActionListener {
    static final String DATE_FORMAT = "MMMMM dd, yyyy, h:mm:ss aaa";

    String fileName = null;
    long newSize = 0;
    long newModified = 0;
    long oldSize = 0;
    long oldModified = 0;

    /**
     * The default covers the case where the waiting thread is woken without a click, for example
     * by an interrupt.
     */
    private int result = ConflictDialogs.RESULT_CANCEL;

    public OverwriteOptionPanel(String fileName, long newSize, long newModified, long oldSize, long oldModified) {
        this.fileName = fileName;
        this.newSize = newSize;
        this.newModified = newModified;
        this.oldSize = oldSize;
        this.oldModified = oldModified;

        buildLayout();
    }
    

    private void buildLayout() {
        setLayout(new BorderLayout(20, 10));
        setOpaque(false);
        
        // quoteReplacement keeps '$' and '\' in the file name literal. Without it, a name like
        // "a$1.txt" would be read as a group reference and make replaceAll fail.
        String message = FileManagerStrings.getString("SID_REPLACE_MSG").replaceAll("%FILENAME%", Matcher.quoteReplacement(fileName));
        // The html wrapper makes the JLabel render the text as HTML and wrap it, rather than show
        // one long line.
        message = "<html>" + message + "</html>";
        

        JLabel messageLabel = new JLabel(message);
        JPanel optionPanel = new JPanel();
        optionPanel.setOpaque(false);
        
        Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_file.png", getClass().getClassLoader());
        
        JLabel oldFileLabel = new JLabel(FileManagerStrings.getString("SID_REPLACE_OLD"));
        JLabel oldFileInfoLabel = new JLabel();
        oldFileInfoLabel.setIconTextGap(10);
        oldFileInfoLabel.setIcon(icon);
        
        JLabel newFileLabel = new JLabel(FileManagerStrings.getString("SID_REPLACE_NEW"));
        JLabel newFileInfoLabel = new JLabel();
        newFileInfoLabel.setIcon(icon);
        newFileInfoLabel.setIconTextGap(10);

        optionPanel.setLayout(new GridLayout(4, 1));
        optionPanel.add(oldFileLabel);
        optionPanel.add(oldFileInfoLabel);
        optionPanel.add(newFileLabel);
        optionPanel.add(newFileInfoLabel);

        String sizePrefix = "bytes";
        String modified = FileManagerStrings.getString("SID_MODIFIED");
        // The timestamp is passed to formatDate as its decimal string, so 1700 becomes "1700".
        modified = modified.replaceAll("%DATE%", FileManagerUtil.formatDate(String.valueOf(oldModified)));
        // The size and date sit on two lines of one label. A 1024-byte file shows "1024bytes"
        // above the modified line.
        oldFileInfoLabel.setText("<html>" + oldSize + sizePrefix + "<br>" + modified + "</html>");

        modified = FileManagerStrings.getString("SID_MODIFIED");
        modified = modified.replaceAll("%DATE%", FileManagerUtil.formatDate(String.valueOf(newModified)));
        newFileInfoLabel.setText("<html>" + newSize + sizePrefix + "<br>" + modified + "</html>");

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        
        JButton yesBtn = new JButton(FileManagerStrings.getString("SID_YES"));
        JButton yesToAllBtn = new JButton(FileManagerStrings.getString("SID_YESTOALL"));
        JButton noBtn = new JButton(FileManagerStrings.getString("SID_NO"));
        JButton cancelBtn = new JButton(FileManagerStrings.getString("SID_CANCEL"));
        
        buttonPanel.add(yesBtn);
        buttonPanel.add(yesToAllBtn);
        buttonPanel.add(noBtn);
        buttonPanel.add(cancelBtn);

        yesBtn.addActionListener(this);
        yesToAllBtn.addActionListener(this);
        noBtn.addActionListener(this);
        cancelBtn.addActionListener(this);
        
        yesBtn.setActionCommand("yes");
        yesToAllBtn.setActionCommand("yestoall");
        noBtn.setActionCommand("no");
        cancelBtn.setActionCommand("cancel");

        add(messageLabel, BorderLayout.NORTH);
        add(optionPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        // Each button's action command, set in buildLayout, maps to one result code. Any command
        // not matched falls back to RESULT_CANCEL.
        if (action.equals("yes")) {
            result = ConflictDialogs.RESULT_YES;
        } else if (action.equals("yestoall")) {
            result = ConflictDialogs.RESULT_YES_TO_ALL;
        } else if (action.equals("no")) {
            result = ConflictDialogs.RESULT_NO;
        } else if (action.endsWith("cancel")) {
            result = ConflictDialogs.RESULT_CANCEL;
        }else{
        	result = ConflictDialogs.RESULT_CANCEL;
        }
        
        // Wakes the thread waiting in ConflictDialogs.showOverwriteDialog
        synchronized (OverwriteOptionPanel.class) {
            OverwriteOptionPanel.class.notify();
        }
    }

    public int getResult(){
        return result;
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension dim =  super.getPreferredSize();
        // The width is fixed at 500 pixels, so long messages wrap; the height still comes from the
        // layout.
        dim.width = 500;
        return dim;
    }
}
