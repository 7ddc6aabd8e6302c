package com.valvaza.touchscreen;

import com.d2asystems.device.BarCodeReadListener;
import com.d2asystems.device.KeyboardWedgeBarCodeReader;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This dialog is used to prompt the user to scan a bar code
 */
public class ScanBarCodeDialog extends javax.swing.JDialog implements BarCodeReadListener {
  
  /**
   * The lower panel that holds the cancel and manual bar button
   */
  private javax.swing.JPanel buttonPanel;
  
  /**
   * The button to cancel the bar code scan
   */
  private Button cancelBtn = new Button(this, "CANCEL");
  
  /**
   * The button to manually type in the bar code
   */
  private Button manualBtn = new Button(this, "MANUAL");
  
  /**
   * The font used for the following components
   */
  private Font font = null;
  
  /**
   * The bar code reader to read the bar code input from
   */
  private KeyboardWedgeBarCodeReader barCodeReader = null;
  
  /**
   * The barcode read
   */
  private String barCode = null;
  
  /**
   * The resource bundle
   */
  private ResourceBundle resource = ValvaZa.getResourceBundle();
  
  /**
   * Flag to determine whether or not this dialog has been closed
   */
  private boolean disposed = false;
  
  
  /** 
   * Creates a new ScanBarCode Dialog
   * 
   * @param parentFrame The parent frame
   * @param modal Whether or not the dialog is modal
   * @param barCodeReader The barcode reader to read from
   * @param font The font to use
   */
  public ScanBarCodeDialog(java.awt.Frame parentFrame, boolean modal, KeyboardWedgeBarCodeReader barCodeReader, Font font) {
    super(parentFrame, modal);
    initComponents(barCodeReader, font);
  }
  
  /**
   * Sets up the components of the dialog
   */
  private void initComponents(KeyboardWedgeBarCodeReader barCodeReader, Font font) {
    
    JPanel     mainPanel = new JPanel();
    JLabel     titleLabel = new JLabel(resource.getString("SCAN_BAR_CODE"), JLabel.CENTER);
    BorderLayout layout = new BorderLayout();
    BorderLayout mainLayout = new BorderLayout();
    
    this.barCodeReader = barCodeReader;
    this.font = font;
    
    buttonPanel = new javax.swing.JPanel();
    getContentPane().setLayout(layout);
    mainPanel.setLayout(mainLayout);
    mainLayout.setVgap(10);
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 100, 5, 100));
    
    titleLabel.setFont(font);
    mainPanel.add(titleLabel, java.awt.BorderLayout.CENTER);
    
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });
    
    
    buttonPanel.setLayout(new java.awt.FlowLayout());
    
    // manual button
    manualBtn.setFont(font);
    manualBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        manualButtonActionPerformed(evt);
      }
    });
    buttonPanel.add(manualBtn);
    
    // Cancel button
    cancelBtn.setFont(font);
    cancelBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    });
    buttonPanel.add(cancelBtn);
    
    mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
    getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
    
    setResizable(false);
    pack();
    
    // The dialog registers with the reader only once it is fully built. With a null reader, only
    // manual entry and cancel can close it.
    if (barCodeReader != null) {
      barCodeReader.addBarCodeReadListener(this);
    }
  }
  
  /**
   * This gets called by the bar code reader when a bar code is read
   * 
   * @param evt The event to listen for.
   */
  public void read(com.d2asystems.util.EventObject evt) {
    Object src = evt.getSource();
    
    if (src instanceof KeyboardWedgeBarCodeReader) {
      KeyboardWedgeBarCodeReader reader = (KeyboardWedgeBarCodeReader) src;
      barCode = barCodeReader.getBarCode();
      // Queue this call to allow the event that got
      // us here to return 
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setVisible(false);
          dispose();
          
        }});
    }
  }
  
  
  /**
   * Listener for the manual button
   * 
   * @param evt The event to listen for
   */
  private void manualButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // The dialog unregisters first, so a scan during manual entry cannot close the dialog or
    // overwrite the typed code.
    if (barCodeReader != null) {
      barCodeReader.removeBarCodeReadListener(this);
    }
    EditControl editDialog = new EditControl(ValvaZa.getInstance(), true, 1);
    editDialog.setTitle(resource.getString("CARD_NUMBER") + ": ");
    editDialog.setLocationRelativeTo(null);
    editDialog.setVisible(true);
    editDialog.dispose();
    // The typed text becomes the result, even when it is empty.
    barCode = editDialog.getText();
    setVisible(false);
    dispose();
  }
  
  /**
   * Listener for the cancel button
   * 
   * @param evt The event to listen for
   */
  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // barCode is not touched here, so getBarCode reports null after a cancel.
    if (barCodeReader != null) {
      barCodeReader.removeBarCodeReadListener(this);
    }
    setVisible(false);
    dispose();
  }
  
  /**
   * Closes this dialog
   * 
   * @param evt The event fired from the window closing
   */
  private void closeDialog(java.awt.event.WindowEvent evt) {
    if (barCodeReader != null) {
      barCodeReader.removeBarCodeReadListener(this);
    }
    setVisible(false);
    dispose();
  }
  
  /**
   * Returns the scanned barcode
   * 
   * @return The read barcode
   */
  public String getBarCode() {
    // Returns null if the dialog was cancelled or closed without a scan or manual entry.
    return barCode;
  }
  
  /**
   * dispose can run more than once, for example from a button handler and again from the queued
   * close after a read. The flag makes the listener removal happen only on the first call.
   */
  public void dispose() {
    
    if (barCodeReader != null && !disposed) {
      barCodeReader.removeBarCodeReadListener(this);
      disposed = true;
    }
    
    super.dispose();
  }
  
}
