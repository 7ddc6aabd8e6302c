/*
 * Shows a dialog for sending kitchen instructions for one order to chosen printers. initComponents
 * builds a printer list, five instruction toggles, a free-text message, an optional course and
 * OK/Cancel buttons. On OK, actionPerformed queues each chosen instruction on a PrinterManager for
 * the selected printers and processes them against the order. On success it builds an
 * OrderActivityLog, which callers read through getOrderActivityLog after the dialog closes. Cancel
 * or the window close button disposes the dialog without printing anything.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.OrderActivityLog;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class KitchenInstructionsDialog extends JDialog implements ActionListener {
  private JPanel buttonPanel = null;
  /**
   * Holds only OK and Cancel, which are laid out in the bottom button row.
   */
  private Vector buttons = new Vector();
  /**
   * Holds the five instruction toggles in the order hold, fire, rush, do-not-make, to-go, which is
   * also the order in which they are queued on OK.
   */
  private Vector instrButtons = new Vector();
  private Button cancelBtn = null;
  private Button okBtn = null;
  private Font font = null;
  private Store store = null;
  private User user = null;
  private CustomerOrder order = null;
  private ResourceBundle resource = ValvaZa.getResourceBundle();
  private ListControl printerList = null;
  private JCheckBox courseCheckBox = null;
  private CourseControl courseControl = null;
  private TextField msg = null;
  /**
   * Remains null unless OK succeeds in processing at least one instruction.
   */
  private OrderActivityLog orderActivityLog = null;
  
  public KitchenInstructionsDialog (Frame parent,
                                    boolean modal,
                                    Store store,
                                    User user,
                                    CustomerOrder order,
                                    Font font,
                                    double maxWidth) {
    super(parent, modal);

    // Both controls are created before initComponents because it sets their fonts and places them
    // in the layout.
    msg = new TextField();
    courseCheckBox = new JCheckBox(resource.getString("COURSE") + ": ");
    initComponents(store, user, order, font, maxWidth);
  }

  private void initComponents (Store store, User user, CustomerOrder order, Font font, double maxWidth) {
    ToggleButton b = null;
    JLabel msgLbl = new JLabel(resource.getString("MESSAGE") + ": ");
    // Row 1 fills the spare height and holds the printer list and instruction buttons, and rows 3,
    // 5 and 7 hold the message, course and OK/Cancel rows. Rows 2 and 4 are 4-pixel gaps, row 6 is
    // a 20-pixel gap, and the first and last rows and columns are 1-pixel borders.
    double sizeRows[] = { 1, TableLayout.FILL, 4, TableLayout.PREFERRED, 4, TableLayout.PREFERRED, 20, TableLayout.PREFERRED, 1 };
    double sizeColumns[] = { 1, TableLayout.PREFERRED, 4, TableLayout.PREFERRED, TableLayout.FILL, 1 };
    double size[][] = { sizeColumns, sizeRows };

    this.font = font;
    this.store = store;
    this.user = user;
    this.order = order;

    courseCheckBox.setFont(font);
    msgLbl.setFont(font);

    msg.setFont(font);
    msg.setColumns(20);
    msg.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        // The message is edited in a separate control limited to 42 characters. The field takes
        // whatever text the control holds after setVisible returns.
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

        editControl.setTitle(resource.getString("MESSAGE"));
        editControl.setText(msg.getText());
        editControl.setLocationRelativeTo(null);
        editControl.setMaxLength(42);
        editControl.setVisible(true);
        editControl.dispose();

        msg.setText(editControl.getText());
      }
    }); 

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    okBtn = new Button(this, "OK");
    okBtn.setFont(font);
    okBtn.addActionListener(this);
    buttons.add(okBtn);

    cancelBtn = new Button(this, "CANCEL");
    cancelBtn.setFont(font);
    cancelBtn.addActionListener(this);
    buttons.add(cancelBtn);

    TreeSet printers = getPrinters();
    printerList = new ListControl(font, printers.iterator(), true); 
    printerList.addActionListener(this);
    printerList.setColumnName(resource.getString("PRINTER"));
    // On screens under 600 pixels in either dimension, the list keeps half its preferred width and
    // two thirds of its height. For example, 300x450 becomes 150x300.
    if(ValvaZa.getUsableSize().width < 600||ValvaZa.getUsableSize().height < 600){
        printerList.setPreferredSize(new Dimension(printerList.getPreferredSize().width/2,(int) Math.round(2.0*printerList.getPreferredSize().height/3.0)));}

       // store parameter that turns off pre-selecting the order's printers
       if( !Boolean.parseBoolean(store.getParam("KITCHEN_INSTRUCTIONS_DO_NOT_PRE_POPULATE")))
{   Iterator iter = printers.iterator();
        while (iter.hasNext()) { 
            Printer printer = (Printer)iter.next();
            if (printer.belongsToAnnouncer(order)) {
                printerList.addSelected(printer);
            }
        }
    }

    courseControl = new CourseControl(store, 1, this);

    b = new ToggleButton(this, "KITCHEN_INSTR_HOLD");
    b.setFont(font);
    b.addActionListener(this);
    instrButtons.add(b);

    b = new ToggleButton(this, "KITCHEN_INSTR_FIRE");
    b.setFont(font);
    b.addActionListener(this);
    instrButtons.add(b);

    b = new ToggleButton(this, "KITCHEN_INSTR_RUSH");
    b.setFont(font);
    b.addActionListener(this);
    instrButtons.add(b);

    b = new ToggleButton(this, "KITCHEN_INSTR_DO_NOT_MAKE");
    b.setFont(font);
    b.addActionListener(this);
    instrButtons.add(b);

    b = new ToggleButton(this, "KITCHEN_INSTR_TO_GO");
    b.setFont(font);
    b.addActionListener(this);
    instrButtons.add(b);

    getContentPane().setLayout(new TableLayout(size));

    // The OK/Cancel panel is built before the instruction panel because the instruction panel's
    // height budget subtracts this panel's height and the course control's height.
    buttonPanel = new ButtonControl(buttons, font, SwingConstants.HORIZONTAL, maxWidth, ValvaZa.getUsableSize().getHeight());
    getContentPane().add(printerList, "1,1,1,5,c,t");
    // The instruction buttons get the width left beside the printer list, which is maxWidth minus
    // the list's possibly reduced preferred width.
    getContentPane().add(new ButtonControl(instrButtons,
                                           font,
                                           SwingConstants.HORIZONTAL,
                                           maxWidth - printerList.getPreferredSize().width,
                                           ValvaZa.getUsableSize().getHeight()-buttonPanel.getPreferredSize().getHeight()-courseControl.getPreferredSize().getHeight()), "3,1,4,1,c,t");
    getContentPane().add(msgLbl, "3,3,r,c");
    getContentPane().add(msg, "4,3,l,c");
    getContentPane().add(courseCheckBox, "3,5,r,c");
    getContentPane().add(courseControl, "4,5,l,t");
    getContentPane().add(buttonPanel, "1,7,4,7,c,c");

    setResizable(false);
    pack();
  }

  /**
   * Copies the store's printers into a TreeSet, so the list shows them in their natural ordering
   * with duplicates under that ordering dropped.
   */
  private TreeSet<com.valvaza.Printer> getPrinters () {
    TreeSet<com.valvaza.Printer> printers = new TreeSet<>();

    for (com.valvaza.Printer p : store.getPrinters()) {
      printers.add(p);
    }

    return printers;
  }
  
  /** Closes the dialog */
  private void closeDialog (WindowEvent evt) {
    setVisible(false);
    dispose();
  }
  
  public void actionPerformed (ActionEvent event) {
    if (event.getSource() == cancelBtn) {
      setVisible(false);
      dispose();
    }
    else {
      // Instructions are queued only if at least one printer is selected. Otherwise the user is
      // asked to pick a printer and the dialog stays open.
      if (event.getSource() == okBtn) {
        StringBuffer logName = new StringBuffer();
        StringBuffer logDesc = new StringBuffer();
        Vector printers = printerList.getSelected();
        if (printers.size() > 0) {
          PrinterManager printerManager = new PrinterManager(store, ValvaZa.getTerminal());
          for (Enumeration p = printers.elements(); p.hasMoreElements();) {
            Printer printer = (Printer)p.nextElement();
            // Builds a newline-separated list of printer names for the activity log, for example
            // "Grill\nBar" for two printers.
            logName.append((logName.length() > 0 ? "\n" : "") + printer.getName());
          }
          if (courseCheckBox.isSelected()) {
            // The course line is queued first and with false as the last argument, unlike the
            // toggles and message, which pass true. Its text has the form "*** COURSE: 2 *** ",
            // using the localized word.
            printerManager.addKitchenInstruction("*** " + resource.getString("COURSE") + ": " + courseControl.getCourse() + " ***", printers, false);
            logDesc.append((logDesc.length() > 0 ? "\n" : "") + resource.getString("COURSE") + ": " + courseControl.getCourse());
          }

          for (Enumeration e = instrButtons.elements(); e.hasMoreElements();) {
            ToggleButton b = (ToggleButton)e.nextElement();
            if (b.isSelected()) {
              printerManager.addKitchenInstruction(b.getText(), printers, true);
              logDesc.append((logDesc.length() > 0 ? "\n" : "") + b.getText());
            }
          }

          // An empty message adds nothing, so OK with no course, toggles or text falls into the
          // "select instruction" prompt below.
          if (msg.getText().length() > 0) {
            printerManager.addKitchenInstruction(msg.getText(), printers, true);
            logDesc.append((logDesc.length() > 0 ? "\n" : "") + msg.getText());
          }

          if (printerManager.hasKitchenInstructions()) {
            try {
              Terminal terminal = ValvaZa.getTerminal();
              // The log entry is created and the dialog closed only after processing returns
              // normally. The log name is the printer list and the description is each queued
              // instruction on its own line. If processing throws, the exception message is shown
              // and the dialog stays open with its selections.
              printerManager.processKitchenInstructions(order, store.getPrinters());
              orderActivityLog = new OrderActivityLog(StoreManager.generateRemoteId(terminal),
                                                      store,
                                                      order.getId(),
                                                      terminal.getId(),
                                                      user.getId(),
                                                      -1L,
                                                      12,
                                                      0,
                                                      0,
                                                      0L,
                                                      0L,
                                                      logName.toString(),
                                                      logDesc.toString());
              setVisible(false);
              dispose();
            }
            catch (Exception e) {
              OptionPane.showMessageDialog(this,
                                           e.getMessage(),
                                           new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                           new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                           resource.getString("PRINTER"),
                                           0,
                                           40,
                                           10);
            }
          }
          else {
            OptionPane.showMessageDialog(this,
                                         resource.getString("KITCHEN_INSTR_SELECT_INSTR"),
                                         new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                         new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                         resource.getString("PRINTER"),
                                         1,
                                         40,
                                         3);
          }
        }
        else {
          OptionPane.showMessageDialog(this,
                                       resource.getString("KITCHEN_INSTR_SELECT_PRINTER"),
                                       new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                       new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                       resource.getString("PRINTER"),
                                       1,
                                       40,
                                       3);
        }
      }
      else {
        if (event.getSource() instanceof ToggleButton) {
          ToggleButton button = (ToggleButton)event.getSource();
          // Picking a course on the course control ticks the course checkbox, so OK includes the
          // course without an extra tap. Ticking the checkbox by hand is still possible and
          // unticking excludes it.
          if (button.getSource() == courseControl) {
            courseCheckBox.setSelected(true);
          }
        }
      }
    }
  }

  /**
   * Returns null if the dialog was cancelled, closed or never completed OK successfully.
   */
  public OrderActivityLog getOrderActivityLog () {
    return orderActivityLog;
  }
}
