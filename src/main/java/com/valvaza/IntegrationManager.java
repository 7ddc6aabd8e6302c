/*
 * Works out which outside integrations a store uses and sets them off. The use... checks either
 * read store params, where a param counts only when it is non-null and non-empty, or hand the
 * decision to AlviVik and PrisaTia. setTimeCards forwards attendance to AlviVik. The set...
 * methods build Runnables, and each does its work only when run() is called: it calls AlviVik or
 * PrisaTia directly, requests integration pages at getIntegrationsUrl with the store id, or reads
 * the database and saves a store param under the system lock. Each step inside those Runnables
 * catches and prints its own exceptions, and the WineEmotion step also mails them.
 */
package com.valvaza;

import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.alvivik.services.api.services.timecardservice.Exception_Exception;
import com.valvaza.alvivik.AlviVik;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.prisatia.PrisaTia;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.TreeSet;

import javax.xml.datatype.DatatypeConfigurationException;

public class IntegrationManager {
    /**
     * Set only by the constructor. None of the static methods here read it; they work on the Store
     * passed to them.
     */
    protected Store store = null;

    public IntegrationManager(Store store) {
        this.store = store;
    }

    public static boolean useExternalOnlineOrdering(Store store) {
        // Online ordering is on only when all six params are present and non-empty, so one blank
        // param, such as MENU_DRIVE_VERSION, turns the whole feature off. Each param is looked up
        // twice, once for null and once for emptiness.
        return store.getParam("MENU_DRIVE_GET_NEW_ORDERS_URL") != null && !store.getParam("MENU_DRIVE_GET_NEW_ORDERS_URL").isEmpty() &&
               store.getParam("MENU_DRIVE_CONFIRM_ORDER_URL") != null && !store.getParam("MENU_DRIVE_CONFIRM_ORDER_URL").isEmpty() &&
               store.getParam("MENU_DRIVE_LOGIN_ID") != null && !store.getParam("MENU_DRIVE_LOGIN_ID").isEmpty() &&
               store.getParam("MENU_DRIVE_TRANSACTION_KEY") != null && !store.getParam("MENU_DRIVE_TRANSACTION_KEY").isEmpty() &&
               store.getParam("MENU_DRIVE_VERSION") != null && !store.getParam("MENU_DRIVE_VERSION").isEmpty() &&
               store.getParam("MENU_DRIVE_LOCATION_ID") != null && !store.getParam("MENU_DRIVE_LOCATION_ID").isEmpty();
    }

    public static boolean useExternalScheduling(Store store) {
        return AlviVik.useAlviVik(store);
    }
    
    public static boolean useExternalSalesReporting(Store store) {
        // True if AlviVik is in use or any single reporting param is non-empty. setSalesItems
        // applies the same per-param checks.
        return AlviVik.useAlviVik(store) ||
                ( store.getParam("ROYALTY_REWARDS_TERMINAL_NUMBER") != null && !store.getParam("ROYALTY_REWARDS_TERMINAL_NUMBER").isEmpty() ) ||
                ( store.getParam("AVERO_BUS_ID") != null && !store.getParam("AVERO_BUS_ID").isEmpty() ) ||
                ( store.getParam("SYRUS_STORE_ID") != null && !store.getParam("SYRUS_STORE_ID").isEmpty() ) ||
                ( store.getParam("IKEG_EMAIL") != null && !store.getParam("IKEG_EMAIL").isEmpty() ) ||
                ( store.getParam("COMPEAT_SERVER_ADDRESS") != null && !store.getParam("COMPEAT_SERVER_ADDRESS").isEmpty() ) || 
                ( store.getParam("INVENTORY_XPRESS_LAST_BATCH_ID") != null && !store.getParam("INVENTORY_XPRESS_LAST_BATCH_ID").isEmpty() );
    }
    
    public static boolean useExternalLoyalty(Store store) {
        return PrisaTia.usePrisaTia(store);
    }
    
    public static boolean useExternalCallerId(Store store) {
        // All three Kazoo params must be non-empty. Unlike the sales check, having only the URL
        // set still gives false.
        return ( store.getParam("KAZOO_URL") != null && !store.getParam("KAZOO_URL").isEmpty() ) && ( store.getParam("KAZOO_API_KEY") != null && !store.getParam("KAZOO_API_KEY").isEmpty() ) && ( store.getParam("KAZOO_ACCOUNT_ID") != null && !store.getParam("KAZOO_ACCOUNT_ID").isEmpty() );
    }
    
    public static boolean useWineEmotion(Store store) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so an unset param
        // (null) or a value such as "yes" or "1" gives false.
        return Boolean.parseBoolean(store.getParam("WINE_EMOTION_ENABLED"));
    }
    
    public static boolean setTimeCards(Connection conn, Store store, Attendance attendance) throws Exception_Exception,
            DatatypeConfigurationException, ParseException, SQLException {
        // Stays false when AlviVik is not configured. No time cards are sent then.
        boolean set = false;
        
        // The AlviVik check is made again on every call, so a store whose AlviVik params are
        // cleared stops sending time cards at once.
        if (AlviVik.useAlviVik(store))
            set = AlviVik.setTimeCards(conn, store, attendance);
        
        return set;
    }
    
    public static boolean setTimeCards(Connection conn, Store store, TreeSet<Attendance> a) throws Exception_Exception,
            DatatypeConfigurationException, ParseException, SQLException {
        // Same as the single-record overload, but for a sorted set of attendance records sent in
        // one AlviVik call.
        boolean set = false;
        
        // An empty set returns false without contacting AlviVik.
        if (!a.isEmpty()) {
            if (AlviVik.useAlviVik(store))
                set = AlviVik.setTimeCards(conn, store, a);
        }
        
        return set;
    }
    
    /**
     * The address (http://host:port) of the integration pages that setSalesItems and setCallerId
     * request: store param INTEGRATIONS_URL, this machine's port 8080 when unset.
     */
    protected static String getIntegrationsUrl(Store store) {
        // The value is used as-is and each page path starting with "/integrations" is added
        // straight after it, so the param should hold scheme, host and port with no trailing
        // slash.
        String url = store.getParam("INTEGRATIONS_URL");
        return url == null || url.isEmpty() ? "http://localhost:8080" : url;
    }

    public static Runnable setSalesItems(final Store store) {
        // Creating this Runnable contacts nothing. All checks and requests happen in run(), so
        // params changed between creation and run are honoured.
        Runnable runnable = new Runnable () {
            @Override
            public void run() {
                // AlviVik
                if (AlviVik.useAlviVik(store)) {
                    // Each integration has its own try/catch, so a failure in one, for example an
                    // unreachable host, is printed and the later integrations still run, in the
                    // order AlviVik, Royalty Rewards, Avero, Syrus, InventoryXpress, iKeg,
                    // Compeat.
                    try {
                        AlviVik.setSalesItems(store);
                    } catch (Exception e) {
                        e.printStackTrace();                        
                    }
                }
                
                // Royalty Rewards
                String royaltyRewardsTerminalNumber = store.getParam("ROYALTY_REWARDS_TERMINAL_NUMBER");
                // The param value itself is not sent. It only decides whether the request is made;
                // the page receives just store_id and password.
                if (royaltyRewardsTerminalNumber != null && !royaltyRewardsTerminalNumber.isEmpty()) {
                    try {
                        // The pages are on the host of getIntegrationsUrl. This request alone also
                        // passes the store password; the others send only store_id.
                        URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/RoyaltyRewards.jsp?store_id=" + store.getId() + "&password=" + URLEncoder.encode(String.valueOf(store.getPassword()), "UTF-8") );
                        // Opening the connection alone sends nothing. The request goes out when
                        // getInputStream is called, and the response body is never read, only
                        // closed, so only the side effect on the server matters.
                        URLConnection urlConn = urlObj.openConnection();
                        InputStream in = null;
                        try {
                            in = urlConn.getInputStream();
                        }
                        finally {
                            // in stays null if getInputStream throws, for instance on an HTTP
                            // error status. The exception then reaches the outer catch and is
                            // printed.
                            if (in != null) {
                                in.close();                             
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Avero
                String averoBusId = store.getParam("AVERO_BUS_ID");
                // Same request pattern as Royalty Rewards, but only store_id is in the query
                // string.
                if (averoBusId != null && !averoBusId.isEmpty()) {
                	try {
                        URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/Avero.jsp?store_id=" + store.getId() );
                		URLConnection urlConn = urlObj.openConnection();
                        InputStream in = null;
                        try {
                            in = urlConn.getInputStream();
                        }
                        finally {
                            if (in != null) {
                                in.close();                             
                            }
                        }
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }

                // Syrus
                String syrusStoreId = store.getParam("SYRUS_STORE_ID");
                // Gated on SYRUS_STORE_ID. The id itself is not sent; the page gets only store_id.
                if (syrusStoreId != null && !syrusStoreId.isEmpty()) {
                    try {
                        URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/Syrus.jsp?store_id=" + store.getId() );
                        URLConnection urlConn = urlObj.openConnection();
                        InputStream in = null;
                        try {
                            in = urlConn.getInputStream();
                        }
                        finally {
                            if (in != null) {
                                in.close();                             
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // InventoryXpress
                String inventoryXpressLastBatchId = store.getParam("INVENTORY_XPRESS_LAST_BATCH_ID");
                // Gated on INVENTORY_XPRESS_LAST_BATCH_ID being non-empty. The batch id itself is
                // not passed in the request.
                if (inventoryXpressLastBatchId != null && !inventoryXpressLastBatchId.isEmpty()) {
                    try {
                        URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/InventoryXpress.jsp?store_id=" + store.getId() );
                        URLConnection urlConn = urlObj.openConnection();
                        InputStream in = null;
                        try {
                            in = urlConn.getInputStream();
                        }
                        finally {
                            if (in != null) {
                                in.close();                             
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // IKeg
                String iKegEmail = store.getParam("IKEG_EMAIL");
                // Gated on IKEG_EMAIL; as with the others, the page is called with store_id alone.
                if (iKegEmail != null && !iKegEmail.isEmpty()) {
                    try {
                        URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/iKeg.jsp?store_id=" + store.getId() );
                        URLConnection urlConn = urlObj.openConnection();
                        InputStream in = null;
                        try {
                            in = urlConn.getInputStream();
                        }
                        finally {
                            if (in != null) {
                                in.close();                             
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Compeat
                String compeatAddress = store.getParam("COMPEAT_SERVER_ADDRESS");
                // Gated on COMPEAT_SERVER_ADDRESS. That address is not used for the request; the
                // call still goes to getIntegrationsUrl.
                if (compeatAddress != null && !compeatAddress.isEmpty()) {
                    try {
                        URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/Compeat.jsp?store_id=" + store.getId() );
                        URLConnection urlConn = urlObj.openConnection();
                        InputStream in = null;
                        try {
                            in = urlConn.getInputStream();
                        }
                        finally {
                            if (in != null) {
                                in.close();                             
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        return runnable;
    }
    
    public static Runnable setLoyalty(final Store store) {
        // Pushes customer address changes to PrisaTia using the shared mysql System instance.
        Runnable runnable = new Runnable () {
            @Override
            public void run() {
                // Does nothing unless PrisaTia is configured. Failures are only printed.
                if (PrisaTia.usePrisaTia(store)) {
                    try {
                        PrisaTia.setCustomersModifiedAddress(store, com.valvaza.mysql.System.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        return runnable;
    }

    public static Runnable setCallerId(final Store store) {
        Runnable runnable = new Runnable () {
            @Override
            public void run() {
            	//Kazoo
            	try {
            		// run() checks none of the Kazoo params that useExternalCallerId tests. The
            		// Kazoo page is requested every time the Runnable runs.
            		URL urlObj = new URL( getIntegrationsUrl(store) + "/integrations/Kazoo.jsp?store_id=" + store.getId() );
            		URLConnection urlConn = urlObj.openConnection();
            		InputStream in = null;
            		try {
            			in = urlConn.getInputStream();
            		}
            		finally {
            			if (in != null) {
            				in.close();                             
            			}
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        };
        return runnable;
    }
    public static Runnable setWineEmotionLastTransactionId(final Store store) {
        Runnable runnable = new Runnable () {
            @Override
            public void run() {
            	try {
                    // Stays null when no matching selection exists, and then the store param is
                    // left untouched.
                    Integer lastTransactionId = null;
                    // Finds the highest WineEmotion reference id among selections of orders in the
                    // given store and batch whose description contains "cardId". Rows with ref_id
                    // -1 are left out, so they never count as the last transaction.
                    String sql = "select max(s.ref_id) last_transaction_id from customer_order co join selection s on s.customer_order_id = co.customer_order_id " +
                                 "where co.store_id=? and co.batch_id=? and co.description like '%cardId%' " +
                                 "and s.class = 'com.valvaza.WineEmotionSelection' and s.ref_id <> -1";
                    try (Connection conn = SerializerAdapter.getConnection()) {
                        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                            stmt.setLong(1, store.getId());
                            // Looks at the batch before the current one. For example, with
                            // getBatchId() returning 42, orders of batch 41 are searched.
                            stmt.setLong(2, store.getBatchId()-1);
                            try (ResultSet rs = stmt.executeQuery()) {
                                // An aggregate without GROUP BY yields one row even when nothing
                                // matches, with MAX giving SQL NULL. getInt turns that NULL into
                                // 0, so wasNull restores null and 0 is not stored.
                                if (rs.next()) {
                                    lastTransactionId = rs.getInt("last_transaction_id");
                                    if (rs.wasNull())
                                    	lastTransactionId = null;
                                }
                            }
                        }
                    }
                    if (lastTransactionId != null) {
                    	// The store is locked before its params change, and the returned key must
                    	// be handed back to release in the finally block so the lock is freed on
                    	// success or failure.
                    	Object key = com.valvaza.mysql.System.getInstance().lock(store);
                    	try {
                    		store.addParam("WINE_EMOTION_LAST_TRANSACTION_ID", lastTransactionId.toString());
                    		store.getSerializer(com.valvaza.mysql.System.getInstance()).write();
                    	} catch (Exception e) {
                    		// If adding or writing fails, the store is reloaded to drop the
                    		// unsaved in-memory param. The exception is then rethrown to the outer
                    		// catch for printing and mailing.
                    		com.valvaza.mysql.System.getInstance().reload(store);
                    		throw e;
                    	} finally {
                    		com.valvaza.mysql.System.getInstance().release(store, key);
                    	}
                    }
            	} catch (Exception e) {
            		e.printStackTrace();
                    try {
						// Both of the first two arguments take the EXCEPTION_EMAIL resource
						// string. The subject carries the store's extended name and the body the
						// exception message. A failure while mailing is only printed.
						com.valvaza.mysql.System.getInstance().sendMail(
						        ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
                                ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
                                null,
                                null,
                                store.getExtendedName() + ": WineEMotion Integration: Failure saving WineEmotion last transaction id",
                                e.getMessage(),
                                new Date());
					} catch (Exception me) {
						me.printStackTrace();
					}
            	}
            }
        };
        return runnable;
    }
}
