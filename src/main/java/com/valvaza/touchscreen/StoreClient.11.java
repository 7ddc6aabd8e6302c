package com.valvaza.touchscreen;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.StoreHandlerImpl;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * XML-RPC client that writes a store's cash in/out records to the store server as one positional
 * list of fields.
 */
public class StoreClient extends XmlRpcClient
{
  /**
   * Sends one cash in/out record, with its payment lists, petty cash and per-currency cash-out
   * data, to storeURL as Store.writeCashInOut. Returns true only when the server answers with an
   * id other than -1. In that case the record takes that id and its updated state is reset.
   */
  public boolean writeCashInOut(String storeURL, Store store, CashInOut cashInOut) throws MalformedURLException, IOException,
                                                                                          XmlRpcException
  {
    // Everything, the network call included, runs under the store's cash-in/out lock. Writes for
    // one store therefore go out one at a time, and no other holder of the lock can change the
    // record while it is read field by field. It also means a slow server keeps the lock held
    // until the call below returns or times out.
    synchronized (store.getCashInOutLock())
    {
      boolean ok = false;
      // This is fetched once, for the main currency only, and sent further down. Breakdowns for
      // other currencies go into a separate list.
      TreeMap<Long,Integer> cashOutAmountBreakDown = cashInOut.getCashOutBreakDown(cashInOut.getCurrencyCode());
      Vector parameter = new Vector();
      Vector data = new Vector();
      // These lists are put into data below while still empty and are filled by the loops near the
      // end. Vector keeps the reference, so whatever is added later is part of what gets sent.
      // They only have to be complete before execute is called.
      Vector paymentsSubTotalData = new Vector();
      Vector paymentsGratuityAndTipData = new Vector();
      Vector pettyCashData = new Vector();
      Vector foreignCurrencyCashOutData = new Vector();
      Vector foreignCurrencyCashOutBreakDownData = new Vector();
      Vector foreignCurrencyCashOutRecoverShortageBreakDownData = new Vector();

      // The remote method receives a single argument: the data vector holding the whole record.
      parameter.addElement(data);

      // The server reads this record by position, not by name, so each element's index is part of
      // the contract. Inserting, removing or reordering any addElement call shifts every field
      // after it. Ids and amounts go as decimal strings because the XML-RPC int type is only 32
      // bits wide, while booleans and counts go as native values.
      data.addElement(Long.toString(cashInOut.getId()));
      data.addElement(Long.toString(store.getId()));
      data.addElement(Long.toString(cashInOut.getUser().getId()));
      data.addElement(Long.toString(cashInOut.getBatchId()));
      // A missing reference or date is sent as "-1" rather than left out, so every later field
      // keeps its index.
      data.addElement((cashInOut.getCashDrawer() == null) ? "-1" :
                      Long.toString(cashInOut.getCashDrawer().getId()));
      data.addElement(Long.toString(cashInOut.getCashInAmount()));
      data.addElement((cashInOut.getCashInDate() == null) ? "-1" :
                      Long.toString(cashInOut.getCashInDate().getTime()));
      data.addElement((cashInOut.getCashInTerminal() == null) ? "-1" :
                      Long.toString(cashInOut.getCashInTerminal().getId()));
      data.addElement((cashInOut.getCashInForcedBy() == null) ? "-1" :
                      Long.toString(cashInOut.getCashInForcedBy().getId()));
          // A null breakdown is replaced with an empty map, so getBreakDown always receives one
          // and the field is always present.
          data.addElement(StoreHandlerImpl.getBreakDown((cashInOut.getCashInBreakDown() == null) ?
                      new TreeMap<Long,Integer>() : cashInOut.getCashInBreakDown()));
      data.addElement(Long.toString(cashInOut.getCalculatedCashOutAmount()));
      data.addElement(cashInOut.getCashOutCount());
      data.addElement(Long.toString(cashInOut.getCashOutAmount()));
      data.addElement((cashInOut.getCashOutDate() == null) ? "-1" :
                      Long.toString(cashInOut.getCashOutDate().getTime()));
      data.addElement((cashInOut.getCashOutTerminal() == null) ? "-1" :
                      Long.toString(cashInOut.getCashOutTerminal().getId()));
      data.addElement((cashInOut.getCashOutForcedBy() == null) ? "-1" :
                      Long.toString(cashInOut.getCashOutForcedBy().getId()));
          data.addElement(StoreHandlerImpl.getBreakDown((cashOutAmountBreakDown == null) ?
                      new TreeMap<Long,Integer>() : cashOutAmountBreakDown));

      // Each totals object contributes values in the same fixed per-kind order: sub-total,
      // gratuity, tip. This runs for cash, non-cash and the card and other payment kinds. The same
      // layout repeats for the adjustment totals, the selection-creator totals and the
      // selection-creator adjustment totals.
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashTip()));

      // Flags such as this one are sent as native booleans, not strings.
      data.addElement(cashInOut.isPaymentsByOrderCreator());
      data.addElement(paymentsSubTotalData);
      data.addElement(paymentsGratuityAndTipData);
      data.addElement(pettyCashData);
      // The in-drawer gratuity and tip come after the three lists, first from the totals, then
      // from the adjustment totals.
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals()
                                    .getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeTip()));
      data.addElement(cashInOut.isGratuityAndTipBySelectionCreator());
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherTip()));

      // Null strings go as "". XML-RPC has no null value, and leaving the element out would shift
      // every following field.
      data.addElement(cashInOut.getTipPoolName() == null ? "" : cashInOut.getTipPoolName());
      data.addElement(cashInOut.getTipPoolRemoteId() == null ? "" : cashInOut.getTipPoolRemoteId());
      data.addElement(Long.toString(cashInOut.getTipPoolCashTipTotal()));
      data.addElement(cashInOut.getTipPoolWeight());

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().
                                    getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCalculatedCashOutAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals()
                                    .getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals()
                                    .getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().
                                    getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCreditCardDiscountRate()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getOnlineCreditCardDiscountRate()));
      data.addElement(Long.toString(cashInOut.getDebitCardDiscountRate()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardTip()));

      data.addElement(cashInOut.getCurrencyCode());
      // These two lists are filled by the loops at the end of the method, one row per currency,
      // with the main currency left out of the breakdown list.
      data.addElement(foreignCurrencyCashOutData);
      data.addElement(foreignCurrencyCashOutBreakDownData);

      // The time-based flag goes as a boolean, and a null group name goes as "" so the field stays
      // present.
      data.addElement(cashInOut.isTipPoolTimeBased());
      data.addElement(cashInOut.getTipPoolTimeBasedGroup() == null ? "" : cashInOut.getTipPoolTimeBasedGroup());

      data.addElement(cashInOut.isRoundCashDue());
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGratuityTaxAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGratuityTaxAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGratuityTaxAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGratuityTaxAmount()));

      // A null attendance id goes as "", keeping the delivery-charge fields after it at their
      // indexes.
      data.addElement(cashInOut.getAttendanceRemoteId() == null ? "" : cashInOut.getAttendanceRemoteId());

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDeliveryCharges()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDeliveryCharges()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDeliveryCharges()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDeliveryCharges()));
      // This is the main currency's recover-shortage breakdown. As with the cash-out breakdown,
      // null becomes an empty map so the field is always present.
      data.addElement(StoreHandlerImpl.getBreakDown((cashInOut.getCashOutRecoverShortageBreakDown(
                            cashInOut.getCurrencyCode()) == null) ?
                      new TreeMap<Long,Integer>() : cashInOut.getCashOutRecoverShortageBreakDown(
                          cashInOut.getCurrencyCode())));

      // This is filled by the last loop with the recover-shortage breakdowns of currencies other
      // than the main one.
      data.addElement(foreignCurrencyCashOutRecoverShortageBreakDownData);

      Hashtable<String,String> paymentsHashtable = cashInOut.getPaymentsHashtable();

      // Each remote id becomes a pair [remoteId, value from the payments table], added to the list
      // already placed in data.
      for (String remoteId : cashInOut.getPaymentsSubTotal())
      {
        Vector foreignCurrencySubTotalData = new Vector();

        foreignCurrencySubTotalData.addElement(remoteId);
        foreignCurrencySubTotalData.addElement(paymentsHashtable.get(remoteId));
        paymentsSubTotalData.addElement(foreignCurrencySubTotalData);
      }

      // Built the same way as the sub-total pairs above, as [remoteId, value], from the
      // gratuity-and-tip id list.
      for (String remoteId : cashInOut.getPaymentsGratuityAndTip())
      {
        Vector foreignCurrencyGratuityAndTipData = new Vector();

        foreignCurrencyGratuityAndTipData.addElement(remoteId);
        foreignCurrencyGratuityAndTipData.addElement(paymentsHashtable.get(remoteId));
        paymentsGratuityAndTipData.addElement(foreignCurrencyGratuityAndTipData);
      }

      // Each petty-cash row requires a user, a terminal and a date. Only the cash drawer may be
      // absent, and then it goes as "-1". The row keeps a fixed order of eleven elements ending
      // with the currency code.
      for (CashInOutPettyCash pettyCash : cashInOut.getPettyCash())
      {
        Vector data2 = new Vector();

        data2.addElement(Long.toString(pettyCash.getUser().getId()));
        data2.addElement(Long.toString(pettyCash.getTerminal().getId()));
        data2.addElement((pettyCash.getCashDrawer() == null) ? "-1" :
                         Long.toString(pettyCash.getCashDrawer().getId()));
        data2.addElement(Long.toString(pettyCash.getAmount()));
        data2.addElement(pettyCash.getNote());
        data2.addElement(Long.toString(pettyCash.getDate().getTime()));
        data2.addElement(pettyCash.isUpdated());
        data2.addElement(Long.toString(pettyCash.getBatchId()));
        data2.addElement(pettyCash.getType());
        data2.addElement(pettyCash.isInterimDeposit());
        data2.addElement(pettyCash.getCurrencyCode());
        pettyCashData.addElement(data2);
      }

      // One row per foreign currency, in this order: code, cash tendered, calculated cash-out,
      // cash-out count, cash-out amount, adjustment tendered. Missing entries become zeros. For
      // example, a code "EUR" with neither totals nor an adjustment entry gives ["EUR", "0", "0",
      // 0, "0", "0"], with the count as a number and the rest as strings.
      for (String currencyCode : cashInOut.getForeignCurrencyCodes())
      {
        com.valvaza.CashInOut.ForeignCurrencyCashOutTotals totals =
          cashInOut.getForeignCurrencyTotals().get(currencyCode);
        Long adjustmentForeignCurrencyTendered =
          cashInOut.getAdjustmentForeignCurrencyTendered().get(currencyCode);
        Vector foreignCurrencyCashOutData2 = new Vector();

        foreignCurrencyCashOutData2.addElement(currencyCode);
        // Amounts here are strings, like the main record's amounts, while the count on the next
        // line stays numeric.
        foreignCurrencyCashOutData2.addElement((totals == null) ? "0" :
                                              Long.toString(totals.getCashTendered()));
        foreignCurrencyCashOutData2.addElement((totals == null) ? "0" :
                                              Long.toString(totals.getCalculatedCashOutAmount()));
        foreignCurrencyCashOutData2.addElement((totals == null) ? 0 : totals.getCashOutCount());
        foreignCurrencyCashOutData2.addElement((totals == null) ? "0" :
                                              Long.toString(totals.getCashOutAmount()));
        foreignCurrencyCashOutData2.addElement((adjustmentForeignCurrencyTendered == null) ? "0" :
                                              adjustmentForeignCurrencyTendered.toString());
        foreignCurrencyCashOutData.addElement(foreignCurrencyCashOutData2);
      }

      for (String currencyCode : cashInOut.getCashOutBreakDownCurrencyCodes())
      {
        // The main currency's breakdown was already sent as its own field, so a code equal to
        // getCurrencyCode() is skipped here. Only the other currencies go into this list.
        if (!currencyCode.equals(cashInOut.getCurrencyCode()))
        {
          Vector foreignCurrencyCashOutBreakDownData2 = new Vector();

          foreignCurrencyCashOutBreakDownData2.addElement(currencyCode);
          foreignCurrencyCashOutBreakDownData2.
            addElement(StoreHandlerImpl.getBreakDown(cashInOut.getCashOutBreakDown(currencyCode)));
          foreignCurrencyCashOutBreakDownData.addElement(foreignCurrencyCashOutBreakDownData2);
        }
      }

      for (String currencyCode : cashInOut.getCashOutRecoverShortageBreakDownCurrencyCodes())
      {
        // This is the same split as above: the main currency's recover-shortage breakdown has its
        // own field, and only the other currencies go into this list.
        if (!currencyCode.equals(cashInOut.getCurrencyCode()))
        {
          Vector foreignCurrencyCashOutRecoverShortageBreakDownData2 = new Vector();

          foreignCurrencyCashOutRecoverShortageBreakDownData2.addElement(currencyCode);
          foreignCurrencyCashOutRecoverShortageBreakDownData2.
            addElement(StoreHandlerImpl.getBreakDown(cashInOut.getCashOutRecoverShortageBreakDown(currencyCode)));
          foreignCurrencyCashOutRecoverShortageBreakDownData.addElement(foreignCurrencyCashOutRecoverShortageBreakDownData2);
        }
      }

      // The client uses the configured socket read timeout. That timeout also bounds how long the
      // lock above stays held while waiting for the reply.
      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(storeURL, Configuration.getSocketReadTimeout());
      // The server answers with the stored record's id, or -1 when nothing was written
      long id = Long.parseLong((String)xmlrpc.execute("Store.writeCashInOut", parameter));

      // Local state changes only after a confirmed write. On -1 the method returns false. If
      // execute throws, or the reply is not a numeric string (the String cast or Long.parseLong
      // throws), the method throws instead. In every one of these cases the id and updated state
      // stay as they were, and the lock is released on the way out.
      if (id != -1)
      {
        // The server's id replaces the local one, so the next write of this record sends it as the
        // first field.
        cashInOut.setId(id);
        cashInOut.resetUpdated();
        ok = true;
      }

      return ok;
    }
  }

}
