/*
 * Shows a list of job titles and closes itself once the user picks one. The caller then reads the
 * choice through getJobTitle. The window's close button does nothing, so a selection is the only
 * way this code dismisses the dialog.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;

public class JobTitlesDialog extends JDialog implements ActionListener {
  private ListControl jobTitleList = null;
  private Font font = null;
  private Vector buttons = new Vector();

  public JobTitlesDialog(TreeSet jobTitles, Frame owner, boolean modal) {
    this(jobTitles, owner, modal, new Font("Dialog", Font.BOLD, 24));
  }

  public JobTitlesDialog(TreeSet jobTitles, Frame owner, boolean modal, Font font) {
    super(owner, modal);
    initComponents(jobTitles, font);
  }

  private void initComponents(TreeSet jobTitles, Font font) {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    this.font = font;

    getContentPane().setLayout(new BorderLayout());

    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    // The list is filled from the set's iterator in the set's sorted order, and the dialog reacts
    // to its action events.
    jobTitleList = new ListControl(font, jobTitles.iterator(), false);
    jobTitleList.addActionListener(this);
    jobTitleList.setColumnName(resource.getString("JOB_TITLE"));
    getContentPane().add(jobTitleList, BorderLayout.CENTER);

    setResizable(false);

    pack();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == jobTitleList) {
      Vector selected = jobTitleList.getSelected();
      // An event with nothing selected keeps the dialog open.
      if(selected.size() > 0) {
        setVisible(false);
        dispose();
      }
    }
  }

  public Role getJobTitle() {
    Role role = null;
    Vector selected = jobTitleList.getSelected();
    if(selected.size() > 0) {
      // Only the first selected item counts, and it is cast to Role, so the set passed in must
      // hold Role objects.
      role = (Role) selected.elementAt(0);
    }
    return role;
  }
}
