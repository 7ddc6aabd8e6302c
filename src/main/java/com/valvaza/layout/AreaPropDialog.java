/*
 * Lets the user edit one Area's name, description and background color. initComponents fills the
 * controls from the area and lays them out in three rows. OK writes the values back and disposes
 * of the dialog; Cancel and closing the window dispose of it without writing. The area passed to
 * the constructor must be non-null, because initComponents reads from it directly.
 */
package com.valvaza.layout;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Area;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AreaPropDialog
extends JDialog
{
	private     JLabel                  nameLabel;
	private     JLabel                  descriptionLabel;
	private     JLabel                  backgroundLabel;
    private     JTextField              nameTextField;
    private     JTextArea	            descriptionField;
    private		JButton					backgroundColor;
    private     JPanel		            buttonPanel;
    private     JPanel                  panel;
    
    private     Area                    area = null;
    
    private     ResourceBundle          resource = ResourceBundle.getInstance();
    
    private     JButton                 okBtn = new JButton(resource.getString("OK"));
    private     JButton                 cancelBtn = new JButton(resource.getString("CANCEL"));
    
    /**
     * area is stored before initComponents runs, because building the controls reads its name,
     * description and color.
     */
    public AreaPropDialog(Frame parent, boolean modal, Area area) 
    {
        super(parent, modal);
        
        this.area = area;
        
        initComponents();
    }
    
    private void initComponents() 
    {
        this.nameLabel          = new JLabel(resource.getString("NAME") + ": ");
        this.descriptionLabel   = new JLabel(resource.getString("DESCRIPTION") + ": ");
        this.backgroundLabel    = new JLabel(resource.getString("BACKGROUND") + ": ");
        // A null name or description is shown as an empty field.
        this.nameTextField      = new JTextField((area.getName() == null) ? "" : area.getName());
        this.descriptionField   = new JTextArea((area.getDescription() == null) ? "" : area.getDescription());
        this.backgroundColor    = new JButton();
        this.buttonPanel        = new JPanel();
        this.panel              = new JPanel();
        
        // The button's background shows the current area color, and is the value OK writes back.
        backgroundColor.setBackground(new Color(area.getRGBBackgroundColor()));
        backgroundColor.setPreferredSize(new Dimension(60, 20));
        backgroundColor.setMinimumSize(new Dimension(60, 20));
        
        // The text area is wrapped in a scroll pane, and the scroll pane is what goes into the
        // grid, so long descriptions scroll.
        JScrollPane description = new JScrollPane(descriptionField);

        getContentPane().setLayout(new BorderLayout());

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        //
        // Create the main panel with the controls
        //
        panel.setLayout(new GridBagLayout());
        
        //
        //  Create the control fields
        //
        GridBagConstraints      gridBagConstraints = null;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        //
        //  Add the control fields to the panel
        //
        //  **********
        //  first row
        //  **********
        //
        //  name
        //
        panel.add(nameLabel, gridBagConstraints);        
        // REMAINDER ends the row after the name field; each later label resets gridwidth to 1 so
        // it starts a new row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        nameTextField.setColumns(30);
        panel.add(nameTextField, gridBagConstraints);
        //
        //  **********
        //  second row
        //  **********
        //
        //  description
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(descriptionLabel, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // Wrapping at word boundaries with 4 rows and 30 columns fixes the description area's
        // preferred size; text past that scrolls vertically.
        descriptionField.setLineWrap(true);
        descriptionField.setWrapStyleWord(true);
        descriptionField.setRows(4);
        descriptionField.setColumns(30);
        panel.add(description, gridBagConstraints);        
        //
        //  **********
        //  third row
        //  **********
        //
        //  background
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(backgroundLabel, gridBagConstraints);        
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        backgroundColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colorActionPerformed(evt);
            }
        });
        panel.add(backgroundColor, gridBagConstraints);        
        //
        //  Add the fields panel to the dialog
        //
        getContentPane().add(panel, BorderLayout.CENTER);
        //
        //  Add the two buttons to the view and add their listeners
        //
        buttonPanel.setLayout(new FlowLayout());
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okBtn);
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelBtn);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
    	// An empty name field keeps the area's existing name, so the name cannot be cleared here.
    	area.setName((nameTextField.getText().length() == 0)
    			? area.getName()
    					: nameTextField.getText());
    	// Unlike the name, an empty description is written as an empty string, so the description
    	// can be cleared.
    	area.setDescription((descriptionField.getText().length() == 0)
    	? ""
    			: descriptionField.getText());
    	// The background is always written from the button, whether or not the user picked a new
    	// color.
    	area.setRGBBackgroundColor(new Integer(backgroundColor.getBackground().getRGB()));
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        setVisible(false);
        dispose();
    }

    /**
     * Only the background button uses this handler; the title is empty for any other source.
     */
    private void colorActionPerformed(java.awt.event.ActionEvent evt) 
    {
    	JButton button = (JButton) evt.getSource();
    	
        String title = "";
        if (button == backgroundColor)
        {
        	title = resource.getString("CHOOSE_BACKGROUND_COLOR");
        }
        
        Color currentColor = button.getBackground();
        Color newColor = JColorChooser.showDialog(this, title, currentColor);
        // A cancelled chooser returns null and leaves the button's color unchanged.
        if (newColor != null) 
        {
        	button.setText("");
        	button.setBackground(newColor);
        }
    }
    
    /**
     * Closing the window discards edits, like Cancel.
     */
    private void closeDialog(WindowEvent evt) 
    {
        setVisible(false);
        dispose();
    }
}
