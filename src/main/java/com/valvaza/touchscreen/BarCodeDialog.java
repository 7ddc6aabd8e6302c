/*
 * Collects one bar code, either from a keyboard-wedge scanner or typed into an on-screen editor
 * opened by clicking the text field. A scan is passed through the configured BarCodeFormatter, and
 * its product id replaces the field text. OK stores a non-empty value in barCode; Cancel and
 * closing the window leave it null. Each of these three exits removes the scanner listener before
 * disposing, so the caller reads getBarCode once the modal dialog returns.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.BarCodeFormatter;
import com.d2asystems.device.BarCodeReadListener;
import com.d2asystems.device.KeyboardWedgeBarCodeReader;
import com.d2asystems.util.ResourceBundle;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BarCodeDialog
   extends JDialog implements BarCodeReadListener {

   private JLabel barCodeLabel;
   private TextField barCodeTextField;
   private JPanel buttonPanel;
   private JPanel panel;
   private final Button okBtn = new Button(this, "OK");
   private final Button cancelBtn = new Button(this, "CANCEL");
   private Font font = null;
   /**
    * Stays null unless OK is pressed while the field holds text.
    */
   private String barCode = null;

   private final ResourceBundle resource = ValvaZa.getResourceBundle();
   /**
    * Optional; when null, only manual entry is possible.
    */
   private KeyboardWedgeBarCodeReader reader = null;

   public BarCodeDialog(Frame parent, boolean modal, Font font, KeyboardWedgeBarCodeReader reader) {
      super(parent, modal);
      initComponents(font, reader);
   }

   private void initComponents(Font font, KeyboardWedgeBarCodeReader reader) {

      this.font = font;
      this.reader = reader;

      // Initialize the components
      barCodeLabel = new JLabel(resource.getString("BAR_CODE") + ": ");
      barCodeTextField = new TextField("");
      buttonPanel = new JPanel();
      panel = new JPanel();

      if (reader != null) {
         // Removed again in the OK, Cancel and window-close handlers.
         this.reader.addBarCodeReadListener(this);
      }

      getContentPane().setLayout(new GridBagLayout());
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            closeDialog(evt);
         }
      });

      panel.setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);

      barCodeLabel.setFont(font);
      panel.add(barCodeLabel, gridBagConstraints);

      barCodeTextField.setColumns(20);
      barCodeTextField.setFont(font);
      barCodeTextField.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            barCodeTextFieldMouseClicked(evt);
         }
      });
      // From here the constraints end each row, keep natural size and anchor left. The panel and
      // the button row reuse them, so each sits on its own row.
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panel.add(barCodeTextField, gridBagConstraints);

      getContentPane().add(panel, gridBagConstraints);

      buttonPanel.setLayout(new FlowLayout());

      okBtn.setFont(font);
      okBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });
      buttonPanel.add(okBtn);

      cancelBtn.setFont(font);
      cancelBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      });
      buttonPanel.add(cancelBtn);

      getContentPane().add(buttonPanel, gridBagConstraints);

      setResizable(false);
      pack();
   }

   /**
    * Opens the editor prefilled with the field text, copies its result back and then clicks OK.
    */
   private void barCodeTextFieldMouseClicked(MouseEvent evt) {

      EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
      editControl.setTitle(resource.getString("ENTER_BAR_CODE"));
      editControl.setText(barCodeTextField.getText());
      editControl.setLocationRelativeTo(null);
      editControl.setVisible(true);
      editControl.dispose();

      // Set the clear text
      barCodeTextField.setText(editControl.getText());

      // If the edited text is empty, OK shows the enter-bar-code prompt and the dialog stays open.
      okBtn.doClick();
   }

   private void okButtonActionPerformed(ActionEvent evt) {

      // An empty field keeps the dialog open and shows a prompt instead.
      if (barCodeTextField.getText().length() > 0) {
         barCode = barCodeTextField.getText();
         if (reader != null) {
            reader.removeBarCodeReadListener(this);
         }
         setVisible(false);
         dispose();
      }
      else {
         OptionPane.showMessageDialog(this, resource.getString("ENTER_BAR_CODE"),
                                      new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                      resource.getString("BAR_CODE"),
                                      0,
                                      40,
                                      3);
      }
   }

   private void cancelButtonActionPerformed(ActionEvent evt) {

      barCode = null;
      if (reader != null) {
         reader.removeBarCodeReadListener(this);
      }
      setVisible(false);
      dispose();
   }

   /**
    * Close the dialog without a bar code
    */
   private void closeDialog(WindowEvent evt) {

      barCode = null;
      if (reader != null) {
         reader.removeBarCodeReadListener(this);
      }
      setVisible(false);
      dispose();
   }

   public String getBarCode() {
      return this.barCode;
   }

   /**
    * Ignores events from other reader types. A scan only fills the field with the formatted
    * product id; the dialog stays open until OK is pressed.
    */
   public void read(com.d2asystems.util.EventObject event) {

      if (event.getSource() instanceof KeyboardWedgeBarCodeReader) {
         KeyboardWedgeBarCodeReader r = (KeyboardWedgeBarCodeReader) event.getSource();
         // The formatter is chosen from the raw scanned code.
         BarCodeFormatter formatter = Configuration.getBarCodeFormatter(r.getBarCode());
         barCodeTextField.setText(formatter.getProductId());
      }
   }
}
