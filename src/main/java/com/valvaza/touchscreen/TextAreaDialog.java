/*
 * Dialog that shows one or more text documents, each a list of lines, in a read-only monospaced
 * area inside a scroll pane, with up, print, OK and down buttons below. The constructor normalises
 * the documents, builds the area and lays out the buttons; refreshTextArea rebuilds the whole text
 * whenever the documents change through addDoc or setDocs. Print sends every document to the
 * configured receipt printer, one after another over a single connection.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaDialog extends JDialog implements ActionListener {
    private JScrollPane textView;
    private JTextArea   textArea;
    private JPanel      buttonPanel;

    private Button okBtn = new Button(this, "OK");
    private Button printBtn = new Button(this, "PRINT");
    private Button upBtn = new Button(this); 
    private Button downBtn = new Button(this); 

    private Font   font = null;
    /**
     * Always a list of documents, each a list of lines; initComponents turns the other accepted
     * input shape into this form.
     */
    private Vector<Vector<String>> docs = null;
    private Store  store = null;

    public TextAreaDialog(Frame parent, boolean modal, Store store, Vector docs, int columns) {
        this(parent, modal, new Font("Dialog", Font.BOLD, 24), store, docs, columns);
    }

    public TextAreaDialog(Frame parent, boolean modal, Font font, Store store, Vector docs, int columns) {
        super(parent, modal);
        initComponents(font, store, docs, columns);
    }

    private void initComponents(Font font, Store store, Vector docs, int columns) {

        StringBuffer text = new StringBuffer();
    
        // A vector whose first element is a String is taken as one document and wrapped; one whose
        // first element is a Vector is used as is; null, empty or anything else gives no
        // documents. Only the first element is checked. In the second case the caller's own vector
        // is kept, so addDoc adds to it.
        if(docs != null && docs.size() > 0 && docs.firstElement() instanceof String) {
                                        // Make it into a multi-dimensional vector
            this.docs = new Vector<Vector<String>>();
            this.docs.addElement(docs);
        } else if (docs != null && docs.size() > 0 && docs.firstElement() instanceof Vector) {
            this.docs = docs;
        } else {
            this.docs = new Vector<Vector<String>>();
        }
        this.font = font;
        this.store = store;

        buttonPanel = new JPanel();
        textArea = new JTextArea();
        textView = new JScrollPane(textArea);

        // The column count sets the area's preferred width, which the scroll pane and pack then
        // use.
        textArea.setColumns(columns);
        
        refreshTextArea();

        getContentPane().setLayout(new BorderLayout());
    
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        textArea.setEditable(false);
        textArea.setBackground(Color.white);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // A monospaced face keeps receipt columns lined up; only the size is taken from the passed
        // font.
        textArea.setFont(new Font("Courier New", Font.BOLD, font.getSize()) );

        buttonPanel.setLayout(new FlowLayout());
        upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
        upBtn.setFont(font);
        upBtn.addActionListener(this);
        buttonPanel.add(upBtn);
        printBtn.setFont(font);
        printBtn.addActionListener(this);
        buttonPanel.add(printBtn);
        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttonPanel.add(okBtn);
        downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
        downBtn.setFont(font);
        downBtn.addActionListener(this);
        buttonPanel.add(downBtn);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The text view keeps its natural width but is made as tall as the usable screen minus the
        // button row, so text and buttons together take the usable height.
        textView.setPreferredSize(new Dimension((int)textView.getPreferredSize().getWidth(), (int)(ValvaZa.getUsableSize().getHeight() - buttonPanel.getPreferredSize().getHeight())));
        getContentPane().add(textView, BorderLayout.CENTER);

        pack();
    }
    
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        if(obj instanceof Button) {
            if(obj == upBtn) {
                 scrollUp();
            } else if(obj == downBtn) {
                 scrollDown();
            } else if(obj == printBtn) {
                 // Prints every document, not just the part in view.
                 print(this, store, docs);
            } else if(obj == okBtn) {
                setVisible(false);
                dispose();
            }
        }
    }

    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    public void scrollUp() {
        Rectangle rect = textView.getViewport().getViewRect();
        // Moves up by one visible page and stops at the top; a view at y 300 with height 400 goes
        // to 0.
        rect.y -= rect.height;
        if(rect.y < 0) {
            rect.y = 0;
        }
        textArea.scrollRectToVisible(rect);
    }

    public void scrollDown() {
        Rectangle rect = textView.getViewport().getViewRect();
        // Moves down by one visible page.
        rect.y += rect.height;
        textArea.scrollRectToVisible(rect);
    }
    
    /**
     * Opens one connection for all documents and prints each at 42 characters wide with the
     * configured trailing blank lines. Any failure stops the remaining documents, logs the trace
     * and shows the PRINT_REPORT_ERROR message; the connection is closed in every case, and an
     * error while closing is only logged.
     */
    public static void print(Component parentComponent, Store store, Vector<Vector<String>> docs) {
        EpsonT88 printer = new EpsonT88();
        PrinterConnection printerConnection = new PrinterConnection();

        ResourceBundle resource = ValvaZa.getResourceBundle();
        
        try {
            printerConnection.connect(Configuration.getPrinterConnectionType(),  Configuration.getPrinterUrl());
            for(Enumeration e = docs.elements(); e.hasMoreElements(); ) {
                Vector<String> lines = (Vector<String>)e.nextElement();
                Receipt.print(printer, printerConnection.getOutputStream(), store, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
            }
        } catch(Exception e){
            e.printStackTrace();
            OptionPane.showMessageDialog(parentComponent,
                resource.getString("PRINT_REPORT_ERROR"),
                new Font("Dialog",Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog",Font.BOLD,Configuration.getSystemButtonFontSize()),
                resource.getString("PRINT"),
                0,
                40,
                3);
        } finally {
            try {
                printerConnection.close();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void addDoc(Vector<String> lines) {
        docs.addElement(lines);
        // The whole text is rebuilt rather than appended, so separators stay between documents
        // only.
        refreshTextArea();
    }

    public void setDocs(Vector<Vector<String>> docs) {
        this.docs = docs;
        refreshTextArea();
    }

    private void refreshTextArea() {
        // Clears and rewrites all documents in order. A blank line, a padded row of asterisks and
        // another blank line go between documents but not after the last, so a single document
        // shows no separator.
        textArea.setText("");
        for (Enumeration d= docs.elements(); d.hasMoreElements(); ) {
            Vector lines = (Vector)d.nextElement();
            for(Enumeration l=lines.elements(); l.hasMoreElements(); ) {
                String line = (String)l.nextElement();
                textArea.append( line + "\n");
            }
            if(d.hasMoreElements()) {
                textArea.append("\n");
                textArea.append(Formatter.lpad("",'*',52) + "\n");
                textArea.append("\n");
            }
        }
        // Puts the caret back at the start so the view opens at the top.
        textArea.setCaretPosition(0);
    }
}
