package com.valvaza.touchscreen;
import com.valvaza.CashInOutPettyCash;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Touchscreen cash-in-out that can be pre-cashed-out. A non-null preCashOutDate means the totals,
 * adjustments and foreign currency amounts below were computed once and stay fixed until
 * undoPreCashOut clears them. newPaymentsExist and hasUnadjustedTips are null until the first
 * pre-cash-out and are never null afterwards.
 */
public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable
{
	protected Date preCashOutDate = null;
	
	protected Boolean newPaymentsExist = null;
	protected Boolean hasUnadjustedTips = null;
	protected int unadjustedTipsCount = 0;
	
	/**
	 * Computes every total for this cash-in-out and returns the pre-cash-out date. The work runs
	 * only on the first call. Later calls return the same date without recalculating, even if
	 * orders changed, until undoPreCashOut is called. cashOutCashDrawer null means the user's own
	 * cash-out, with no drawer. Then only drawer-less payments count toward subtotals, but
	 * gratuity and tip are gathered from every payment. temporary true skips pre-cashing-out the
	 * other tip pool members.
	 */
	public Date preCashOut (final OrderManager orderManager, final CashDrawer cashOutCashDrawer, final long tipPoolCashTipTotal, final boolean temporary) throws Exception
	{
		// This guard is what makes repeated calls cheap and keeps the first snapshot. Removing it
		// would re-add payments and petty cash on every call.
		if (preCashOutDate == null)
		{
			// A cash-in-out that is already cashed out cannot be pre-cashed-out again. The
			// exception leaves all state untouched.
			if (cashOutDate != null)
			{
				throw new Exception("preCashOut was called after calling cashOut");
			}
			release();
			// The date is fixed before any totals are computed. It is then passed as the cut-off
			// to calculateSelectionCreatorTotals and calculateTipPoolTotals, so both use the same
			// moment.
			preCashOutDate = new Date();
			newPaymentsExist = Boolean.FALSE;
			hasUnadjustedTips = Boolean.FALSE;
			unadjustedTipsCount = 0;
			setTipPoolCashTipTotal(tipPoolCashTipTotal);
			
			for (Enumeration e = orderManager.getOrders(); e.hasMoreElements(); )
			{
				CustomerOrder order = (CustomerOrder)e.nextElement();
				
				// The enumerated order may be an older instance. It is fetched again by remote id
				// under its read lock so that its payments are read from the current copy. The
				// finally block releases the lock even if the cast or an add call throws.
				final ReentrantReadWriteLock.ReadLock lock = orderManager.getOrderSafe().readLock(order.getRemoteId());
				lock.lock();
				try
				{
					order = (CustomerOrder)orderManager.getOrder(order.getRemoteId());
					
					for (com.valvaza.Payment payment: order.getPayments())
					{
						if ((payment.getType() == 10) && !payment.isVoid()) //type 10 payments are skipped unless void
						{
							continue;
						}
						if (((cashOutCashDrawer == null) && (payment.getCashDrawer() == null)) || ((cashOutCashDrawer != null) && (payment.getCashDrawer() != null) && payment.getCashDrawer().equals(cashOutCashDrawer))) //payments of this cash drawer
						{
							// A payment already recorded as cashed out in the store is not counted
							// again here. newPaymentsExist is set only when addPaymentSubTotal
							// reports the payment was actually added.
							if (!store.isCashedOutSubTotal(payment.getRemoteId()))
							{
								if (addPaymentSubTotal(payment))
								{
									if (payment.isNew())
									{
										newPaymentsExist = Boolean.TRUE;
									}
								}
							}
						}
						// Gratuity and tip are not tied to a drawer. They are collected only in
						// the drawer-less case, from payments of every drawer, so they cannot be
						// counted by both a drawer cash-out and a user cash-out.
						if (cashOutCashDrawer == null) //gratuity & tip only without a cash drawer
						{
							if (!store.isCashedOutGratuityAndTip(payment.getRemoteId()))
							{
								if (addPaymentGratuityAndTip(payment))
								{
									if (payment.isNew())
									{
										newPaymentsExist = Boolean.TRUE;
									}
									// Orders of type -9 never count as having unadjusted tips.
									// unadjustedTipsCount counts payments, not amounts, and
									// hasUnadjustedTips is TRUE exactly when the count is above
									// zero.
									if ((order.getType() != -9) && (!payment.isTipAdjusted(store)))
									{
										hasUnadjustedTips = Boolean.TRUE;
										++unadjustedTipsCount;
									}
								}
							}
						}
					}
				}
				finally
				{
					lock.unlock();
				}
			}
			
			// Petty cash belongs to the drawer, so it is added only for a drawer cash-out. Entries
			// the store already lists as cashed out are skipped.
			if (cashOutCashDrawer != null)
			{
				for (CashInOutPettyCash pc: cashOutCashDrawer.getPettyCash())
				{
					if (!store.isCashedOutPettyCash(pc))
					{
						add(pc);
					}
				}
			}
			
			final CalculatedCashInOutTotals calcTotals = calculateTotals(orderManager);
			final CashInOutTotals calculatedTotals = calcTotals.cashInOutTotals;
			if (cashOutCashDrawer != null)
			{
				// For a drawer, the expected cash adds interim deposits, petty cash and the
				// cash-in amount in the main currency. Example: calculated 50000, deposits 10000,
				// petty cash 2000, cash-in 20000 gives 82000.
				calculatedTotals.setCalculatedCashOutAmount(calculatedTotals.getCalculatedCashOutAmount() + getInterimDepositTotal(currencyCode) + getPettyCashTotal(currencyCode) + cashInAmount);
			}
			setCashInOutTotals(calculatedTotals);
			//clear adjustments
			setCashInOutAdjustmentTotals(new CashInOutTotals());
			//foreign currency
			setForeignCurrencyCashOutTotals(calcTotals.foreignCurrencyTotals);
			// Every foreign currency code gets an entry, created empty if missing. Its expected
			// amount is the same sum without cashInAmount, because the cash-in amount is added
			// only for the main currency.
			for (String code: getForeignCurrencyCodes())
			{
				com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = getForeignCurrencyTotals(code);
				if (fct == null)
				{
					fct = new com.valvaza.CashInOut.ForeignCurrencyCashOutTotals();
					foreignCurrencyTotals.put(code, fct);
				}
				fct.setCalculatedCashOutAmount(getCalculatedCashOutAmount(code) + getInterimDepositTotal(code) + getPettyCashTotal(code));
			}
			//clear foreign tendered
			setAdjustmentForeignCurrencyTendered(new TreeMap<String, Long>());
			
			// Selection creator totals exist only for a user cash-out without a drawer. With a
			// drawer they keep whatever values they already held.
			if (isGratuityAndTipBySelectionCreator() && (cashOutCashDrawer == null)) //gratuity & tip by selection creator, without a cash drawer
			{
				// An unset cash-in date is taken from the user's last cash-out, so the selection
				// creator period starts there. If the store has no earlier cash-out, the date
				// stays null. undoPreCashOut does not reset this date.
				if (cashInDate == null) //no cash-in date yet: start from the user's last cash-out
				{
					final Date maxUserCashOutDate = store.getMaxUserCashOutDate(user);
					if (maxUserCashOutDate != null)
					{
						setCashInDate(maxUserCashOutDate);
					}
				}
		
				final CalculatedCashInOutTotals calcSelectionCreatorTotals = calculateSelectionCreatorTotals(orderManager, preCashOutDate);
				final CashInOutTotals calculatedSelectionCreatorTotals = calcSelectionCreatorTotals.cashInOutTotals;
				setCashInOutSelectionCreatorTotals(calculatedSelectionCreatorTotals);
				setCashInOutSelectionCreatorAdjustmentTotals(new CashInOutTotals()); //clear adjustments
			}
			//tip pool users totals
			Vector<com.valvaza.CashInOut> cashedInTipPoolCashInOut = null;
			if ((tipPoolRemoteId != null) && (tipPoolRemoteId.length() > 0))
			{
				// Only a non-temporary call pre-cashes-out the other cashed-in members. A
				// temporary call computes the pool totals from whatever state those members
				// already have.
				if (!temporary)
				{
					cashedInTipPoolCashInOut = store.getCashedInTipPoolCashInOut(tipPoolRemoteId);
					if (cashedInTipPoolCashInOut.size() > 0)
					{
						//temporarily pre-cash-out the other tip pool members
						for (Enumeration<com.valvaza.CashInOut> e = cashedInTipPoolCashInOut.elements(); e.hasMoreElements();)
						{
							final CashInOut c = (CashInOut)e.nextElement();
							// This instance is the one being computed and already has its
							// pre-cash-out date set, so it is left out.
							if (c != this)
							{
								c.tempPreCashOut(orderManager, cashOutCashDrawer);
							}
						}
					}
				}
				//calculate tip pool totals
				final CalculatedCashInOutTotals calcTipPoolTotals = calculateTipPoolTotals(orderManager, preCashOutDate);
				final CashInOutTotals calculatedTipPoolTotals = calcTipPoolTotals.cashInOutTotals;
				//take tip and gratuity from the tip pool, subtotals from the user's own totals
				CashInOutTotals.resetTipAndGratuity(totals);
				CashInOutTotals.resetTipAndGratuity(selectionCreatorTotals);
				CashInOutTotals.resetSubTotals(calculatedTipPoolTotals);
				//add to totals
				setCashInOutTotals(totals.plus(calculatedTipPoolTotals));
				setCashInOutSelectionCreatorTotals(selectionCreatorTotals.plus(calculatedTipPoolTotals));
			}
			//adjustments from the user's other cash-in-outs
			if (cashOutCashDrawer == null) //exclude other cash drawers
			{
				for (Enumeration e = store.getCashInOut(user).elements(); e.hasMoreElements(); )
				{
					final CashInOut c = (CashInOut)e.nextElement();
					if ((c != this) && (c.getCashDrawer() == null)) //skip this one and those of cash drawers
					{
						//recalculate totals of the other cash-in-out
						CalculatedCashInOutTotals calcT = c.calculateTotals(orderManager);
						CashInOutTotals t = calcT.cashInOutTotals;
						//add tip pool totals to current totals
						if ((c.getTipPoolRemoteId() != null) && (c.getTipPoolRemoteId().length() > 0))
						{
							//calculate tip pool totals
							final CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
							final CashInOutTotals tpt = calcTpt.cashInOutTotals;
							//take tip and gratuity from the tip pool, subtotals from the user's own totals
							CashInOutTotals.resetTipAndGratuity(t);
							CashInOutTotals.resetSubTotals(tpt);
							t = t.plus(tpt);
						}
						//add differences to adjustment totals
						adjustmentTotals.setCashSubTotal(adjustmentTotals.getCashSubTotal() + t.getCashSubTotal() - (c.totals.getCashSubTotal() + c.adjustmentTotals.getCashSubTotal()));
						adjustmentTotals.setCashGratuity(adjustmentTotals.getCashGratuity() + t.getCashGratuity() - (c.totals.getCashGratuity() + c.adjustmentTotals.getCashGratuity()));
						adjustmentTotals.setCashGratuityInCashDrawer(adjustmentTotals.getCashGratuityInCashDrawer() + t.getCashGratuityInCashDrawer() - (c.totals.getCashGratuityInCashDrawer() + c.adjustmentTotals.getCashGratuityInCashDrawer()));
						adjustmentTotals.setCashTip(adjustmentTotals.getCashTip() + t.getCashTip() - (c.totals.getCashTip() + c.adjustmentTotals.getCashTip()));
						adjustmentTotals.setCashTipInCashDrawer(adjustmentTotals.getCashTipInCashDrawer() + t.getCashTipInCashDrawer() - (c.totals.getCashTipInCashDrawer() + c.adjustmentTotals.getCashTipInCashDrawer()));
						adjustmentTotals.setNonCashSubTotal(adjustmentTotals.getNonCashSubTotal() + t.getNonCashSubTotal() - (c.totals.getNonCashSubTotal() + c.adjustmentTotals.getNonCashSubTotal()));
						adjustmentTotals.setNonCashGratuity(adjustmentTotals.getNonCashGratuity() + t.getNonCashGratuity() - (c.totals.getNonCashGratuity() + c.adjustmentTotals.getNonCashGratuity()));
						adjustmentTotals.setNonCashTip(adjustmentTotals.getNonCashTip() + t.getNonCashTip() - (c.totals.getNonCashTip() + c.adjustmentTotals.getNonCashTip()));
						adjustmentTotals.setNonCashDiscountAmount(adjustmentTotals.getNonCashDiscountAmount() + t.getNonCashDiscountAmount() - (c.totals.getNonCashDiscountAmount() + c.adjustmentTotals.getNonCashDiscountAmount()));
						adjustmentTotals.setCreditSubTotal(adjustmentTotals.getCreditSubTotal() + t.getCreditSubTotal() - (c.totals.getCreditSubTotal() + c.adjustmentTotals.getCreditSubTotal()));
						adjustmentTotals.setCreditGratuity(adjustmentTotals.getCreditGratuity() + t.getCreditGratuity() - (c.totals.getCreditGratuity() + c.adjustmentTotals.getCreditGratuity()));
						adjustmentTotals.setCreditTip(adjustmentTotals.getCreditTip() + t.getCreditTip() - (c.totals.getCreditTip() + c.adjustmentTotals.getCreditTip()));
						adjustmentTotals.setCreditDiscountAmount(adjustmentTotals.getCreditDiscountAmount() + t.getCreditDiscountAmount() - (c.totals.getCreditDiscountAmount() + c.adjustmentTotals.getCreditDiscountAmount()));
						adjustmentTotals.setExtCreditSubTotal(adjustmentTotals.getExtCreditSubTotal() + t.getExtCreditSubTotal() - (c.totals.getExtCreditSubTotal() + c.adjustmentTotals.getExtCreditSubTotal()));
						adjustmentTotals.setExtCreditGratuity(adjustmentTotals.getExtCreditGratuity() + t.getExtCreditGratuity() - (c.totals.getExtCreditGratuity() + c.adjustmentTotals.getExtCreditGratuity()));
						adjustmentTotals.setExtCreditTip(adjustmentTotals.getExtCreditTip() + t.getExtCreditTip() - (c.totals.getExtCreditTip() + c.adjustmentTotals.getExtCreditTip()));
						adjustmentTotals.setExtCreditDiscountAmount(adjustmentTotals.getExtCreditDiscountAmount() + t.getExtCreditDiscountAmount() - (c.totals.getExtCreditDiscountAmount() + c.adjustmentTotals.getExtCreditDiscountAmount()));
						adjustmentTotals.setDebitSubTotal(adjustmentTotals.getDebitSubTotal() + t.getDebitSubTotal() - (c.totals.getDebitSubTotal() + c.adjustmentTotals.getDebitSubTotal()));
						adjustmentTotals.setDebitGratuity(adjustmentTotals.getDebitGratuity() + t.getDebitGratuity() - (c.totals.getDebitGratuity() + c.adjustmentTotals.getDebitGratuity()));
						adjustmentTotals.setDebitTip(adjustmentTotals.getDebitTip() + t.getDebitTip() - (c.totals.getDebitTip() + c.adjustmentTotals.getDebitTip()));
						adjustmentTotals.setDebitDiscountAmount(adjustmentTotals.getDebitDiscountAmount() + t.getDebitDiscountAmount() - (c.totals.getDebitDiscountAmount() + c.adjustmentTotals.getDebitDiscountAmount()));
						adjustmentTotals.setExtDebitSubTotal(adjustmentTotals.getExtDebitSubTotal() + t.getExtDebitSubTotal() - (c.totals.getExtDebitSubTotal() + c.adjustmentTotals.getExtDebitSubTotal()));
						adjustmentTotals.setExtDebitGratuity(adjustmentTotals.getExtDebitGratuity() + t.getExtDebitGratuity() - (c.totals.getExtDebitGratuity() + c.adjustmentTotals.getExtDebitGratuity()));
						adjustmentTotals.setExtDebitTip(adjustmentTotals.getExtDebitTip() + t.getExtDebitTip() - (c.totals.getExtDebitTip() + c.adjustmentTotals.getExtDebitTip()));
						adjustmentTotals.setExtDebitDiscountAmount(adjustmentTotals.getExtDebitDiscountAmount() + t.getExtDebitDiscountAmount() - (c.totals.getExtDebitDiscountAmount() + c.adjustmentTotals.getExtDebitDiscountAmount()));
						adjustmentTotals.setCouponSubTotal(adjustmentTotals.getCouponSubTotal() + t.getCouponSubTotal() - (c.totals.getCouponSubTotal() + c.adjustmentTotals.getCouponSubTotal()));
						adjustmentTotals.setCouponGratuity(adjustmentTotals.getCouponGratuity() + t.getCouponGratuity() - (c.totals.getCouponGratuity() + c.adjustmentTotals.getCouponGratuity()));
						adjustmentTotals.setCouponTip(adjustmentTotals.getCouponTip() + t.getCouponTip() - (c.totals.getCouponTip() + c.adjustmentTotals.getCouponTip()));
						adjustmentTotals.setCheckSubTotal(adjustmentTotals.getCheckSubTotal() + t.getCheckSubTotal() - (c.totals.getCheckSubTotal() + c.adjustmentTotals.getCheckSubTotal()));
						adjustmentTotals.setCheckGratuity(adjustmentTotals.getCheckGratuity() + t.getCheckGratuity() - (c.totals.getCheckGratuity() + c.adjustmentTotals.getCheckGratuity()));
						adjustmentTotals.setCheckTip(adjustmentTotals.getCheckTip() + t.getCheckTip() - (c.totals.getCheckTip() + c.adjustmentTotals.getCheckTip()));
						adjustmentTotals.setGiftSubTotal(adjustmentTotals.getGiftSubTotal() + t.getGiftSubTotal() - (c.totals.getGiftSubTotal() + c.adjustmentTotals.getGiftSubTotal()));
						adjustmentTotals.setGiftGratuity(adjustmentTotals.getGiftGratuity() + t.getGiftGratuity() - (c.totals.getGiftGratuity() + c.adjustmentTotals.getGiftGratuity()));
						adjustmentTotals.setGiftTip(adjustmentTotals.getGiftTip() + t.getGiftTip() - (c.totals.getGiftTip() + c.adjustmentTotals.getGiftTip()));
						adjustmentTotals.setExtGiftSubTotal(adjustmentTotals.getExtGiftSubTotal() + t.getExtGiftSubTotal() - (c.totals.getExtGiftSubTotal() + c.adjustmentTotals.getExtGiftSubTotal()));
						adjustmentTotals.setExtGiftGratuity(adjustmentTotals.getExtGiftGratuity() + t.getExtGiftGratuity() - (c.totals.getExtGiftGratuity() + c.adjustmentTotals.getExtGiftGratuity()));
						adjustmentTotals.setExtGiftTip(adjustmentTotals.getExtGiftTip() + t.getExtGiftTip() - (c.totals.getExtGiftTip() + c.adjustmentTotals.getExtGiftTip()));
						adjustmentTotals.setBillSubTotal(adjustmentTotals.getBillSubTotal() + t.getBillSubTotal() - (c.totals.getBillSubTotal() + c.adjustmentTotals.getBillSubTotal()));
						adjustmentTotals.setBillGratuity(adjustmentTotals.getBillGratuity() + t.getBillGratuity() - (c.totals.getBillGratuity() + c.adjustmentTotals.getBillGratuity()));
						adjustmentTotals.setBillTip(adjustmentTotals.getBillTip() + t.getBillTip() - (c.totals.getBillTip() + c.adjustmentTotals.getBillTip()));
						adjustmentTotals.setRoomChargeSubTotal(adjustmentTotals.getRoomChargeSubTotal() + t.getRoomChargeSubTotal() - (c.totals.getRoomChargeSubTotal() + c.adjustmentTotals.getRoomChargeSubTotal()));
						adjustmentTotals.setRoomChargeGratuity(adjustmentTotals.getRoomChargeGratuity() + t.getRoomChargeGratuity() - (c.totals.getRoomChargeGratuity() + c.adjustmentTotals.getRoomChargeGratuity()));
						adjustmentTotals.setRoomChargeTip(adjustmentTotals.getRoomChargeTip() + t.getRoomChargeTip() - (c.totals.getRoomChargeTip() + c.adjustmentTotals.getRoomChargeTip()));
						adjustmentTotals.setOnlineCreditSubTotal(adjustmentTotals.getOnlineCreditSubTotal() + t.getOnlineCreditSubTotal() - (c.totals.getOnlineCreditSubTotal() + c.adjustmentTotals.getOnlineCreditSubTotal()));
						adjustmentTotals.setOnlineCreditGratuity(adjustmentTotals.getOnlineCreditGratuity() + t.getOnlineCreditGratuity() - (c.totals.getOnlineCreditGratuity() + c.adjustmentTotals.getOnlineCreditGratuity()));
						adjustmentTotals.setOnlineCreditTip(adjustmentTotals.getOnlineCreditTip() + t.getOnlineCreditTip() - (c.totals.getOnlineCreditTip() + c.adjustmentTotals.getOnlineCreditTip()));
						adjustmentTotals.setOnlineCreditDiscountAmount(adjustmentTotals.getOnlineCreditDiscountAmount() + t.getOnlineCreditDiscountAmount() - (c.totals.getOnlineCreditDiscountAmount() + c.adjustmentTotals.getOnlineCreditDiscountAmount()));
						adjustmentTotals.setPlayCardSubTotal(adjustmentTotals.getPlayCardSubTotal() + t.getPlayCardSubTotal() - (c.totals.getPlayCardSubTotal() + c.adjustmentTotals.getPlayCardSubTotal()));
						adjustmentTotals.setPlayCardGratuity(adjustmentTotals.getPlayCardGratuity() + t.getPlayCardGratuity() - (c.totals.getPlayCardGratuity() + c.adjustmentTotals.getPlayCardGratuity()));
						adjustmentTotals.setPlayCardTip(adjustmentTotals.getPlayCardTip() + t.getPlayCardTip() - (c.totals.getPlayCardTip() + c.adjustmentTotals.getPlayCardTip()));
						adjustmentTotals.setOtherSubTotal(adjustmentTotals.getOtherSubTotal() + t.getOtherSubTotal() - (c.totals.getOtherSubTotal() + c.adjustmentTotals.getOtherSubTotal()));
						adjustmentTotals.setOtherGratuity(adjustmentTotals.getOtherGratuity() + t.getOtherGratuity() - (c.totals.getOtherGratuity() + c.adjustmentTotals.getOtherGratuity()));
						adjustmentTotals.setOtherTip(adjustmentTotals.getOtherTip() + t.getOtherTip() - (c.totals.getOtherTip() + c.adjustmentTotals.getOtherTip()));
						adjustmentTotals.setGratuityTaxAmount(adjustmentTotals.getGratuityTaxAmount() + t.getGratuityTaxAmount() - (c.totals.getGratuityTaxAmount() + c.adjustmentTotals.getGratuityTaxAmount()));
						adjustmentTotals.setDeliveryCharges(adjustmentTotals.getDeliveryCharges() + t.getDeliveryCharges() - (c.totals.getDeliveryCharges() + c.adjustmentTotals.getDeliveryCharges()));
						
						//foreign currency
						for (String code: c.getForeignCurrencyCodes())
						{
							final com.valvaza.CashInOut.ForeignCurrencyCashOutTotals cFct = c.foreignCurrencyTotals.get(code);
							final Long cAdjustmentT = c.adjustmentForeignCurrencyTendered.get(code);
							Long adjustmentT = adjustmentForeignCurrencyTendered.get(code);
							// Foreign totals missing from the recomputation are treated as zero
							// through an empty object. A missing recorded amount or adjustment
							// also counts as zero.
							com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = calcT.foreignCurrencyTotals.get(code);
							if (fct == null)
							{
								fct = new com.valvaza.CashInOut.ForeignCurrencyCashOutTotals();
							}
							//add foreign currency totals for other cash ins/out
							adjustmentT = new Long((adjustmentT == null ? 0L : adjustmentT.longValue()) + (fct == null ? 0L : fct.getCashTendered()) - ((cFct == null ? 0L: cFct.getCashTendered()) + (cAdjustmentT == null ? 0L : cAdjustmentT.longValue())));
							// Only non-zero adjustments are stored, so the map never gains a zero
							// entry. Example: recomputed 1200 against recorded 1000 plus
							// adjustment 200 gives 0 and nothing is added.
							if (adjustmentT.longValue() != 0L)
							{
								adjustmentForeignCurrencyTendered.put(code, adjustmentT);
							}
						}
						
						//gratuity & tip by selection
						if (isGratuityAndTipBySelectionCreator() && c.isUserCashOut())
						{
							final CalculatedCashInOutTotals calcSct = c.calculateSelectionCreatorTotals(orderManager, c.getCashOutDate());
							CashInOutTotals sct = calcSct.cashInOutTotals;
							//add tip pool totals to current totals
							if ((c.getTipPoolRemoteId() != null) && (c.getTipPoolRemoteId().length() > 0))
							{
								//calculate tip pool totals
								final CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
								final CashInOutTotals tpt = calcTpt.cashInOutTotals;
								//take tip and gratuity from the tip pool, subtotals from the user's own totals
								CashInOutTotals.resetTipAndGratuity(sct);
								CashInOutTotals.resetSubTotals(tpt);
								sct = sct.plus(tpt);
							}
							//add differences to adjustment totals
							selectionCreatorAdjustmentTotals.setCashSubTotal(selectionCreatorAdjustmentTotals.getCashSubTotal() + sct.getCashSubTotal() - (c.selectionCreatorTotals.getCashSubTotal() + c.selectionCreatorAdjustmentTotals.getCashSubTotal()));
							selectionCreatorAdjustmentTotals.setCashGratuity(selectionCreatorAdjustmentTotals.getCashGratuity() + sct.getCashGratuity() - (c.selectionCreatorTotals.getCashGratuity() + c.selectionCreatorAdjustmentTotals.getCashGratuity()));
							selectionCreatorAdjustmentTotals.setCashGratuityInCashDrawer(selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer() + sct.getCashGratuityInCashDrawer() - (c.selectionCreatorTotals.getCashGratuityInCashDrawer() + c.selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer()));
							selectionCreatorAdjustmentTotals.setCashTip(selectionCreatorAdjustmentTotals.getCashTip() + sct.getCashTip() - (c.selectionCreatorTotals.getCashTip() + c.selectionCreatorAdjustmentTotals.getCashTip()));
							selectionCreatorAdjustmentTotals.setCashTipInCashDrawer(selectionCreatorAdjustmentTotals.getCashTipInCashDrawer() + sct.getCashTipInCashDrawer() - (c.selectionCreatorTotals.getCashTipInCashDrawer() + c.selectionCreatorAdjustmentTotals.getCashTipInCashDrawer()));
							selectionCreatorAdjustmentTotals.setNonCashSubTotal(selectionCreatorAdjustmentTotals.getNonCashSubTotal() + sct.getNonCashSubTotal() - (c.selectionCreatorTotals.getNonCashSubTotal() + c.selectionCreatorAdjustmentTotals.getNonCashSubTotal()));
							selectionCreatorAdjustmentTotals.setNonCashGratuity(selectionCreatorAdjustmentTotals.getNonCashGratuity() + sct.getNonCashGratuity() - (c.selectionCreatorTotals.getNonCashGratuity() + c.selectionCreatorAdjustmentTotals.getNonCashGratuity()));
							selectionCreatorAdjustmentTotals.setNonCashTip(selectionCreatorAdjustmentTotals.getNonCashTip() + sct.getNonCashTip() - (c.selectionCreatorTotals.getNonCashTip() + c.selectionCreatorAdjustmentTotals.getNonCashTip()));
							selectionCreatorAdjustmentTotals.setNonCashDiscountAmount(selectionCreatorAdjustmentTotals.getNonCashDiscountAmount() + sct.getNonCashDiscountAmount() - (c.selectionCreatorTotals.getNonCashDiscountAmount() + c.selectionCreatorAdjustmentTotals.getNonCashDiscountAmount()));
							selectionCreatorAdjustmentTotals.setCreditSubTotal(selectionCreatorAdjustmentTotals.getCreditSubTotal() + sct.getCreditSubTotal() - (c.selectionCreatorTotals.getCreditSubTotal() + c.selectionCreatorAdjustmentTotals.getCreditSubTotal()));
							selectionCreatorAdjustmentTotals.setCreditGratuity(selectionCreatorAdjustmentTotals.getCreditGratuity() + sct.getCreditGratuity() - (c.selectionCreatorTotals.getCreditGratuity() + c.selectionCreatorAdjustmentTotals.getCreditGratuity()));
							selectionCreatorAdjustmentTotals.setCreditTip(selectionCreatorAdjustmentTotals.getCreditTip() + sct.getCreditTip() - (c.selectionCreatorTotals.getCreditTip() + c.selectionCreatorAdjustmentTotals.getCreditTip()));
							selectionCreatorAdjustmentTotals.setCreditDiscountAmount(selectionCreatorAdjustmentTotals.getCreditDiscountAmount() + sct.getCreditDiscountAmount() - (c.selectionCreatorTotals.getCreditDiscountAmount() + c.selectionCreatorAdjustmentTotals.getCreditDiscountAmount()));
							selectionCreatorAdjustmentTotals.setExtCreditSubTotal(selectionCreatorAdjustmentTotals.getExtCreditSubTotal() + sct.getExtCreditSubTotal() - (c.selectionCreatorTotals.getExtCreditSubTotal() + c.selectionCreatorAdjustmentTotals.getExtCreditSubTotal()));
							selectionCreatorAdjustmentTotals.setExtCreditGratuity(selectionCreatorAdjustmentTotals.getExtCreditGratuity() + sct.getExtCreditGratuity() - (c.selectionCreatorTotals.getExtCreditGratuity() + c.selectionCreatorAdjustmentTotals.getExtCreditGratuity()));
							selectionCreatorAdjustmentTotals.setExtCreditTip(selectionCreatorAdjustmentTotals.getExtCreditTip() + sct.getExtCreditTip() - (c.selectionCreatorTotals.getExtCreditTip() + c.selectionCreatorAdjustmentTotals.getExtCreditTip()));
							selectionCreatorAdjustmentTotals.setExtCreditDiscountAmount(selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount() + sct.getExtCreditDiscountAmount() - (c.selectionCreatorTotals.getExtCreditDiscountAmount() + c.selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount()));
							selectionCreatorAdjustmentTotals.setDebitSubTotal(selectionCreatorAdjustmentTotals.getDebitSubTotal() + sct.getDebitSubTotal() - (c.selectionCreatorTotals.getDebitSubTotal() + c.selectionCreatorAdjustmentTotals.getDebitSubTotal()));
							selectionCreatorAdjustmentTotals.setDebitGratuity(selectionCreatorAdjustmentTotals.getDebitGratuity() + sct.getDebitGratuity() - (c.selectionCreatorTotals.getDebitGratuity() + c.selectionCreatorAdjustmentTotals.getDebitGratuity()));
							selectionCreatorAdjustmentTotals.setDebitTip(selectionCreatorAdjustmentTotals.getDebitTip() + sct.getDebitTip() - (c.selectionCreatorTotals.getDebitTip() + c.selectionCreatorAdjustmentTotals.getDebitTip()));
							selectionCreatorAdjustmentTotals.setDebitDiscountAmount(selectionCreatorAdjustmentTotals.getDebitDiscountAmount() + sct.getDebitDiscountAmount() - (c.selectionCreatorTotals.getDebitDiscountAmount() + c.selectionCreatorAdjustmentTotals.getDebitDiscountAmount()));
							selectionCreatorAdjustmentTotals.setExtDebitSubTotal(selectionCreatorAdjustmentTotals.getExtDebitSubTotal() + sct.getExtDebitSubTotal() - (c.selectionCreatorTotals.getExtDebitSubTotal() + c.selectionCreatorAdjustmentTotals.getExtDebitSubTotal()));
							selectionCreatorAdjustmentTotals.setExtDebitGratuity(selectionCreatorAdjustmentTotals.getExtDebitGratuity() + sct.getExtDebitGratuity() - (c.selectionCreatorTotals.getExtDebitGratuity() + c.selectionCreatorAdjustmentTotals.getExtDebitGratuity()));
							selectionCreatorAdjustmentTotals.setExtDebitTip(selectionCreatorAdjustmentTotals.getExtDebitTip() + sct.getExtDebitTip() - (c.selectionCreatorTotals.getExtDebitTip() + c.selectionCreatorAdjustmentTotals.getExtDebitTip()));
							selectionCreatorAdjustmentTotals.setExtDebitDiscountAmount(selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount() + sct.getExtDebitDiscountAmount() - (c.selectionCreatorTotals.getExtDebitDiscountAmount() + c.selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount()));
							selectionCreatorAdjustmentTotals.setCouponSubTotal(selectionCreatorAdjustmentTotals.getCouponSubTotal() + sct.getCouponSubTotal() - (c.selectionCreatorTotals.getCouponSubTotal() + c.selectionCreatorAdjustmentTotals.getCouponSubTotal()));
							selectionCreatorAdjustmentTotals.setCouponGratuity(selectionCreatorAdjustmentTotals.getCouponGratuity() + sct.getCouponGratuity() - (c.selectionCreatorTotals.getCouponGratuity() + c.selectionCreatorAdjustmentTotals.getCouponGratuity()));
							selectionCreatorAdjustmentTotals.setCouponTip(selectionCreatorAdjustmentTotals.getCouponTip() + sct.getCouponTip() - (c.selectionCreatorTotals.getCouponTip() + c.selectionCreatorAdjustmentTotals.getCouponTip()));
							selectionCreatorAdjustmentTotals.setCheckSubTotal(selectionCreatorAdjustmentTotals.getCheckSubTotal() + sct.getCheckSubTotal() - (c.selectionCreatorTotals.getCheckSubTotal() + c.selectionCreatorAdjustmentTotals.getCheckSubTotal()));
							selectionCreatorAdjustmentTotals.setCheckGratuity(selectionCreatorAdjustmentTotals.getCheckGratuity() + sct.getCheckGratuity() - (c.selectionCreatorTotals.getCheckGratuity() + c.selectionCreatorAdjustmentTotals.getCheckGratuity()));
							selectionCreatorAdjustmentTotals.setCheckTip(selectionCreatorAdjustmentTotals.getCheckTip() + sct.getCheckTip() - (c.selectionCreatorTotals.getCheckTip() + c.selectionCreatorAdjustmentTotals.getCheckTip()));
							selectionCreatorAdjustmentTotals.setGiftSubTotal(selectionCreatorAdjustmentTotals.getGiftSubTotal() + sct.getGiftSubTotal() - (c.selectionCreatorTotals.getGiftSubTotal() + c.selectionCreatorAdjustmentTotals.getGiftSubTotal()));
							selectionCreatorAdjustmentTotals.setGiftGratuity(selectionCreatorAdjustmentTotals.getGiftGratuity() + sct.getGiftGratuity() - (c.selectionCreatorTotals.getGiftGratuity() + c.selectionCreatorAdjustmentTotals.getGiftGratuity()));
							selectionCreatorAdjustmentTotals.setGiftTip(selectionCreatorAdjustmentTotals.getGiftTip() + sct.getGiftTip() - (c.selectionCreatorTotals.getGiftTip() + c.selectionCreatorAdjustmentTotals.getGiftTip()));
							selectionCreatorAdjustmentTotals.setExtGiftSubTotal(selectionCreatorAdjustmentTotals.getExtGiftSubTotal() + sct.getExtGiftSubTotal() - (c.selectionCreatorTotals.getExtGiftSubTotal() + c.selectionCreatorAdjustmentTotals.getExtGiftSubTotal()));
							selectionCreatorAdjustmentTotals.setExtGiftGratuity(selectionCreatorAdjustmentTotals.getExtGiftGratuity() + sct.getExtGiftGratuity() - (c.selectionCreatorTotals.getExtGiftGratuity() + c.selectionCreatorAdjustmentTotals.getExtGiftGratuity()));
							selectionCreatorAdjustmentTotals.setExtGiftTip(selectionCreatorAdjustmentTotals.getExtGiftTip() + sct.getExtGiftTip() - (c.selectionCreatorTotals.getExtGiftTip() + c.selectionCreatorAdjustmentTotals.getExtGiftTip()));
							selectionCreatorAdjustmentTotals.setBillSubTotal(selectionCreatorAdjustmentTotals.getBillSubTotal() + sct.getBillSubTotal() - (c.selectionCreatorTotals.getBillSubTotal() + c.selectionCreatorAdjustmentTotals.getBillSubTotal()));
							selectionCreatorAdjustmentTotals.setBillGratuity(selectionCreatorAdjustmentTotals.getBillGratuity() + sct.getBillGratuity() - (c.selectionCreatorTotals.getBillGratuity() + c.selectionCreatorAdjustmentTotals.getBillGratuity()));
							selectionCreatorAdjustmentTotals.setBillTip(selectionCreatorAdjustmentTotals.getBillTip() + sct.getBillTip() - (c.selectionCreatorTotals.getBillTip() + c.selectionCreatorAdjustmentTotals.getBillTip()));
							selectionCreatorAdjustmentTotals.setRoomChargeSubTotal(selectionCreatorAdjustmentTotals.getRoomChargeSubTotal() + sct.getRoomChargeSubTotal() - (c.selectionCreatorTotals.getRoomChargeSubTotal() + c.selectionCreatorAdjustmentTotals.getRoomChargeSubTotal()));
							selectionCreatorAdjustmentTotals.setRoomChargeGratuity(selectionCreatorAdjustmentTotals.getRoomChargeGratuity() + sct.getRoomChargeGratuity() - (c.selectionCreatorTotals.getRoomChargeGratuity() + c.selectionCreatorAdjustmentTotals.getRoomChargeGratuity()));
							selectionCreatorAdjustmentTotals.setRoomChargeTip(selectionCreatorAdjustmentTotals.getRoomChargeTip() + sct.getRoomChargeTip() - (c.selectionCreatorTotals.getRoomChargeTip() + c.selectionCreatorAdjustmentTotals.getRoomChargeTip()));
							selectionCreatorAdjustmentTotals.setOnlineCreditSubTotal(selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal() + sct.getOnlineCreditSubTotal() - (c.selectionCreatorTotals.getOnlineCreditSubTotal() + c.selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal()));
							selectionCreatorAdjustmentTotals.setOnlineCreditGratuity(selectionCreatorAdjustmentTotals.getOnlineCreditGratuity() + sct.getOnlineCreditGratuity() - (c.selectionCreatorTotals.getOnlineCreditGratuity() + c.selectionCreatorAdjustmentTotals.getOnlineCreditGratuity()));
							selectionCreatorAdjustmentTotals.setOnlineCreditTip(selectionCreatorAdjustmentTotals.getOnlineCreditTip() + sct.getOnlineCreditTip() - (c.selectionCreatorTotals.getOnlineCreditTip() + c.selectionCreatorAdjustmentTotals.getOnlineCreditTip()));
							selectionCreatorAdjustmentTotals.setOnlineCreditDiscountAmount(selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount() + sct.getOnlineCreditDiscountAmount() - (c.selectionCreatorTotals.getOnlineCreditDiscountAmount() + c.selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount()));
							selectionCreatorAdjustmentTotals.setPlayCardSubTotal(selectionCreatorAdjustmentTotals.getPlayCardSubTotal() + sct.getPlayCardSubTotal() - (c.selectionCreatorTotals.getPlayCardSubTotal() + c.selectionCreatorAdjustmentTotals.getPlayCardSubTotal()));
							selectionCreatorAdjustmentTotals.setPlayCardGratuity(selectionCreatorAdjustmentTotals.getPlayCardGratuity() + sct.getPlayCardGratuity() - (c.selectionCreatorTotals.getPlayCardGratuity() + c.selectionCreatorAdjustmentTotals.getPlayCardGratuity()));
							selectionCreatorAdjustmentTotals.setPlayCardTip(selectionCreatorAdjustmentTotals.getPlayCardTip() + sct.getPlayCardTip() - (c.selectionCreatorTotals.getPlayCardTip() + c.selectionCreatorAdjustmentTotals.getPlayCardTip()));
							selectionCreatorAdjustmentTotals.setOtherSubTotal(selectionCreatorAdjustmentTotals.getOtherSubTotal() + sct.getOtherSubTotal() - (c.selectionCreatorTotals.getOtherSubTotal() + c.selectionCreatorAdjustmentTotals.getOtherSubTotal()));
							selectionCreatorAdjustmentTotals.setOtherGratuity(selectionCreatorAdjustmentTotals.getOtherGratuity() + sct.getOtherGratuity() - (c.selectionCreatorTotals.getOtherGratuity() + c.selectionCreatorAdjustmentTotals.getOtherGratuity()));
							selectionCreatorAdjustmentTotals.setOtherTip(selectionCreatorAdjustmentTotals.getOtherTip() + sct.getOtherTip() - (c.selectionCreatorTotals.getOtherTip() + c.selectionCreatorAdjustmentTotals.getOtherTip()));
							selectionCreatorAdjustmentTotals.setGratuityTaxAmount(selectionCreatorAdjustmentTotals.getGratuityTaxAmount() + sct.getGratuityTaxAmount() - (c.selectionCreatorTotals.getGratuityTaxAmount() + c.selectionCreatorAdjustmentTotals.getGratuityTaxAmount()));
							selectionCreatorAdjustmentTotals.setDeliveryCharges(selectionCreatorAdjustmentTotals.getDeliveryCharges() + sct.getDeliveryCharges() - (c.selectionCreatorTotals.getDeliveryCharges() + c.selectionCreatorAdjustmentTotals.getDeliveryCharges()));
						}
					}
				}
			}
			
			// The other members are restored only after this cash-in-out's totals and adjustments
			// are complete. This list is non-null only when this call pre-cashed-out the members,
			// which never happens for a temporary call.
			if ((cashedInTipPoolCashInOut != null) && (cashedInTipPoolCashInOut.size() > 0)) //undo temporary pre-cash-outs of other tip pool members
			{
				for (Enumeration<com.valvaza.CashInOut> e = cashedInTipPoolCashInOut.elements(); e.hasMoreElements();)
				{
					final CashInOut c = (CashInOut)e.nextElement();
					if (c != this)
					{
						c.undoPreCashOut();
					}
				}
			}
		}
		
		return(preCashOutDate); //Reference, not cloned
	}
	 
	/**
	 * Clears everything preCashOut set, including the tip pool cash tip total, so the next
	 * preCashOut call recalculates from scratch. It does nothing once the cash-in-out has been
	 * cashed out. The cash-in date filled in by preCashOut is kept.
	 */
	public void undoPreCashOut()
	{
		if (cashOutDate == null)
		{
			super.release();
			preCashOutDate = null;
			newPaymentsExist = Boolean.FALSE;
			hasUnadjustedTips = Boolean.FALSE;
			unadjustedTipsCount = 0;
			setCashInOutTotals(new CashInOutTotals());
			setCashInOutAdjustmentTotals(new CashInOutTotals());
			setCashInOutSelectionCreatorTotals(new CashInOutTotals());
			setCashInOutSelectionCreatorAdjustmentTotals(new CashInOutTotals());
			foreignCurrencyTotals.clear();
			adjustmentForeignCurrencyTendered.clear();
			setTipPoolCashTipTotal(0L);
		}
	}
	
}
