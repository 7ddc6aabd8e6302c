/*
 * A Swing dialog that lets the user choose, add and remove profiles and edit the current one
 * through a single HostConfigControl tab. On construction it copies the current profile's URL,
 * store and terminal ids, store password and four ports, so that after closing, hasStoreChanged
 * and needsRestart can compare those copies with what the profile then holds. Choosing a combo
 * entry switches the Profile's current profile at once and reloads the tab. Cancel or a window
 * close restores the profile that was current at opening. Save writes the file only when URL and
 * store password are non-empty. Removing a profile is written immediately and is not undone by
 * cancel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.net.EventMultiCaster;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProfileDialog extends JDialog
                           implements ActionListener
{
   private final JTabbedPane tabbedPane = new JTabbedPane();
   
   private JComboBox currentProfile = null;
   /**
    * Name that was current when the dialog opened; cancel restores it, and it is moved to the new
    * selection if that profile is removed.
    */
   private String oldProfile = null; 
   private final Button newProfile = new Button(this, "NEW");
   private final Button removeProfile = new Button(this, "REMOVE");
   
   private final Button saveBtn = new Button(this, "SAVE"),           
                        cancelBtn = new Button(this, "CANCEL");
   
   private boolean cancelled = false;
   
   private Profile profile = null;
   
   private final ResourceBundle resource = ValvaZa.getResourceBundle();
   
   /**
    * Snapshot of the current profile's values taken in initComponents, used only by
    * hasStoreChanged and needsRestart.
    */
   private String hostURL = "";
   private long storeId = -1,
                terminalId = -1;
   private String storePassword = "";
   private int dynamicMasterSlaveHeartBeatPort = -1,
               dynamicMasterSlaveNegotiationPort = -1,
               xmlRpcPort = -1,
               eventMultiCasterPort = -1;

   public ProfileDialog(Frame parent,
                        boolean modal)
   {
      // Uses a bold 24-point Dialog font by default, applied to every control in the dialog.
      this(parent, new Font("Dialog", Font.BOLD, 24), modal);
   }
   
   public ProfileDialog(Frame parent,
                        Font font,
                        boolean modal)
   {
      super(parent, modal);
      
      initComponents(font);
   }
   
   private void initComponents(final Font font)
   {
      getContentPane().setLayout(new BorderLayout());
         
      addWindowListener(new WindowAdapter()
                        {
                           public void windowClosing(WindowEvent evt)
                           {
                              closeDialog(evt);
                           }
                        });
      
      JPanel profilePanel = new JPanel(new FlowLayout());
      JLabel label = new JLabel(resource.getString("PROFILE") + ": ");
      currentProfile = new JComboBox();
      // Getting the instance may read the profile file or create an empty one.
      profile = Profile.getInstance();
      this.oldProfile = profile.getCurrentProfile();
      // Each value is read from the current profile; an absent key falls back to an empty string,
      // to -1, or to a default port (9090 for XML-RPC, library constants for the others).
      hostURL = (profile.get("URL") == null) ? "":(String)profile.get("URL");
      storeId = (profile.get("STORE_ID") == null) ? -1:((Long)profile.get("STORE_ID")).longValue();
      terminalId = (profile.get("TERMINAL_ID") == null) ? -1:((Long)profile.get("TERMINAL_ID")).longValue();
      storePassword = (profile.get("STORE_PASSWORD") == null) ? "":(String)profile.get("STORE_PASSWORD");
      dynamicMasterSlaveHeartBeatPort = (profile.get("DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT") == null) ? DynamicMasterSlave.MASTER_HEART_BEAT_PORT:((Integer)profile.get("DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT")).intValue();
      dynamicMasterSlaveNegotiationPort = (profile.get("DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT") == null) ? DynamicMasterSlave.MASTER_NEGOTIATION_PORT:((Integer)profile.get("DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT")).intValue();
      xmlRpcPort = (profile.get("XML_RPC_PORT") == null) ? 9090:((Integer)profile.get("XML_RPC_PORT")).intValue();
      eventMultiCasterPort = (profile.get("EVENT_MULTI_CASTER_PORT") == null) ? EventMultiCaster.DEFAULT_PORT:((Integer)profile.get("EVENT_MULTI_CASTER_PORT")).intValue();
      
      Enumeration p = profile.profiles();
      
      while (p.hasMoreElements())
         currentProfile.addItem((String)p.nextElement());
      
      label.setFont(font);
      currentProfile.setFont(font);
      currentProfile.setSelectedItem(profile.getCurrentProfile());
      currentProfile.addActionListener(this);

      newProfile.setFont(font);
      newProfile.addActionListener(this);
      
      removeProfile.setFont(font);
      removeProfile.addActionListener(this);

      profilePanel.add(label);
      profilePanel.add(currentProfile);
      profilePanel.add(newProfile);
      profilePanel.add(removeProfile);
      
      getContentPane().add(profilePanel, BorderLayout.NORTH);
      
      tabbedPane.setFont(font);
   
      // The tab must stay at index 0, because actionPerformed and enabled cast getComponentAt(0)
      // to HostConfigControl.
      tabbedPane.add(new HostConfigControl(profile,
                                           font,
                                           (Frame)getParent(),
                                           this));
   
      getContentPane().add(tabbedPane, BorderLayout.CENTER);
      
      JPanel buttons = new JPanel(new FlowLayout());
      
      saveBtn.setFont(font);
      saveBtn.addActionListener(this);
      
      cancelBtn.setFont(font);
      cancelBtn.addActionListener(this);
      
      buttons.add(saveBtn);
      buttons.add(cancelBtn);
      
      getContentPane().add(buttons, BorderLayout.SOUTH);
      
      // With no current profile (an empty file), the tab stays disabled until NEW creates one.
      enabled(profile.getCurrentProfile() != null);
      
      setResizable(false);
      pack();
   }
   
   private void closeDialog(WindowEvent evt)
   {
      // If no profile was current at opening, whatever was chosen since is left current.
      if (oldProfile != null)
         profile.setCurrentProfile(oldProfile);
      cancelled = true;
      setVisible(false);
      dispose();
   }
   
   public static void main(String args[])
   {
      new ProfileDialog(ValvaZa.getInstance(), true).setVisible(true);
   }
   
   public void actionPerformed(ActionEvent evt)
   {
      Object obj = evt.getSource();
      
      if (obj == saveBtn)
      {
         // Save does nothing while the combo is empty.
         if (currentProfile.getSelectedItem() != null)
         {
            boolean saved = false;
            
            try
            {
               ((HostConfigControl)tabbedPane.getComponentAt(0)).apply();
               
               // The check reads the values after apply has run; if either key is absent, the
               // length call throws, the exception is printed and saved stays false, so the dialog
               // stays open as it does for an empty value.
               if (((String)profile.get("URL")).length() == 0
                   || ((String)profile.get("STORE_PASSWORD")).length() == 0)
               saved = false;
               else
               {
                  Profile.getInstance().write();
                  saved = true;
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            
            if (saved)
            {
               setVisible(false);
               dispose();
            }
         }
      }
      else if (obj == cancelBtn)
      {
         // Same restore as closeDialog, so cancel and the window close button behave alike.
         if (oldProfile != null)
            profile.setCurrentProfile(oldProfile);
         cancelled = true;
         setVisible(false);
         dispose();
      }
      else if (obj == currentProfile)
      {
         String selectedProfile =  (String)currentProfile.getSelectedItem();
         // Skips the reload when the selection already names the current profile, as happens when
         // newProfile or removeProfile sets the selection to match.
         if(!selectedProfile.equals(profile.getCurrentProfile())){
            profile.setCurrentProfile((String)currentProfile.getSelectedItem());
            ((HostConfigControl)tabbedPane.getComponentAt(0)).refreshProfile();
         }
      }
      else if (obj == newProfile)
      {
         newProfile();
      }
      else if (obj == removeProfile)
      {
         removeProfile();
      }
   }
   
   /**
    * Creates a profile under a name the user types, starting as a copy of the previously current
    * profile's settings.
    */
   private void newProfile()
   {
      EditControl editControl = new EditControl((Frame)getParent(),
                                                true, 0);
      String previousProfile, newProfileName;
      
      editControl.setTitle(resource.getString("ENTER_PROFILE_NAME"));
      editControl.setText("");
      
      editControl.setLocationRelativeTo(null);
      // EditControl is modal, so this call returns only after the user closes it; the text is read
      // afterwards.
      editControl.setVisible(true);
      editControl.dispose();
      
      previousProfile = profile.getCurrentProfile();
      newProfileName = editControl.getText();
      // An empty or absent name leaves everything unchanged.
      if (newProfileName == null || newProfileName.length() == 0)
         return;
      profile.setCurrentProfile(newProfileName);
      
      // Each put goes to the new current name, so the first put creates its table; entering an
      // existing name overwrites that profile's matching keys and adds a second combo entry.
      if (previousProfile != null)
      {
         Enumeration k = profile.keys(previousProfile);
         
         while (k.hasMoreElements())
         {
            String key = (String)k.nextElement();
            
            profile.put(key, profile.get(previousProfile, key));
         }
      }
      
      // When the previous profile was null, nothing is copied, and the new name exists only in the
      // combo and as currentProfile until a later put creates its table.
      currentProfile.addItem(newProfileName);
      currentProfile.setSelectedItem(newProfileName);
      
      enabled(profile.getCurrentProfile() != null);
   }
   
   private void removeProfile()
   {
      // The last remaining profile cannot be removed; a message is shown instead.
      if (currentProfile.getItemCount() > 1)
      {
         int index = currentProfile.getSelectedIndex();
         
         String removedProfile = (String)currentProfile.getSelectedItem();
         // Profile.remove sets an arbitrary current profile; the combo selection below fires
         // actionPerformed, which sets current to the selected entry when they differ.
         profile.remove(removedProfile);
         currentProfile.removeItemAt(index);
         // Selects the entry before the removed one, or the new first entry. For example, with [A,
         // B, C], removing C selects B, and removing A selects B at index 0.
         currentProfile.setSelectedIndex((index == 0) ? index:index - 1);
         // Keeps cancel from restoring a profile that no longer exists.
         if (removedProfile.equals(oldProfile))
            oldProfile = (String)currentProfile.getSelectedItem();
         
         enabled(profile.getCurrentProfile() != null);
         
         try
         {
            // The removal is saved at once.
            profile.write();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         OptionPane.showMessageDialog(this,
                                      resource.getString("DELETE_LAST_PROFILE_ERROR"),
                                      new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                      resource.getString("MESSAGE"),
                                      0,
                                      40,
                                      3);
      }
   }
   
   private void enabled(boolean enabled)
   {
      tabbedPane.setEnabled(enabled);
      ((HostConfigControl)tabbedPane.getComponentAt(0)).setEnabled(enabled);
   }
   
   public boolean isCancelled()
   {
      return cancelled;
   }
   
   /**
    * Compares the snapshot with the profile that is current now, so switching to a profile with
    * other values also counts as a change. STORE_ID and TERMINAL_ID must be present, because they
    * are unboxed without a null check.
    */
   public boolean hasStoreChanged()
   {
      boolean changed = false;
      
      if (hostURL == null || !hostURL.equals((String)profile.get("URL"))
          || storeId != ((Long)profile.get("STORE_ID")).longValue()
          || terminalId != ((Long)profile.get("TERMINAL_ID")).longValue()
          || storePassword == null
          || !storePassword.equals((String)profile.get("STORE_PASSWORD")))
         changed = true;
      
      return changed;
   }
   
   /**
    * Reports whether any of the four ports differ from their values at opening; all four keys must
    * be present in the current profile for the unboxing to succeed.
    */
   public boolean needsRestart()
   {
      boolean changed = false;
      
      if (dynamicMasterSlaveHeartBeatPort != ((Integer)profile.get("DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT")).intValue()
          || dynamicMasterSlaveNegotiationPort != ((Integer)profile.get("DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT")).intValue()
          || xmlRpcPort != ((Integer)profile.get("XML_RPC_PORT")).intValue()
          || eventMultiCasterPort != ((Integer)profile.get("EVENT_MULTI_CASTER_PORT")).intValue())
         changed = true;
      return changed;
   }
}
