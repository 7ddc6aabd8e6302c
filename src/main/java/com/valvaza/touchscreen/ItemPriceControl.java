/*
 * Panel for entering a price. It has an instruction strip, an amount field that starts at a
 * formatted zero, and a SET_PRICE button that reports to the caller's listener. Tapping the field
 * opens an EditControl seeded with the current amount as a whole number. The result is formatted
 * back into the field, and an empty result becomes zero. Callers read the formatted text through
 * getAmount once the button fires.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ItemPriceControl extends JPanel {
    private JPanel info, p;
    private JLabel amountLbl;
    private TextField amount;
    private Button setBtn;
    private Font font = null;

    public ItemPriceControl(Selection selection, ActionListener listener, double width) {
        // Default font is bold 24-point Dialog.
        this(selection, new Font("Dialog", Font.BOLD, 24), listener, width);
    }

    public ItemPriceControl(Selection selection, Font font, ActionListener listener, double width) {
        initComponents(selection, font, listener, width);
    }

    private void initComponents(Selection selection, Font font, ActionListener listener, double width) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        JTextArea infoText = new JTextArea(resource.getString("ENTER_PRICE"));
        BorderLayout layout = new BorderLayout();
        Vector buttons = new Vector();

        this.font = font;

        /***** COMPONENTS *****/
        info = new JPanel();
        p = new JPanel(new FlowLayout());
        amountLbl = new JLabel(resource.getString("AMOUNT") + ": ", SwingConstants.RIGHT);
        amount = new TextField();


        /***** LAYOUT CONTAINERS *****/
        layout.setVgap(2);
        setLayout(layout);

        // Info
        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153, 153, 153));
        // A fixed 50-pixel strip across the full width; word wrapping keeps long prompts inside
        // it.
        infoText.setPreferredSize(new Dimension((int) width, 50));
        infoText.setMinimumSize(new Dimension((int) width, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(infoText);
        add(info, BorderLayout.NORTH);

        // Amount Panel
        amountLbl.setFont(font);
        amount.setText(Formatter.formatAmount(0L));
        amount.setColumns(15);
        amount.setFont(font);
        amount.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                currencyFieldMouseClicked(evt);
            }
        });
        p.add(amountLbl);
        p.add(amount);
        add(p, BorderLayout.CENTER);

        setBtn = new Button(this, "SET_PRICE");
        setBtn.setFont(font);
        setBtn.addActionListener(listener);
        buttons.addElement(setBtn);
        // The single SET_PRICE button is laid out by ButtonControl with theme 0 and a height of
        // 400.
        add(new ButtonControl(buttons, font, 0, width, 400), BorderLayout.SOUTH);
        this.revalidate();
    }

    /**
     * The field text is parsed to a long, given to the editor, and read back after setVisible
     * returns. For example, an editor result of "" becomes formatAmount(0).
     */
    private void currencyFieldMouseClicked(MouseEvent evt) {
        TextField t = (TextField) evt.getSource();
        EditControl editCtrl = new EditControl(ValvaZa.getInstance(), true, 3);
        // Only the amount field gets the label as the editor title.
        if (t.equals(amount))
            editCtrl.setTitle(amountLbl.getText());
        editCtrl.setOverwrite(true);
        editCtrl.setText(Long.toString(Formatter.parseAmount(t.getText())));
        editCtrl.setLocationRelativeTo(null);
        editCtrl.setVisible(true);
        editCtrl.dispose();
        t.setText(Formatter.formatAmount((editCtrl.getText().length() == 0) ? 0 : Long.parseLong(editCtrl.getText())));
    }

    /**
     * Returns the formatted display text, not a parsed number.
     */
    public String getAmount() {
        return amount.getText();
    }
}
