/*
 * Shows a row of five two-digit course toggle buttons with << and >> buttons that page through
 * courses in blocks of five, and records which course the user picked. The toggle buttons' labels
 * double as their state. Paging rewrites the labels by ±5 and rebuilds the button group, and a
 * click on a toggle parses its label into `currentCourse`, which `getCourse` returns. Each toggle
 * also notifies the caller's listener.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class CourseControl extends JPanel implements ActionListener {
	private JPanel coursePanel;
	private int currentCourse = 1;
	private ButtonGroup courseGroup = new ButtonGroup();
	/**
	 * Holds the five toggles in display order, so they can be re-added to a fresh group after
	 * paging.
	 */
	private Vector buttons = new Vector();
	private Button previousCourses;
	private Button nextCourses;
	private NumberFormat formatter = NumberFormat.getInstance();

	public CourseControl(Store store, int course, ActionListener listener) {
		this(store, course, new Font("Dialog", Font.BOLD, 24), listener);
	}

	/**
	 * Creates new form CourseControl
	 */
	public CourseControl(Store store, int course, Font font, ActionListener listener) {
		initComponents(store, course, font, listener);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents(Store store, int course, Font font, ActionListener listener)
	{
		ToggleButton courseButton = null;
		// Integer division finds the start of the block. For example, course 7 gives 5 and shows
		// 05–09, while course 3 gives 0 and shows 00–04.
		int coursesStart = 5 * (course / 5);
		Color courseFontColor = store.getColor("COURSE_FONT_COLOR");
		Color courseButtonColor = store.getColor("COURSE_BUTTON_COLOR");

		URL courseIconUrl = getClass().getResource("images/course.gif");
		// Load icon
		ImageIcon courseIcon = new ImageIcon(courseIconUrl);

		// Labels are padded to two digits and parsed back with trim and parseInt, so the label
		// text has to stay numeric.
		formatter.setMinimumIntegerDigits(2);
		coursePanel = new JPanel(new FlowLayout());
		currentCourse = course;
		setLayout(new BorderLayout());

		previousCourses = new Button("<<", this);
		previousCourses.setFont(font);
		previousCourses.setForeground(courseFontColor == null ? Color.BLACK : courseFontColor);
		previousCourses.setIcon(courseIcon);
		previousCourses.setDisabledIcon(courseIcon);
		previousCourses.setIconTextGap(0);
		if (courseButtonColor != null) {
			previousCourses.setBackground(courseButtonColor);
		}
		// << starts disabled on the first block, since no courses come before 0.
		previousCourses.setEnabled(coursesStart != 0);
		previousCourses.addActionListener(this);
		coursePanel.add(previousCourses);

		for (int i = coursesStart; i < coursesStart + 5; i++) {
			courseButton = new ToggleButton(formatter.format(i), this);
			courseButton.setSelected(i == course);
			courseButton.setFont(font);
			courseButton.setForeground(courseFontColor == null ? Color.BLACK : courseFontColor);
			if (courseButtonColor != null) {
				courseButton.setBackground(courseButtonColor);								
			}
			courseButton.addActionListener(this);
			courseButton.addActionListener(listener);
			courseGroup.add(courseButton);
			buttons.add(courseButton);
			coursePanel.add(courseButton);
		}

		nextCourses = new Button(">>", this);
		nextCourses.setFont(font);
		nextCourses.setForeground(courseFontColor == null ? Color.BLACK : courseFontColor);
		if (courseButtonColor != null) {
			nextCourses.setBackground(courseButtonColor);
		}
		nextCourses.addActionListener(this);
		coursePanel.add(nextCourses);

		add(new JSeparator(), BorderLayout.NORTH);
		add(coursePanel, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Paging keeps the same buttons and only relabels them. Going back disables << when the button
	 * reading 05 drops to 00. Going forward enables << when the block starting at 00 moves to 05.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == previousCourses || source == nextCourses) {
			ButtonGroup group = new ButtonGroup();

			// Adjust course buttons' text for 5 courses at a time
			for (Enumeration groupElements = courseGroup.getElements(); groupElements.hasMoreElements();) {
				ToggleButton button = (ToggleButton)groupElements.nextElement();
				int course = Integer.parseInt(button.getText().trim());
				if (source == previousCourses) {
					// 5 courses at a time
					if (course == 5) {
						previousCourses.setEnabled(false);
					}
					course -= 5;
					button.setText(formatter.format(course));
				}
				else if (source == nextCourses) {
					if (course == 0) {
						previousCourses.setEnabled(true);
					}
					course += 5;
					button.setText(formatter.format(course));
				}
			}

			// Remove buttons from the old button group
			Vector groupButtons = new Vector(); 
			// The group members are copied first so they are not removed from the group while its
			// own enumeration is still being walked.
			for (Enumeration groupEnum = courseGroup.getElements(); groupEnum.hasMoreElements();) {
				groupButtons.addElement(groupEnum.nextElement());
			}
			for (Enumeration groupButtonsEnum = groupButtons.elements(); groupButtonsEnum.hasMoreElements();) {
				ToggleButton button = (ToggleButton)groupButtonsEnum.nextElement();
				button.setSelected(true);
				courseGroup.remove(button);
			}

			// Reselect the button for the currently selected course
			for (Enumeration buttonsEnum = buttons.elements(); buttonsEnum.hasMoreElements();) {
				ToggleButton button = (ToggleButton)buttonsEnum.nextElement();
				int course = Integer.parseInt(button.getText().trim());
				button.setSelected(course == currentCourse);
				group.add(button);
			}

			// The new group replaces the old one, so the next paging step enumerates these
			// buttons.
			courseGroup = group;
		}
		else {
			// Any other source is one of the course toggles, and its label becomes the current
			// course.
			currentCourse = Integer.parseInt(((ToggleButton)source).getText().trim());
		}
	}

	public int getCourse() {
		return currentCourse;
	}
}
