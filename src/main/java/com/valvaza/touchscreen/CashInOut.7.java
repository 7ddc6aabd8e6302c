package com.valvaza.touchscreen;
import java.util.Date;
import java.util.Enumeration;

/**
 * Touchscreen subclass of com.valvaza.CashInOut that adds recalculation after a time-based tip
 * pool.
 */
public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable {

	/**
	 *  Tip pool functions
	 */
	protected Date preCashOutDate = null;

	/**
	 * Recalculates this cash out after a time-based tip pool. It refreshes totals from the order
	 * manager, replaces their tips and gratuities with the tip pool's, and then rebuilds the
	 * adjustment totals from the user's earlier cash outs. Tip pool and selection creator totals
	 * for this cash out are cut off at preCashOutDate, which starts as null. An exception from any
	 * calculation propagates, and totals already set by then stay set.
	 */
	public void reCashOutTimeBasedTipPool(OrderManager orderManager, long tipPoolCashTipTotal) throws Exception {
		// This adds to the existing tip pool cash tip total rather than replacing it, so each call
		// with a nonzero amount raises the total again.
		setTipPoolCashTipTotal(getTipPoolCashTipTotal()+tipPoolCashTipTotal);
		CalculatedCashInOutTotals calcTotals = calculateTotals(orderManager);
		CashInOutTotals calculatedTotals = calcTotals.cashInOutTotals;
		// The object set here is cleared of tips and gratuities below before the tip pool totals
		// are added to it.
		setCashInOutTotals(calculatedTotals);
		// The adjustment starts from a new totals object because the loop below adds into
		// adjustmentTotals. Reusing the old one would stack this run's differences on top of those
		// from an earlier run.
		setCashInOutAdjustmentTotals(new CashInOutTotals());
		// Foreign currency totals come from the same calculation and are not adjusted for earlier
		// cash outs.
		setForeignCurrencyCashOutTotals(calcTotals.foreignCurrencyTotals);

		//recalc selection creator's totals if gratuity and tip go to the selection creator
		if(isGratuityAndTipBySelectionCreator()) {
			// cashInDate is filled in only inside this branch. It falls back to the latest user
			// cash-out date the store reports for this user. If the store returns null, the date
			// stays null and the adjustment loop below adjusts nothing.
			if(cashInDate == null) {
				Date maxUserCashOutDate = store.getMaxUserCashOutDate(user);
				if( maxUserCashOutDate != null)
					setCashInDate(maxUserCashOutDate);
			}
			// This cash out uses preCashOutDate as its cut-off, while earlier cash outs below use
			// their own cash-out dates.
			CalculatedCashInOutTotals calcSelectionCreatorTotals = calculateSelectionCreatorTotals(orderManager, preCashOutDate);
			CashInOutTotals calculatedSelectionCreatorTotals = calcSelectionCreatorTotals.cashInOutTotals;
			setCashInOutSelectionCreatorTotals(calculatedSelectionCreatorTotals);
			// This is reset for the same reason: the selection creator differences below are added
			// into selectionCreatorAdjustmentTotals.
			setCashInOutSelectionCreatorAdjustmentTotals(new CashInOutTotals());
		}

		//calculate tip pool time based totals for this cash out
		CalculatedCashInOutTotals calcTipPoolTotals = calculateTipPoolTotals(orderManager, preCashOutDate);
		CashInOutTotals calculatedTipPoolTotals = calcTipPoolTotals.cashInOutTotals;

		// add them now for this tip pool out
		CashInOutTotals.resetTipAndGratuity(this.totals);
		// This runs whether or not the selection creator branch above refreshed these totals. When
		// it did not, the tip pool totals are added to whatever these totals held before this
		// call.
		CashInOutTotals.resetTipAndGratuity(this.selectionCreatorTotals);
		CashInOutTotals.resetSubTotals(calculatedTipPoolTotals);
		setCashInOutTotals(this.totals.plus(calculatedTipPoolTotals));
		setCashInOutSelectionCreatorTotals(this.selectionCreatorTotals.plus(calculatedTipPoolTotals));

		// adjust for the user's preceding cash outs
		for(Enumeration e = store.getCashInOut(user).elements(); e.hasMoreElements(); ){
			// Every element of the user's list must be this touchscreen CashInOut, because the
			// cast throws ClassCastException for any other type.
			CashInOut c = (CashInOut) e.nextElement();
			// only adjust cash outs that were cashed in before this one
			if(c != this && c.getCashInDate() != null && cashInDate != null && c.getCashInDate().before(cashInDate)) {				
				// c is recalculated from the same order manager, so the difference below reflects
				// what its orders add up to now.
				CalculatedCashInOutTotals calcT = c.calculateTotals(orderManager);
				CashInOutTotals t = calcT.cashInOutTotals;
				//if tip pool already done for this out, add it before adjustment
				if(c.getTipPoolRemoteId() != null && c.getTipPoolRemoteId().length() > 0) {
					CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
					CashInOutTotals tpt = calcTpt.cashInOutTotals;
					CashInOutTotals.resetTipAndGratuity(t);
					CashInOutTotals.resetSubTotals(tpt);
					t = t.plus(tpt);
				}

				// add the difference between the recalculated total and the old total plus its adjustment
				adjustmentTotals.setCashSubTotal(adjustmentTotals.getCashSubTotal() + t.getCashSubTotal() - (c.totals.getCashSubTotal()+ c.adjustmentTotals.getCashSubTotal()));
				adjustmentTotals.setCashGratuity(adjustmentTotals.getCashGratuity() + t.getCashGratuity() - (c.totals.getCashGratuity()+ c.adjustmentTotals.getCashGratuity()));
				adjustmentTotals.setCashGratuityInCashDrawer(adjustmentTotals.getCashGratuityInCashDrawer() + t.getCashGratuityInCashDrawer() - (c.totals.getCashGratuityInCashDrawer()+ c.adjustmentTotals.getCashGratuityInCashDrawer()));
				adjustmentTotals.setCashTip(adjustmentTotals.getCashTip() + t.getCashTip() - (c.totals.getCashTip()+ c.adjustmentTotals.getCashTip()));
				adjustmentTotals.setCashTipInCashDrawer(adjustmentTotals.getCashTipInCashDrawer() +t.getCashTipInCashDrawer() - (c.totals.getCashTipInCashDrawer()+ c.adjustmentTotals.getCashTipInCashDrawer()));
				adjustmentTotals.setNonCashSubTotal(adjustmentTotals.getNonCashSubTotal() + t.getNonCashSubTotal() - (c.totals.getNonCashSubTotal()+ c.adjustmentTotals.getNonCashSubTotal()));
				adjustmentTotals.setNonCashGratuity(adjustmentTotals.getNonCashGratuity() + t.getNonCashGratuity() - (c.totals.getNonCashGratuity()+ c.adjustmentTotals.getNonCashGratuity()));
				adjustmentTotals.setNonCashTip(adjustmentTotals.getNonCashTip() + t.getNonCashTip() - (c.totals.getNonCashTip()+ c.adjustmentTotals.getNonCashTip()));
				adjustmentTotals.setNonCashDiscountAmount(adjustmentTotals.getNonCashDiscountAmount() + t.getNonCashDiscountAmount() - (c.totals.getNonCashDiscountAmount()+ c.adjustmentTotals.getNonCashDiscountAmount()));
				adjustmentTotals.setCreditSubTotal(adjustmentTotals.getCreditSubTotal() + t.getCreditSubTotal() - (c.totals.getCreditSubTotal()+ c.adjustmentTotals.getCreditSubTotal()));
				adjustmentTotals.setCreditGratuity(adjustmentTotals.getCreditGratuity() + t.getCreditGratuity() - (c.totals.getCreditGratuity()+ c.adjustmentTotals.getCreditGratuity()));
				adjustmentTotals.setCreditTip(adjustmentTotals.getCreditTip() + t.getCreditTip() - (c.totals.getCreditTip()+ c.adjustmentTotals.getCreditTip()));
				adjustmentTotals.setCreditDiscountAmount(adjustmentTotals.getCreditDiscountAmount() + t.getCreditDiscountAmount() - (c.totals.getCreditDiscountAmount()+ c.adjustmentTotals.getCreditDiscountAmount()));
				adjustmentTotals.setExtCreditSubTotal(adjustmentTotals.getExtCreditSubTotal() + t.getExtCreditSubTotal() - (c.totals.getExtCreditSubTotal()+ c.adjustmentTotals.getExtCreditSubTotal()));
				adjustmentTotals.setExtCreditGratuity(adjustmentTotals.getExtCreditGratuity() + t.getExtCreditGratuity() - (c.totals.getExtCreditGratuity()+ c.adjustmentTotals.getExtCreditGratuity()));
				adjustmentTotals.setExtCreditTip(adjustmentTotals.getExtCreditTip() + t.getExtCreditTip() - (c.totals.getExtCreditTip()+ c.adjustmentTotals.getExtCreditTip()));
				adjustmentTotals.setExtCreditDiscountAmount(adjustmentTotals.getExtCreditDiscountAmount() + t.getExtCreditDiscountAmount() - (c.totals.getExtCreditDiscountAmount()+ c.adjustmentTotals.getExtCreditDiscountAmount()));
				adjustmentTotals.setDebitSubTotal(adjustmentTotals.getDebitSubTotal() + t.getDebitSubTotal() - (c.totals.getDebitSubTotal()+ c.adjustmentTotals.getDebitSubTotal()));
				adjustmentTotals.setDebitGratuity(adjustmentTotals.getDebitGratuity() + t.getDebitGratuity() - (c.totals.getDebitGratuity()+ c.adjustmentTotals.getDebitGratuity()));
				adjustmentTotals.setDebitTip(adjustmentTotals.getDebitTip() + t.getDebitTip() - (c.totals.getDebitTip()+ c.adjustmentTotals.getDebitTip()));
				adjustmentTotals.setDebitDiscountAmount(adjustmentTotals.getDebitDiscountAmount() + t.getDebitDiscountAmount() - (c.totals.getDebitDiscountAmount()+ c.adjustmentTotals.getDebitDiscountAmount()));
				adjustmentTotals.setExtDebitSubTotal(adjustmentTotals.getExtDebitSubTotal() + t.getExtDebitSubTotal() - (c.totals.getExtDebitSubTotal()+ c.adjustmentTotals.getExtDebitSubTotal()));
				adjustmentTotals.setExtDebitGratuity(adjustmentTotals.getExtDebitGratuity() + t.getExtDebitGratuity() - (c.totals.getExtDebitGratuity()+ c.adjustmentTotals.getExtDebitGratuity()));
				adjustmentTotals.setExtDebitTip(adjustmentTotals.getExtDebitTip() + t.getExtDebitTip() - (c.totals.getExtDebitTip()+ c.adjustmentTotals.getExtDebitTip()));
				adjustmentTotals.setExtDebitDiscountAmount(adjustmentTotals.getExtDebitDiscountAmount() + t.getExtDebitDiscountAmount() - (c.totals.getExtDebitDiscountAmount()+ c.adjustmentTotals.getExtDebitDiscountAmount()));
				adjustmentTotals.setCouponSubTotal(adjustmentTotals.getCouponSubTotal() + t.getCouponSubTotal() - (c.totals.getCouponSubTotal()+ c.adjustmentTotals.getCouponSubTotal()));
				adjustmentTotals.setCouponGratuity(adjustmentTotals.getCouponGratuity() + t.getCouponGratuity() - (c.totals.getCouponGratuity()+ c.adjustmentTotals.getCouponGratuity()));
				adjustmentTotals.setCouponTip(adjustmentTotals.getCouponTip() + t.getCouponTip() - (c.totals.getCouponTip()+ c.adjustmentTotals.getCouponTip()));
				adjustmentTotals.setCheckSubTotal(adjustmentTotals.getCheckSubTotal() + t.getCheckSubTotal() - (c.totals.getCheckSubTotal()+ c.adjustmentTotals.getCheckSubTotal()));
				adjustmentTotals.setCheckGratuity(adjustmentTotals.getCheckGratuity() + t.getCheckGratuity() - (c.totals.getCheckGratuity()+ c.adjustmentTotals.getCheckGratuity()));
				adjustmentTotals.setCheckTip(adjustmentTotals.getCheckTip() + t.getCheckTip() - (c.totals.getCheckTip()+ c.adjustmentTotals.getCheckTip()));
				adjustmentTotals.setGiftSubTotal(adjustmentTotals.getGiftSubTotal() + t.getGiftSubTotal() - (c.totals.getGiftSubTotal()+ c.adjustmentTotals.getGiftSubTotal()));
				adjustmentTotals.setGiftGratuity(adjustmentTotals.getGiftGratuity() + t.getGiftGratuity() - (c.totals.getGiftGratuity()+ c.adjustmentTotals.getGiftGratuity()));
				adjustmentTotals.setGiftTip(adjustmentTotals.getGiftTip() + t.getGiftTip() - (c.totals.getGiftTip()+ c.adjustmentTotals.getGiftTip()));
				adjustmentTotals.setExtGiftSubTotal(adjustmentTotals.getExtGiftSubTotal() + t.getExtGiftSubTotal() - (c.totals.getExtGiftSubTotal()+ c.adjustmentTotals.getExtGiftSubTotal()));
				adjustmentTotals.setExtGiftGratuity(adjustmentTotals.getExtGiftGratuity() + t.getExtGiftGratuity() - (c.totals.getExtGiftGratuity()+ c.adjustmentTotals.getExtGiftGratuity()));
				adjustmentTotals.setExtGiftTip(adjustmentTotals.getExtGiftTip() + t.getExtGiftTip() - (c.totals.getExtGiftTip()+ c.adjustmentTotals.getExtGiftTip()));
				adjustmentTotals.setBillSubTotal(adjustmentTotals.getBillSubTotal() + t.getBillSubTotal() - (c.totals.getBillSubTotal()+ c.adjustmentTotals.getBillSubTotal()));
				adjustmentTotals.setBillGratuity(adjustmentTotals.getBillGratuity() + t.getBillGratuity() - (c.totals.getBillGratuity()+ c.adjustmentTotals.getBillGratuity()));
				adjustmentTotals.setBillTip(adjustmentTotals.getBillTip() + t.getBillTip() - (c.totals.getBillTip()+ c.adjustmentTotals.getBillTip()));
				adjustmentTotals.setRoomChargeSubTotal(adjustmentTotals.getRoomChargeSubTotal() + t.getRoomChargeSubTotal() - (c.totals.getRoomChargeSubTotal()+ c.adjustmentTotals.getRoomChargeSubTotal()));
				adjustmentTotals.setRoomChargeGratuity(adjustmentTotals.getRoomChargeGratuity() + t.getRoomChargeGratuity() - (c.totals.getRoomChargeGratuity()+ c.adjustmentTotals.getRoomChargeGratuity()));
				adjustmentTotals.setRoomChargeTip(adjustmentTotals.getRoomChargeTip() + t.getRoomChargeTip() - (c.totals.getRoomChargeTip()+ c.adjustmentTotals.getRoomChargeTip()));
				adjustmentTotals.setOnlineCreditSubTotal(adjustmentTotals.getOnlineCreditSubTotal() + t.getOnlineCreditSubTotal() - (c.totals.getOnlineCreditSubTotal()+ c.adjustmentTotals.getOnlineCreditSubTotal()));
				adjustmentTotals.setOnlineCreditGratuity(adjustmentTotals.getOnlineCreditGratuity() + t.getOnlineCreditGratuity() - (c.totals.getOnlineCreditGratuity()+ c.adjustmentTotals.getOnlineCreditGratuity()));
				adjustmentTotals.setOnlineCreditTip(adjustmentTotals.getOnlineCreditTip() + t.getOnlineCreditTip() - (c.totals.getOnlineCreditTip()+ c.adjustmentTotals.getOnlineCreditTip()));
				adjustmentTotals.setOnlineCreditDiscountAmount(adjustmentTotals.getOnlineCreditDiscountAmount() + t.getOnlineCreditDiscountAmount() - (c.totals.getOnlineCreditDiscountAmount()+ c.adjustmentTotals.getOnlineCreditDiscountAmount()));
				adjustmentTotals.setPlayCardSubTotal(adjustmentTotals.getPlayCardSubTotal() + t.getPlayCardSubTotal() - (c.totals.getPlayCardSubTotal()+ c.adjustmentTotals.getPlayCardSubTotal()));
				adjustmentTotals.setPlayCardGratuity(adjustmentTotals.getPlayCardGratuity() + t.getPlayCardGratuity() - (c.totals.getPlayCardGratuity()+ c.adjustmentTotals.getPlayCardGratuity()));
				adjustmentTotals.setPlayCardTip(adjustmentTotals.getPlayCardTip() + t.getPlayCardTip() - (c.totals.getPlayCardTip()+ c.adjustmentTotals.getPlayCardTip()));
				adjustmentTotals.setOtherSubTotal(adjustmentTotals.getOtherSubTotal() + t.getOtherSubTotal() - (c.totals.getOtherSubTotal()+ c.adjustmentTotals.getOtherSubTotal()));
				adjustmentTotals.setOtherGratuity(adjustmentTotals.getOtherGratuity() + t.getOtherGratuity() - (c.totals.getOtherGratuity()+ c.adjustmentTotals.getOtherGratuity()));
				adjustmentTotals.setOtherTip(adjustmentTotals.getOtherTip() + t.getOtherTip() - (c.totals.getOtherTip()+ c.adjustmentTotals.getOtherTip()));
				adjustmentTotals.setGratuityTaxAmount(adjustmentTotals.getGratuityTaxAmount() + t.getGratuityTaxAmount() - (c.totals.getGratuityTaxAmount()+ c.adjustmentTotals.getGratuityTaxAmount()));
				// Every CashInOutTotals field that should carry over needs its own line in this
				// list and in the matching selection creator list below. A field left out gets no
				// adjustment from earlier cash outs, even when its recalculated value differs.
				adjustmentTotals.setDeliveryCharges(adjustmentTotals.getDeliveryCharges() + t.getDeliveryCharges() - (c.totals.getDeliveryCharges() + c.adjustmentTotals.getDeliveryCharges()));

				//if the selection creator receives tips, do the same adjustment for a user cash out
				if(isGratuityAndTipBySelectionCreator() && c.isUserCashOut()) {
					// As with the tip pool totals, selection creator totals for c are cut off at
					// c's own cash-out date.
					CalculatedCashInOutTotals calcSct = c.calculateSelectionCreatorTotals(orderManager, c.getCashOutDate());
					CashInOutTotals sct = calcSct.cashInOutTotals;
					//if tip pool already done for this out, add it before adjustment
					if(c.getTipPoolRemoteId() != null && c.getTipPoolRemoteId().length() > 0) {
						CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
						CashInOutTotals tpt = calcTpt.cashInOutTotals;
						CashInOutTotals.resetTipAndGratuity(sct);
						CashInOutTotals.resetSubTotals(tpt);
						sct = sct.plus(tpt);
					}

					// add the difference between the recalculated total and the old total plus its adjustment
					selectionCreatorAdjustmentTotals.setCashSubTotal(selectionCreatorAdjustmentTotals.getCashSubTotal() + sct.getCashSubTotal() - (c.selectionCreatorTotals.getCashSubTotal()+ c.selectionCreatorAdjustmentTotals.getCashSubTotal()));
					selectionCreatorAdjustmentTotals.setCashGratuity(selectionCreatorAdjustmentTotals.getCashGratuity() + sct.getCashGratuity() - (c.selectionCreatorTotals.getCashGratuity()+ c.selectionCreatorAdjustmentTotals.getCashGratuity()));
					selectionCreatorAdjustmentTotals.setCashGratuityInCashDrawer(selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer() + sct.getCashGratuityInCashDrawer() - (c.selectionCreatorTotals.getCashGratuityInCashDrawer()+ c.selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer()));
					selectionCreatorAdjustmentTotals.setCashTip(selectionCreatorAdjustmentTotals.getCashTip() + sct.getCashTip() - (c.selectionCreatorTotals.getCashTip()+ c.selectionCreatorAdjustmentTotals.getCashTip()));
					selectionCreatorAdjustmentTotals.setCashTipInCashDrawer(selectionCreatorAdjustmentTotals.getCashTipInCashDrawer() +sct.getCashTipInCashDrawer() - (c.selectionCreatorTotals.getCashTipInCashDrawer()+ c.selectionCreatorAdjustmentTotals.getCashTipInCashDrawer()));
					selectionCreatorAdjustmentTotals.setNonCashSubTotal(selectionCreatorAdjustmentTotals.getNonCashSubTotal() + sct.getNonCashSubTotal() - (c.selectionCreatorTotals.getNonCashSubTotal()+ c.selectionCreatorAdjustmentTotals.getNonCashSubTotal()));
					selectionCreatorAdjustmentTotals.setNonCashGratuity(selectionCreatorAdjustmentTotals.getNonCashGratuity() + sct.getNonCashGratuity() - (c.selectionCreatorTotals.getNonCashGratuity()+ c.selectionCreatorAdjustmentTotals.getNonCashGratuity()));
					selectionCreatorAdjustmentTotals.setNonCashTip(selectionCreatorAdjustmentTotals.getNonCashTip() + sct.getNonCashTip() - (c.selectionCreatorTotals.getNonCashTip()+ c.selectionCreatorAdjustmentTotals.getNonCashTip()));
					selectionCreatorAdjustmentTotals.setNonCashDiscountAmount(selectionCreatorAdjustmentTotals.getNonCashDiscountAmount() + sct.getNonCashDiscountAmount() - (c.selectionCreatorTotals.getNonCashDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getNonCashDiscountAmount()));
					selectionCreatorAdjustmentTotals.setCreditSubTotal(selectionCreatorAdjustmentTotals.getCreditSubTotal() + sct.getCreditSubTotal() - (c.selectionCreatorTotals.getCreditSubTotal()+ c.selectionCreatorAdjustmentTotals.getCreditSubTotal()));
					selectionCreatorAdjustmentTotals.setCreditGratuity(selectionCreatorAdjustmentTotals.getCreditGratuity() + sct.getCreditGratuity() - (c.selectionCreatorTotals.getCreditGratuity()+ c.selectionCreatorAdjustmentTotals.getCreditGratuity()));
					selectionCreatorAdjustmentTotals.setCreditTip(selectionCreatorAdjustmentTotals.getCreditTip() + sct.getCreditTip() - (c.selectionCreatorTotals.getCreditTip()+ c.selectionCreatorAdjustmentTotals.getCreditTip()));
					selectionCreatorAdjustmentTotals.setCreditDiscountAmount(selectionCreatorAdjustmentTotals.getCreditDiscountAmount() + sct.getCreditDiscountAmount() - (c.selectionCreatorTotals.getCreditDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getCreditDiscountAmount()));
					selectionCreatorAdjustmentTotals.setExtCreditSubTotal(selectionCreatorAdjustmentTotals.getExtCreditSubTotal() + sct.getExtCreditSubTotal() - (c.selectionCreatorTotals.getExtCreditSubTotal()+ c.selectionCreatorAdjustmentTotals.getExtCreditSubTotal()));
					selectionCreatorAdjustmentTotals.setExtCreditGratuity(selectionCreatorAdjustmentTotals.getExtCreditGratuity() + sct.getExtCreditGratuity() - (c.selectionCreatorTotals.getExtCreditGratuity()+ c.selectionCreatorAdjustmentTotals.getExtCreditGratuity()));
					selectionCreatorAdjustmentTotals.setExtCreditTip(selectionCreatorAdjustmentTotals.getExtCreditTip() + sct.getExtCreditTip() - (c.selectionCreatorTotals.getExtCreditTip()+ c.selectionCreatorAdjustmentTotals.getExtCreditTip()));
					selectionCreatorAdjustmentTotals.setExtCreditDiscountAmount(selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount() + sct.getExtCreditDiscountAmount() - (c.selectionCreatorTotals.getExtCreditDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount()));
					selectionCreatorAdjustmentTotals.setDebitSubTotal(selectionCreatorAdjustmentTotals.getDebitSubTotal() + sct.getDebitSubTotal() - (c.selectionCreatorTotals.getDebitSubTotal()+ c.selectionCreatorAdjustmentTotals.getDebitSubTotal()));
					selectionCreatorAdjustmentTotals.setDebitGratuity(selectionCreatorAdjustmentTotals.getDebitGratuity() + sct.getDebitGratuity() - (c.selectionCreatorTotals.getDebitGratuity()+ c.selectionCreatorAdjustmentTotals.getDebitGratuity()));
					selectionCreatorAdjustmentTotals.setDebitTip(selectionCreatorAdjustmentTotals.getDebitTip() + sct.getDebitTip() - (c.selectionCreatorTotals.getDebitTip()+ c.selectionCreatorAdjustmentTotals.getDebitTip()));
					selectionCreatorAdjustmentTotals.setDebitDiscountAmount(selectionCreatorAdjustmentTotals.getDebitDiscountAmount() + sct.getDebitDiscountAmount() - (c.selectionCreatorTotals.getDebitDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getDebitDiscountAmount()));
					selectionCreatorAdjustmentTotals.setExtDebitSubTotal(selectionCreatorAdjustmentTotals.getExtDebitSubTotal() + sct.getExtDebitSubTotal() - (c.selectionCreatorTotals.getExtDebitSubTotal()+ c.selectionCreatorAdjustmentTotals.getExtDebitSubTotal()));
					selectionCreatorAdjustmentTotals.setExtDebitGratuity(selectionCreatorAdjustmentTotals.getExtDebitGratuity() + sct.getExtDebitGratuity() - (c.selectionCreatorTotals.getExtDebitGratuity()+ c.selectionCreatorAdjustmentTotals.getExtDebitGratuity()));
					selectionCreatorAdjustmentTotals.setExtDebitTip(selectionCreatorAdjustmentTotals.getExtDebitTip() + sct.getExtDebitTip() - (c.selectionCreatorTotals.getExtDebitTip()+ c.selectionCreatorAdjustmentTotals.getExtDebitTip()));
					selectionCreatorAdjustmentTotals.setExtDebitDiscountAmount(selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount() + sct.getExtDebitDiscountAmount() - (c.selectionCreatorTotals.getExtDebitDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount()));
					selectionCreatorAdjustmentTotals.setCouponSubTotal(selectionCreatorAdjustmentTotals.getCouponSubTotal() + sct.getCouponSubTotal() - (c.selectionCreatorTotals.getCouponSubTotal()+ c.selectionCreatorAdjustmentTotals.getCouponSubTotal()));
					selectionCreatorAdjustmentTotals.setCouponGratuity(selectionCreatorAdjustmentTotals.getCouponGratuity() + sct.getCouponGratuity() - (c.selectionCreatorTotals.getCouponGratuity()+ c.selectionCreatorAdjustmentTotals.getCouponGratuity()));
					selectionCreatorAdjustmentTotals.setCouponTip(selectionCreatorAdjustmentTotals.getCouponTip() + sct.getCouponTip() - (c.selectionCreatorTotals.getCouponTip()+ c.selectionCreatorAdjustmentTotals.getCouponTip()));
					selectionCreatorAdjustmentTotals.setCheckSubTotal(selectionCreatorAdjustmentTotals.getCheckSubTotal() + sct.getCheckSubTotal() - (c.selectionCreatorTotals.getCheckSubTotal()+ c.selectionCreatorAdjustmentTotals.getCheckSubTotal()));
					selectionCreatorAdjustmentTotals.setCheckGratuity(selectionCreatorAdjustmentTotals.getCheckGratuity() + sct.getCheckGratuity() - (c.selectionCreatorTotals.getCheckGratuity()+ c.selectionCreatorAdjustmentTotals.getCheckGratuity()));
					selectionCreatorAdjustmentTotals.setCheckTip(selectionCreatorAdjustmentTotals.getCheckTip() + sct.getCheckTip() - (c.selectionCreatorTotals.getCheckTip()+ c.selectionCreatorAdjustmentTotals.getCheckTip()));
					selectionCreatorAdjustmentTotals.setGiftSubTotal(selectionCreatorAdjustmentTotals.getGiftSubTotal() + sct.getGiftSubTotal() - (c.selectionCreatorTotals.getGiftSubTotal()+ c.selectionCreatorAdjustmentTotals.getGiftSubTotal()));
					selectionCreatorAdjustmentTotals.setGiftGratuity(selectionCreatorAdjustmentTotals.getGiftGratuity() + sct.getGiftGratuity() - (c.selectionCreatorTotals.getGiftGratuity()+ c.selectionCreatorAdjustmentTotals.getGiftGratuity()));
					selectionCreatorAdjustmentTotals.setGiftTip(selectionCreatorAdjustmentTotals.getGiftTip() + sct.getGiftTip() - (c.selectionCreatorTotals.getGiftTip()+ c.selectionCreatorAdjustmentTotals.getGiftTip()));
					selectionCreatorAdjustmentTotals.setExtGiftSubTotal(selectionCreatorAdjustmentTotals.getExtGiftSubTotal() + sct.getExtGiftSubTotal() - (c.selectionCreatorTotals.getExtGiftSubTotal()+ c.selectionCreatorAdjustmentTotals.getExtGiftSubTotal()));
					selectionCreatorAdjustmentTotals.setExtGiftGratuity(selectionCreatorAdjustmentTotals.getExtGiftGratuity() + sct.getExtGiftGratuity() - (c.selectionCreatorTotals.getExtGiftGratuity()+ c.selectionCreatorAdjustmentTotals.getExtGiftGratuity()));
					selectionCreatorAdjustmentTotals.setExtGiftTip(selectionCreatorAdjustmentTotals.getExtGiftTip() + sct.getExtGiftTip() - (c.selectionCreatorTotals.getExtGiftTip()+ c.selectionCreatorAdjustmentTotals.getExtGiftTip()));
					selectionCreatorAdjustmentTotals.setBillSubTotal(selectionCreatorAdjustmentTotals.getBillSubTotal() + sct.getBillSubTotal() - (c.selectionCreatorTotals.getBillSubTotal()+ c.selectionCreatorAdjustmentTotals.getBillSubTotal()));
					selectionCreatorAdjustmentTotals.setBillGratuity(selectionCreatorAdjustmentTotals.getBillGratuity() + sct.getBillGratuity() - (c.selectionCreatorTotals.getBillGratuity()+ c.selectionCreatorAdjustmentTotals.getBillGratuity()));
					selectionCreatorAdjustmentTotals.setBillTip(selectionCreatorAdjustmentTotals.getBillTip() + sct.getBillTip() - (c.selectionCreatorTotals.getBillTip()+ c.selectionCreatorAdjustmentTotals.getBillTip()));
					selectionCreatorAdjustmentTotals.setRoomChargeSubTotal(selectionCreatorAdjustmentTotals.getRoomChargeSubTotal() + sct.getRoomChargeSubTotal() - (c.selectionCreatorTotals.getRoomChargeSubTotal()+ c.selectionCreatorAdjustmentTotals.getRoomChargeSubTotal()));
					selectionCreatorAdjustmentTotals.setRoomChargeGratuity(selectionCreatorAdjustmentTotals.getRoomChargeGratuity() + sct.getRoomChargeGratuity() - (c.selectionCreatorTotals.getRoomChargeGratuity()+ c.selectionCreatorAdjustmentTotals.getRoomChargeGratuity()));
					selectionCreatorAdjustmentTotals.setRoomChargeTip(selectionCreatorAdjustmentTotals.getRoomChargeTip() + sct.getRoomChargeTip() - (c.selectionCreatorTotals.getRoomChargeTip()+ c.selectionCreatorAdjustmentTotals.getRoomChargeTip()));
					selectionCreatorAdjustmentTotals.setOnlineCreditSubTotal(selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal() + sct.getOnlineCreditSubTotal() - (c.selectionCreatorTotals.getOnlineCreditSubTotal()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal()));
					selectionCreatorAdjustmentTotals.setOnlineCreditGratuity(selectionCreatorAdjustmentTotals.getOnlineCreditGratuity() + sct.getOnlineCreditGratuity() - (c.selectionCreatorTotals.getOnlineCreditGratuity()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditGratuity()));
					selectionCreatorAdjustmentTotals.setOnlineCreditTip(selectionCreatorAdjustmentTotals.getOnlineCreditTip() + sct.getOnlineCreditTip() - (c.selectionCreatorTotals.getOnlineCreditTip()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditTip()));
					selectionCreatorAdjustmentTotals.setOnlineCreditDiscountAmount(selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount() + sct.getOnlineCreditDiscountAmount() - (c.selectionCreatorTotals.getOnlineCreditDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount()));
					selectionCreatorAdjustmentTotals.setPlayCardSubTotal(selectionCreatorAdjustmentTotals.getPlayCardSubTotal() + sct.getPlayCardSubTotal() - (c.selectionCreatorTotals.getPlayCardSubTotal()+ c.selectionCreatorAdjustmentTotals.getPlayCardSubTotal()));
					selectionCreatorAdjustmentTotals.setPlayCardGratuity(selectionCreatorAdjustmentTotals.getPlayCardGratuity() + sct.getPlayCardGratuity() - (c.selectionCreatorTotals.getPlayCardGratuity()+ c.selectionCreatorAdjustmentTotals.getPlayCardGratuity()));
					selectionCreatorAdjustmentTotals.setPlayCardTip(selectionCreatorAdjustmentTotals.getPlayCardTip() + sct.getPlayCardTip() - (c.selectionCreatorTotals.getPlayCardTip()+ c.selectionCreatorAdjustmentTotals.getPlayCardTip()));
					selectionCreatorAdjustmentTotals.setOtherSubTotal(selectionCreatorAdjustmentTotals.getOtherSubTotal() + sct.getOtherSubTotal() - (c.selectionCreatorTotals.getOtherSubTotal()+ c.selectionCreatorAdjustmentTotals.getOtherSubTotal()));
					selectionCreatorAdjustmentTotals.setOtherGratuity(selectionCreatorAdjustmentTotals.getOtherGratuity() + sct.getOtherGratuity() - (c.selectionCreatorTotals.getOtherGratuity()+ c.selectionCreatorAdjustmentTotals.getOtherGratuity()));
					selectionCreatorAdjustmentTotals.setOtherTip(selectionCreatorAdjustmentTotals.getOtherTip() + sct.getOtherTip() - (c.selectionCreatorTotals.getOtherTip()+ c.selectionCreatorAdjustmentTotals.getOtherTip()));
					selectionCreatorAdjustmentTotals.setGratuityTaxAmount(selectionCreatorAdjustmentTotals.getGratuityTaxAmount() + sct.getGratuityTaxAmount() - (c.selectionCreatorTotals.getGratuityTaxAmount()+ c.selectionCreatorAdjustmentTotals.getGratuityTaxAmount()));
					selectionCreatorAdjustmentTotals.setDeliveryCharges(selectionCreatorAdjustmentTotals.getDeliveryCharges() + sct.getDeliveryCharges() - (c.selectionCreatorTotals.getDeliveryCharges()+ c.selectionCreatorAdjustmentTotals.getDeliveryCharges()));
				}
			}
		}
	}

}
