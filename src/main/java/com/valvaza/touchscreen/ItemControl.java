/*
 * Builds the touchscreen panel for one menu section: a top bar holding the menu bar and an INFO
 * toggle, an optional title row with a back button, optional seat, quantity and course controls,
 * and a paged grid of sub-section and item buttons. The grid gets whatever height is left after
 * the other shown parts. Every button except INFO reports to the caller's listener. INFO is
 * handled here and switches item buttons between enabling all of them and enabling only available
 * ones. The section is kept so callers can ask which section is on screen.
 */
package com.valvaza.touchscreen;

import com.valvaza.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ItemControl extends JPanel implements ActionListener {

    private JPanel topBar, title, main, content, quantity;
    private JPanel seatPanel;
    private JPanel coursePanel;
    private ToggleButton infoBtn;
    private Button backBtn;

    /**
     * Only the ItemButtons, not the section buttons, so refreshItemButtons can toggle item
     * availability without touching navigation buttons.
     */
    private final Vector itemButtons = new Vector();

    private ButtonControl itemsButtonControl = null;

    private final NumberFormat formatter = NumberFormat.getInstance();

    private Section section = null;

    public ItemControl(Store storeInfo, User user, Section section, int initialRemoteSeat, int initialRemoteCourse, Font font, ActionListener listener, int theme, double width, double height) {
        initComponents(storeInfo, user, section, initialRemoteSeat, initialRemoteCourse, font, listener, theme, width, height);
    }

    private void initComponents(Store storeInfo, User user, Section section, int initialRemoteSeat, int initialRemoteCourse, Font font, ActionListener listener, int theme, double width, double height) {

        // When the parent is a Menu with exactly one section, the menu's name is used, since no
        // title row is shown in that case (see the showTitle test below).
        JLabel l = new JLabel(((section.getParent() instanceof Menu) && (((Menu) section.getParent()).getSectionCount() == 1)) ? ((Menu) section.getParent()).getName() : section.getName());

        Vector buttons = new Vector();

        BorderLayout mainLayout = new BorderLayout();
        ButtonGroup quantityGroup = new ButtonGroup();
        ToggleButton b;

        Color sectionFontColor = storeInfo.getColor("SECTION_FONT_COLOR");
        Color sectionButtonColor = storeInfo.getColor("SECTION_BUTTON_COLOR");
        Color itemFontColor = storeInfo.getColor("ITEM_FONT_COLOR");
        Color itemButtonColor = storeInfo.getColor("ITEM_BUTTON_COLOR");
        Color quantityFontColor = storeInfo.getColor("QUANTITY_FONT_COLOR");
        Color quantityButtonColor = storeInfo.getColor("QUANTITY_BUTTON_COLOR");

        // Each flag needs its store parameter to parse as true, and the application mode to be
        // zero or more. Boolean.parseBoolean gives false for null or any text other than "true" in
        // any case.
        boolean showQuantityButtons = Boolean.parseBoolean(storeInfo.getParam("SHOW_QUANTITY_BUTTONS")) && (ValvaZa.getInstance().getMode() >= 0);
        boolean seatView = Boolean.parseBoolean(storeInfo.getParam("SEAT_VIEW")) && (ValvaZa.getInstance().getMode() >= 0);
        boolean courseView = Boolean.parseBoolean(storeInfo.getParam("COURSE_VIEW")) && (ValvaZa.getInstance().getMode() >= 0);

        boolean showTitle = false;

        this.section = section;

        /***** COMPONENTS *****/
        topBar = new JPanel(new GridBagLayout());
        title = new JPanel(new FlowLayout());
        main = new JPanel(new BorderLayout());
        content = new JPanel(new BorderLayout());
        quantity = new JPanel(new FlowLayout());

        // Pads to at least two integer digits, so 5 formats as "05".
        formatter.setMinimumIntegerDigits(2);

        /***** LAYOUT CONTAINERS *****/
        mainLayout.setVgap(2);
        setLayout(mainLayout);

        /************** TOP BAR **********************************/
        infoBtn = new ToggleButton(this, "INFO");
        infoBtn.setFont(font);
        infoBtn.addActionListener(this);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        topBar.add(infoBtn, c);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // The menu bar is given the full width minus the INFO button's preferred width, so both
        // fit in the one GridBag row. Its font keeps the family and style but takes the configured
        // menu-bar size.
        MenuBarControl menuBarControl = new MenuBarControl(storeInfo, (Menu) section.getMenu(), Configuration.getMenuBarRows(), -1, new Font(font.getName(), font.getStyle(), Configuration.getMenuBarFontSize()), listener, width - infoBtn.getPreferredSize().getWidth(), height);
        topBar.add(menuBarControl, c);
        add(topBar, BorderLayout.NORTH);

        /************** TITLE **********************************/
        backBtn = new Button(this);
        backBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
        backBtn.setFont(font);
        // The back button goes straight to the caller's listener, not to this panel.
        backBtn.addActionListener(listener);
        // A title row with the back button appears only for a nested section or for one of several
        // sections in a menu. This is the case where there is somewhere to go back to.
        if ((section.getParent() instanceof Section) || ((section.getParent() instanceof Menu) && (((Menu) section.getParent()).getSectionCount() > 1))) {
            showTitle = true;
            title.add(backBtn);
            l.setFont(font);
            title.add(l);
        }

        /************** MAIN SCREEN **********************************/
        // Seat Control
        seatPanel = new SeatControl(storeInfo, initialRemoteSeat, font, listener);
        // Course Control
        coursePanel = new CourseControl(storeInfo, initialRemoteCourse, font, listener);
        if (seatView)
            main.add(seatPanel, BorderLayout.NORTH);

        // Quantity Control
        for (int i = 1; i < 6; i++) {
            b = new ToggleButton("" + "  " + i + "  ", (Object) "QUANTITY");
            b.setSelected(i == 1);
            b.setFont(font);
            b.setForeground((quantityFontColor == null) ? Color.BLACK : quantityFontColor);
            if (quantityButtonColor != null)
                b.setBackground(quantityButtonColor);
            b.addActionListener(listener);
            quantityGroup.add(b);
            quantity.add(b);
        }
        if (showQuantityButtons)
            main.add(quantity, BorderLayout.CENTER);

        // Add Sections
        for (Enumeration sections = section.getSections(); sections.hasMoreElements(); ) {
            Section s = (Section) sections.nextElement();
            if (!s.isDisabled()) {
                Button btn = new Button(s.getName(), s);
                btn.setFont(font);
                btn.setForeground((sectionFontColor == null) ? Color.BLACK : sectionFontColor);
                btn.setBackground((sectionButtonColor == null) ? Color.ORANGE : sectionButtonColor);
                btn.addActionListener(listener);
                buttons.add(btn);
            }
        }
        // Add items
        for (Enumeration items = section.getItems(); items.hasMoreElements(); ) {
            Item item = (Item) items.nextElement();
            if (!item.isDisabled()) {
                ItemButton btn = new ItemButton(storeInfo, item, font, itemFontColor, itemButtonColor, listener);
                buttons.add(btn);
                itemButtons.add(btn);
            }
        }

        // The course panel sits at the bottom of this panel itself, not inside main, which is why
        // setAdminMode removes it from this.
        if (courseView)
            add(coursePanel, BorderLayout.SOUTH);
        this.revalidate();

        if (showTitle)
            content.add(title, BorderLayout.NORTH);
        // Grid height is the total height minus the preferred heights of the menu bar and each
        // shown optional part, minus a 10-pixel margin. For example, 768 total with an 80 menu
        // bar, a 60 seat row and a 50 quantity row gives 768-80-60-50-10 = 568.
        itemsButtonControl = new ButtonControl(buttons, font, theme, width, height - menuBarControl.getPreferredSize().getHeight() - (seatView ? seatPanel.getPreferredSize().getHeight() : 0) - (courseView ? coursePanel.getPreferredSize().getHeight() : 0) - (showQuantityButtons ? quantity.getPreferredSize().getHeight() : 0) - (showTitle ? title.getPreferredSize().getHeight() : 0) - 10);
        content.add(itemsButtonControl, BorderLayout.CENTER);

        main.add(content, BorderLayout.SOUTH);
        add(main, BorderLayout.CENTER);

        revalidate();

        // Set the source
        itemsButtonControl.setSource(section);
    }

    public void setCurrentPage(int page) {
        itemsButtonControl.setCurrentPage(page);
    }

    /**
     * The toggle is read once and then cleared, so the next call reports false unless INFO is
     * pressed again.
     */
    public boolean isInfoButtonSelected() {
        boolean selectedInfo = infoBtn.isSelected();
        infoBtn.setSelected(false);
        return selectedInfo;
    }

    /**
     * With all true, every item button is enabled. Otherwise a button is enabled only if its item
     * reports isAvailable.
     */
    public void refreshItemButtons(boolean all) {
        for (Enumeration b = itemButtons.elements(); b.hasMoreElements(); ) {
            Button b1 = (Button) b.nextElement();
            Item i = (Item) b1.getSource();
            b1.setEnabled(all || i.isAvailable());
        }
    }

    /**
     * Only the INFO toggle is handled here. Selecting it enables all items, and clearing it
     * disables unavailable ones again.
     */
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        if (obj == infoBtn)
            refreshItemButtons(((ToggleButton) obj).isSelected());
    }

    /**
     * Takes the quantity, seat and course parts off the screen. Removing a component that was
     * never added leaves the container unchanged.
     */
    public void setAdminMode() {
        main.remove(quantity);
        main.remove(seatPanel);
        remove(coursePanel);
    }

    public Section getSection() {
        return section;
    }

    public Button getBackButton() {
        return backBtn;
    }
}
