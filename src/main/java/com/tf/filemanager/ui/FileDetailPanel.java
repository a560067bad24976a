/*
 * Builds the detail view of one file: a header with a title, three action buttons taken from the
 * FileBrowserPanel and a close button, above two equal-width boxes for local and online facts.
 * Each box holds a CardLayout that switches between a grid of labels and a centred notice.
 * showLocalInfo and showOnlineInfo pick the card, and the set...Text methods fill the labels from
 * raw strings: byte counts for sizes and epoch-millisecond strings for times. The close button
 * asks the parent to hide its sync bar.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import com.tf.common.util.PlatformUtil;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.control.StyleButton;

@SuppressWarnings("serial")
public class FileDetailPanel extends JPanel implements ActionListener{
    /**
     * Supplies the share, send-link and more-info actions, and receives the close request.
     */
    private FileBrowserPanel parentModel;
    
    private JPanel headerPanel;
    
    private JPanel localPanel;
    private JPanel onlinePanel;
    
    /**
     * The card keys are localInfo and localNo; onlineCardPanel below uses onlineInfo and onlineNo.
     */
    private JPanel localCardPanel;
    private JPanel onlineCardPanel;
    
    private JLabel localSizeLabel;
    private JLabel localCreatedLabel;
    private JLabel localModifiedLabel;
    
    private JLabel onlineSizeLabel;
    private JLabel onlineCreatedLabel;
    private JLabel onlineModifiedLabel;
    private JLabel onlineEditorLabel;
    
    /**
     * Its text is rebuilt by setOnlineNoticeText, which is why it is kept as a field, unlike the
     * local notice label.
     */
    private JLabel onlineNoticeLabel;

    private JButton firstActionButton;
    private JButton secondActionButton;
    private JButton thirdActionButton;
    
    /**
     * The only component on which this panel registers itself as an ActionListener.
     */
    private JButton closeButton;
    
    
    public FileDetailPanel(FileBrowserPanel parentModel){
        this.parentModel = parentModel;
        
        initComponents();
    }
    
    private void initComponents(){
        this.setOpaque(true);
        
        headerPanel = new FileDetailHeaderPanel(this);
        headerPanel.setLayout(new BorderLayout());
        JLabel headerLabel = new JLabel(FileManagerStrings.getString("SID_FILE_DETAIL_INFO"));
        headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        
        // Each button is built from an action that the parent owns, so the parent decides what the
        // buttons do.
        firstActionButton = new StyleButton(parentModel.getShareAction());
        secondActionButton = new StyleButton(parentModel.getSendLinkAction());
        thirdActionButton = new StyleButton(parentModel.getMoreInfoAction());
        
        firstActionButton.setMargin(new Insets(3, 12, 3, 12));
        secondActionButton.setMargin(new Insets(3, 12, 3, 12));
        thirdActionButton.setMargin(new Insets(3, 12, 3, 12));
        
        firstActionButton.setOpaque(false);
        secondActionButton.setOpaque(false);
        thirdActionButton.setOpaque(false);
        
        // The icon is resolved through this class's class loader, so CLOSE_ICON is a
        // classpath-relative path.
        Icon closeIcon = IconCache.loadIcon(UiConstants.CLOSE_ICON, getClass().getClassLoader());
        closeButton = new JButton(closeIcon);
        // No margin, no border and no filled background, which leaves only the icon visible.
        closeButton.setMargin(new Insets(0, 0, 0, 0));
        closeButton.setBorderPainted(false);
        closeButton.setContentAreaFilled(false);
        closeButton.setOpaque(false);
        closeButton.addActionListener(this);
        
        JPanel headerButtonPanel = new FileDetailButtonPanel(this);
        headerButtonPanel.setOpaque(true);
        headerButtonPanel.add(firstActionButton);
        headerButtonPanel.add(secondActionButton);
        headerButtonPanel.add(thirdActionButton);
        headerButtonPanel.add(closeButton);
        
        headerPanel.add(headerLabel, BorderLayout.CENTER);
        headerPanel.add(headerButtonPanel, BorderLayout.EAST);
        
        // One row of two columns gives the local and online boxes the same width.
        JPanel allPanel = new JPanel(new GridLayout(1, 2));
        allPanel.setOpaque(false);
        
        localPanel = new FixedWidthLocalPanel(this);
        localPanel.setLayout(new BorderLayout());
        TitledBorder localTitleBorder = BorderFactory.createTitledBorder(FileManagerStrings.getString("SID_DV_LOCAL_TITLE").toUpperCase());
        Font localFont = localTitleBorder.getTitleFont();
        // The title is shown upper-cased and in bold, one point smaller than the border's default
        // title font.
        localTitleBorder.setTitleFont(localFont.deriveFont(Font.BOLD, localFont.getSize()-1));
        localPanel.setBorder(localTitleBorder);
        localPanel.setOpaque(false);
        
        JPanel localDetailPanel = new JPanel();
        localDetailPanel.setOpaque(false);
        // The grid has four rows although only three local labels are added, so the local rows
        // keep the same height as the four online rows beside them.
        localDetailPanel.setLayout(new GridLayout(4, 1));
        localDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        
        localSizeLabel = new JLabel();
        localCreatedLabel = new JLabel();
        localModifiedLabel = new JLabel();
        
        localDetailPanel.add(localSizeLabel);
        localDetailPanel.add(localCreatedLabel);
        localDetailPanel.add(localModifiedLabel);
        
        localPanel.add(localDetailPanel, BorderLayout.CENTER);
        
        onlinePanel = new FixedWidthOnlinePanel(this);
        onlinePanel.setLayout(new BorderLayout());
        TitledBorder onlineTitleBorder = BorderFactory.createTitledBorder(FileManagerStrings.getString("SID_DV_ONLINE_TITLE").toUpperCase());
        Font onlineFont = onlineTitleBorder.getTitleFont();
        onlineTitleBorder.setTitleFont(onlineFont.deriveFont(Font.BOLD, onlineFont.getSize()-1));
        onlinePanel.setBorder(onlineTitleBorder);
        onlinePanel.setOpaque(false);
        
        JPanel onlineDetailPanel = new JPanel();
        onlineDetailPanel.setOpaque(false);
        onlineDetailPanel.setLayout(new GridLayout(4, 1));
        onlineDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        
        onlineSizeLabel = new JLabel();
        onlineCreatedLabel = new JLabel();
        onlineModifiedLabel = new JLabel();
        onlineEditorLabel = new JLabel();
        
        onlineDetailPanel.add(onlineSizeLabel);
        onlineDetailPanel.add(onlineCreatedLabel);
        onlineDetailPanel.add(onlineModifiedLabel);
        onlineDetailPanel.add(onlineEditorLabel);
        
        onlinePanel.add(onlineDetailPanel, BorderLayout.CENTER);
        
        JPanel noDetailLocalPanel = new JPanel(new BorderLayout());
        noDetailLocalPanel.setOpaque(false);
        String localString = "<html><b>"+FileManagerStrings.getString("SID_DV_LOCAL_NO")+"<b></html>";
        JLabel localNoLabel = new JLabel(localString);
        localNoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noDetailLocalPanel.add(localNoLabel, BorderLayout.CENTER);
        
        JPanel noDetailOnlinePanel = new JPanel(new BorderLayout());
        noDetailOnlinePanel.setOpaque(false);
        // This is the same two-line text that setOnlineNoticeText(true) builds: the first message,
        // then the login prompt on a second line.
        String onlineString = "<html><b>"+FileManagerStrings.getString("SID_DV_ONLINE_NO1")+"<br>";
        onlineString = onlineString + FileManagerStrings.getString("SID_LOGIN_PLZ")+"</b></html>";
        onlineNoticeLabel = new JLabel(onlineString);
        onlineNoticeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        noDetailOnlinePanel.add(onlineNoticeLabel, BorderLayout.CENTER);
        
        // A CardLayout starts on the first card added, so each label grid shows until
        // showLocalInfo(false) or showOnlineInfo(false) is called.
        localCardPanel = new JPanel(new CardLayout());
        localCardPanel.setOpaque(false);
        
        // A Swing component has only one parent, so adding the grid here takes it out of
        // localPanel; the card panel then fills localPanel's centre instead.
        localCardPanel.add(localDetailPanel, "localInfo");
        localCardPanel.add(noDetailLocalPanel, "localNo");
        
        onlineCardPanel = new JPanel(new CardLayout());
        onlineCardPanel.setOpaque(false);
        
        onlineCardPanel.add(onlineDetailPanel, "onlineInfo");
        onlineCardPanel.add(noDetailOnlinePanel, "onlineNo");
        
        localPanel.add(localCardPanel, BorderLayout.CENTER);
        
        onlinePanel.add(onlineCardPanel, BorderLayout.CENTER);
        
        
        JPanel noDataPanel = new JPanel(new BorderLayout());
        noDataPanel.setBackground(UiConstants.getPanelBackground());
        noDataPanel.setBorder(BorderFactory.createEmptyBorder());
        // The background set above is painted only if this panel is made opaque later, which
        // happens on platforms that require opaque panels.
        noDataPanel.setOpaque(false);
        
        allPanel.add(localPanel);
        allPanel.add(onlinePanel);
        
        allPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        
        // Placed at PAGE_START, the box keeps the two info boxes at their preferred height at the
        // top instead of stretching them down the panel.
        Box noDataPanelBox = Box.createHorizontalBox();
        noDataPanelBox.add(allPanel);
        
        noDataPanel.add(noDataPanelBox, BorderLayout.PAGE_START);
        
        
        this.setLayout(new BorderLayout());
        this.add(headerPanel, BorderLayout.NORTH);
        this.add(noDataPanel, BorderLayout.CENTER);
        
        // On such platforms this panel and its nested JPanels are switched to opaque after
        // construction, overriding the setOpaque(false) calls above.
        if(PlatformUtil.requiresOpaquePanels()){
            setOpaqueRecursively(this, true);
        }
    }
    
    /**
     * Runs on every look-and-feel update, including the one from the JPanel constructor, so the
     * panel background is reapplied after the new UI installs its own.
     */
    @Override
    public void updateUI(){
        super.updateUI();
        
        this.setBackground(UiConstants.getPanelBackground());
    }
    
    /**
     * Descends only through children that are JPanels; labels, buttons and any other container
     * type, together with what they hold, are left as they are.
     */
    private void setOpaqueRecursively(JComponent c, boolean b){
        c.setOpaque(b);
        Component[] cArray = c.getComponents();
        
        JComponent jc = null;
        for(Component c2 : cArray){
            if(c2 instanceof JPanel){
                jc = (JComponent)c2;
                setOpaqueRecursively(jc, b);
            }
        }
    }

    /**
     * Any action from the close button only hides the parent's sync bar; no card or label changes
     * here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        parentModel.setSyncBarVisible(false);
    }
    
    /**
     * Resets sizes to 0KB and the editor to empty. Dates become empty too, because formatDate
     * returns an empty string for null.
     */
    public void clearInfo(){
        setLocalSizeText(null);
        setLocalCreatedText(null);
        setLocalModifiedText(null);
        
        setOnlineSizeText(null);
        setOnlineCreatedText(null);
        setOnlineModifiedText(null);
        setOnlineEditorText(null);
    }
    
    public void setLocalSizeText(String sizeString){
        if(sizeString == null){
            sizeString = "0";
        }
        
        // Parses bytes, divides by 1024 and rounds up: 1500 gives 1.46 and so 2KB, 1024 gives 1KB,
        // 0 gives 0KB. A non-numeric string throws NumberFormatException.
        int sizeValue = Double.valueOf((Math.ceil(Long.parseLong(sizeString)/1024.0))).intValue();
        String showString = FileManagerStrings.getString("SID_DV_SIZE")+": "+sizeValue+"KB";
        
        localSizeLabel.setText(showString);
    }
    
    public void setLocalCreatedText(String createdValue){
        // Expects epoch milliseconds as a decimal string; null or empty shows an empty date.
        String formattedCreatedValue = FileManagerUtil.formatDate(createdValue);
        String showString = FileManagerStrings.getString("SID_DV_CREATED")+": "+formattedCreatedValue;
        
        localCreatedLabel.setText(showString);
    }
    
    public void setLocalModifiedText(String modifiedValue){
        String formattedModifiedValue = FileManagerUtil.formatDate(modifiedValue);
        String showString = FileManagerStrings.getString("SID_DV_MODIFIED")+": "+formattedModifiedValue;
        
        localModifiedLabel.setText(showString);
    }
    
    public void setOnlineSizeText(String sizeString){
        if(sizeString == null){
            sizeString = "0";
        }

        // Uses the same byte-to-KB rounding as the local size.
        int sizeValue = Double.valueOf((Math.ceil(Long.parseLong(sizeString)/1024.0))).intValue();
        String showString = FileManagerStrings.getString("SID_DV_SIZE")+": "+sizeValue+"KB";
        
        onlineSizeLabel.setText(showString);
    }
    
    public void setOnlineCreatedText(String createdValue){
        String formattedCreatedValue = FileManagerUtil.formatDate(createdValue);
        String showString = FileManagerStrings.getString("SID_DV_CREATED")+": "+formattedCreatedValue;
        
        onlineCreatedLabel.setText(showString);
    }
    
    public void setOnlineModifiedText(String modifiedValue){
        String formattedModifiedValue = FileManagerUtil.formatDate(modifiedValue);
        String showString = FileManagerStrings.getString("SID_DV_MODIFIED")+": "+formattedModifiedValue;
        
        onlineModifiedLabel.setText(showString);
    }
    
    /**
     * Null is shown as an empty editor name rather than the word null.
     */
    public void setOnlineEditorText(String editorValue){
        if(editorValue == null){
            editorValue = "";
        }
        
        String showString = FileManagerStrings.getString("SID_DV_EDITOR")+": "+editorValue;
        
        onlineEditorLabel.setText(showString);
    }
    
    /**
     * True shows the online label grid; false shows the notice whose text setOnlineNoticeText
     * sets.
     */
    public void showOnlineInfo(boolean showOnlineInfo) {
        CardLayout layout = (CardLayout)onlineCardPanel.getLayout();
        if(showOnlineInfo){
            layout.show(onlineCardPanel, "onlineInfo");
        }else{
            layout.show(onlineCardPanel, "onlineNo");
        }
    }
    
    /**
     * True adds the login prompt as a second line; false shows only the first message.
     */
    public void setOnlineNoticeText(boolean isLogin){
        if(isLogin){
            String onlineString = "<html><b>"+FileManagerStrings.getString("SID_DV_ONLINE_NO1")+"<br>";
            onlineString = onlineString + FileManagerStrings.getString("SID_LOGIN_PLZ")+"</b></html>";
            onlineNoticeLabel.setText(onlineString);
        }else{
            String onlineString = "<html><b>"+FileManagerStrings.getString("SID_DV_ONLINE_NO1")+"<b></html>";
            onlineNoticeLabel.setText(onlineString);
        }
    }
    
    /**
     * True shows the local label grid; false shows the no-local-data notice.
     */
    public void showLocalInfo(boolean showLocalInfo) {
        CardLayout layout = (CardLayout)localCardPanel.getLayout();
        if(showLocalInfo){
            layout.show(localCardPanel, "localInfo");
        }else{
            layout.show(localCardPanel, "localNo");
        }
    }
}
