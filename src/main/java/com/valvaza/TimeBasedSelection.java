package com.valvaza;

import com.d2asystems.util.DateUtils;

public class TimeBasedSelection extends MainSelection {

	public TimeBasedSelection(CustomerOrder order) {
		super(order);
	}

	/* (non-Javadoc)
	 * @see com.valvaza.MainSelection#getNameIncludingMultiplierAndPrefix()
	 */
	public String getNameIncludingMultiplierAndPrefix() {
		// Once finalized, the reference number holds the elapsed time, which is shown after the
		// name. The second flag is true whenever the interval is not a whole number of minutes,
		// for example 90.
		return super.getNameIncludingMultiplierAndPrefix() + (isFinalized() ? " (" + DateUtils.formatElapsed(Long.parseLong(getReferenceNumber()), getInterval() % 60 != 0, false) + ")" : "");
	}

	public void setInterval(long interval) {
		// The interval is kept in the refId field, so the two always read back the same value.
		setRefId(interval);
	}
	
	public long getInterval() {
		return getRefId();
	}

	/**
	 * Has this selection already been finalized?
	 */
	public synchronized boolean isFinalized() {
		return referenceNumber != null && referenceNumber.length() > 0;
	}
	
	/**
	 * Prices the selection by the elapsed time and stores the elapsed time
	 * as the reference number, unless already finalized.
	 */
	public synchronized void finalize(boolean proRate) {
		if (!isFinalized()) {
			long elapsed = getLocalCreatedElapsed();
			// The interval is held in seconds and scaled to the unit of elapsed. It must not be
			// zero, or the modulo below throws ArithmeticException.
			long interval = getInterval() * 1000L;
			long remainder = (elapsed % interval);
			
			// With interval 60, elapsed 150000 and price 500, pro-rating gives 2*500 +
			// round(0.5*500) = 1250. Without it the charge is (2+1)*500 = 1500, and an exact
			// 120000 still bills 3*500.
			if (proRate) {
				long price = (elapsed / interval) * getPrice();
				long proRated = (remainder == 0) ? 0 : Math.round(((double) remainder / interval) * getPrice());
				setPrice(price + proRated);
			} else {
				setPrice(((elapsed / interval) + 1) * getPrice());
			}
			
			// A non-empty reference number marks the selection finalized, so the price is
			// multiplied only once even if finalize runs again.
			setReferenceNumber(Long.toString(elapsed));
		}
	}

}
