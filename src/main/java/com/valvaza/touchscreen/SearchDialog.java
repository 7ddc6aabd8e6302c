package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The search dialog to allow the user to enter a search string
 */
public class SearchDialog extends javax.swing.JDialog {
    
  /**
   * The label describing the search area
   */
  private javax.swing.JLabel searchLabel;

  /**
   * The TextField holding the text to search on
   */
  private TextField searchTextField;

  /**
   * The panel holding all the buttons
   */
  private javax.swing.JPanel buttonPanel;
  
  /**
   * The panel holding all the other components
   */
  private javax.swing.JPanel panel;
  
  /**
   * The button to confirm the search
   */
  private Button okBtn = new Button(SearchDialog.this, "OK");
  
  /**
   * The button to cancel the search dialog
   */
  private Button cancelBtn = new Button(SearchDialog.this, "CANCEL");
  
  /**
   * The font size to be used for the components
   */
  private Font font = null;
  
  /**
   * The value entered on the Text Field
   */
  private String searchString = null;
  
  /**
   * The resource bundle
   */
  private ResourceBundle resource = ValvaZa.getResourceBundle();
  
  /** 
   * Creates a new instance of SearchDialog using the default font size.
   * @param parent The parent frame
   * @param modal  Whether or not the dialog is modal
   */
  public SearchDialog(java.awt.Frame parent, boolean modal) {
    // The default font is bold Dialog at 24 points.
    this(parent, modal, new Font("Dialog", Font.BOLD, 24));
  }
  
  
  /** 
   * Creates a new instance of SearchDialog using a specified font size.
   * @param parent The parent frame
   * @param modal  Whether or not the dialog is modal
   * @param newFont  The font to use for the components on the dialog
   */
  public SearchDialog(java.awt.Frame parent, boolean modal, Font newFont) {
    super(parent, modal);
    
    initComponents(newFont);
    
  }
  
  
  
  /**
   * Brings all the components together on the dialog
   * @param newFont  The font to use for the components on the dialog
   */
  private void initComponents(Font newFont) {
    
    this.font = newFont;
    
    searchLabel = new javax.swing.JLabel(resource.getString("NAME") + ": ");
    searchTextField = new TextField(""); 
    buttonPanel = new javax.swing.JPanel();
    panel = new javax.swing.JPanel();
    getContentPane().setLayout(new GridBagLayout());
    
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });
    
    GridBagConstraints constraints;
    panel.setLayout(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(5, 5, 5, 5);
    searchLabel.setFont(newFont);
    panel.add(searchLabel, constraints);
    
    
    searchTextField.setColumns(20);
    searchTextField.setFont(newFont);
    // On a touch screen the field is not typed into directly. A click opens the on-screen editor
    // instead.
    searchTextField.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        searchTextFieldMouseClicked(evt);
      }
    });
    
    // GridBagLayout copies the constraints when a component is added, so changing this object
    // affects only later additions. REMAINDER ends each row, which stacks the field panel and the
    // button panel vertically.
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(searchTextField, constraints);
    getContentPane().add(panel, constraints);
    buttonPanel.setLayout(new java.awt.FlowLayout());
    okBtn.setFont(newFont);
    okBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });
    
    buttonPanel.add(okBtn);
    
    cancelBtn.setFont(newFont);
    cancelBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    });
    
    buttonPanel.add(cancelBtn);
    getContentPane().add(buttonPanel, constraints);
    
    setResizable(false);
    pack();
  }
  
  
  /**
   * This method is called whenever the search text box is clicked on
   * @param evt The mouse event that caused this method to be called
   */
  private void searchTextFieldMouseClicked(java.awt.event.MouseEvent evt) {
    EditControl editDialog = new EditControl(ValvaZa.getInstance(), true, 0);
    editDialog.setTitle(resource.getString("ENTER_NAME"));
    editDialog.setText(searchTextField.getText());
    editDialog.setLocationRelativeTo(null);
    editDialog.setVisible(true);
    editDialog.dispose();
    searchTextField.setText(editDialog.getText());
    // After editing, OK is pressed automatically. Empty text shows the prompt and keeps this
    // dialog open.
    okBtn.doClick();
  }
  
  
  /**
   * This method is called whenever the ok button is clicked on
   * @param evt The action event that caused this method to be called
   */
  private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // Only a zero-length entry is rejected. The text is not trimmed, so an entry of spaces alone
    // is accepted.
    if (searchTextField.getText().length()>0){
      searchString = searchTextField.getText();
      setVisible(false);
      dispose();
    }
    else{
      OptionPane.showMessageDialog(
        this,
        resource.getString("ENTER_NAME"),
        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
        resource.getString("NAME"),
        0,
        40,
        3);      
    }
  }
  
  
  /**
   * This method is called whenever the cancel button is clicked on
   * @param evt The action event that caused this method to be called
   */
  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // A null result tells the caller that the search was cancelled.
    searchString = null;
    setVisible(false);
    dispose();
  }
  
  /** 
   * Closes the dialog when the close button on the window is clicked on
   * @param evt The event caused by clicking the close button
   */
  private void closeDialog(java.awt.event.WindowEvent evt) {
    // Closing the window counts as a cancel, just like the cancel button.
    searchString = null;
    setVisible(false);
    dispose();
  }
  
  /**
   * Retrieves the entered search string, or null if the dialog was cancelled
   */
  public String getSearchString(){
    return searchString;
  }
}
