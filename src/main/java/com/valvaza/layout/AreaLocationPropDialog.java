/*
 * Lets the user edit the properties shared by all locations selected in an Area, in one form.
 * getValues copies the selections and reduces them to one value per property, set to null when the
 * locations disagree. initComponents then shows each known value in a text field or color button,
 * and leaves the rest blank or labelled "NONE". OK reads the controls back into the same fields,
 * and setValues writes each non-null value to every selected location, so blank fields leave
 * locations unchanged. Cancel and closing the window dispose of the dialog without writing
 * anything.
 */
package com.valvaza.layout;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Area;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AreaLocationPropDialog
extends JDialog
{
	private     JLabel                  xLabel;
    private     JLabel                  yLabel;
	private		JLabel                  widthLabel;
    private     JLabel                  heightLabel;
    private		JLabel					fillLabel;
    private		JLabel					lineLabel;
    private     JLabel                  textLabel;
    private		JLabel					nameLabel;
    private     JLabel                  shortNameLabel;
    private		JLabel					seatsLabel;
    private     TextField		        xTextField;
    private     TextField               yTextField;
    private     TextField	            widthTextField;
    private     TextField               heightTextField;
    private     TextField	            nameTextField;
    private     TextField               shortNameTextField;
    private     TextField	            seatsTextField;
    private		JButton					fillColor;
    private		JButton					lineColor;
    private		JButton					textColor;
    private     JPanel		            buttonPanel;
    private     JPanel                  panel;
    private		ImageIcon 		        locationIcon;
    
    /**
     * Field initializers run in textual order, so resource must be declared before okBtn and
     * cancelBtn, whose initializers read it.
     */
    private     ResourceBundle          resource = ResourceBundle.getInstance();
    
    private     JButton                 okBtn = new JButton(resource.getString("OK"));
    private     JButton                 cancelBtn = new JButton(resource.getString("CANCEL"));
    
    private     Area                    area = null;
    /**
     * Snapshot of the area's selections, taken in getValues; setValues writes to these locations,
     * not to whatever is selected when OK is pressed.
     */
    private		Vector<AreaLocation>	selection = null;
    
    /**
     * These fields first hold the value common to all selected locations (null when they differ or
     * nothing is selected), then the user's entries after OK; null always means "leave this
     * property alone".
     */
    private		Integer					x = null;
    private		Integer					y = null;
    private		Integer					width = null;
    private		Integer					height = null;
    private		Integer					fill = null;
    private		Integer					stroke = null;
    private		Integer					text = null;
    private		String					name = null;
    private		String					shortName = null;
    private		Integer					seats = null;
    
    /**
     * area may be null, as main passes; the selection is then empty and every control starts blank
     * or "NONE".
     */
    public AreaLocationPropDialog(Frame parent, boolean modal, Area area) 
    {
        super(parent, modal);
        
        this.area = area;
        
        initComponents();
    }
    
    private void initComponents() 
    {
    	Font	colorButtonFont;
    	
        // Must run before the controls are built, because their initial text and colors come from
        // the fields it sets.
        getValues();
        
        this.xLabel             = new JLabel("x: ");
        this.yLabel             = new JLabel("y: ");
        this.widthLabel         = new JLabel(resource.getString("WIDTH") + ": ");
        this.heightLabel        = new JLabel(resource.getString("HEIGHT") + ": ");
        this.fillLabel          = new JLabel(resource.getString("FILL") + ": ");
        this.lineLabel          = new JLabel(resource.getString("LINE") + ": ");
        this.textLabel          = new JLabel(resource.getString("TEXT") + ": ");
        this.nameLabel          = new JLabel(resource.getString("NAME") + ": ");
        this.shortNameLabel     = new JLabel(resource.getString("SHORT_NAME") + ": ");
        this.seatsLabel         = new JLabel(resource.getString("SEATS") + ": ");
        this.xTextField         = new TextField((x == null) ? "" : x.toString(), 1);
        this.yTextField         = new TextField((y == null) ? "" : y.toString(), 1);
        this.widthTextField     = new TextField((width == null) ? "" : width.toString(), 1);
        this.heightTextField    = new TextField((height == null) ? "" : height.toString(), 1);
        this.nameTextField      = new TextField((name == null) ? "" : name, 0);
        this.shortNameTextField = new TextField((shortName == null) ? "" : shortName, 0);
        this.seatsTextField     = new TextField((seats == null) ? "" : seats.toString(), 1);
        this.fillColor          = new JButton();
        this.lineColor          = new JButton();
        this.textColor          = new JButton();
        this.buttonPanel        = new JPanel();
        this.panel              = new JPanel();
        
        // Shrinks the color buttons' text to three quarters of the default size with integer
        // arithmetic; a 12 point font gives 36 / 4 = 9, and 13 also gives 39 / 4 = 9.
        colorButtonFont = new Font(fillColor.getFont().getName(),
        		fillColor.getFont().getStyle(),
        		3 * fillColor.getFont().getSize() / 4);
        // A null color is shown by the text "NONE" instead of a background;
        // okButtonActionPerformed later tests that text to decide whether a color was set.
        if (fill == null)
        	fillColor.setText(resource.getString("NONE"));
        else
        	fillColor.setBackground(new Color(fill.intValue()));
        fillColor.setFont(colorButtonFont);
        fillColor.setPreferredSize(new Dimension(60, 20));
        fillColor.setMinimumSize(new Dimension(60, 20));
        
        if (stroke == null)
        	lineColor.setText(resource.getString("NONE"));
        else
        	lineColor.setBackground(new Color(stroke.intValue()));
        lineColor.setFont(colorButtonFont);
        lineColor.setPreferredSize(new Dimension(60, 20));
        lineColor.setMinimumSize(new Dimension(60, 20));

        if (text == null)
        	textColor.setText(resource.getString("NONE"));
        else
        	textColor.setBackground(new Color(text.intValue()));
        textColor.setFont(colorButtonFont);
        textColor.setPreferredSize(new Dimension(60, 20));
        textColor.setMinimumSize(new Dimension(60, 20));
        
        getContentPane().setLayout(new BorderLayout());

        // Closing the window takes the same path as Cancel, so no values are written.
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
        // Set the icon image
        //
        JPanel iconPanel = new JPanel(new GridLayout());
        // getResource with a relative name resolves against this class's package, so the image is
        // looked up under the layout package's images folder.
        URL locationIconUrl = this.getClass().getResource("images/location.gif");
        locationIcon = new ImageIcon(locationIconUrl);
        iconPanel.setBackground(Color.white);
        iconPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        iconPanel.add(new JLabel(locationIcon));
        getContentPane().add(iconPanel, BorderLayout.WEST);
        //
        //  Create the control fields
        //
        GridBagConstraints      gridBagConstraints = null;
        // One constraints object is reused for every component; GridBagLayout copies the
        // constraints when a component is added, so changing gridwidth afterwards does not affect
        // components already placed.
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
        //  x
        //
        panel.add(xLabel, gridBagConstraints);        
        xTextField.setColumns(5);
        panel.add(xTextField, gridBagConstraints);
        //
        //  fill
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(fillLabel, gridBagConstraints);
        // REMAINDER makes the next component the last in its row, so the color button closes the
        // row and the next label starts a new one.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fillColor.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    colorActionPerformed(evt);
                }
        });
        panel.add(fillColor, gridBagConstraints);        
       //
        //  **********
        //  second row
        //  **********
        //
        //  y
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(yLabel, gridBagConstraints);        
        yTextField.setColumns(5);
        panel.add(yTextField, gridBagConstraints);
        //
        //  line
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(lineLabel, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        lineColor.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    colorActionPerformed(evt);
                }
        });
        panel.add(lineColor, gridBagConstraints);        
        //
        //  **********
        //  third row
        //  **********
        //
        //  width
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(widthLabel, gridBagConstraints);        
        widthTextField.setColumns(5);
        gridBagConstraints.gridwidth = 1;
        panel.add(widthTextField, gridBagConstraints);
        //
        //  text color
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(textLabel, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        textColor.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    colorActionPerformed(evt);
                }
        });
        panel.add(textColor, gridBagConstraints);        
        //
        //  **********
        //   4th row
        //  **********
        //
        //  height
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(heightLabel, gridBagConstraints);        
        heightTextField.setColumns(5);
        // The height row has no color button, so the height field itself ends the row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(heightTextField, gridBagConstraints);
        //
        //  **********
        //  5th row
        //  **********
        //
        //  name
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(nameLabel, gridBagConstraints);        
        nameTextField.setColumns(20);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(nameTextField, gridBagConstraints);
        //
        //  **********
        //  6th row
        //  **********
        //
        //  short name
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(shortNameLabel, gridBagConstraints);        
        shortNameTextField.setColumns(20);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(shortNameTextField, gridBagConstraints);
        //
        //  **********
        //  7th row
        //  **********
        //
        //  seats
        //
        gridBagConstraints.gridwidth = 1;
        panel.add(seatsLabel, gridBagConstraints);        
        seatsTextField.setColumns(3);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(seatsTextField, gridBagConstraints);
        //
        //  Add the fields panel to the dialog
        //
        getContentPane().add(panel, BorderLayout.EAST);
        //
        //  Add the two buttons to the view and add their listeners
        //
        buttonPanel.setLayout(new FlowLayout());
        // Each of the three color buttons is wired to colorActionPerformed, which tells them apart
        // by event source; OK and Cancel get their own handlers.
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
        // pack sizes the dialog to the preferred sizes of the panels, including the 60 by 20 color
        // buttons and the column counts set above.
        pack();
    }
    
    private void getValues()
    {
    	AreaLocation location;
    	
    	// A fresh vector is built each time, so an empty or null area yields an empty selection
    	// rather than a null one.
    	selection = new Vector<AreaLocation>();
    	if (area != null)
    	{
    		Iterator<AreaLocation> i = area.getSelections().iterator();
    		while (i.hasNext())
    		{
    			selection.addElement(i.next());
    		}
    	}
    	
    	// Seed every field from the first location; the loop below then clears any field on which
    	// another location differs.
    	if (selection.size() > 0)
    	{
    		//
    		// Get values off of the first selection
    		//
    		location = selection.elementAt(0);
    		x = location.getX();
    		y = location.getY();
    		width = location.getWidth();
    		height = location.getHeight();
    		fill = location.getRGBFillColor();
    		stroke = location.getRGBStrokeColor();
    		text = location.getRGBTextColor();
    		name = location.getName();
    		shortName = location.getShortName();
    		seats = location.getSeats();
    	}
    	
    	//
    	// Compare all other selections and determine which values
    	// the tools will update
    	//
    	Iterator<AreaLocation> e = selection.iterator();
    	// The loop also visits the first location, which always matches its own values. Example: x
    	// values 10, 10, 12 leave x at 10 after the first two and set it to null at the third; a
    	// null field stays null for the rest of the loop.
    	while (e.hasNext())
    	{
    		location = e.next();
    		
    		if (x != null && location.getX() != x.intValue())
    			x = null;
    		if (y != null && location.getY() != y.intValue())
    			y = null;
    		if (width != null && location.getWidth() != width.intValue())
    			width = null;
    		if (height != null && location.getHeight() != height.intValue())
    			height = null;
    		if (fill != null && location.getRGBFillColor() != fill.intValue())
    			fill = null;
    		if (stroke != null && location.getRGBStrokeColor() != stroke.intValue())
    			stroke = null;
    		if (text != null && location.getRGBTextColor() != text.intValue())
    			text = null;
    		// Once a field is null it is never reset, so a null name on the first location stays
    		// null; a later location with a null name fails equals and clears it.
    		if (name != null && !name.equals(location.getName()))
    			name = null;
    		if (shortName != null && !shortName.equals(location.getShortName()))
    			shortName = null;
    		if (seats != null && location.getSeats() != seats.intValue())
    			seats = null;
    	}
    }
    
    /**
     * Applies only non-null fields, so each property keeps its old value on locations where the
     * user left its control blank or "NONE".
     */
    private void setValues()
    {
    	Iterator<AreaLocation> e = selection.iterator();
    	while (e.hasNext())
    	{
    		AreaLocation location = e.next();
    		if (x != null)
    			location.setX(x.intValue());
    		if (y != null)
    			location.setY(y.intValue());
    		// Size and fill and line colors live on the location's shape, and are skipped for
    		// locations without one; x, y, text color, names and seats go on the location itself.
    		if (width != null && location.getAreaShape() != null)
    			location.getAreaShape().setWidth(width.intValue());
    		if (height != null && location.getAreaShape() != null)
    			location.getAreaShape().setHeight(height.intValue());
    		if (fill != null && location.getAreaShape() != null)
    			location.getAreaShape().setRGBFillColor(fill.intValue());
    		if (stroke != null && location.getAreaShape() != null)
    			location.getAreaShape().setRGBStrokeColor(stroke.intValue());
    		if (text != null)
    			location.setRGBTextColor(text.intValue());
    		if (name != null)
    			location.setName(name);
    		if (shortName != null)
    			location.setShortName(shortName);
    		if (seats != null)
    			location.setSeats(seats);
    	}
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
    	// An empty field becomes null and is not applied. Non-numeric text makes new Integer throw
    	// NumberFormatException before setValues runs, so no location changes and the dialog stays
    	// open.
    	x = (xTextField.getText().length() == 0)
    			? (Integer) null
    					: new Integer(xTextField.getText());
    	y = (yTextField.getText().length() == 0)
    	? (Integer) null
    			: new Integer(yTextField.getText());
    	width = (widthTextField.getText().length() == 0)
    	? (Integer) null
    			: new Integer(widthTextField.getText());
    	height = (heightTextField.getText().length() == 0)
    	? (Integer) null
    			: new Integer(heightTextField.getText());
    	// A button still showing "NONE" gives null. Any other text, including the empty text set
    	// after a color is chosen, makes its background color the value, even if that color was
    	// not changed.
    	fill = (fillColor.getText() == null || !fillColor.getText().equals(resource.getString("NONE")))
    	? new Integer(fillColor.getBackground().getRGB())
    			: (Integer) null;
    	stroke = (lineColor.getText() == null || !lineColor.getText().equals(resource.getString("NONE")))
    	? new Integer(lineColor.getBackground().getRGB())
    			: (Integer) null;
    	text = (textColor.getText() == null || !textColor.getText().equals(resource.getString("NONE")))
    	? new Integer(textColor.getBackground().getRGB())
    			: (Integer) null;
    	// An empty name becomes null and is skipped, so a name cannot be cleared to an empty
    	// string from this dialog.
    	name = (nameTextField.getText().length() == 0)
    	? null
    			: nameTextField.getText();
    	shortName = (shortNameTextField.getText().length() == 0)
    	? null
    			: shortNameTextField.getText();
    	seats = (seatsTextField.getText().length() == 0)
    	? (Integer) null
    			: new Integer(seatsTextField.getText());
    	//
    	// now set the new values of the areaLocation
    	//
    	setValues();
    	//
    	// now remove this dialog
    	//
        setVisible(false);
        // dispose releases the window's resources; the dialog is not reused after OK, Cancel or
        // close.
        dispose();
    }

    /**
     * Discards all edits; the locations were never touched, because only setValues writes to them.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        setVisible(false);
        dispose();
    }

    private void colorActionPerformed(java.awt.event.ActionEvent evt) 
    {
    	// Only the three color buttons are registered with this handler, so the cast always
    	// succeeds and the title matches one of the branches.
    	JButton button = (JButton) evt.getSource();
    	
        String title = "";
        if (button == fillColor)
        	title = resource.getString("CHOOSE_FILL_COLOR");
        else if (button == lineColor)
        	title = resource.getString("CHOOSE_LINE_COLOR");
        else if (button == textColor)
        	title = resource.getString("CHOOSE_TEXT_COLOR");
        
        Color currentColor = button.getBackground();
        // showDialog returns null when the user cancels the chooser, leaving the button and its
        // "NONE" text as they were.
        Color newColor = JColorChooser.showDialog(this, title, currentColor);
        if (newColor != null) 
        {
        	// Clearing the text removes "NONE", so OK will read this button's background as a
        	// chosen color.
        	button.setText("");
        	button.setBackground(newColor);
        }
    }
    
    private void closeDialog(WindowEvent evt) 
    {
        setVisible(false);
        dispose();
    }
    
    public static void main(String args[]) 
    {
    	// Stand-alone entry point: initializes the resource bundle, which the dialog's field
    	// initializers need, then shows the dialog with no area, so all controls are blank.
    	ResourceBundle.init("AreaEditor", "US");
        
    	AreaLocationPropDialog dialog = new AreaLocationPropDialog(new JFrame(), true, (Area) null);
        dialog.setVisible(true);
    }
}
