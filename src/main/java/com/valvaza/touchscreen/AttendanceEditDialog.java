/*
 * Shows a dialog for editing one attendance record: clock-in date and time, and, once the person
 * has clocked out, clock-out date and time plus cash tips, non-cash tips and tip-out amounts.
 * initComponents builds every control from the Attendance. OK checks the chosen times against each
 * other and against the record's breaks before closing. The caller then reads the results through
 * getStart, getEnd and the tip getters. Cancel and window closing drop the date and time controls,
 * so getStart and getEnd return null after either, while OK keeps them.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AttendanceEditDialog extends javax.swing.JDialog implements ActionListener{
    
    private JLabel nameLabel;
    private JPanel buttonPanel;
    private Button okBtn = new Button(this,"OK");
    private Button cancelBtn = new Button(this,"CANCEL");
    private Font font = null;
    private String approval = null;
    private ResourceBundle resource = ValvaZa.getResourceBundle();
    private JLabel startLabel;
    private DateControl startDateControl = null;
    private TimeControl startTimeControl = null;
    private JLabel endLabel;
    private DateControl endDateControl = null;
    private TimeControl endTimeControl = null;
    private JLabel cashTipsLabel = null;
    private TextField cashTipsTextField = null;
    private JLabel nonCashTipsLabel = null;
    private TextField nonCashTipsTextField = null;
    private JLabel tipOutLabel = null;
    private TextField tipOutTextField = null;
    /**
     * Source of every initial value; okButtonActionPerformed also reads its break bounds from it.
     */
    private Attendance attendance = null;
    
    public AttendanceEditDialog(java.awt.Frame parent, boolean modal,Attendance attendance) {
        // The default font is 24-point Dialog with style 1, which is Font.BOLD.
        this(parent,modal,new Font("Dialog", 1, 24),attendance );
    }
           
    public AttendanceEditDialog(java.awt.Frame parent, boolean modal,Font font,Attendance attendance) {
        super(parent, modal);
        initComponents(font,attendance);
    }
    
    private void initComponents(Font font,Attendance attendance) {
        TableLayout layout = new TableLayout();
        // -2 is TableLayout's preferred-size constant, so content cells size to their components;
        // border and filler are fixed 5-pixel gaps.
        double p = -2;
        double border = 5;
        double filler = 5;
        Date now = new Date();
        JLabel startDash = new JLabel(" - ");
        JLabel endDash = new JLabel(" - ");
        // Date and time controls and the dashes use twice the base size, e.g. a 24-point font
        // gives 48 points.
        Font doubleFont = new Font(font.getName(), font.getStyle(), Math.round(font.getSize()*2));
     
        this.font = font;
        this.attendance = attendance;
        
        nameLabel = new JLabel(attendance.getUser().getName());
        buttonPanel = new JPanel();
        startLabel = new JLabel(resource.getString("CLOCK_IN")+": ");
        startDateControl = new DateControl(attendance.getFinalStart(),doubleFont,this);
        startTimeControl = new TimeControl(attendance.getFinalStart(),doubleFont,this);
        endLabel = new JLabel(resource.getString("CLOCK_OUT")+": ");
        // End controls exist only for a clocked-out record and are null otherwise, which makes
        // getEnd return null; a record with no final end is prefilled with the current time.
        endDateControl = (attendance.isClockedIn())?null:new DateControl(attendance.getFinalEnd()==null?now:attendance.getFinalEnd(),new Font(font.getName(), font.getStyle(), Math.round(font.getSize()*2)),this);
        endTimeControl = (attendance.isClockedIn())?null:new TimeControl(attendance.getFinalEnd()==null?now:attendance.getFinalEnd(),new Font(font.getName(), font.getStyle(), Math.round(font.getSize()*2)),this);
        cashTipsLabel = new JLabel(resource.getString("CASH_TIPS")+": ");
        // The tip fields are built for clocked-in records too, but are not added to the dialog, so
        // their getters return the unedited formatted amounts.
        cashTipsTextField = new TextField(Formatter.formatAmount(attendance.getCashTips()));
        nonCashTipsLabel = new JLabel(resource.getString("NON_CASH_TIPS")+": ");
        nonCashTipsTextField = new TextField(Formatter.formatAmount(attendance.getNonCashTips()));
        tipOutLabel = new JLabel(resource.getString("TIP_OUT")+": ");
        tipOutTextField = new TextField(Formatter.formatAmount(attendance.getTipOut()));

        
        startDash.setFont(doubleFont);
        endDash.setFont(doubleFont);
        
        nameLabel.setFont(font);
        
        startLabel.setFont(font);
        
        endLabel.setFont(font);
        
        cashTipsLabel.setFont(font);
        cashTipsTextField.setColumns(8);
        cashTipsTextField.setFont(font);
        cashTipsTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tipsTextFieldMouseClicked(evt,cashTipsTextField);
            }
        });
        
        nonCashTipsLabel.setFont(font);
        nonCashTipsTextField.setColumns(8);
        nonCashTipsTextField.setFont(font);
        // Non-cash tips are shown but disabled and get no click handler, so only cash tips and
        // tip-out can change here.
        nonCashTipsTextField.setEnabled(false);
                
        tipOutLabel.setFont(font);
        tipOutTextField.setColumns(8);
        tipOutTextField.setFont(font);
        tipOutTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tipsTextFieldMouseClicked(evt,tipOutTextField);
            }
        });
        
        
        // Odd columns and rows hold content and even ones are gaps: columns 1, 3, 5, 7 take label,
        // date, dash and time, and rows 1 to 13 take name, clock-in, clock-out, three tip rows and
        // buttons.
        layout.setColumn(new double[] {border,p,filler,p,filler,p,filler,p,border});
        layout.setRow(new double[] {border,p,filler,p,filler,p,filler,p,filler,p,filler,p,filler,p,border});
        
        getContentPane().setLayout(layout);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // Constraint "1,1,7,1,l,c" spans columns 1 to 7 of row 1, left-aligned and vertically
        // centered.
        getContentPane().add(nameLabel,"1,1,7,1,l,c");
        getContentPane().add(startLabel, "1,3,l,c");
        getContentPane().add(startDateControl, "3,3,l,c");
        getContentPane().add(startDash, "5,3,l,c");
        getContentPane().add(startTimeControl, "7,3,l,c");
        // The end-time row and all tip rows appear only after clock-out, matching the null end
        // controls above.
        if (!attendance.isClockedIn()) {
            getContentPane().add(endLabel,"1,5,l,c");
            getContentPane().add(endDateControl, "3,5,l,c");
            getContentPane().add(endDash, "5,5,l,c");
            getContentPane().add(endTimeControl, "7,5,l,c");
            getContentPane().add(cashTipsLabel, "1,7,l,c");
            getContentPane().add(cashTipsTextField, "3,7,l,c");
            getContentPane().add(nonCashTipsLabel, "1,9,l,c");
            getContentPane().add(nonCashTipsTextField, "3,9,l,c");
            getContentPane().add(tipOutLabel, "1,11,l,c");
            getContentPane().add(tipOutTextField, "3,11,l,c");
        }
        
        buttonPanel.setLayout(new FlowLayout());
        okBtn.setFont(font);
        okBtn.addActionListener( new ActionListener() {
           public void actionPerformed (ActionEvent evt) { okButtonActionPerformed(evt); }
        });
        
        buttonPanel.add(okBtn);
        
        cancelBtn.setFont(font);
        cancelBtn.addActionListener( new ActionListener() {
           public void actionPerformed (ActionEvent evt) { cancelButtonActionPerformed(evt); }
        });
        
        buttonPanel.add(cancelBtn);
        getContentPane().add(buttonPanel, "1,13,7,13,c,c");
        
        setResizable(false);
        pack();
    }
    
      
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
    	
    }
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        Date start = getStart();
        Date end = getEnd();
        boolean verified = true;
        // With no end, as for a clocked-in record, no check runs and the dialog closes at once.
        if (end != null) {
        	if (start.after(end)) {
        		verified = false;
              OptionPane.showMessageDialog(AttendanceEditDialog.this,
           		   resource.getString("CLOCK_IN_NEEDS_TO_BE_BEFORE_CLOCK_OUT"),
        	              new Font("Dialog" , Font.BOLD, Configuration.getFontSize()),
        	  			new Font("Dialog" , Font.BOLD, Configuration.getSystemButtonFontSize()),
        	  			resource.getString("MESSAGE"),
        	  			0,
        	  			40,
        	  			3);	        			   
        	}
        	else {
                // Break bounds come from the stored record, not from the edited times, so clock-in
                // must not be after the earliest break start.
                Date earliestBreakStart = attendance.getEarliestBreakStart();
                Date latestBreakEnd = attendance.getLastestBreakEnd();
        		// Each failure shows one message and keeps the dialog open; the break checks run
        		// only once start is not after end. The second check fails when a latest break
        		// exists but has no end or ends after the chosen clock-out.
        		if (earliestBreakStart != null && earliestBreakStart.before(start)) {
        			verified = false;
                    OptionPane.showMessageDialog(AttendanceEditDialog.this,
                 		   resource.getString("CLOCK_IN_NEEDS_TO_BE_BEFORE_EARLIEST_BREAK_START"),
              	              new Font("Dialog" , Font.BOLD, Configuration.getFontSize()),
              	  			new Font("Dialog" , Font.BOLD, Configuration.getSystemButtonFontSize()),
              	  			resource.getString("MESSAGE"),
              	  			0,
              	  			40,
              	  			3);	        			   
        		}
        		else if (attendance.getLastestBreak() != null && (latestBreakEnd == null || latestBreakEnd.after(end))) {
        			verified = false;
                    OptionPane.showMessageDialog(AttendanceEditDialog.this,
                    		 resource.getString("CLOCK_OUT_NEEDS_TO_BE_AFTER_LATEST_BREAK_END"),
              	              new Font("Dialog" , Font.BOLD, Configuration.getFontSize()),
              	  			new Font("Dialog" , Font.BOLD, Configuration.getSystemButtonFontSize()),
              	  			resource.getString("MESSAGE"),
              	  			0,
              	  			40,
              	  			3);	        			   
        		}
        	}
        }
                
        // Only a passing edit closes the dialog; the date and time controls stay set, so getStart
        // and getEnd return the chosen values afterwards.
        if (verified) {
	        this.setVisible(false);
	        this.dispose();
        }
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
        // Nulling the controls after closing makes getStart and getEnd return null, which tells a
        // cancelled edit apart from an accepted one.
        startDateControl = null;
        startTimeControl = null;
        endDateControl = null;
        endTimeControl = null;
    }
   
    /**
     * Closing the window has the same effect as Cancel.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
        startDateControl = null;
        startTimeControl = null;
        endDateControl = null;
        endTimeControl = null;
    }


	// Combines the chosen date with the chosen hour and minute; null when either control is missing
	private Date getDate(DateControl dateControl,TimeControl timeControl) {
		Date date = null;
		
		// The end controls are null for a clocked-in record, so this guard is what makes getEnd
		// return null.
		if (dateControl != null && timeControl != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateControl.getDate());
			calendar.set(Calendar.HOUR_OF_DAY, timeControl.getHour());
			calendar.set(Calendar.MINUTE,timeControl.getMinute());
			// Seconds and milliseconds are cleared, so a date of that day with hour 14 and minute
			// 5 gives exactly 14:05:00.000 on that day.
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MILLISECOND,0);
			date = calendar.getTime();
		}
		
		return date;
	}
	
	/**
	 * Opens an entry control prefilled with the field's parsed amount, limited to 8 characters,
	 * and reads its text after setVisible returns.
	 */
	private void tipsTextFieldMouseClicked(java.awt.event.MouseEvent evt,TextField textField) {
	      long tips = Formatter.parseAmount(textField.getText());
	      EditControl editControl = new EditControl(ValvaZa.getInstance(),true,3);
           editControl.setOverwrite(true);
           editControl.setTitle(resource.getString("TIPS"));
           editControl.setText(Long.toString(tips));
           editControl.setMaxLength(8);
           editControl.setLocationRelativeTo(null);
           editControl.setVisible(true);
           editControl.dispose();
           // Empty input counts as 0.
           long newTips = (editControl.getText().length() == 0)?0:Long.parseLong(editControl.getText());
           // A nonzero amount can be changed but not cleared: for example, a stored 1500 with
           // empty input gives 0, so a message is shown and the field keeps its old text, while an
           // entry of 2000 is formatted back into the field.
           if (tips != 0 && newTips == 0) {
        	   OptionPane.showMessageDialog(AttendanceEditDialog.this,resource.getString("ATTENDANCE_TIPS_NO_RESET"),
      	              new Font("Dialog" , Font.BOLD, Configuration.getFontSize()),
      	  			new Font("Dialog" , Font.BOLD, Configuration.getSystemButtonFontSize()),
      	    			resource.getString("PRINT"),0,
      	    			40,3);
           }
           else {
        	   textField.setText(Formatter.formatAmount(newTips));
           }
	}
	/**
	 * Combines the clock-in date and time controls; returns null after Cancel or window closing.
	 */
	public Date getStart() {
		return getDate(startDateControl,startTimeControl);
	}

	/**
	 * Returns null for a clocked-in record or after Cancel or window closing.
	 */
	public Date getEnd() {
		return getDate(endDateControl,endTimeControl);
	}
	
	/**
	 * Returns the formatted text rather than a number, so the caller parses the amount itself.
	 */
	public String getCashTips() {
		return cashTipsTextField.getText();
	}
	
	public String getNonCashTips() {
		return nonCashTipsTextField.getText();
	}
	
	public String getTipOut() {
		return tipOutTextField.getText();
	}
	
}
