/*
 * Shows an HTML fragment in a fixed-size modal or modeless dialog, with up, OK and down buttons
 * below it. getMessageView wraps the caller's text in an html document with a small style block
 * and puts it, read-only, in a JScrollPane. The constructor sizes that pane, builds the button
 * row, and routes every button click through actionPerformed. Up and down move the viewport by one
 * visible page. OK and the window's close box both hide and dispose the dialog.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HtmlViewer extends JDialog implements ActionListener {
  private JScrollPane viewer;
  private JPanel buttonPanel;
  /**
   * The OK button is registered with this dialog at construction. Its click is matched by identity
   * in actionPerformed.
   */
  private Button okBtn = new Button(this,"OK");
  private Button upBtn = new Button(this);
  private Button downBtn = new Button(this);

  private Font font = null;
  private ResourceBundle resource = ValvaZa.getResourceBundle();
  private Store store = null;

  /**
   * Uses a bold 24-point Dialog font for the buttons when the caller gives none.
   */
  public HtmlViewer(Frame parent, boolean modal,Store store,String messageText,double width,double height) {
    this(parent,modal,new Font("Dialog",Font.BOLD,24),store,messageText,width,height);
  }

  public HtmlViewer(Frame parent, boolean modal,Font font,Store store,String messageText,double width,double height) {
    super(parent, modal);
    initComponents(font,store,messageText,width,height);
  }


  private void initComponents(Font font,Store store,String messageText,double width,double height) {
    StringBuffer messageText1 = new StringBuffer();

    this.font = font;
    this.store = store;
    buttonPanel = new JPanel();

    viewer = getMessageView(store,messageText);
    // The double sizes are truncated, not rounded, so a width of 640.9 becomes 640 pixels. Minimum
    // and preferred sizes are both set so that pack() below sizes the dialog to exactly this view
    // plus the button row.
    viewer.setMinimumSize(new Dimension((int)width,(int)height));
    viewer.setPreferredSize(new Dimension((int)width,(int)height));



    getContentPane().setLayout(new java.awt.BorderLayout());

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    getContentPane().add(viewer,BorderLayout.CENTER);

    buttonPanel.setLayout(new FlowLayout());

    // Icon paths are resolved relative to the package of this class's runtime type.
    upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
    upBtn.setFont(font);
    upBtn.addActionListener(this);
    buttonPanel.add(upBtn);

    okBtn.setFont(font);
    okBtn.addActionListener(this);
    buttonPanel.add(okBtn);
    
    downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
    downBtn.setFont(font);
    downBtn.addActionListener(this);
    buttonPanel.add(downBtn);
    
    getContentPane().add(buttonPanel,BorderLayout.SOUTH);

    // The dialog cannot be resized, so it stays at the size pack() computes from the view's
    // preferred size.
    setResizable(false);
    pack();
  }

  public void actionPerformed(ActionEvent evt) {
    Object obj = evt.getSource();

    // Clicks from any component that is not one of the three buttons are ignored.
    if (obj instanceof Button) {
      if (obj == upBtn) {
        scrollUp();
      } else if (obj == downBtn) {
        scrollDown();
      } else if (obj == okBtn) {
        setVisible(false);
        dispose();
      }
    }
  }

  private void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }
  
  /**
   * Moves the visible rectangle up by one full view height and clamps it at the top. For example,
   * a view at y=300 with height 200 goes to y=100, and one at y=150 would reach -50 and is set to
   * 0.
   */
  public void scrollUp() {
     Rectangle rect = viewer.getViewport().getViewRect();
     rect.y -= rect.height;
     if (rect.y < 0) {
        rect.y = 0;
     }
     ((JComponent)viewer.getViewport().getView()).scrollRectToVisible(rect);
  }
  
  /**
   * Moves the visible rectangle down by one view height, with no clamp of its own.
   */
  public void scrollDown() {
     Rectangle rect = viewer.getViewport().getViewRect();
     rect.y += rect.height;
     ((JComponent)viewer.getViewport().getView()).scrollRectToVisible(rect);
  }

  public static JScrollPane getMessageView(Store store,String messageText) {
    // Uses a white background for callers that do not choose a colour.
    return getMessageView(store,messageText,Color.WHITE);
  }
  /**
   * messageText is inserted between the style block and the closing tag without escaping, so any
   * markup in it is rendered. The pane's font comes from Configuration, and the caret is reset to
   * 0 after setText so the view opens at the top of the text.
   */
  public static JScrollPane getMessageView(final Store store,final String messageText,Color backColor) {
    StringBuffer messageText1 = new StringBuffer();
    // Create an html editor pane for adding mime type.
    final JEditorPane messagesPane = new JEditorPane();


    JScrollPane messageView = new JScrollPane(messagesPane);


    final int messages = 0;


    Date date = new Date();
    TreeSet iSet = new TreeSet();
    TreeMap iMap = new TreeMap();

    messagesPane.setContentType("text/html");

    messageText1.append("<html>");
    messageText1.append("<style type=\"text/css\">");
    messageText1.append(" body { font-family:dialog; }");
    messageText1.append("</style>");
    messageText1.append(messageText);
    messageText1.append("</html>");
    messagesPane.setEditable(false);
    messagesPane.setFont(new Font(Configuration.getFontName(),Font.PLAIN,Configuration.getMessageFontSize()));
    messagesPane.setBackground(backColor);
    messagesPane.setText(messageText1.toString());
    messagesPane.setCaretPosition(0);
    return messageView;
  }
}
