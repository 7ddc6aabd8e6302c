/*
 * Hour and minute picker made of two combo boxes separated by a colon label, preset from a given
 * date; callers read the chosen time back as plain numbers through getHour and getMinute.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TimeControl extends JPanel {
    private JComboBox hour = null;
    private JComboBox minute = null;

    public TimeControl(Date date, ActionListener action) {
        this(date, new Font("Dialog", Font.BOLD, 24), action);
    }

    public TimeControl(Date date, Font font, ActionListener action) {
        initComponents(date, font, action);
    }

    private void initComponents(Date date, Font font, ActionListener action) {
        int h = 0;
        int m = 0;
        Calendar calendar = Calendar.getInstance();
        NumberFormat numFormatter = NumberFormat.getInstance();

        hour = new JComboBox();
        minute = new JComboBox();

        calendar.setTime(date);
        // Two minimum digits render 9 as 09, so every item has two digits.
        numFormatter.setMinimumIntegerDigits(2);

        h = calendar.get(Calendar.HOUR_OF_DAY);
        m = calendar.get(Calendar.MINUTE);

        // Items go in from 0 upward, so each item's index equals its value; a date at 09:05
        // selects hour index 9 and minute index 5.
        for (int i=0; i<=23; i++) {
            hour.addItem(numFormatter.format(i));
            if(i == h) {
                hour.setSelectedIndex(i);
            }
        }
        for (int i=0; i<=59; i++) {
            minute.addItem(numFormatter.format(i));
            if(i == m) {
                minute.setSelectedIndex(i);
            }
        }

        setLayout(new BorderLayout());

        hour.setFont(font);
        // Listeners are attached only after the preset selection, so building the control sends no
        // action events.
        hour.addActionListener(action);
        minute.setFont(font);
        minute.addActionListener(action);

        add(hour,BorderLayout.WEST);
        JLabel label = new JLabel(":");
        label.setFont(font);
        add(label,BorderLayout.CENTER);
        add(minute,BorderLayout.EAST);

        revalidate();
    }

    public int getHour() {
        // The index is the hour itself because items were added in order from 0.
        return hour.getSelectedIndex();
    }

    public int getMinute() {
        return minute.getSelectedIndex();
    }

    public void setEnabled(boolean enabled) {
        // Enables or disables both boxes together.
        hour.setEnabled(enabled);
        minute.setEnabled(enabled);
    }
}
