/*
 * Static helpers that open a modal entry dialog owned by the ValvaZa window and return what the
 * user entered. Each overload fills unspecified limits with null, and some fill in a default title
 * from the resource bundle, before reaching one full method per kind of input. The full methods
 * create an EditControl in mode 3, 1 or 0, set its title, overwrite flag and starting text, apply
 * only the limits that are non-null, centre it on screen, and show it. Because the dialog is
 * modal, setVisible blocks until it closes. The text is read after dispose.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.Font;

public class Input {

  public static long getAmount() {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    return(getAmount(null,null,null,resource.getString("AMOUNT")));
  }

  public static long getAmount(Long amount) {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    return(getAmount(amount,null,null,resource.getString("AMOUNT")));
  }
  
  public static long getAmount(Long amount,String title) {
    return(getAmount(amount,null,null,title));
  }

  public static long getAmount(Integer amount,Integer maxLength,String title) {
    // Widens the Integer to a Long and keeps null as null. No minimum length is applied.
    return(getAmount(amount==null ? null : new Long(amount.intValue()),null,maxLength,title));
  }

  public static long getAmount(Long amount,Integer maxLength,String title) {
    return(getAmount(amount,null,maxLength,title));
  }

  public static long getAmount(Long amount,Integer minLength,Integer maxLength,String title) {
    EditControl editControl = new EditControl(ValvaZa.getInstance(),true,3);

    editControl.setTitle(title);
    editControl.setOverwrite(true);
    editControl.setText(amount==null ? "" : amount.toString());
    if ( minLength!=null ) {
      editControl.setMinLength(minLength);
    }
    if ( maxLength!=null ) {
      editControl.setMaxLength(maxLength);
    }
    editControl.setLocationRelativeTo(null);
    // Blocks here until the modal editor is closed.
    editControl.setVisible(true);
    editControl.dispose();

    // The editor is in CURRENCY mode (3): its pad types digits only, empty text reads as "0" and
    // its window's close button does nothing, so an empty entry gives 0.
    return(Long.parseLong(editControl.getText()));
  }


  public static Long getNumber() {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    return(getNumber(null,null,null,resource.getString("NUMBER")));
  }

  public static Long getNumber(String title) {
    return(getNumber(null,null,null,title));
  }

  public static Long getNumber(Long number) {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    return(getNumber(number,null,null,resource.getString("NUMBER")));
  }

  public static Long getNumber(Integer number,Integer maxLength,String title) {
    return(getNumber(number==null ? null : new Long(number.intValue()),null,maxLength,title));
  }

  public static Long getNumber(Long number,Integer maxLength,String title) {
    return(getNumber(number,null,maxLength,title));
  }

  /**
   * The int is boxed, so this path always starts the editor with a number, never an empty field.
   */
  public static Long getNumber(int number,Integer minLength,Integer maxLength,String title) {
    return(getNumber(Long.valueOf(number),minLength,maxLength,title));
  }

  public static Long getNumber(Long number,Integer minLength,Integer maxLength,String title) {
    EditControl editControl = new EditControl(ValvaZa.getInstance(),true,1);

    editControl.setTitle(title);
    editControl.setOverwrite(true);
    editControl.setText(number==null ? "" : number.toString());
    if ( minLength!=null ) {
      editControl.setMinLength(minLength);
    }
    if ( maxLength!=null ) {
      editControl.setMaxLength(maxLength);
    }
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();

    // Empty text means nothing was entered and gives null rather than 0. Otherwise the digits are
    // parsed, so "042" gives 42.
    return(editControl.getText().length()==0 ? null : Long.parseLong(editControl.getText()));
  }


	/**
	 * Starts with an empty field and returns the raw text. Leading zeros and an empty result are
	 * kept, so "007" comes back as "007", where getNumber would give 7.
	 */
	public static String getNumericText(Integer minLength,Integer maxLength,String title) {
    EditControl editControl = new EditControl(ValvaZa.getInstance(),true,1);

    editControl.setTitle(title);
    editControl.setOverwrite(true);
    editControl.setText("");
    if ( minLength!=null ) {
      editControl.setMinLength(minLength);
    }
    if ( maxLength!=null ) {
      editControl.setMaxLength(maxLength);
    }
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();

    return(editControl.getText());
	}

  public static String getText(String title) {
    return(getText(null,null,title));
  }
  
  public static String getText(String text,String title) {
    return(getText(text,null,null,title));
  }

  /**
   * The int maximum is boxed and no minimum is set.
   */
  public static String getText(String text,int maxLength,String title) {
    return(getText(text,null,Integer.valueOf(maxLength),title));
  }

  public static String getText(String text,Integer maxLength,String title) {
    return(getText(text,null,maxLength,title));
  }

  public static String getText(String text,Integer minLength,Integer maxLength,String title) {
    return(getText(text,minLength,maxLength,title,true));
  }
  /**
   * Both ints are boxed, so both length limits are always applied.
   */
  public static String getText(String text,int minLength,int maxLength,String title,boolean overwrite) {
    return(getText(text,new Integer(minLength),new Integer(maxLength),title,overwrite));
  }
  /**
   * Unlike the numeric helpers, which always overwrite, this one lets the caller choose the
   * overwrite flag. A null starting text becomes an empty field.
   */
  public static String getText(String text,Integer minLength,Integer maxLength,String title,boolean overwrite) {
    EditControl editControl = new EditControl(ValvaZa.getInstance(),true,0);

    editControl.setOverwrite(overwrite);
    editControl.setTitle(title);
    editControl.setText(text == null ? "" : text);
    if ( minLength!=null ) {
      editControl.setMinLength(minLength);
    }
    if ( maxLength!=null ) {
      editControl.setMaxLength(maxLength);
    }
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();
    return(editControl.getText());
  }


  /**
   * Shows ApprovalCodeDialog in the configured bold font and asks for a code of approvalLength
   * characters. After the dialog closes, it returns whatever the dialog reports.
   */
  public static String getApprovalCode(int approvalLength) {
    ResourceBundle resource = ValvaZa.getResourceBundle();


    ApprovalCodeDialog dialog = new ApprovalCodeDialog(ValvaZa.getInstance(),true,new Font(Configuration.getFontName(),Font.BOLD,Configuration.getFontSize()));
    dialog.setTitle(resource.getString("PHONE_APPROVAL"));
    dialog.setApprovalLength(approvalLength);
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    dialog.dispose();
    return(dialog.getApproval());
  }


  /**
   * Shows ZipCodeDialog in the configured bold font and returns its zip code once the modal dialog
   * closes.
   */
  public static String getZipCode() {
    ResourceBundle resource = ValvaZa.getResourceBundle();


    ZipCodeDialog dialog = new ZipCodeDialog(ValvaZa.getInstance(),true,new Font(Configuration.getFontName(),Font.BOLD,Configuration.getFontSize()));
    dialog.setTitle(resource.getString("ZIP"));
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    dialog.dispose();
    return(dialog.getZipCode());
  }
}
