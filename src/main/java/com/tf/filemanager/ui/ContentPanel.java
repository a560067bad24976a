package com.tf.filemanager.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.tf.filemanager.ui.abs.FileBrowserPanel;

@SuppressWarnings("serial")
public class ContentPanel extends JPanel
{
    /** The content panel of this ContentPanel. */
    IssuePanel content;
    
    /**
     * Constructor.
     */
    ContentPanel(FileBrowserPanel view)
    {
        super();
        // BorderLayout lets the single content panel fill the whole area through CENTER.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
    }
    
    /**
     * Sets the content panel of this ContentPanel.
     * 
     * @param content  The content panel.
     */
    public void setContent(IssuePanel content)
    {
        this.content = content;
        // Clearing first keeps only one content component. validate() is needed because children
        // change after the panel may already be shown.
        removeAll();
        add(content, BorderLayout.CENTER);
        validate();
    }
    
    /**
     * Gets the content panel of this ContentPanel.
     * 
     * @return IssuePanel  The content panel.
     */
    public IssuePanel getContent()
    {
        return content;
    }
    
}
