/*
 * Date picker made of three combo boxes for month, day and year, all sending their action events
 * to one listener. The items are fixed at construction: twelve short month names, days 1 to 31,
 * and years from 100 before to 100 after the current year. setDate and getDate convert between a
 * Date and those selected indexes. Day and month are not checked against each other, so day 31 in
 * a 30-day month becomes the 1st of the next month under Calendar's lenient handling.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DateControl extends JPanel
{
  private JComboBox month = null;
  private JComboBox day = null;
  private JComboBox year = null;

  public DateControl(Date date, Font font, ActionListener listener)
  {
    initComponents(date, font, listener);
  }

  private void initComponents(Date date, Font font, ActionListener listener)
  {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat formatter = new SimpleDateFormat("MMM");
    int m = 0;
    int d = 1;
    int y = 0;

    month = new JComboBox();
    day = new JComboBox();
    year = new JComboBox();

    if (date != null) calendar.setTime(date);
    d = calendar.get(Calendar.DAY_OF_MONTH);
    y = calendar.get(Calendar.YEAR);
    // Month names come from the 1st of each month in the current year at midnight, so no month is
    // skipped when today is, for example, the 31st.
    calendar.setTime(new Date());
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    for (int i = 0; i < 12; i++)
    {
      calendar.set(Calendar.MONTH, i);
      month.addItem(formatter.format(calendar.getTime()));
    }
    for (int i = 1; i < 32; i++) day.addItem(new Integer(i));
    // With current year Y this adds 201 items, Y-100 to Y+100, with index 0 holding Y-100, which
    // setDate relies on.
    for (int i = calendar.get(Calendar.YEAR) - 100; i <= calendar.get(Calendar.YEAR) + 100; i++) year.addItem(new Integer(i));
    // Runs after the items exist, so its indexes are valid, and before the listeners are added, so
    // the first selection sends no events.
    setDate(date);

    setLayout(new BorderLayout());
    month.setFont(font);
    month.addActionListener(listener);
    day.setFont(font);
    day.addActionListener(listener);
    year.setFont(font);
    year.addActionListener(listener);

    add(month, BorderLayout.WEST);
    add(day, BorderLayout.CENTER);
    add(year, BorderLayout.EAST);
    revalidate();
  }

  public Date getDate()
  {
    Date date = null;

    if (month.getSelectedIndex() != -1 && day.getSelectedIndex() != -1 && year.getSelectedIndex() != -1)
    {
      // Starts from the current time, so the hour, minute and second of the result come from the
      // moment of the call.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.MONTH, month.getSelectedIndex());
      calendar.set(Calendar.DAY_OF_MONTH, ((Integer) day.getSelectedItem()).intValue());
      calendar.set(Calendar.YEAR, ((Integer) year.getSelectedItem()).intValue());
      date = calendar.getTime();
    }
    return(date);
  }

  public void setDate(Date date)
  {
    Calendar calendar = Calendar.getInstance();

    // Null clears all three selections, which getDate then reports as null.
    if (date == null) 
    {
    	month.setSelectedIndex(-1);
    	day.setSelectedIndex(-1);
    	year.setSelectedIndex(-1);
    }
    else
    {
 	    calendar.setTime(date);
	    month.setSelectedIndex(calendar.get(Calendar.MONTH));
	    day.setSelectedIndex(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	    // The year index is the offset from the first item; a year outside the 201-year range
	    // gives an index that setSelectedIndex rejects with IllegalArgumentException.
	    year.setSelectedIndex(calendar.get(Calendar.YEAR) - ((Integer) year.getItemAt(0)).intValue());
    }
  }

  /**
   * Enables or disables the three combo boxes only; the panel's own enabled state is left
   * unchanged because super.setEnabled is not called.
   */
  public void setEnabled(boolean enabled)
  {
    month.setEnabled(enabled);
    day.setEnabled(enabled);
    year.setEnabled(enabled);
  }
  
}
