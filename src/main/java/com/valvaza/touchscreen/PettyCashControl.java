/*
 * Builds the petty-cash screen: a gray info text at the top, the title in the center, and at the
 * bottom a ButtonControl with one button per petty-cash type of the store plus an added "other"
 * type, in TreeSet order. Each button is given its type and, when the current user created auth
 * requests for that type, shows an icon taken from one of them. Clicks go to the supplied
 * ActionListener. showPettyCash passes the main frame as that listener, with button layout 1, and
 * makes the panel the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.CashInOutPettyCashType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PettyCashControl extends JPanel {
    private JPanel title;
    private JPanel info;
    private double maxWidth = 0.0;
    private double maxHeight = 0.0;
    private Button noneBtn = null;
    private Comp openComp = null;
    private ActionListener listener = null;

    public PettyCashControl(Store pStore, ActionListener pActionListener, int pButtonLayout, double maxWidth, double maxHeight) {
        this(pStore, new Font("Dialog", Font.BOLD, 24), pActionListener, pButtonLayout, maxWidth, maxHeight); // $NON-NLS-1$;
    }

    public PettyCashControl(Store pStore, Font pFont, ActionListener pActionListener, int pButtonLayout, double maxWidth, double maxHeight) {
        initComponents(pStore, pFont, pActionListener, pButtonLayout, maxWidth, maxHeight);
    }

    private void initComponents(Store pStore, Font pFont, ActionListener pActionListener, int pButtonLayout, double maxWidth, double maxHeight) {
        ResourceBundle rb = ValvaZa.getResourceBundle();
        JLabel title_l = new JLabel(rb.getString("PETTY_CASH")); // $NON-NLS-1$
        JTextArea msg_ta = new JTextArea(rb.getString("PETTY_CASH_INFO")); // $NON-NLS-1$
        Vector btns = new Vector();
        BorderLayout layout = new BorderLayout();
        Color btnFGColor = pStore.getColor("PETTY_CASH_FONT_COLOR"); // $NON-NLS-1$
        Color btnBGColor = pStore.getColor("PETTY_CASH_BUTTON_COLOR"); // $NON-NLS-1$
        // A TreeSet with no comparator orders the types by their natural ordering and keeps only
        // one of any types that compare as equal, so duplicates get a single button.
        TreeSet pettyCashTypes = new TreeSet();
        Iterator pettyCashTypesIter = null;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        listener = pActionListener;
        info = new JPanel();
        title = new JPanel();
        layout.setVgap(2);
        setLayout(layout);
        title_l.setFont(pFont);
        title.add(title_l);
        msg_ta.setFont(new Font(pFont.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        msg_ta.setLineWrap(true);
        msg_ta.setWrapStyleWord(true);
        msg_ta.setBackground(new Color(153, 153, 153));
        msg_ta.setPreferredSize(new Dimension((int) maxWidth, 50));
        msg_ta.setMinimumSize(new Dimension((int) maxWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(msg_ta);
        add(info, BorderLayout.NORTH);
        // The title sits in CENTER and the buttons are added in SOUTH further down, so the title
        // ends up between the info text and the buttons.
        add(title, BorderLayout.CENTER);
        for (CashInOutPettyCashType type : pStore.getCashInOutPettyCashTypes()) {
            pettyCashTypes.add(type);
        }
        // The "other" type is a fresh object with only its name set, and it is sorted in with the
        // store's types rather than always placed last.
        CashInOutPettyCashType otherPettyCashType = new CashInOutPettyCashType();
        otherPettyCashType.setName(rb.getString("OTHER_PETTY_CASH_TYPE")); // $NON-NLS-1$
        pettyCashTypes.add(otherPettyCashType);
        pettyCashTypesIter = pettyCashTypes.iterator();
        while (pettyCashTypesIter.hasNext()) {
            CashInOutPettyCashType type = (CashInOutPettyCashType) pettyCashTypesIter.next();
            Button btn = new Button(type.toString(), type);
            btn.setFont(pFont);
            btn.setForeground(btnFGColor == null ? Color.BLACK : btnFGColor);
            if (btnBGColor != null) {
                btn.setBackground(btnBGColor);
            }
            Integer status = null;
            ImageIcon icon = null;
            // Requests are looked up under the PETTY_CASH_TYPE category by type name, and only
            // those created by the current user count.
            Enumeration authRequests = pStore.getAuthRequests("PETTY_CASH_TYPE", type.getName()); // $NON-NLS-1$
            while (authRequests.hasMoreElements()) {
                AuthRequest authRequest = (AuthRequest) authRequests.nextElement();
                if (authRequest.getCreator().equals(ValvaZa.getUser())) {
                    // status -1 always takes the icon, -2 only replaces an earlier 0
                    if ((status == null) || (authRequest.getStatus() == -1) || ((authRequest.getStatus() == -2) && (status.intValue() == 0))) {
                        ImageIcon requestIcon = authRequest.getImageIcon();
                        if (requestIcon != null) {
                            icon = requestIcon;
                            icon.setDescription(""); // $NON-NLS-1$
                            status = new Integer(authRequest.getStatus());
                        }
                    }
                }
            }
            if (icon != null) {
                btn.setIcon(icon);
            }
            btn.addActionListener(pActionListener);
            btns.add(btn);
        }
        // The buttons get the height left after the info area, minus 10. For example, maxHeight
        // 700 with an info height of 50 gives 640. The title's height is not subtracted.
        double usableHeight = maxHeight;
        double infoHeight = info.getPreferredSize().getHeight();
        usableHeight -= infoHeight;
        add(new ButtonControl(btns, pFont, pButtonLayout, maxWidth, usableHeight - 10), BorderLayout.SOUTH);
        this.revalidate();
    }

    public static void showPettyCash() {
        ValvaZa mainFrame = ValvaZa.getInstance();
        PettyCashControl c = new PettyCashControl(ValvaZa.getStore(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), mainFrame, 1, mainFrame.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        mainFrame.changeMainPanel(c);
    }
}
