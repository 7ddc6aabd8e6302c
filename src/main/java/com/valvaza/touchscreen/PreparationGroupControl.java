/*
 * Builds a touchscreen panel for choosing a preparation group for one selection. A wrapped info
 * text naming the selection sits on top, and a ButtonControl below holds one button per enabled
 * preparation group. Groups come from the store and, when the selection has a recipe, from that
 * recipe too, and are merged and sorted before any button is made. Each button carries its
 * PreparationGroup and reports clicks to the given listener. showPreparationGroup builds the panel
 * with the configured font and sizes and swaps it into the main window.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PreparationGroupControl extends JPanel {

   private JPanel info;
   private double maxWidth = 0;
   private double maxHeight = 0;
   private Selection selection = null;

   public PreparationGroupControl(Store store, Selection selection, ActionListener actionListener, int orientation, double maxWidth, double maxHeight) {
      // Falls back to a 24-point bold Dialog font when the caller gives none.
      this(store, selection, new Font("Dialog", Font.BOLD, 24), actionListener, orientation, maxWidth, maxHeight);
   }

   public PreparationGroupControl(Store store, Selection selection, Font font, ActionListener actionListener, int orientation, double maxWidth, double maxHeight) {
      super();
      initComponents(store, selection, font, actionListener, orientation, maxWidth, maxHeight);
   }

   private void initComponents(Store store, Selection selection, Font font, ActionListener actionListener, int orientation, double maxWidth, double maxHeight) {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      String [] params = { selection.getName() };
      JTextArea infoText = new JTextArea(resource.getString("PREPARATION_GROUP_INFO", params));
      Vector buttons = new Vector();
      BorderLayout layout = new BorderLayout();
      // Keyed by name, a separator and id, so buttons come out sorted by name. Groups with the same
      // name but different ids stay separate.
      TreeMap prepGroups = new TreeMap();
      Iterator prepGroupsIter = null;
      Color fontColor = store.getColor("PREP_GROUP_FONT_COLOR");
      Color buttonColor = store.getColor("PREP_GROUP_BUTTON_COLOR");

      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.selection = selection;

      info = new JPanel();
      layout.setVgap(2);
      setLayout(layout);

      infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
      infoText.setLineWrap(true);
      infoText.setWrapStyleWord(true);
      infoText.setBackground(new Color(0x99, 0x99, 0x99));
      // The info text has a fixed 50-pixel height across the full width, and the button area later
      // subtracts the info panel's preferred height, so changing this changes how tall the buttons
      // may grow.
      infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
      infoText.setMinimumSize(new Dimension((int) maxWidth, 50));
      info.setLayout(new GridLayout());
      info.setBackground(new Color(0x99, 0x99, 0x99));
      info.add(infoText);
      add(info, BorderLayout.NORTH);

      Enumeration prepGroupsEnum = store.getPreparationGroups(true);
      while (prepGroupsEnum.hasMoreElements()) {
         PreparationGroup prepGroup = (PreparationGroup)prepGroupsEnum.nextElement();
         // Disabled groups are dropped here, and again for recipe groups below, so they never get
         // a button.
         if (!prepGroup.isDisabled()) {
            prepGroups.put(prepGroup.getName() + "\0" + prepGroup.getId(), prepGroup);
         }
      }
      if (selection.getRecipe() != null) {
         Enumeration recipePrepGroupsEnum = selection.getRecipe().getPreparationGroups();
         while (recipePrepGroupsEnum.hasMoreElements()) {
            PreparationGroup prepGroup = (PreparationGroup)recipePrepGroupsEnum.nextElement();
            if (!prepGroup.isDisabled()) {
               // A recipe group with the same name and id as a store group overwrites that entry,
               // leaving one button. The id is compared as text, so for one name id 10 sorts
               // before id 2, because "10" < "2".
               prepGroups.put(prepGroup.getName() + "\0" + prepGroup.getId(), prepGroup);
            }
         }
      }

      prepGroupsIter = prepGroups.values().iterator();

      while (prepGroupsIter.hasNext()) {
         PreparationGroup prepGroup = (PreparationGroup) prepGroupsIter.next();
         Button button = new Button(prepGroup.getName(), prepGroup);
         button.setFont(font);
         // Text defaults to black when the store has no font color, but the background is set only
         // when a button color is configured and keeps the look-and-feel default otherwise.
         button.setForeground(fontColor == null ? Color.BLACK : fontColor);
         if (buttonColor != null) {
            button.setBackground(buttonColor);
         }
         button.addActionListener(actionListener);
         buttons.add(button);
      }

      // The button area gets the full height less the info panel's preferred height and a 10-pixel
      // gap; with maxHeight 700 and an info height of 50 it gets 640.
      add(new ButtonControl(buttons, font, orientation, maxWidth, maxHeight - info.getPreferredSize().getHeight() - 10), BorderLayout.CENTER);
      revalidate();
   }

   public Selection getSelection() {
      return selection;
   }

   public static void showPreparationGroup(Selection selection) {
      ValvaZa valvaZa = ValvaZa.getInstance();
      // Orientation 1, the right pane width and the usable screen height fit the panel to the main
      // window's content area, and the ValvaZa instance receives the button clicks.
      PreparationGroupControl preparationGroupControl = new PreparationGroupControl(ValvaZa.getStore(), selection, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, 1, (double)valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
      valvaZa.changeMainPanel(preparationGroupControl);
   }
}
