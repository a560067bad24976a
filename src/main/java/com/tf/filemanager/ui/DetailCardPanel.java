/*
 * Shows either a file-detail panel or an issue panel in one CardLayout slot, each wrapped in a
 * borderless scroll pane. setFileViewVisible does not flip cards directly: it fires a cardChanged
 * property change that the panel hears on itself. propertyChange then maps the public card name to
 * the internal card key, shows that card and records it. Afterwards the controller's sync bar is
 * updated and the panel revalidated.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.tf.filemanager.ui.abs.FileBrowserPanel;

public class DetailCardPanel extends JPanel implements PropertyChangeListener {
    
    private FileBrowserPanel controller;

    private JPanel cardPanel;
    private FileDetailPanel fileView;
    private ContentPanel issueView;
    /**
     * Null until the first card change has been handled.
     */
    private String currentCard = null;

    private JScrollPane fileScroll;
    private JScrollPane issueScroll;
    
    public static final String FILE_VIEW_CARD = "FileView";
    public static final String ISSUE_VIEW_CARD = "IssueView";
    
    public DetailCardPanel(FileBrowserPanel controller){
        this.controller = controller;
        
        initComponents();
    }
    
    private void initComponents(){
        this.cardPanel = new JPanel(new CardLayout());
        this.fileView = new FileDetailPanel(controller);
        this.fileScroll = new JScrollPane(fileView);
        fileScroll.setBorder(BorderFactory.createEmptyBorder());
        this.issueView = new ContentPanel(controller);
        this.issueScroll = new JScrollPane(issueView);
        issueScroll.setBorder(BorderFactory.createEmptyBorder());
        // These layout keys differ from FILE_VIEW_CARD and ISSUE_VIEW_CARD; propertyChange
        // translates between them.
        this.cardPanel.add(fileScroll, "fileDetail");
        this.cardPanel.add(issueScroll, "issueDetail");
        
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder());
        this.add(cardPanel, BorderLayout.CENTER);
        
        // Without this self-registration, setFileViewVisible would fire events that nothing turns
        // into a card switch.
        this.addPropertyChangeListener(this);
    }
    
    public void setFileViewVisible(boolean show){
        final String oldString = currentCard;
        String newString = null;
        if(show){
            newString = FILE_VIEW_CARD;
        }else{
            newString = ISSUE_VIEW_CARD;
        }
        
        // No event fires when old and new are equal and non-null, so repeating the current choice
        // leaves the card alone. While currentCard is still null, the first call always fires.
        firePropertyChange("cardChanged", oldString, newString);
        controller.updateSyncBar(true, show);
        
        this.revalidate();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt){
        if(evt.getPropertyName().equals("cardChanged")){
            String cardPath = (String)evt.getNewValue();
            
            CardLayout cLayout = (CardLayout)cardPanel.getLayout();
            // Any value other than FILE_VIEW_CARD shows the issue view.
            if(cardPath.equals(FILE_VIEW_CARD)){
                cLayout.show(cardPanel, "fileDetail");
            }else{
                cLayout.show(cardPanel, "issueDetail");
            }
            
            currentCard = cardPath;
        }
    }

    public JPanel getFileView() {
        return fileView;
    }
    
    public JPanel getIssueView(){
        return this.issueView;
    }

    public String getCurrentCard() {
        return currentCard;
    }
}
