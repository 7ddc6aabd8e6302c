/*
 * Shows a message and does not let the user leave until a non-empty code is entered. Tapping the
 * code field opens an EditControl for on-screen entry, and its text is copied back into the field.
 * OK hides and disposes the dialog only when the field has text; otherwise it shows a prompt. The
 * window's close action is ignored, so OK is the only way out. The caller then reads the value
 * through getCode.
 */
package com.valvaza.touchscreen;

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
import javax.swing.JTextArea;

public class SecurityCodeDialog extends JDialog
{
    private JLabel securityCodeLabel;
    private TextField securityCodeTextField;
    private JPanel buttonPanel;
    private JPanel panel;
    
    /**
     * Created as the object is built, before initComponents runs, so it exists when the button row
     * is laid out.
     */
    private Button okBtn = new Button(this, "OK");

    private Font font = null;

    /**
     * Supplies the label text, the edit title and the prompt and title of the warning.
     */
    private ResourceBundle resource = ValvaZa.getResourceBundle();

    public SecurityCodeDialog(Frame parent, String msg, boolean modal, int columns, int rows) 
    {
      // Defaults to a bold 24-point Dialog font.
      this(parent, msg, modal, new Font("Dialog", Font.BOLD, 24), columns, rows);
    }

    public SecurityCodeDialog(Frame parent, String msg, boolean modal, Font font, int columns, int rows) 
    {
      super(parent, modal);
      initComponents(msg, font, columns, rows);
    }

    private void initComponents(String msg, Font font, int columns, int rows)
    {
      JTextArea message = new JTextArea(msg);
      this.font = font;

      securityCodeLabel = new JLabel(resource.getString("CODE") + ": ");
      securityCodeTextField = new TextField("");
      buttonPanel = new JPanel();
      panel = new JPanel();

      // Together with the empty closeDialog, this keeps the window open when the user tries to
      // close it.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      getContentPane().setLayout(new GridBagLayout());

      addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent evt) {
          closeDialog(evt);
        }
      });

      panel.setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);

      message.setFont(font);
      message.setLineWrap(true);
      message.setWrapStyleWord(true);
      // Columns and rows set the message's preferred size, and line wrapping happens within that
      // width.
      message.setColumns(columns);
      message.setRows(rows);
      // Non-opaque and read-only, so the wrapped message looks like a label and cannot be changed.
      message.setOpaque(false);
      message.setEditable(false);
      // REMAINDER puts the message on its own row. Resetting gridwidth to 1 then lets the label
      // share the next row with the field.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panel.add(message, gridBagConstraints);
        
      securityCodeLabel.setFont(font);
      gridBagConstraints.gridwidth = 1;
      panel.add(securityCodeLabel, gridBagConstraints);

      securityCodeTextField.setColumns(10);
      securityCodeTextField.setFont(font);
      securityCodeTextField.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent evt)
        {
          securityCodeTextFieldMouseClicked(evt);
        }
      });

      // The constraints object is reused. No fill and a west anchor keep the field at its
      // 10-column width, left-aligned after the label.
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panel.add(securityCodeTextField, gridBagConstraints);

      // The panel is added with the constraints left from the text field, so it sits on its own
      // row, unstretched and left-aligned.
      getContentPane().add(panel, gridBagConstraints);

      buttonPanel.setLayout(new FlowLayout());
      okBtn.setFont(font);
      okBtn.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent evt) {
          okButtonActionPerformed(evt);
        }
      });
      buttonPanel.add(okBtn);

      // The anchor is changed from WEST to CENTER so the OK button row is centred under the panel.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      getContentPane().add(buttonPanel, gridBagConstraints);

      setResizable(false);
      // Packing after all parts are added sizes the dialog to fit them. Turning off resizing keeps
      // that size.
      pack();
    }

  /**
   * Starts the EditControl with the field's current text. Once setVisible returns and the editor
   * is disposed, whatever it holds replaces the field's text.
   */
  private void securityCodeTextFieldMouseClicked(MouseEvent evt)
  {
    EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
    editControl.setOverwrite(true);
    editControl.setTitle(resource.getString("ENTER_CODE"));
    editControl.setText(securityCodeTextField.getText());
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();
    securityCodeTextField.setText(editControl.getText());
  }

    private void okButtonActionPerformed(ActionEvent evt) 
    {
      // Only length is checked, so an empty field is refused but whitespace is accepted.
      if (securityCodeTextField.getText().length() > 0)
      {
        setVisible(false);
        dispose();
      }
      else
        OptionPane.showMessageDialog(this, resource.getString("ENTER_CODE"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 0, 40, 3);
    }

    private void closeDialog(WindowEvent evt) 
    {
      //DO NOT ALLOW THE DIALOG TO CLOSE!!!!		
    }

    /**
     * After OK this is non-empty, since OK closes the dialog only when the field has text.
     */
    public String getCode() 
    {
      return securityCodeTextField.getText();
    }
}
