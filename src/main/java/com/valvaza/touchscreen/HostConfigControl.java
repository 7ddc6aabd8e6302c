package com.valvaza.touchscreen;

import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.net.EventMultiCaster;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

    /**
     * Host configuration control panel
     */
public class HostConfigControl extends JPanel {
        /**
         * Config key for host url
         */
        protected static final String URL = "URL";
        /**
         * Config key for store id
         */
        protected static final String STORE_ID = "STORE_ID";
        /**
         * Config key for terminal id
         */
        protected static final String TERMINAL_ID = "TERMINAL_ID";
        /**
         * Config key for store password
         */
        protected static final String STORE_PASSWORD = "STORE_PASSWORD";
        /**
         * Config key for DynamicMasterSlave heart beat port
         */
        protected static final String DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT = "DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT";
        /**
         * Config key for DynamicMasterSlave negotiation port
         */
        protected static final String DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT = "DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT";
        /**
         * Config key for XMLRPCServer port
         */
        protected static final String XML_RPC_PORT = "XML_RPC_PORT";
        /**
         * Config key for EventMultiCaster port
         */
        protected static final String EVENT_MULTI_CASTER_PORT = "EVENT_MULTI_CASTER_PORT";
        
        /**
         * URL
         */
        private TextField url = null;
        /**
         * Store id
         */
        private TextField storeId = null;
        /**
         * Terminal id
         */
        private TextField terminalId = null;
        /**
         * Store password
         */
        private JPasswordField storePassword = null;
         /**
         * Heart beat port
         */
        private TextField dynamicMasterSlaveHeartBeatPort = null;
        /**
         * Negotiation port
         */
        private TextField dynamicMasterSlaveNegotiationPort = null;
        /**
         * XMLRPCServer port
         */
        private TextField xmlRpcPort = null;
        /**
         * EventMultiCaster port
         */
        private TextField eventMultiCasterPort = null;
        /**
         * Profile
         */
        private Profile profile = null;
        /**
         * Font
         */
        private Font font = null;
        /**
         * Enabled
         */
        private boolean enabled = false;
        /**
         * Resource
         */
        private ResourceBundle resource = ValvaZa.getResourceBundle();
        /**
         * Parent frame
         */
        private Frame parent = null;
/**
 * Constructor
 */
        public HostConfigControl(Profile profile, Font font, Frame parent, ActionListener actionListener) {
            // The resource field initializer has already run before this call, so the labels built
            // in initComponents can read it.
            initComponents(profile, font, parent, actionListener);
        }
/**
 * Initialize components
 */
        private void initComponents(Profile profile, Font font, Frame parent, ActionListener actionListener) {
            // Constants
            double p = TableLayout.PREFERRED, f = TableLayout.FILL;
            // Columns are a 10 px margin, the label column at preferred width, the field column
            // taking the rest, and a 10 px margin. Rows are a 10 px margin, eight preferred rows
            // and a 10 px margin, so the eight fields sit in rows 1 to 8. Adding a field needs
            // another p in the row array.
            double nc[][] = {{10, p, f, 10},
                             {10, p, p, p, p, p, p, p, p, 10}};
            // Set layout
            TableLayout layout = new TableLayout(nc);
            // The 5 px gaps come on top of the 10 px margin rows and columns.
            layout.setVGap(5);
            layout.setHGap(5);
            setLayout(layout);
            
            // Get profile
            this.profile = profile;
            // Get font
            this.font = font;
            // Get parent
            this.parent = parent;
            // Label
            JLabel label = new JLabel(resource.getString("HOST_URL") + ": ");
            // Create URL field
            url = new TextField();
            // Change font
            label.setFont(font);
            url.setFont(font);
            // Add listeners
            url.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    urlMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,1,R,C");
            add(url, "2,1");
            
            // Create store id field
            label = new JLabel(resource.getString("STORE_ID") + ": ");
            storeId = new TextField();
            // Change font
            label.setFont(font);
            storeId.setFont(font);
            // Add listeners
            storeId.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    storeIdMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,2,R,C");
            add(storeId, "2,2");
            
            // Create terminal id field
            label = new JLabel(resource.getString("TERMINAL_ID") + ": ");
            terminalId = new TextField();
            // Change font
            label.setFont(font);
            terminalId.setFont(font);
            // Add listeners
            terminalId.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    terminalIdMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,3,R,C");
            add(terminalId, "2,3");
            
            // Create store password field
            label = new JLabel(resource.getString("STORE_PASSWORD") + ": ");
            storePassword = new JPasswordField();
            // Change font
            label.setFont(font);
            storePassword.setFont(font);
            // Add listeners
            storePassword.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    storePasswordMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,4,R,C");
            add(storePassword, "2,4");
            
            // Create DynamicMasterSlave heart beat port field
            label = new JLabel("HEART_BEAT: ");
            // The four port labels and their dialog titles are literal strings and do not go
            // through the resource bundle.
            dynamicMasterSlaveHeartBeatPort = new TextField();
            // Change font
            label.setFont(font);
            dynamicMasterSlaveHeartBeatPort.setFont(font);
            // Add listeners
            dynamicMasterSlaveHeartBeatPort.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    dynamicMasterSlaveHeartBeatPortMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,5,R,C");
            add(dynamicMasterSlaveHeartBeatPort, "2,5");
            
            // Create DynamicMasterSlave negotiation port field
            label = new JLabel("NEGOTIATION: ");
            dynamicMasterSlaveNegotiationPort = new TextField();
            // Change font
            label.setFont(font);
            dynamicMasterSlaveNegotiationPort.setFont(font);
            // Add listeners
            dynamicMasterSlaveNegotiationPort.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    dynamicMasterSlaveNegotiationPortMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,6,R,C");
            add(dynamicMasterSlaveNegotiationPort, "2,6");
            
            // Create XML RPC port field
            label = new JLabel("XML_RPC: ");
            xmlRpcPort = new TextField();
            // Change font
            label.setFont(font);
            xmlRpcPort.setFont(font);
            // Add listeners
            xmlRpcPort.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    xmlRpcPortMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,7,R,C");
            add(xmlRpcPort, "2,7");
            
            // Create EventMultiCaster port field
            label = new JLabel("MULTI_CASTER: ");
            eventMultiCasterPort = new TextField();
            // Change font
            label.setFont(font);
            eventMultiCasterPort.setFont(font);
            // Add listeners
            eventMultiCasterPort.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    eventMultiCasterPortMouseClicked(evt);
                }
            });
            // Add to panel
            add(label, "1,8,R,C");
            add(eventMultiCasterPort, "2,8");
            
            // Refresh profile
            refreshProfile();
            
            // refreshProfile, called just above, needs every field already created and profile
            // already assigned, so it has to stay after the last add.
            revalidate();
        }
/**
 * Get name of control
 * @return name of control
 */
        public String getName() {
            // This overrides Component.getName and always returns the localized HOST text,
            // whatever setName was given.
            return ValvaZa.getResourceBundle().getString("HOST");
        }
/**
 * Apply changes
 */
        public void apply() {
            // The types written here must match the casts in refreshProfile: Long for the two ids,
            // Integer for the four ports, String for URL and password.
            // Every number is parsed before the first put: an empty or non-numeric id or port
            // throws NumberFormatException (the Save of ProfileDialog catches it and stays open)
            // with the profile unchanged. The ports have no range check, so 70000 is stored as is.
            Long newStoreId = new Long(storeId.getText()), newTerminalId = new Long(terminalId.getText());
            Integer heartBeatPort = new Integer(dynamicMasterSlaveHeartBeatPort.getText()), negotiationPort = new Integer(dynamicMasterSlaveNegotiationPort.getText());
            Integer rpcPort = new Integer(xmlRpcPort.getText()), multiCasterPort = new Integer(eventMultiCasterPort.getText());
            profile.put(URL, url.getText());
            profile.put(STORE_ID, newStoreId);
            profile.put(TERMINAL_ID, newTerminalId);
            profile.put(STORE_PASSWORD, storePassword.getText());
            profile.put(DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT, heartBeatPort);
            profile.put(DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT, negotiationPort);
            profile.put(XML_RPC_PORT, rpcPort);
            profile.put(EVENT_MULTI_CASTER_PORT, multiCasterPort);
        }
/**
 * Refresh profile
 */
        public void refreshProfile() {
            // Each key falls back to a default only when it is missing; a stored value of another
            // type throws ClassCastException in the cast.
            url.setText(profile.get(URL) == null ? resource.getString("DEFAULT_STORE_URL") : (String) profile.get(URL));
            // A missing id shows as empty text, which apply cannot parse, so both ids must be
            // filled in before apply is called.
            storeId.setText(profile.get(STORE_ID) == null ? "" : ((Long) profile.get(STORE_ID)).toString());
            terminalId.setText(profile.get(TERMINAL_ID) == null ? "" : ((Long) profile.get(TERMINAL_ID)).toString());
            storePassword.setText(profile.get(STORE_PASSWORD) == null ? "" : (String) profile.get(STORE_PASSWORD));
            dynamicMasterSlaveHeartBeatPort.setText(profile.get(DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT) == null ? Integer.toString(DynamicMasterSlave.MASTER_HEART_BEAT_PORT) : ((Integer) profile.get(DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT)).toString());
            dynamicMasterSlaveNegotiationPort.setText(profile.get(DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT) == null ? Integer.toString(DynamicMasterSlave.MASTER_NEGOTIATION_PORT) : ((Integer) profile.get(DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT)).toString());
            // The XML-RPC default is the literal 9090, while the other port defaults come from
            // DynamicMasterSlave and EventMultiCaster constants, so it does not follow any change
            // made elsewhere.
            xmlRpcPort.setText(profile.get(XML_RPC_PORT) == null ? Integer.toString(9090) : ((Integer) profile.get(XML_RPC_PORT)).toString());
            eventMultiCasterPort.setText(profile.get(EVENT_MULTI_CASTER_PORT) == null ? Integer.toString(EventMultiCaster.DEFAULT_PORT) : ((Integer) profile.get(EVENT_MULTI_CASTER_PORT)).toString());
        }
/**
 * Set enabled
 * @param f Enabled
 */
        public void setEnabled(boolean f) {
            // This replaces JPanel.setEnabled without calling super, so the panel's own enabled
            // state never changes. Only the URL, store id and terminal id fields follow the flag;
            // the password and port fields keep their state.
            enabled = f;
            url.setEnabled(f);
            storeId.setEnabled(f);
            terminalId.setEnabled(f);
        }
    // Event listeners
/**
 * URL clicked
 */
        private void urlMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 0);
            editControl.setTitle(resource.getString("ENTER_URL"));
            editControl.setText(url.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            // The field takes whatever text the dialog holds once setVisible returns, even if it
            // is unchanged or empty. That text is read after dispose.
            url.setText(editControl.getText());
        }
/**
 * Store id clicked
 */
        private void storeIdMouseClicked(MouseEvent evt) {
            // Store id, terminal id and the four port dialogs pass 1 here, while the URL and
            // password dialogs pass 0.
            EditControl editControl = new EditControl(parent, true, 1);
            editControl.setTitle(resource.getString("STORE_ID"));
            editControl.setText(storeId.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            storeId.setText(editControl.getText());
        }
/**
 * Terminal id clicked
 */
        private void terminalIdMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 1);
            editControl.setTitle(resource.getString("TERMINAL_ID"));
            editControl.setText(terminalId.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            terminalId.setText(editControl.getText());
        }
/**
 * Store password clicked
 */
        private void storePasswordMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 0);
            editControl.setTitle(resource.getString("STORE_PASSWORD"));
            // JPasswordField.getText returns the password as a String, which is the form apply
            // stores and refreshProfile casts back.
            editControl.setText(storePassword.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Mask control
            editControl.setMasked(true);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            // The dialog shows the password masked; the value is still written back to the field
            // in full.
            storePassword.setText(editControl.getText());
        }
/**
 * DynamicMasterSlave heart beat port clicked
 */
        private void dynamicMasterSlaveHeartBeatPortMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 1);
            editControl.setTitle("HEART_BEAT_PORT");
            editControl.setText(dynamicMasterSlaveHeartBeatPort.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            dynamicMasterSlaveHeartBeatPort.setText(editControl.getText());
        }
/**
 * DynamicMasterSlave negotiation port clicked
 */
        private void dynamicMasterSlaveNegotiationPortMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 1);
            editControl.setTitle("NEGOTIATION_PORT");
            editControl.setText(dynamicMasterSlaveNegotiationPort.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            dynamicMasterSlaveNegotiationPort.setText(editControl.getText());
        }
/**
 * XMLRPCServer port clicked
 */
        private void xmlRpcPortMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 1);
            editControl.setTitle("XML_RPC_PORT");
            editControl.setText(xmlRpcPort.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            xmlRpcPort.setText(editControl.getText());
        }
/**
 * EventMultiCaster port clicked
 */
        private void eventMultiCasterPortMouseClicked(MouseEvent evt) {
            EditControl editControl = new EditControl(parent, true, 1);
            editControl.setTitle("EVENT_MULTI_CASTER_PORT");
            editControl.setText(eventMultiCasterPort.getText());
            // Center control
            editControl.setLocationRelativeTo(null);
            // Show control
            editControl.setVisible(true);
            // Destroy control
            editControl.dispose();
            eventMultiCasterPort.setText(editControl.getText());
        }
    }
