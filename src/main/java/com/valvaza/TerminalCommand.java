package com.valvaza;

/**
 * Commands that can be sent to a terminal
 */
public abstract class TerminalCommand
{

//------------------------------------------------------------------------------
// Static Commands
//------------------------------------------------------------------------------

  /**
    * Touch orders
   */
  public static String TOUCH_ORDERS = "touchOrders";

  /**
    * Remove payment file
   */
  public static String REMOVE_PAYMENT_FILE = "removePaymentFile";

  /**
    * Email file list
   */
  public static String EMAIL_FILE_LIST = "emailFileList";

  /**
    * Email payment files
   */
  public static String EMAIL_PAYMENT_FILES = "emailPaymentFiles";

  /**
    * Restart
   */
  public static String RESTART = "restart";

  /**
    * Delete orders
   */
  public static String DELETE_ORDERS = "deleteOrders";

  /**
    * Delete store
   */
  public static String DELETE_STORE = "deleteStore";

  /**
    * Delete orders and store
   */
  public static String DELETE_ORDERS_AND_STORE = "deleteOrdersAndStore";

  /**
    * Upload zipped file
   */
  public static String UPLOAD_ZIPPED_FILE = "uploadZippedFile";

  /**
    * Remove file
   */
  public static String REMOVE_FILE = "removeFile";

  /**
    * Email attendance list
   */
  public static String EMAIL_ATTENDANCE_LIST = "emailAttendanceList";

  /**
    * Attempt to quit application
   */
  public static String EXIT = "exit";

}
