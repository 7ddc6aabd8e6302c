/*
 * Declares the dispatch interface that LS6 implements, with about 120 calls. The ks and kitchen
 * calls take a short Address, which comes first in almost every one; the km calls, plus aboutBox,
 * take none. Every method declares the checked ComJniException, so callers must catch or rethrow
 * it. Most calls return a boolean, while the getters return short, String or double, and a few
 * calls return nothing. Arguments are positional shorts, so the compiler does not catch swapped
 * values.
 */
package com.garmelio.LS6Lib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface _DLS6      extends IDispatch {
/**
 * Dispatch interface ID. It differs from LS6.ClassID and _DLS6Events.DIID only in its first field.
 */
public static Guid DIID = new Guid(0x785C818C, (short)0x3B27, (short)0x11D6, new char[] {0x85, 0xF9, 0x52, 0x54, 0x4C, 0x19, 0x4B, 0x3E });
  /**
   * The back colour is an int here, while colour parameters elsewhere in this interface are
   * shorts.
   */
  public int getBackColor() throws ComJniException ;
  public void setBackColor(int theVal) throws ComJniException ;
  /**
   * The km calls, including kmAddStation, kmRemoveStation, kmReset and kmSetTitle, take no
   * Address.
   */
  public boolean kmRun() throws ComJniException ;
  public boolean kmClose() throws ComJniException ;
  /**
   * Address is a Java short, so its range is -32768 to 32767; a larger value must be cast and
   * wraps, e.g. (short)40000 becomes 40000 - 65536 = -25536.
   */
  public boolean ksSetDisplayMode( short Address,  short nMode) throws ComJniException ;
  public boolean ksSetCursorPosition( short Address,  short nRow,  short nCol) throws ComJniException ;
  public boolean ksCursorOn( short Address) throws ComJniException ;
  public boolean ksCursorOff( short Address) throws ComJniException ;
  /**
   * Takes row, then column, then the text and one colour; ksDisplayStringWith256Color takes
   * separate foreground and background colours instead.
   */
  public boolean ksDisplayString( short Address,  short nRow,  short nCol, String strInput,  short nColor) throws ComJniException ;
  /**
   * The rectangle order nTop, nLeft, nBottom, nRight is shared by ksFillAttribute, ksDrawBox,
   * ksFillChar, ksScrollWindowUp, ksScrollWindow and the two 256-colour area calls.
   */
  public boolean ksFillAttribute( short Address,  short nTop,  short nLeft,  short nBottom,  short nRight,  short nColor) throws ComJniException ;
  public boolean ksDrawBox( short Address,  short nTop,  short nLeft,  short nBottom,  short nRight,  short nBox) throws ComJniException ;
  /**
   * The fill character is passed as a String, not a Java char.
   */
  public boolean ksFillChar( short Address,  short nTop,  short nLeft,  short nBottom,  short nRight, String strChar,  short nColor) throws ComJniException ;
  public boolean ksSendRS232String( short Address, String strRS232) throws ComJniException ;
  public boolean ksBeep( short Address,  short nDelay) throws ComJniException ;
  public boolean ksSetScanMode( short nMode) throws ComJniException ;
  public boolean ksSetAsciiMode( short nMode) throws ComJniException ;
  public boolean ksScrollWindowUp( short Address,  short nTop,  short nLeft,  short nBottom,  short nRight) throws ComJniException ;
  public boolean ksDisplayImage( short Address,  short nRow,  short nCol, String bstrImageName) throws ComJniException ;
  /**
   * Returns the version as a String, whereas ksRequestVersion returns only a boolean.
   */
  public String ksGetVersion( short Address) throws ComJniException ;
  public short ksGetStatus( short Address) throws ComJniException ;
  public boolean kitchenClearScreen( short Address) throws ComJniException;
  public boolean kitchenDrawScreen( short Address) throws ComJniException;
  public boolean kitchenAddNewOrder( short Address, String strID) throws ComJniException;
  public boolean kitchenAddOrderItem( short Address, String strID,  short nIndex, String strItem,  short nQuantity) throws ComJniException;
  public boolean kitchenDeleteOrder( short Address, String strID) throws ComJniException;
  public boolean kitchenDeleteCurrentOrder( short Address) throws ComJniException;
  public boolean kitchenSetFocusMoveNext( short Address) throws ComJniException;
  public boolean kitchenSetFocusMovePrev( short Address) throws ComJniException;
  public boolean kitchenSetBackScreenAttribute( short Address,  short nColor) throws ComJniException;
  public boolean kitchenSetOrderBackAttribute( short Address,  short nColor) throws ComJniException;
  public boolean kitchenSetOrderFocusAttr( short Address,  short nColor) throws ComJniException;
  public boolean kitchenSetOrderNormalAttr( short Address,  short nColor) throws ComJniException;
  public boolean kitchenSetFocusToOrder( short Address, String strID) throws ComJniException;
  public boolean kitchenSetFocusToFirst( short Address) throws ComJniException;
  /**
   * Returns a short count rather than a success flag.
   */
  public short kitchenGetReservedSpace( short Address) throws ComJniException;
  public boolean kitchenRestoreDelOrder( short Address) throws ComJniException;
  public boolean kitchenUpdateWaitTime( short Address) throws ComJniException;
  public boolean kitchenSetSquareNumber( short Address,  short nNumber) throws ComJniException;
  /**
   * ksSaveBox takes all four edges, while ksRestoreBox takes only top and left.
   */
  public boolean ksSaveBox( short Address,  short top,  short left,  short bottom,  short right) throws ComJniException;
  public boolean ksRestoreBox( short Address,  short top,  short left) throws ComJniException;
  public String ksCopyScreenString( short Address,  short top,  short left,  short length) throws ComJniException;
  /**
   * Adds direction and line-count arguments that ksScrollWindowUp lacks.
   */
  public boolean ksScrollWindow( short Address,  short top,  short left,  short bottom,  short right,  short direction,  short lines) throws ComJniException;
  /**
   * Returns a short value rather than a success flag.
   */
  public short read( short Address) throws ComJniException;
  public boolean kitchenAddRushOrder( short Address, String strID) throws ComJniException;
  /**
   * bPrefix and dotScreenNum follow the modifier text; kitchenInsertModifier takes the same two,
   * plus item and modifier indexes.
   */
  public boolean kitchenAddModifier( short Address, String strOrderNumber, boolean bPrefix, String strModifier,  short dotScreenNum) throws ComJniException;
  public boolean kitchenSetUpdateTimeInterval( short Address,  short interval) throws ComJniException;
  public boolean kitchenStartUpdateTimeTimer( short Address) throws ComJniException;
  public boolean kitchenStopUpdateTimeTimer( short Address) throws ComJniException;
  /**
   * The multi-user calls insert a short user argument right after Address.
   */
  public boolean kitchenMultiUserSetFocusToNext( short Address,  short user) throws ComJniException;
  public boolean kitchenMultiUserSetFocusToPrev( short Address,  short user) throws ComJniException;
  public boolean kitchenMultiUserRestoreOrder( short Address,  short user) throws ComJniException;
  public String kitchenGetCurrentOrderID( short Address) throws ComJniException;
  public String kitchenMultiUserGetCurrentOrder( short Address,  short user) throws ComJniException;
  /**
   * Takes two addresses, dAddress first and sAddress last; both are shorts, so swapping them still
   * compiles.
   */
  public boolean kitchenSendOrderToKs( short dAddress, String strID,  short sAddress) throws ComJniException;
  public boolean ksDisplaySpecialString( short Address,  short row,  short column, String strDisp,  short attr) throws ComJniException;
  public boolean kitchenSendMessage( short Address, String strMsg,  short nDuration) throws ComJniException;
  public boolean kitchenHideMessage( short Address) throws ComJniException;
  public boolean kitchenMarkedOrderItem( short Address, String strOrderID,  short nIndex, boolean bMark) throws ComJniException;
  /**
   * The count returned here is the natural bound for the nIndex passed to kitchenGetOrderID.
   */
  public short kitchenGetOrdersCount( short Address) throws ComJniException;
  public String kitchenGetOrderID( short Address,  short nIndex) throws ComJniException;
  /**
   * The three array arguments are references, so an implementation can store values in their
   * elements for the caller to read after the call; the arrays must be non-null for that to work.
   */
  public boolean kitchenGetOrderItem( short Address, String strID,  short nItemIndex, short[] nItem, String[] strIten, short[] nMarked) throws ComJniException;
  /**
   * The first parameter is named Addresss, but it is still the positional address.
   */
  public short kitchenGetOrderItemsCount( short Addresss, String strOrder) throws ComJniException;
  public boolean kitchenMultiUserAddNewOrder( short Address,  short user, String strID) throws ComJniException;
  /**
   * Returns void, so failure can surface only as a ComJniException, not as a false result.
   */
  public void kitchenMultiUserAutoArrange( short Address,  boolean bArrange) throws ComJniException;
  /**
   * The only call here that returns a double.
   */
  public double kitchenGetOrderWaitSeconds( short Address, String strID) throws ComJniException;
  public boolean kitchenAddOrderTitle( short Address, String strID, String strTitle) throws ComJniException;
  public boolean kitchenMultiUserSetLeftTitle( short Address, String strTitle) throws ComJniException;
  public boolean kitchenMultiUserSetRightTitle( short Address, String strTitle) throws ComJniException;
  /**
   * The modify, insert and delete item calls address an item by order ID plus the short
   * nItemIndex.
   */
  public boolean kitchenModifyOrderItemQty( short Address, String strID,  short nItemIndex,  short nQuantity) throws ComJniException;
  public boolean kitchenModifyOrderItemString( short Address, String strID,  short nItemIndex, String strItem) throws ComJniException;
  public boolean kitchenModifyOrderItemAttr( short Address, String strID,  short nItemIndex,  short nState) throws ComJniException;
  public boolean kitchenInsertOrderItem( short Address, String strID,  short nItemIndex,  short nQuantity, String strItem,  short nMarked) throws ComJniException;
  public boolean kitchenDeleteOrderItem( short Address, String strID,  short nItemIndex) throws ComJniException;
  public boolean kitchenDelModifier( short Address, String strOrder,  short nItemIndex,  short nIndex) throws ComJniException;
  public boolean kitchenInsertModifier( short Address, String strOrder,  short nItemIndex,  short nIndex, boolean bPrefix, String strModi,  short dotScreenNumber) throws ComJniException;
  /**
   * The background character is given as a short nASCII value, not as a String.
   */
  public boolean kitchenSetBackgroundChar( short Address,  short nRow,  short nLine,  short nASCII) throws ComJniException;
  public boolean kitchenSendBottomMessage( short Address, String strMsg,  short nDuration) throws ComJniException;
  public boolean kitchenHideBottomMessage( short Address) throws ComJniException;
  public boolean kitchenModifyItemModifierAttr( short Address, String strOrderNumber,  short nItemIndex,  short nModifierIndex,  short nState) throws ComJniException;
  public boolean kitchenModifyItemModifierString( short Address, String strID,  short nItemIndex,  short nModifierIndex, String strItem) throws ComJniException;
  public boolean kitchenCheckSingleUserMode( short Address) throws ComJniException;
  public boolean kitchenMultiUserGetAutoArrange( short Address) throws ComJniException;
  public short kitchenGetSquareNumber( short Address) throws ComJniException;
  public boolean kitchenSetDisplayPanelNumber( short Address, boolean bSet,  short nNumber) throws ComJniException;
  public boolean kitchenSetFlash( short Address, String strID,  short nItemIndex,  short nLine, boolean bFlash) throws ComJniException;
  public boolean kitchenSetFlashFrequency( short Address,  short nOn,  short nOff) throws ComJniException;
  public boolean ksSetBlink( short Address, boolean bBlink) throws ComJniException;
  /**
   * The edge order here is top, left, right, bottom, unlike the top, left, bottom, right order of
   * the ks rectangle calls; arguments are positional, so callers must follow this order.
   */
  public boolean kitchenCreateSumPanel( short Address,  short top,  short left,  short right,  short bottom,  short color, String strTitle) throws ComJniException;
  public boolean kitchenSetSumPanelTitle( short Address, String strTitle,  short nPanelNumber) throws ComJniException;
  public boolean kitchenAddSumPanelItem( short Address, String strItem,  short nPanelNumber) throws ComJniException;
  public boolean kitchenShowSumPanel( short Address, boolean bShow) throws ComJniException;
  public boolean kitchenScrollSumPanelUp( short Address,  short nLine) throws ComJniException;
  public boolean kitchenScrollSumPanelDown( short Address,  short nLine) throws ComJniException;
  public boolean kitchenClearSumPanel( short Address) throws ComJniException;
  public boolean kitchenEnablePanelFooterMsg( short Address, boolean bEnable) throws ComJniException;
  public boolean kitchenAddItemNote( short Address, String strID, String strNote,  short nPanelNumber) throws ComJniException;
  public boolean kitchenAddOrderFooterMsg( short Address, String strID,  short nLine, String strMsg,  short nColor) throws ComJniException;
  public boolean kitchenInsertItemNote( short Address, String strOrderNumber,  short nItemIndex,  short nNoteIndex, String strItem,  short nPanelNumber) throws ComJniException;
  /**
   * The station address comes last, after the index and the name.
   */
  public boolean kmAddStation( short nIndex, String strName,  short nAddress) throws ComJniException;
  public boolean kmRemoveStation( short nIndex) throws ComJniException;
  /**
   * The 256-colour calls take separate short foreground and background colours.
   */
  public boolean ksDisplayStringWith256Color( short Address,  short row,  short column, String strInput,  short fColor,  short bgColor) throws ComJniException;
  public boolean ksRequestTimerValue( short Address,  short nTimer) throws ComJniException;
  public boolean ksDisplayStringAtStatusLine( short Address,  short row, String strDisp,  short fColor,  short bgColor) throws ComJniException;
  public boolean ksRequestKeyboardStatus( short Address) throws ComJniException;
  public boolean ksSetEthernetIconOn( short Address) throws ComJniException;
  public boolean ksSetEthernetIconOff( short Address) throws ComJniException;
  public boolean ksSetKeyboardIconOn( short Address) throws ComJniException;
  public boolean ksSetKeyboardIconOff( short Address) throws ComJniException;
  /**
   * Takes ten positional shorts: four edges, four colours, then the box style.
   */
  public boolean ksDrawPanelsWith256Color( short Address,  short nTop,  short nLeft,  short nBottom,  short nRight,  short fColor,  short bgColor,  short fillColor,  short fillBg,  short nBox) throws ComJniException;
  public boolean ksClearWindowsAreaWith256Color( short Address,  short nTop,  short nLeft,  short nBottom,  short nRight,  short fillColor) throws ComJniException;
  public boolean ksBeepWithPitch( short Address,  short nFreq,  short nDuration) throws ComJniException;
  public boolean ksRequestRS232PortStatus( short Address,  short nPort) throws ComJniException;
  public boolean ksRequestRS232DriverSetting( short Address) throws ComJniException;
  public boolean ksCodePageSelect( short Address,  short nMode) throws ComJniException;
  public boolean ksRequestVersion( short Address) throws ComJniException;
  /**
   * Java method names are case-sensitive, so this call must be spelled kSSendRS232COM2String
   * exactly.
   */
  public boolean kSSendRS232COM2String( short Address, String strPort2) throws ComJniException;
  /**
   * Hours, minutes and seconds are separate shorts, not one duration value.
   */
  public boolean ksSetTimer( short Address,  short nTimer,  short nHour,  short nMinute,  short nSecond) throws ComJniException;
  public boolean ksDisplayTimer( short Address,  short nTimer,  short nRow,  short nColumn,  short fColor,  short bgColor) throws ComJniException;
  public boolean ksHideTimer( short Address,  short nTimer) throws ComJniException;
  public boolean kmReset() throws ComJniException;
  public short kitchenGetItemContentCount( short Address, String strOrderID,  short nIndex) throws ComJniException;
  /**
   * Like kitchenGetOrderItem, this call receives arrays whose elements an implementation can fill;
   * kitchenGetItemContentCount gives the matching count.
   */
  public boolean kitchenGetItemContent( short Address, String strOrderID,  short nIndex,  short nPanelNumber, String[] strContent, short[] color) throws ComJniException;
  public void kmSetTitle( String strTitle) throws ComJniException;
  public void aboutBox() throws ComJniException;
}
