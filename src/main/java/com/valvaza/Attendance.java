package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.valvaza.rest.ThreadContext;
import com.valvaza.security.Role;

import java.io.Serializable;
import java.util.Date;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One shift for one user at one store. For each start and end, a reconciled value overrides the
 * clocked one. Times have milliseconds stripped, hours are in hundredths, money is in pennies, and
 * rates are percentages where 100 means straight time. Setters flag the record updated only when a
 * value actually changes.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"store", "role", "start", "end"})
public class Attendance extends RemoteSerializableAdapter {

	/**
	 * The user assigned to the attendance event.
	 */
	protected User user = null;

	/**
	 * The store of the attendance event.
	 */
	protected Store store = null;

	/**
	 * The clock in time.
	 */
	protected Date startTime = null;

	/**
	 * The user who forced the clock in time.
	 */
	protected User startForcedBy = null;

	/**
	 * The reason for the forced start time.
	 */
	protected String startForcedReason = null;

	/**
	 * The user who reconciled the start time.
	 */
	protected User startReconciledBy = null;

	/**
	 * The reconciled clock in time.
	 */
	protected Date startReconciledTime = null;

	/**
	 * The reconciled start note.
	 */
	protected String startReconciledNote = null;

	/**
	 * The clock out time.
	 */
	protected Date endTime = null;

	/**
	 * The user who reconciled the end time.
	 */
	protected User endReconciledBy = null;

	/**
	 * The reconciled clock out time.
	 */
	protected Date endReconciledTime = null;

	/**
	 * The end shift note.
	 */
	protected String endReconciledNote = null;

	/**
	 * The cash tips received by the user, in pennies.
	 */
	protected long cashTips = 0;

	/**
	 * The non-cash tips received by the user, in pennies.
	 */
	protected long nonCashTips = 0;

	/**
	 * The delivery charges received by the user, in pennies.
	 */
	protected long deliveryCharges = 0;

	/**
	 * The total amount the user has tipped out.
	 */
	protected long tipOut = 0;

	/**
	 * The hourly wages.
	 */
	protected long hourlyWages = 0;

	/**
	 * The entered gross sales value.
	 */
	protected long grossSales = 0;

	/**
	 * The entered tax value.
	 */
	protected long tax = 0;

	/**
	 * The role the user held.
	 */
	protected Role role = null;

	/**
	 * The current pay period start time.
	 */
	protected Date payPeriodStart = null;

	/**
	 * The current pay period end time.
	 */
	protected Date payPeriodEnd = null;

	/**
	 * The current overtime mode ("DW": daily/weekly).
	 */
	protected String overtimeMode = "";

	/**
	 * The current regular hours threshold.
	 */
	protected int regularHours = -1;

	/**
	 * The current overtime rate.
	 */
	protected int overtimeRate = -1;

	/**
	 * The current second regular hours threshold.
	 */
	protected int regularHours2 = -1;

	/**
	 * The current second overtime rate.
	 */
	protected int overtimeRate2 = -1;

	/**
	 * The hours threshold for the extra overtime rate.
	 */
	protected int extraOvertimeHoursThreshold = -1;

	/**
	 * The maximum overtime rate.
	 */
	protected int extraOvertimeRate = -1;

	/**
	 * How many consecutive days required to qualify for daily overtime.
	 */
	protected int consecutiveDaysOvertime = -1;

	/**
	 * How many overtime hours are paid for consecutive days.
	 */
	protected int consecutiveDaysOvertimeHours = -1;

	/**
	 * The consecutive days overtime rate.
	 */
	protected int consecutiveDaysOvertimeRate = -1;

	/**
	 * The second consecutive days overtime rate.
	 */
	protected int consecutiveDaysOvertimeRate2 = -1;

	/**
	 * The hours calculated thus far.
	 */
	protected int hours = 0;

	/**
	 * The hours calculated thus far for the first overtime rate.
	 */
	protected int overtimeHours = 0;

	/**
	 * The hours calculated thus far for the second overtime rate.
	 */
	protected int extraOvertimeHours = 0;

	/**
	 * The total hours calculated thus far, including all overtimes.
	 */
	protected int totalHours = 0;

	/**
	 * The running total hours.
	 */
	protected int runningTotalHours = 0;

	/**
	 * The total (un-overtimed) hours.
	 */
	protected int totalHours2 = 0;

	/**
	 * The running total (un-overtimed) hours.
	 */
	protected int runningTotalHours2 = 0;

	/**
	 * The total breaks.
	 */
	protected int totalBreaks = 0;

	/**
	 * The running break total.
	 */
	protected int runningTotalBreaks = 0;

	/**
	 * The running total hours times wages.
	 */
	protected long runningTotalHoursTimesWages = 0;

	/**
	 * The number of consecutive days, up until this date.
	 */
	protected int runningConsecutiveDays = 0;

	/**
	 * The current weighted average for the pay period.
	 */
	protected long weightedAverageHourlyWages = 0;

	/**
	 * The start of the previous shift.
	 */
	protected Date previousShiftFinalStart = null;

	/**
	 * The breaks taken.
	 */
	protected final TreeSet<Break> breaks = new TreeSet<>();

	protected Attendance() {
		super();
	}

	/**
	 * Creates a new start record.
	 *
	 * @param store
	 * @param user
	 */
	public Attendance(Store store, User user) {
		this();
		this.user = user;
		this.store = store;
		// The wage is copied from the user at creation, and later changes to the user's wage do
		// not reach this record. user must not be null.
		setHourlyWages(user.getHourlyWages());
	}

	/**
	 * Compares this record to another Attendance object.
	 * It compares user names and date/time of shifts.
	 *
	 * @param o
	 * @return
	 */
	@Override
	public int compareTo(Object o) {
		// Records equal by equals() compare as 0. Otherwise they are ordered by user name ignoring
		// case, then by final start, then by final end. An open shift sorts after a closed one
		// with the same start. Both records need a user with a name and a final start.
		int result = 0;

		if (o instanceof Attendance) {
			if (!equals(o)) {
				result = this.getUser().getName().compareToIgnoreCase(((Attendance) o).getUser().getName());

				if (result == 0) {
					if (this.getFinalStart().before(((Attendance) o).getFinalStart())) {
						result = -1;
					} else if (this.getFinalStart().after(((Attendance) o).getFinalStart())) {
						result = 1;
					} else if ((this.getFinalEnd() == null) && (((Attendance) o).getFinalEnd() == null)) {
						result = 0;
					} else if ((((Attendance) o).getFinalEnd() == null) || ((this.getFinalEnd() != null) && (this.getFinalEnd().before(((Attendance) o).getFinalEnd())))) {
						result = -1;
					} else if ((this.getFinalEnd() == null) || (this.getFinalEnd().after(((Attendance) o).getFinalEnd()))) {
						result = 1;
					}

					if (result == 0) {
						// Ties are broken by hash code so a TreeSet keeps distinct records that
						// have the same user and times. Records whose hash codes collide still
						// compare as 0.
						result = (new Integer(this.hashCode())).compareTo(o.hashCode());
					}
				}
			}
		} else {
			// Only other Attendance records can be compared.
			throw new ClassCastException();
		}

		return result;
	}

	/**
	 * Returns true if the user is still clocked in.
	 *
	 * @return True if clocked in.
	 */
	public boolean isClockedIn() {
		// A reconciled end also counts as clocked out, even without a clocked end.
		return (this.getFinalEnd() == null);
	}

	/**
	 * The user assigned the attendance record.
	 *
	 * @return The user.
	 */
	@JsonIgnore
	public User getUser() {
		return user;
	}

	/**
	 * Returns the store for the attendance event. This may not necessarily be the user's current store.
	 *
	 * @return The attendance event store.
	 */
	@JsonIgnore
	public Store getStore() {
		return store;
	}

	/**
	 * Sets the start time of the attendance event.
	 *
	 * @param startTime The start time to set.
	 * @throws Exception If the start time is after the end time, or if trying to update an attendance record with a reconciled end time to a start time after it.
	 */
	@JsonProperty
	public void setStart(Date startTime) throws Exception {
		// Only the first non-null start is accepted, and later calls are ignored. The end check is
		// skipped once a reconciled start exists, because the reconciled start then governs.
		if ((this.startTime == null) && (startTime != null)) {
			if ((startReconciledTime == null) && (getFinalEnd() != null) && (getFinalEnd().before(DateUtils.stripMillis(startTime)))) {
				throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_START_TIME_CANNOT_BE_AFTER_END_TIME"));
			}
			this.startTime = DateUtils.stripMillis(startTime);
			updated = true;
		}
	}

	/**
	 * Sets the start time of the attendance event.
	 *
	 * @param startTime    The start time to set.
	 * @param forcedBy
	 * @param forcedReason
	 * @throws Exception If the start time is after the end time, or if trying to update an attendance record with a reconciled end time to a start time after it.
	 */
	public void setStart(Date startTime, User forcedBy, String forcedReason) throws Exception {
		// A forced start needs a non-null forcing user and no existing start. The user and reason
		// are recorded together with the time.
		if ((forcedBy != null) && (this.startTime == null)) {
			if ((startReconciledTime == null) && (getFinalEnd() != null) && (getFinalEnd().before(DateUtils.stripMillis(startTime)))) {
				throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_START_TIME_CANNOT_BE_AFTER_END_TIME"));
			}
			this.startTime = DateUtils.stripMillis(startTime);
			updated = true;
			startForcedBy = forcedBy;
			startForcedReason = forcedReason;
		}
	}

	/**
	 * Returns the start time of the attendance event.
	 *
	 * @return The start time.
	 */
	@JsonProperty
	public Date getStart() {
		return startTime;
	}


	/**
	 * Gets the reconciled clock in time if set, otherwise the original clock in time.
	 *
	 * @return The final clock in time.
	 */
	public Date getFinalStart() {
		return (startReconciledTime == null ? startTime : startReconciledTime);
	}

	/**
	 * Gets the forced clock in.
	 *
	 * @return
	 */
	@JsonIgnore
	public User getStartForcedBy() {
		return startForcedBy;
	}

	/**
	 * Sets the forced clock in.
	 *
	 * @param startForcedBy
	 */
	@JsonIgnore
	public void setStartForcedBy(User startForcedBy) {
		if ((startForcedBy != null) && ((this.startForcedBy == null) || (!this.startForcedBy.equals(startForcedBy)))) {
			this.startForcedBy = startForcedBy;
			this.updated = true;
		}
	}

	/**
	 * Gets the forced clock in reason.
	 *
	 * @return
	 */
	@JsonProperty
	public String getStartForcedReason() {
		return startForcedReason;
	}

	/**
	 * Sets the forced clock in reason.
	 *
	 * @param startForcedReason
	 */
	@JsonProperty
	public void setStartForcedReason(String startForcedReason) {
		if ((startForcedReason != null) && ((this.startForcedReason == null) || (!this.startForcedReason.equals(startForcedReason)))) {
			this.startForcedReason = startForcedReason;
			this.updated = true;
		}
	}

	/**
	 * Sets the end time of the attendance event.
	 *
	 * @param endTime
	 * @throws Exception If the end time is before the final start time and the end time has not been reconciled.
	 */
	@JsonProperty
	public void setEnd(Date endTime) throws Exception {
		if ((this.endTime == null) && (endTime != null)) {
			if ((endReconciledTime == null) && (DateUtils.stripMillis(endTime).before(getFinalStart()))) {
				throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_END_TIME_CANNOT_BE_BEFORE_START_TIME"));
			}
			this.endTime = DateUtils.stripMillis(endTime);
			updated = true;
		}
	}

	/**
	 * Sets the reconciled clock in time of the attendance event.
	 *
	 * @param time         The reconciled clock in time to set.
	 * @param reconciledBy The user who reconciled the shift.
	 * @param note         The note about what was reconciled, etc.
	 * @throws Exception
	 */
	public void setStartReconciled(Date time, User reconciledBy, String note) throws Exception {
		// A reconciling user is required, and a null user throws. The check runs against the final
		// end, which may itself be reconciled.
		if (reconciledBy != null) {
			Date value = time == null ? null : DateUtils.stripMillis(time);
			if ((value != null) && ((getFinalEnd() != null)) && (getFinalEnd().before(value))) {
				throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_START_TIME_CANNOT_BE_AFTER_END_TIME"));
			}
			// Only a changed non-null time or a changed non-null note triggers the update. When
			// only the note differs, a null time is still stored, which clears an earlier
			// reconciled start.
			if (((startReconciledTime == null) && (value != null)) || ((startReconciledTime != null) && (value != null) && !(startReconciledTime.equals(value))) || ((startReconciledNote == null) && (note != null)) || ((startReconciledNote != null) && (note != null) && !startReconciledNote.equals(note))) {
				this.startReconciledTime = value;
				this.startReconciledBy = reconciledBy;
				this.startReconciledNote = note;
				updated = true;
			}
		} else {
			throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_END_TIME_MUST_HAVE_USER"));
		}
	}

	/**
	 * Sets the reconciled end time of the attendance event.
	 *
	 * @param time         The reconciled clock out time to set.
	 * @param reconciledBy The user who reconciled the shift.
	 * @param note         The note about what was reconciled, etc.
	 * @throws Exception
	 */
	public void setEndReconciled(Date time, User reconciledBy, String note) throws Exception {
		if (reconciledBy != null) {
			Date value = time == null ? null : DateUtils.stripMillis(time);
			// Compared against the final start, so a reconciled start takes precedence over the
			// clocked one.
			if ((value != null) && (value.before(getFinalStart()))) {
				throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_END_TIME_CANNOT_BE_BEFORE_START_TIME"));
			}
			// Same change rule as the start: when only the note differs, a null time is stored as
			// given.
			if (((endReconciledTime == null) && (value != null)) || ((endReconciledTime != null) && (value != null) && (!endReconciledTime.equals(value))) || ((endReconciledNote == null) && (note != null)) || ((endReconciledNote != null) && (note != null) && (!endReconciledNote.equals(note)))) {
				this.endReconciledTime = value;
				this.endReconciledBy = reconciledBy;
				this.endReconciledNote = note;
				updated = true;
			}
		} else {
			throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_END_TIME_MUST_HAVE_USER"));
		}
	}

	/**
	 * Sets the reconciled start and end time of the attendance event.
	 *
	 * @param start               The reconciled clock in time to set.
	 * @param startReconciledBy   The user who reconciled the shift.
	 * @param startReconciledNote The note about what was reconciled, etc.
	 * @param end                 The time to set as reconciled clock out.
	 * @param endReconciledBy     The user who reconciled the shift.
	 * @param endReconciledNote   The note about what was reconciled, etc.
	 * @throws Exception
	 */
	public void setStartEndReconciled(Date start, User startReconciledBy, String startReconciledNote, Date end, User endReconciledBy, String endReconciledNote) throws Exception {
		// All six values are required, and any null throws. The new start and end are checked
		// against each other, not against the stored times.
		if ((start != null) && (startReconciledBy != null) && (startReconciledNote != null) && (end != null) && (endReconciledBy != null) && (endReconciledNote != null)) {
			Date startValue = DateUtils.stripMillis(start);
			Date endValue = DateUtils.stripMillis(end);
			if (endValue.before(startValue)) {
				throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_START_TIME_CANNOT_BE_AFTER_END_TIME"));
			}
			// Each half is updated on its own when there is no reconciled time yet, the time
			// differs, or the stored note is missing or differs.
			if ((startReconciledTime == null) || ((startReconciledTime != null) && (!startReconciledTime.equals(startValue))) || (this.startReconciledNote == null || (startReconciledNote != null) && !this.startReconciledNote.equals(startReconciledNote))) {
				this.startReconciledTime = startValue;
				this.startReconciledBy = startReconciledBy;
				this.startReconciledNote = startReconciledNote;
				updated = true;
			}
			if ((endReconciledTime == null) || ((endReconciledTime != null) && (!endReconciledTime.equals(endValue))) || (this.endReconciledNote == null || (endReconciledNote != null) && !this.endReconciledNote.equals(endReconciledNote))) {
				this.endReconciledTime = endValue;
				this.endReconciledBy = endReconciledBy;
				this.endReconciledNote = endReconciledNote;
				updated = true;
			}
		} else {
			throw new Exception(ResourceBundle.getInstance().getString("ATTENDANCE_START_TIME_MUST_HAVE_USER"));
		}
	}

	/**
	 * Sets the cash tips.
	 *
	 * @param cashTips The amount of cash tips received.
	 */
	@JsonProperty
	public void setCashTips(long cashTips) {
		if (this.cashTips != cashTips) {
			this.cashTips = cashTips;
			updated = true;
		}
	}

	/**
	 * Gets the cash tips.
	 *
	 * @return The amount of cash tips received.
	 */
	@JsonProperty
	public long getCashTips() {
		return cashTips;
	}

	/**
	 * Sets the non-cash tips.
	 *
	 * @param nonCashTips The amount of non-cash tips received.
	 */
	@JsonProperty
	public void setNonCashTips(long nonCashTips) {
		if (this.nonCashTips != nonCashTips) {
			this.nonCashTips = nonCashTips;
			updated = true;
		}
	}

	/**
	 * Gets the non-cash tips.
	 *
	 * @return The non-cash tips.
	 */
	@JsonProperty
	public long getNonCashTips() {
		return nonCashTips;
	}

	/**
	 * Sets the delivery charges.
	 *
	 * @param deliveryCharges The amount of charges received.
	 */
	@JsonProperty
	public void setDeliveryCharges(long deliveryCharges) {
		if (this.deliveryCharges != deliveryCharges) {
			this.deliveryCharges = deliveryCharges;
			updated = true;
		}
	}

	/**
	 * Gets the delivery charges.
	 *
	 * @return The amount of delivery charges received.
	 */
	@JsonProperty
	public long getDeliveryCharges() {
		return deliveryCharges;
	}

	/**
	 * Sets the total tip out by this user.
	 *
	 * @param tipOut The amount tipped out by this user.
	 */
	@JsonProperty
	public void setTipOut(long tipOut) {
		if (this.tipOut != tipOut) {
			this.tipOut = tipOut;
			updated = true;
		}
	}

	/**
	 * Gets the total tip out by this user.
	 *
	 * @return The amount of tips tipped out by this user.
	 */
	@JsonProperty
	public long getTipOut() {
		return tipOut;
	}

	/**
	 * Returns the end time of the attendance event.
	 *
	 * @return The end time.
	 */
	@JsonProperty
	public Date getEnd() {
		return endTime;
	}

	/**
	 * Returns the final end time of the attendance event. If reconciled, this is the reconciled time.
	 *
	 * @return The end time.
	 */
	@JsonIgnore
	public Date getFinalEnd() {
		// A reconciled end always takes precedence over the clocked end. A null result means the
		// shift is still open.
		return endReconciledTime == null ? (endTime == null ? null : endTime) : endReconciledTime;
	}

	/**
	 * Returns the time of the start reconciled update.
	 *
	 * @return The start reconciled time.
	 */
	@JsonProperty
	public Date getStartReconciled() {
		return this.startReconciledTime;
	}

	/**
	 * Sets the start reconciled time.
	 *
	 * @param startReconciledTime
	 */
	@JsonProperty
	public void setStartReconciled(Date startReconciledTime) {
		if ((startReconciledTime != null) && ((this.startReconciledTime == null) || (!this.startReconciledTime.equals(startReconciledTime)))) {
			this.startReconciledTime = startReconciledTime;
			updated = true;
		}
	}

	/**
	 * Returns the user who reconciled the start time.
	 *
	 * @return The user who reconciled the start time.
	 */
	@JsonIgnore
	public User getStartReconciledBy() {
		return this.startReconciledBy;
	}

	/**
	 * Sets the user who reconciled the start time.
	 *
	 * @param startReconciledBy
	 */
	@JsonIgnore
	public void setStartReconciledBy(User startReconciledBy) {
		if ((startReconciledBy != null) && ((this.startReconciledBy == null) || (!this.startReconciledBy.equals(startReconciledBy)))) {
			this.startReconciledBy = startReconciledBy;
			updated = true;
		}
	}

	/**
	 * Returns the note telling what was reconciled.
	 *
	 * @return The note for start reconciled.
	 */
	@JsonProperty
	public String getStartReconciledNote() {
		return startReconciledNote;
	}

	/**
	 * Returns the time of the end reconciled update.
	 *
	 * @return The end reconciled time.
	 */
	@JsonProperty
	public Date getEndReconciled() {
		return this.endReconciledTime;
	}

	/**
	 * Sets the end reconciled time.
	 *
	 * @param endReconciledTime
	 */
	@JsonProperty
	public void setEndReconciled(Date endReconciledTime) {
		if ((endReconciledTime != null) && ((this.endReconciledTime == null) || (!this.endReconciledTime.equals(endReconciledTime)))) {
			this.endReconciledTime = endReconciledTime;
			updated = true;
		}
	}

	/**
	 * Returns the user who reconciled the end time.
	 *
	 * @return The user who reconciled the end time.
	 */
	@JsonIgnore
	public User getEndReconciledBy() {
		return this.endReconciledBy;
	}

	/**
	 * Sets the user who reconciled the end time.
	 *
	 * @param endReconciledBy
	 */
	@JsonIgnore
	public void setEndReconciledBy(User endReconciledBy) {
		if ((endReconciledBy != null) && ((this.endReconciledBy == null) || (!this.endReconciledBy.equals(endReconciledBy)))) {
			this.endReconciledBy = endReconciledBy;
			updated = true;
		}
	}

	/**
	 * Returns the note telling what was reconciled.
	 *
	 * @return The note for end reconciled.
	 */
	@JsonProperty
	public String getEndReconciledNote() {
		return endReconciledNote;
	}

	/**
	 * Sets the note for end reconciled.
	 *
	 * @param endReconciledNote
	 */
	@JsonProperty
	public void setEndReconciledNote(String endReconciledNote) {
		if ((endReconciledNote != null) && ((this.endReconciledNote == null) || (!this.endReconciledNote.equals(endReconciledNote)))) {
			this.endReconciledNote = endReconciledNote;
			updated = true;
		}
	}

	/**
	 * Sets the hourly wages value for the shift.
	 *
	 * @param hourlyWages
	 */
	@JsonProperty
	public void setHourlyWages(long hourlyWages) {
		if (this.hourlyWages != hourlyWages) {
			this.hourlyWages = hourlyWages;
			updated = true;
		}
	}

	/**
	 * Sets the hourly wages value for the shift.
	 *
	 * @param role
	 */
	@JsonIgnore
	public void setHourlyWages(Role role) {
		// -1 on the role means it has no wage of its own, so the current wage is kept. role must
		// not be null.
		if (role.getHourlyWages() != -1) {
			setHourlyWages(role.getHourlyWages());
		}
	}

	/**
	 * Gets the hourly wages value for the shift.
	 *
	 * @return
	 */
	@JsonProperty
	public long getHourlyWages() {
		return this.hourlyWages;
	}

	/**
	 * Sets the user entered gross sales value for the shift.
	 *
	 * @param grossSales
	 */
	@JsonProperty
	public void setGrossSales(long grossSales) {
		if (this.grossSales != grossSales) {
			this.grossSales = grossSales;
			updated = true;
		}
	}

	/**
	 * Gets the user entered gross sales value for the shift.
	 *
	 * @return
	 */
	@JsonProperty
	public long getGrossSales() {
		return this.grossSales;
	}

	/**
	 * Sets the user entered tax value for the shift.
	 *
	 * @param tax
	 */
	@JsonProperty
	public void setTax(long tax) {
		if (this.tax != tax) {
			this.tax = tax;
			updated = true;
		}
	}

	/**
	 * Gets the user entered tax value for the shift.
	 *
	 * @return
	 */
	@JsonProperty
	public long getTax() {
		return this.tax;
	}


	/**
	 * Gets the role the user was working during this shift.
	 *
	 * @return The role.
	 */
	@JsonIgnore
	public Role getRole() {
		return role;
	}

	/**
	 * Sets the role for the shift.
	 *
	 * @param role
	 */
	@JsonIgnore
	public void setRole(Role role) {
		if ((role != null) && ((this.role == null) || (!this.role.equals(role)))) {
			this.role = role;
			this.updated = true;
		}
	}

	/**
	 * Gets the number of breaks taken.
	 *
	 * @return The number of breaks.
	 */
	@JsonIgnore
	public int getBreakCount() {
		return breaks.size();
	}

	/**
	 * Determines if the specified break is contained within the attendance event.
	 *
	 * @param b The break to check for.
	 * @return True if contained.
	 */
	public boolean contains(Break b) {
		return breaks.contains(b);
	}

	/**
	 * Returns all breaks taken.
	 *
	 * @return The breaks.
	 */
	@JsonProperty("break")
	public Iterable<Break> getBreaks() {
		return breaks;
	}

	/**
	 * Replaces the breaks taken with the given breaks.
	 *
	 * @param breaks The breaks to set.
	 */
	@JsonProperty("break")
	protected void setBreaks(Iterable<Break> breaks) {
		// Replacing a non-empty set marks the record updated even if the same breaks come back.
		// Each break is re-added through add(Break).
		if (!this.breaks.isEmpty()) {
			this.breaks.clear();
			this.updated = true;
		}

		for (Break b : breaks) {
			this.add(b);
		}
	}

	/**
	 * Adds an existing break.
	 *
	 * @param b
	 */
	protected void add(Break b) {
		// The parent is reassigned only when the break is newly added. A break with the same start
		// as an existing one is dropped.
		if (breaks.add(b)) {
			b.parent = this;
			this.updated = true;
		}
	}

	/**
	 * Returns a break for the specified start.
	 * If startTime values match, returns specified break.
	 *
	 * @param startTime
	 * @return
	 */
	public Break getBreak(Date startTime) {
		Break b = null;

		synchronized (breaks) {
			for (Break current : breaks) {
				// Matches on the raw start time, not the reconciled one.
				if (current.getStart().equals(startTime)) {
					b = current;
					break;
				}
			}
		}

		return b;
	}

	/**
	 * Determines if the user is on break.
	 *
	 * @return True if the user is on break.
	 */
	@JsonIgnore
	public boolean isOnBreak() {
		return getCurrentBreak() != null;
	}

	/**
	 * Gets the current break, or null if there is none.
	 *
	 * @return The current break.
	 */
	@JsonIgnore
	public Break getCurrentBreak() {
		Break b = null;

		synchronized (breaks) {
			for (Break current : breaks) {
				// Returns the first break in start order whose final end is still missing.
				if (current.getFinalEnd() == null) {
					b = current;
					break;
				}
			}
		}

		return b;
	}

	/**
	 * Determines if this shift belongs to the current pay period based on the clock-in time.
	 *
	 * @param payPeriodStartTime
	 * @param payPeriodEndTime
	 * @return True if belongs.
	 */
	public boolean belongsToPayPeriod(Date payPeriodStartTime, Date payPeriodEndTime) {
		// Only the final start decides membership, and both ends of the period are inclusive. A
		// null bound means the shift does not belong.
		return payPeriodStartTime != null && payPeriodEndTime != null && (getFinalStart().equals(payPeriodStartTime) || getFinalStart().after(payPeriodStartTime)) && (getFinalStart().equals(payPeriodEndTime) || getFinalStart().before(payPeriodEndTime));
	}

	/**
	 * Determines if this shift falls within the specified date range.
	 *
	 * @param rangeStart
	 * @param rangeEnd
	 * @param now
	 * @return True if within range.
	 */
	public boolean fallsWithin(Date rangeStart, Date rangeEnd, Date now) {
		boolean fallsWithin = false;

		if (rangeStart != null && rangeEnd != null && now != null) {
			// True when at least one end of the shift (now, if still open) is not before
			// rangeStart and at least one is not after rangeEnd. A null argument gives false.
			if ((!getFinalStart().before(rangeStart) || !(getFinalEnd() == null ? now : getFinalEnd()).before(rangeStart)) && (!getFinalStart().after(rangeEnd) || !(getFinalEnd() == null ? now : getFinalEnd()).after(rangeEnd))) {
				fallsWithin = true;
			}
		}

		return fallsWithin;
	}

	/**
	 * Calculates the hours the user was in contained between the start and end.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public int getContainedHours(Date start, Date end, Date now) {
		return getContainedHours(getFinalStart(), getFinalEnd(), start, end, now);
	}

	/**
	 * Calculates the hours the user was in contained between the start and end.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public static int getContainedHours(Date finalStart, Date finalEnd, Date start, Date end, Date now) {
		int hours = 0;

		// Returns the overlap between the shift and the window in hundredths of an hour, and 0 if
		// any window bound or now is null. A shift still open is treated as ending at now.
		// finalStart must not be null.
		if (start != null && end != null && now != null) {
			Date fe = (finalEnd == null ? now : finalEnd);

			// The window starts at or after the shift start. A window starting at or after the
			// shift end matches neither inner branch and gives 0.
			if (!start.before(finalStart)) {
				if (!end.after(fe)) {
					// ms / 10 / 60 / 60 gives hundredths of an hour. For example, 3,600,000 ms
					// gives 100. For a shift from 9:00 to 17:00 and a window from 12:00 to 18:00,
					// the result is 500.
					hours = Math.round((end.getTime() - start.getTime()) / 10f / 60 / 60);
				} else if (start.before(fe) && end.after(fe)) {
					hours = Math.round((fe.getTime() - start.getTime()) / 10f / 60 / 60);
				}
			} else if (end.after(finalStart) && !end.after(fe)) {
				hours = Math.round((end.getTime() - finalStart.getTime()) / 10f / 60 / 60);
			} else if (end.after(fe)) {
				hours = Math.round((fe.getTime() - finalStart.getTime()) / 10f / 60 / 60);
			}
		}

		return hours;
	}

	/**
	 * Calculates the hours the user was clocked in up until now.
	 *
	 * @param date The date to treat as now if in progress.
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public int getRunningTotalHoursUpUntil(Date date) {
		return getRunningTotalHoursUpUntil(this.runningTotalHours, getFinalStart(), date);
	}

	/**
	 * Calculates the hours the user was clocked in up until now.
	 *
	 * @param date The date to treat as now if in progress.
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public int getRunningTotalHours2UpUntil(Date date) {
		return getRunningTotalHoursUpUntil(this.runningTotalHours2, getFinalStart(), date);
	}

	/**
	 * Calculates the hours the user was clocked in up until now.
	 *
	 * @param runningTotalHours
	 * @param finalStart
	 * @param date              The date to treat as now if in progress.
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public static int getRunningTotalHoursUpUntil(int runningTotalHours, Date finalStart, Date date) {
		int hours = runningTotalHours;

		// Adds the time from the shift start up to date onto the stored running total. A date at
		// or before the start adds nothing.
		if (date != null && date.after(finalStart)) {
			hours += Math.round((date.getTime() - finalStart.getTime()) / 10f / 60 / 60);
		}

		return hours;
	}

	/**
	 * Calculates the regular hours the user was in contained between the start and end.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public int getHours(Date start, Date end, Date now) {
		// The running totals are taken as of the window start. This lets a window inside a long
		// shift see the hours already worked earlier in that shift.
		return getHours(getRunningTotalHoursUpUntil(start), getRunningTotalHours2UpUntil(start), getContainedHours(start, end, now));
	}

	/**
	 * Calculates the hours the user was in contained between the start and end.
	 *
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public int getHours(int runningTotalHours, int runningTotalHours2, int currentHours) {
		return getHours(this.store, runningTotalHours, runningTotalHours2, currentHours, this.getRunningConsecutiveDays(), this.getRegularHours(), this.getRegularHours2(), this.getConsecutiveDaysOvertime(), this.getPreviousShiftFinalStart(), this.getFinalStart());
	}

	/**
	 * Calculates the hours the user was in contained between the start and end.
	 *
	 * @return The number of hours worked, in hundredths of an hour.
	 */
	public static int getHours(Store store, int runningTotalHours, int runningTotalHours2, int currentHours, int runningConsecutiveDays, int regularHours, int regularHours2, int consecutiveDaysOvertime, Date previousShiftFinalStart, Date finalStart) {
		int hours = currentHours;

		// On a day that continues a run of consecutive days reaching consecutiveDaysOvertime, no
		// hours are regular. The run must also follow a shift on the previous store-local day.
		if (consecutiveDaysOvertime != -1 && previousShiftFinalStart != null && DateUtils.isNextDay(store.getTimeZone(), previousShiftFinalStart, finalStart) && (runningConsecutiveDays + 1 >= consecutiveDaysOvertime)) {    // If this is consecutive days overtime, there are 0 regular hours
			hours = 0;
		} else {
			// Regular hours are only available while both running totals are below their
			// thresholds. A regularHours2 of -1 disables the second threshold.
			if ((runningTotalHours < regularHours) && (regularHours2 == -1 || runningTotalHours2 < regularHours2)) {
				// When the second threshold is crossed first, the regular part is what is left
				// under it, capped at what is left under regularHours. For example, with running2 3900, threshold
				// 4000 and current 500, the regular part is 100.
				if ((regularHours2 != -1) && (runningTotalHours2 + currentHours > regularHours2)) {
					hours = regularHours2 - runningTotalHours2;
					if (hours > regularHours - runningTotalHours) {
						hours = regularHours - runningTotalHours;
					}
				} else if (runningTotalHours + currentHours > regularHours) {
					hours = regularHours - runningTotalHours;
				}
			} else {
				hours = 0;
			}
		}

		return hours;
	}

	/**
	 * Calculates the first level of overtime hours the user was in contained between the start and end.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The number of overtime hours worked, in hundredths of an hour.
	 */
	public int getOvertimeHours(Date start, Date end, Date now) {
		return getOvertimeHours(getRunningTotalHoursUpUntil(start), getRunningTotalHours2UpUntil(start), getContainedHours(start, end, now));
	}

	/**
	 * Calculates the first level of overtime hours the user was in contained between the start and end.
	 *
	 * @return The number of overtime hours worked, in hundredths of an hour.
	 */
	public int getOvertimeHours(int runningTotalHours, int runningTotalHours2, int currentHours) {
		return getOvertimeHours(this.store, runningTotalHours, runningTotalHours2, currentHours, this.getRunningConsecutiveDays(), this.getRegularHours(), this.getRegularHours2(), this.getExtraOvertimeHoursThreshold(), this.getConsecutiveDaysOvertime(), this.getConsecutiveDaysOvertimeHours(), this.getPreviousShiftFinalStart(), this.getFinalStart());
	}

	/**
	 * Calculates the first level of overtime hours the user was in contained between the start and end.
	 *
	 * @return The number of overtime hours worked, in hundredths of an hour.
	 */
	public static int getOvertimeHours(Store store, int runningTotalHours, int runningTotalHours2, int currentHours, int runningConsecutiveDays, int regularHours, int regularHours2, int extraOvertimeHoursThreshold, int consecutiveDaysOvertime, int consecutiveDaysOvertimeHours, Date previousShiftFinalStart, Date finalStart) {
		int overtimeHours = 0;

		// On a consecutive-days overtime day, all hours are first-level overtime until the running
		// total reaches consecutiveDaysOvertimeHours. Anything past that falls into extra
		// overtime.
		if (consecutiveDaysOvertime != -1 && previousShiftFinalStart != null && DateUtils.isNextDay(store.getTimeZone(), previousShiftFinalStart, finalStart) && (runningConsecutiveDays + 1 >= consecutiveDaysOvertime)) {    // If this is consecutive days overtime, there are 0 regular hours
			if (runningTotalHours >= consecutiveDaysOvertimeHours) {
				overtimeHours = 0;
			} else {
				if (runningTotalHours + currentHours > consecutiveDaysOvertimeHours) {
					overtimeHours = consecutiveDaysOvertimeHours - runningTotalHours;
				} else {
					overtimeHours = currentHours;
				}
			}
		} else {
			if ((runningTotalHours + currentHours > regularHours) || (regularHours2 != -1 && (runningTotalHours2 + currentHours > regularHours2))) {
				// The first threshold is already used up, so the whole shift is overtime. It is
				// capped so the running total does not pass extraOvertimeHoursThreshold.
				if (runningTotalHours >= regularHours) {
					if (extraOvertimeHoursThreshold != -1 && runningTotalHours + currentHours > extraOvertimeHoursThreshold) {
						if (runningTotalHours > extraOvertimeHoursThreshold) {
							overtimeHours = 0;
						} else {
							overtimeHours = extraOvertimeHoursThreshold - runningTotalHours;
						}
					} else {
						overtimeHours = currentHours;
					}
				} else if (regularHours2 != -1 && runningTotalHours2 >= regularHours2) {
					if (extraOvertimeHoursThreshold != -1 && ((runningTotalHours2 + currentHours) - regularHours2 > extraOvertimeHoursThreshold)) {
						if ((runningTotalHours2 - regularHours2) > extraOvertimeHoursThreshold) {
							overtimeHours = 0;
						} else {
							overtimeHours = extraOvertimeHoursThreshold - (runningTotalHours2 - regularHours2);
						}
					} else {
						overtimeHours = currentHours;
					}
				} else {
					// The shift crosses the regular threshold, so overtime is what is left after
					// the regular part from getHours. For example, with regular 800, extra
					// threshold 1200, running 600 and current 800, regular is 200, overtime is
					// 1200 - 600 - 200 = 400, and extra is 200.
					if (extraOvertimeHoursThreshold != -1 && runningTotalHours + currentHours > extraOvertimeHoursThreshold) {
						overtimeHours = (extraOvertimeHoursThreshold - (runningTotalHours) - getHours(store, runningTotalHours, runningTotalHours2, currentHours, runningConsecutiveDays, regularHours, regularHours2, consecutiveDaysOvertime, previousShiftFinalStart, finalStart));
					} else {
						overtimeHours = (currentHours - getHours(store, runningTotalHours, runningTotalHours2, currentHours, runningConsecutiveDays, regularHours, regularHours2, consecutiveDaysOvertime, previousShiftFinalStart, finalStart));
					}
				}
			}
		}

		return overtimeHours;
	}

	/**
	 * Calculates the second level of overtime hours the user was in contained between the start and end.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The number of overtime hours worked, in hundredths of an hour.
	 */
	public int getExtraOvertimeHours(Date start, Date end, Date now) {
		return getExtraOvertimeHours(getRunningTotalHoursUpUntil(start), getRunningTotalHours2UpUntil(start), getContainedHours(start, end, now));
	}

	/**
	 * Calculates the second level of overtime hours the user was in contained between the start and end.
	 *
	 * @return The number of overtime hours worked, in hundredths of an hour.
	 */
	public int getExtraOvertimeHours(int runningTotalHours, int runningTotalHours2, int currentHours) {
		// Extra overtime is the remainder after regular and first-level overtime, computed with
		// the same inputs.
		return currentHours - getHours(runningTotalHours, runningTotalHours2, currentHours) - getOvertimeHours(runningTotalHours, runningTotalHours2, currentHours);
	}

	/**
	 * Calculates the second level of overtime hours the user was in contained between the start and end.
	 *
	 * @return The number of overtime hours worked, in hundredths of an hour.
	 */
	public static int getExtraOvertimeHours(Store store, int runningTotalHours, int runningTotalHours2, int currentHours, int runningConsecutiveDays, int regularHours, int regularHours2, int extraOvertimeHoursThreshold, int consecutiveDaysOvertime, int consecutiveDaysOvertimeHours, Date previousShiftFinalStart, Date finalStart) {
		return currentHours - getHours(store, runningTotalHours, runningTotalHours2, currentHours, runningConsecutiveDays, regularHours, regularHours2, consecutiveDaysOvertime, previousShiftFinalStart, finalStart) - getOvertimeHours(store, runningTotalHours, runningTotalHours2, currentHours, runningConsecutiveDays, regularHours, regularHours2, extraOvertimeHoursThreshold, consecutiveDaysOvertime, consecutiveDaysOvertimeHours, previousShiftFinalStart, finalStart);
	}

	/**
	 * Calculates the running total weighted average hourly wages.
	 *
	 * @param totalHoursTimesWages
	 * @param totalHours
	 * @return the running total weighted average hourly wages.
	 */
	public static long getWeightedAverageHourlyWages(long totalHoursTimesWages, int totalHours) {
		// The result is in pennies per hour. When there are no hours and no wages, the division is
		// 0.0/0, and Math.round of NaN returns 0.
		return Math.round((double) totalHoursTimesWages / totalHours);
	}

	/**
	 * Calculates the total hours, including weighted overtime, the user was in contained between the start and end.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The total number of hours, in hundredths of an hour.
	 */
	public int getTotalHours(Date start, Date end, Date now) {
		int runningTotalHours = getRunningTotalHoursUpUntil(start);
		int runningTotalHours2 = getRunningTotalHours2UpUntil(start);
		int currentHours = getContainedHours(start, end, now);
		int hours = getHours(runningTotalHours, runningTotalHours2, currentHours);
		int overtime = getOvertimeHours(runningTotalHours, runningTotalHours2, currentHours);
		int extraOvertime = getExtraOvertimeHours(runningTotalHours, runningTotalHours2, currentHours);

		return getTotalHours(hours, overtime, overtimeRate, extraOvertime, extraOvertimeRate);
	}

	/**
	 * Calculates the total hours, weighting overtime hours by the overtime rate.
	 *
	 * @param hours
	 * @param overtimeHours
	 * @param overtimeRate
	 * @return The total hours including overtime.
	 */
	public static int getTotalHours(int hours, int overtimeHours, int overtimeRate) {
		return hours + (int) Math.round(overtimeRate * overtimeHours / 100.0);
	}

	/**
	 * Calculates the total hours, weighting overtime hours by their overtime rates.
	 *
	 * @param hours
	 * @param overtimeHours
	 * @param overtimeRate
	 * @param extraOvertimeHours
	 * @param extraOvertimeRate
	 * @return The total hours including overtime.
	 */
	public static int getTotalHours(int hours, int overtimeHours, int overtimeRate, int extraOvertimeHours, int extraOvertimeRate) {
		// Overtime hours are weighted by their percentage rate. For example, 800 + 200 at rate 150
		// gives 800 + 300 = 1100.
		return hours + (int) Math.round(overtimeRate * overtimeHours / 100.0) + (int) Math.round(extraOvertimeRate * extraOvertimeHours / 100.0);
	}

	/**
	 * Calculates the wages for the clock in, clock out, and any breaks taken between.
	 *
	 * @param start
	 * @param end
	 * @param now   The date to treat as now if in progress.
	 * @return The wages for the clock in, clock out, and any breaks taken between.
	 */
	public long getWages(Date start, Date end, Date now) {
		return getWages(this.getHourlyWages(), this.getWeightedAverageHourlyWages(), this.getHours(start, end, now), this.getOvertimeHours(start, end, now), this.getOvertimeRate(), this.getExtraOvertimeHours(start, end, now), this.getExtraOvertimeRate());
	}

	/**
	 * Calculates the wages for the clock in, clock out, and any breaks taken between.
	 *
	 * @param hourlyWages
	 * @param regularHours
	 * @return The wages for the clock in, clock out, and any breaks taken between.
	 */
	public static long getWages(long hourlyWages, int regularHours) {
		return Math.round(hourlyWages * regularHours / 100.0);
	}

	/**
	 * Calculates the wages for the clock in, clock out, and any breaks taken between.
	 *
	 * @param hourlyWages
	 * @param weightedAverageHourlyWages
	 * @param regularHours
	 * @param overtimeHours
	 * @param overtimeRate
	 * @param extraOvertimeHours
	 * @param extraOvertimeRate
	 * @return The wages for the clock in, clock out, and any breaks taken between.
	 */
	public static long getWages(long hourlyWages, long weightedAverageHourlyWages, int regularHours, int overtimeHours, int overtimeRate, int extraOvertimeHours, int extraOvertimeRate) {
		// All worked hours are paid at the record's own wage. Only the premium part of each
		// overtime rate (rate minus 100) is paid at the weighted average wage. For example, with a
		// wage of 1500, an average of 1600, 800 regular hours and 200 overtime hours at rate 150,
		// the pay is 15000 + 1600*200*50/10000 = 15000 + 1600 = 16600 pennies.
		return Math.round(hourlyWages * (regularHours + overtimeHours + extraOvertimeHours) / 100.0) + Math.round((double) (weightedAverageHourlyWages * overtimeHours) * (overtimeRate - 100) / 10000.0) + Math.round((double) ((weightedAverageHourlyWages) * extraOvertimeHours) * (extraOvertimeRate - 100) / 10000.0);
	}

	/**
	 * Gets the last break of this record, if there are any.
	 *
	 * @return The latest break if available, or null.
	 */
	@JsonIgnore
	public Break getLastestBreak() {
		Break b;

		synchronized (breaks) {
			// Breaks are ordered by raw start time, so this is the break that started last.
			b = breaks.isEmpty() ? null : breaks.last();
		}

		return b;
	}

	/**
	 * Gets the last break's end time for this record, if there are any.
	 *
	 * @return The latest break end time if available, or null.
	 */
	@JsonIgnore
	public Date getLastestBreakEnd() {
		Date date;

		synchronized (breaks) {
			date = breaks.isEmpty() ? null : breaks.last().getFinalEnd();
		}

		return date;
	}

	/**
	 * Gets the earliest break of this record, if there are any.
	 *
	 * @return The earliest break if available, or null.
	 */
	@JsonIgnore
	public Break getEarliestBreak() {
		Break b;

		synchronized (breaks) {
			b = breaks.isEmpty() ? null : breaks.first();
		}

		return b;
	}

	/**
	 * Gets the earliest break's start time of this record, if there are any.
	 *
	 * @return The earliest break start time if available, or null.
	 */
	@JsonIgnore
	public Date getEarliestBreakStart() {
		Date date;

		synchronized (breaks) {
			date = breaks.isEmpty() ? null : breaks.first().getFinalStart();
		}

		return date;
	}

	/**
	 * Adds an existing break to an existing record.
	 * It is the caller's responsibility to validate the break start/end does not overlap with existing break start/end times before calling this method.
	 *
	 * @param reconciledBy
	 * @param startTime
	 * @param endTime
	 * @param startReconciledTime
	 * @param endReconciledTime
	 */
	public void add(User reconciledBy, Date startTime, Date endTime, Date startReconciledTime, Date endReconciledTime) {
		synchronized (breaks) {
			Break b = new Break(this, reconciledBy, startTime, endTime, startReconciledTime, endReconciledTime);
			// A break whose raw start matches an existing break is treated as a duplicate and
			// ignored. The constructor has already set this record as its parent.
			if (breaks.contains(b)) {
				// Treat as duplicated event.
			} else {
				breaks.add(b);
				updated = true;
			}
		}
	}

	/**
	 * Starts a new break on an existing record.
	 *
	 * @param startTime
	 */
	public void add(Date startTime) {
		synchronized (breaks) {
			Break b = new Break(this, null, startTime, null, null, null);

			if (breaks.contains(b)) {
				// Treat as duplicated event.
			} else {
				breaks.add(b);
				updated = true;
			}
		}
	}

	/**
	 * Adds a completed break to an existing record.
	 *
	 * @param startTime
	 * @param endTime
	 */
	public void add(Date startTime, Date endTime) {
		synchronized (breaks) {
			Break b = new Break(this, null, startTime, endTime, null, null);

			if (breaks.contains(b)) {
				// Treat as duplicated event.
			} else {
				breaks.add(b);
				updated = true;
			}
		}
	}

	/**
	 * Removes the specified break.
	 *
	 * @param b
	 * @return
	 */
	public boolean remove(Break b) {
		synchronized (breaks) {
			if (breaks.remove(b)) {
				updated = true;
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets the pay period start date.
	 *
	 * @return Date.
	 */
	@JsonProperty
	public Date getPayPeriodStart() {
		return this.payPeriodStart;
	}

	/**
	 * Sets the pay period start date.
	 *
	 * @param payPeriodStart Date to set.
	 */
	@JsonProperty
	public void setPayPeriodStart(Date payPeriodStart) {
		if (payPeriodStart != null) {
			payPeriodStart = DateUtils.stripMillis(payPeriodStart);
			if ((this.payPeriodStart == null) || (!this.payPeriodStart.equals(payPeriodStart))) {
				this.payPeriodStart = payPeriodStart;
				updated = true;
			}
		}
	}

	/**
	 * Gets the pay period end date.
	 *
	 * @return Date.
	 */
	@JsonProperty
	public Date getPayPeriodEnd() {
		return this.payPeriodEnd;
	}

	/**
	 * Sets the pay period end date.
	 *
	 * @param payPeriodEnd Date to set.
	 */
	@JsonProperty
	public void setPayPeriodEnd(Date payPeriodEnd) {
		if (payPeriodEnd != null) {
			payPeriodEnd = DateUtils.stripMillis(payPeriodEnd);
			if ((this.payPeriodEnd == null) || (!this.payPeriodEnd.equals(payPeriodEnd))) {
				this.payPeriodEnd = payPeriodEnd;
				updated = true;
			}
		}
	}

	/**
	 * Sets the Overtime Mode.
	 *
	 * @param overtimeMode
	 */
	@JsonProperty
	public void setOvertimeMode(String overtimeMode) {
		if (!(this.overtimeMode.equals(overtimeMode))) {
			this.overtimeMode = overtimeMode;
			updated = true;
		}
	}

	/**
	 * Gets the Overtime Mode.
	 *
	 * @return The Overtime Mode.
	 */
	@JsonProperty
	public String getOvertimeMode() {
		return this.overtimeMode;
	}

	/**
	 * Sets the regular hours.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setRegularHours(int hours) {
		if (!(this.regularHours == hours)) {
			this.regularHours = hours;
			updated = true;
		}
	}

	/**
	 * Gets the regular hours.
	 *
	 * @return The regular hours.
	 */
	@JsonProperty
	public int getRegularHours() {
		return this.regularHours;
	}

	/**
	 * Sets the second regular hours.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setRegularHours2(int hours) {
		if (!(this.regularHours2 == hours)) {
			this.regularHours2 = hours;
			updated = true;
		}
	}

	/**
	 * Gets the second regular hours.
	 *
	 * @return The regular hours.
	 */
	@JsonProperty
	public int getRegularHours2() {
		return this.regularHours2;
	}

	/**
	 * Sets the hours worked.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setHours(int hours) {
		if (!(this.hours == hours)) {
			this.hours = hours;
			updated = true;
		}
	}

	/**
	 * Gets the hours worked.
	 *
	 * @return The hours worked.
	 */
	@JsonProperty
	public int getHours() {
		return this.hours;
	}

	/**
	 * Sets the first overtime hours worked.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setOvertimeHours(int hours) {
		if (!(this.overtimeHours == hours)) {
			this.overtimeHours = hours;
			updated = true;
		}
	}

	/**
	 * Gets the first overtime hours worked.
	 *
	 * @return The first overtime hours worked.
	 */
	@JsonProperty
	public int getOvertimeHours() {
		return this.overtimeHours;
	}

	/**
	 * Sets the second overtime hours worked.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setExtraOvertimeHours(int hours) {
		if (!(this.extraOvertimeHours == hours)) {
			this.extraOvertimeHours = hours;
			updated = true;
		}
	}

	/**
	 * Gets the second overtime hours worked.
	 *
	 * @return The second overtime hours worked.
	 */
	@JsonProperty
	public int getExtraOvertimeHours() {
		return this.extraOvertimeHours;
	}

	/**
	 * Sets the first overtime rate.
	 *
	 * @param rate
	 */
	@JsonProperty
	public void setOvertimeRate(int rate) {
		if (!(this.overtimeRate == rate)) {
			this.overtimeRate = rate;
			updated = true;
		}
	}

	/**
	 * Gets the overtime rate.
	 *
	 * @return The first overtime rate.
	 */
	@JsonProperty
	public int getOvertimeRate() {
		return this.overtimeRate;
	}

	/**
	 * Sets the second overtime rate.
	 *
	 * @param rate
	 */
	@JsonProperty
	public void setOvertimeRate2(int rate) {
		if (!(this.overtimeRate2 == rate)) {
			this.overtimeRate2 = rate;
			updated = true;
		}
	}

	/**
	 * Gets the second overtime rate.
	 *
	 * @return The second overtime rate.
	 */
	@JsonProperty
	public int getOvertimeRate2() {
		return this.overtimeRate2;
	}

	/**
	 * Sets the hour threshold for the extra overtime rate.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setExtraOvertimeHoursThreshold(int hours) {
		if (!(this.extraOvertimeHoursThreshold == hours)) {
			this.extraOvertimeHoursThreshold = hours;
			updated = true;
		}
	}

	/**
	 * Gets the hour threshold for the extra overtime rate.
	 *
	 * @return The hours.
	 */
	@JsonProperty
	public int getExtraOvertimeHoursThreshold() {
		return this.extraOvertimeHoursThreshold;
	}

	/**
	 * Sets the consecutive days overtime rate.
	 *
	 * @param rate
	 */
	@JsonProperty
	public void setConsecutiveDaysOvertimeRate(int rate) {
		if (!(this.consecutiveDaysOvertimeRate == rate)) {
			this.consecutiveDaysOvertimeRate = rate;
			updated = true;
		}
	}

	/**
	 * Gets the consecutive days overtime rate.
	 *
	 * @return The rate.
	 */
	@JsonProperty
	public int getConsecutiveDaysOvertimeRate() {
		return this.consecutiveDaysOvertimeRate;
	}

	/**
	 * Sets the number of days until consecutive days overtime pay.
	 *
	 * @param days
	 */
	@JsonProperty
	public void setConsecutiveDaysOvertime(int days) {
		if (!(this.consecutiveDaysOvertime == days)) {
			this.consecutiveDaysOvertime = days;
			updated = true;
		}
	}

	/**
	 * Gets the number of days until consecutive days overtime pay.
	 *
	 * @return The consecutive number of days.
	 */
	@JsonProperty
	public int getConsecutiveDaysOvertime() {
		return this.consecutiveDaysOvertime;
	}

	/**
	 * Sets the number of consecutive days overtime hours pay.
	 *
	 * @param hours
	 */
	@JsonProperty
	public void setConsecutiveDaysOvertimeHours(int hours) {
		if (!(this.consecutiveDaysOvertimeHours == hours)) {
			this.consecutiveDaysOvertimeHours = hours;
			updated = true;
		}
	}

	/**
	 * Gets the number of consecutive days overtime hours pay.
	 *
	 * @return The consecutive number of days overtime hours.
	 */
	@JsonProperty
	public int getConsecutiveDaysOvertimeHours() {
		return this.consecutiveDaysOvertimeHours;
	}

	/**
	 * Sets the second consecutive days overtime rate.
	 *
	 * @param rate
	 */
	@JsonProperty
	public void setConsecutiveDaysOvertimeRate2(int rate) {
		if (!(this.consecutiveDaysOvertimeRate2 == rate)) {
			this.consecutiveDaysOvertimeRate2 = rate;
			updated = true;
		}
	}

	/**
	 * Gets the second consecutive days overtime rate.
	 *
	 * @return The second consecutive days overtime rate.
	 */
	@JsonProperty
	public int getConsecutiveDaysOvertimeRate2() {
		return this.consecutiveDaysOvertimeRate2;
	}

	/**
	 * Sets the running consecutive days until now.
	 *
	 * @param runningConsecutiveDays
	 */
	@JsonProperty
	public void setRunningConsecutiveDays(int runningConsecutiveDays) {
		if (!(this.runningConsecutiveDays == runningConsecutiveDays)) {
			this.runningConsecutiveDays = runningConsecutiveDays;
			updated = true;
		}
	}

	/**
	 * Gets the running consecutive days until now.
	 *
	 * @return The consecutive number of days.
	 */
	@JsonProperty
	public int getRunningConsecutiveDays() {
		return this.runningConsecutiveDays;
	}

	/**
	 * Sets the weighted average hourly wages.
	 *
	 * @param weightedAverageHourlyWages
	 */
	@JsonProperty
	public void setWeightedAverageHourlyWages(long weightedAverageHourlyWages) {
		if (!(this.weightedAverageHourlyWages == weightedAverageHourlyWages)) {
			this.weightedAverageHourlyWages = weightedAverageHourlyWages;
			updated = true;
		}
	}

	/**
	 * Gets the weighted average hourly wages.
	 *
	 * @return The weighted average hourly wages.
	 */
	@JsonProperty
	public long getWeightedAverageHourlyWages() {
		return this.weightedAverageHourlyWages;
	}

	/**
	 * Sets the maximum overtime rate.
	 *
	 * @param extraOvertimeRate
	 */
	@JsonProperty
	public void setExtraOvertimeRate(int extraOvertimeRate) {
		if (!(this.extraOvertimeRate == extraOvertimeRate)) {
			this.extraOvertimeRate = extraOvertimeRate;
			updated = true;
		}
	}

	/**
	 * Gets the maximum overtime rate.
	 *
	 * @return The max overtime rate.
	 */
	@JsonProperty
	public int getExtraOvertimeRate() {
		return this.extraOvertimeRate;
	}

	/**
	 * Sets the total hours calculated to date.
	 *
	 * @param totalHours
	 */
	@JsonProperty
	public void setTotalHours(int totalHours) {
		if (!(this.totalHours == totalHours)) {
			this.totalHours = totalHours;
			updated = true;
		}
	}

	/**
	 * Gets the total hours calculated.
	 *
	 * @return The total hours.
	 */
	@JsonProperty
	public int getTotalHours() {
		return this.totalHours;
	}

	/**
	 * Sets the total hours (no overtime) calculated to date.
	 *
	 * @param totalHours
	 */
	@JsonProperty
	public void setTotalHours2(int totalHours) {
		if (!(this.totalHours2 == totalHours)) {
			this.totalHours2 = totalHours;
			updated = true;
		}
	}

	/**
	 * Gets the total hours (no overtime) calculated.
	 *
	 * @return The total hours.
	 */
	@JsonProperty
	public int getTotalHours2() {
		return this.totalHours2;
	}

	/**
	 * Sets the running total hours calculated to date.
	 *
	 * @param runningTotalHours
	 */
	@JsonProperty
	public void setRunningTotalHours(int runningTotalHours) {
		if (!(this.runningTotalHours == runningTotalHours)) {
			this.runningTotalHours = runningTotalHours;
			updated = true;
		}
	}

	/**
	 * Gets the running total hours calculated.
	 *
	 * @return The running total hours.
	 */
	@JsonProperty
	public int getRunningTotalHours() {
		return this.runningTotalHours;
	}

	/**
	 * Sets the running total hours (no overtime) calculated to date.
	 *
	 * @param runningTotalHours2
	 */
	@JsonProperty
	public void setRunningTotalHours2(int runningTotalHours2) {
		if (!(this.runningTotalHours2 == runningTotalHours2)) {
			this.runningTotalHours2 = runningTotalHours2;
			updated = true;
		}
	}

	/**
	 * Gets the running total hours (no overtime) calculated.
	 *
	 * @return The running total hours.
	 */
	@JsonProperty
	public int getRunningTotalHours2() {
		return this.runningTotalHours2;
	}

	/**
	 * Sets the running total hours times wages calculated to date.
	 *
	 * @param runningTotalHoursTimesWages
	 */
	@JsonProperty
	public void setRunningTotalHoursTimesWages(long runningTotalHoursTimesWages) {
		if (!(this.runningTotalHoursTimesWages == runningTotalHoursTimesWages)) {
			this.runningTotalHoursTimesWages = runningTotalHoursTimesWages;
			updated = true;
		}
	}

	/**
	 * Gets the running total hours times wages calculated.
	 *
	 * @return The running total hours times wages.
	 */
	@JsonProperty
	public long getRunningTotalHoursTimesWages() {
		return this.runningTotalHoursTimesWages;
	}

	/**
	 * Sets the total breaks calculated to date.
	 *
	 * @param totalBreaks
	 */
	@JsonProperty
	public void setTotalBreaks(int totalBreaks) {
		if (!(this.totalBreaks == totalBreaks)) {
			this.totalBreaks = totalBreaks;
			updated = true;
		}
	}

	/**
	 * Gets the total breaks calculated.
	 *
	 * @return The total breaks.
	 */
	@JsonProperty
	public int getTotalBreaks() {
		return this.totalBreaks;
	}

	/**
	 * Sets the running total breaks calculated to date.
	 *
	 * @param runningTotalBreaks
	 */
	@JsonProperty
	public void setRunningTotalBreaks(int runningTotalBreaks) {
		if (!(this.runningTotalBreaks == runningTotalBreaks)) {
			this.runningTotalBreaks = runningTotalBreaks;
			updated = true;
		}
	}

	/**
	 * Gets the running total breaks calculated.
	 *
	 * @return The running total breaks.
	 */
	@JsonProperty
	public int getRunningTotalBreaks() {
		return this.runningTotalBreaks;
	}

	/**
	 * Gets the final start of the previous shift.
	 *
	 * @return start
	 */
	@JsonProperty
	public Date getPreviousShiftFinalStart() {
		return previousShiftFinalStart;
	}

	/**
	 * Sets the final start of the previous shift.
	 *
	 * @param previousShiftFinalStart
	 */
	@JsonProperty
	public void setPreviousShiftFinalStart(Date previousShiftFinalStart) {
		if (previousShiftFinalStart != null) {
			previousShiftFinalStart = DateUtils.stripMillis(previousShiftFinalStart);
			if ((this.previousShiftFinalStart == null) || (!this.previousShiftFinalStart.equals(previousShiftFinalStart))) {
				this.previousShiftFinalStart = previousShiftFinalStart;
				updated = true;
			}
		}
	}

	/**
	 * Calculates values for the pay period.
	 *
	 * @param store
	 * @param attendances
	 * @param payPeriodStart
	 * @param payPeriodEnd
	 */
	public static void calculatePayPeriod(Store store, TreeSet<Attendance> attendances, Date payPeriodStart, Date payPeriodEnd) {
		int totalHours = 0;
		int totalHours2 = 0;
		int totalBreaks = 0;
		boolean ignoreBreaks = Boolean.parseBoolean(store.getParam("CLOCK_IN_OUT_IGNORE_BREAKS"));
		Date lastClockIn = null;
		Attendance lastAttendance = null;
		int consecutiveDayCount = 0;
		long totalHoursTimesWages = 0;
		long weightedAvgHr = 0;
		int grandTotalHours = 0;

		for (Attendance attendance : attendances) {
			if (attendance.belongsToPayPeriod(payPeriodStart, payPeriodEnd)) {
				attendance.setPayPeriodStart(payPeriodStart);
				attendance.setPayPeriodEnd(payPeriodEnd);

				// Settings already stored on a record are kept, and only blank values are filled
				// from the store. A rerun therefore does not pick up changed store parameters for
				// records that already have them.
				if (attendance.getOvertimeMode().equals("")) {
					attendance.setOvertimeMode(store.getParam("OVERTIME_MODE") == null ? "" : store.getParam("OVERTIME_MODE"));
				}

				if (attendance.getRegularHours() == -1) {
					// Store parameters give whole hours, and these are scaled by 100 into
					// hundredths. The default of 4000 is 40 hours. Rates are percentages, with a
					// default of 100 meaning no premium.
					attendance.setRegularHours(store.getParam("REGULAR_HOURS") == null ? 4000 : 100 * Integer.parseInt(store.getParam("REGULAR_HOURS")));
				}
				if (attendance.getOvertimeRate() == -1) {
					attendance.setOvertimeRate(store.getParam("OVERTIME_RATE") == null ? 100 : Integer.parseInt(store.getParam("OVERTIME_RATE")));
				}
				if (attendance.getRegularHours2() == -1) {
					// A value of -1 means "not set" and switches that rule off in the
					// calculations. Because the value stays -1, it is re-read from the store on
					// every run.
					attendance.setRegularHours2(store.getParam("REGULAR_HOURS_2") == null ? -1 : 100 * Integer.parseInt(store.getParam("REGULAR_HOURS_2")));
				}
				if (attendance.getOvertimeRate2() == -1) {
					attendance.setOvertimeRate2(store.getParam("OVERTIME_RATE_2") == null ? -1 : Integer.parseInt(store.getParam("OVERTIME_RATE_2")));
				}
				if (attendance.getExtraOvertimeHoursThreshold() == -1) {
					attendance.setExtraOvertimeHoursThreshold(store.getParam("EXTRA_OVERTIME_HOURS_THRESHOLD") == null ? -1 : 100 * Integer.parseInt(store.getParam("EXTRA_OVERTIME_HOURS_THRESHOLD")));
				}
				if (attendance.getExtraOvertimeRate() == -1) {
					attendance.setExtraOvertimeRate(store.getParam("EXTRA_OVERTIME_RATE") == null ? -1 : Integer.parseInt(store.getParam("EXTRA_OVERTIME_RATE")));
				}
				if (attendance.getConsecutiveDaysOvertime() == -1) {
					attendance.setConsecutiveDaysOvertime(store.getParam("CONSECUTIVE_DAYS_OVERTIME") == null ? -1 : Integer.parseInt(store.getParam("CONSECUTIVE_DAYS_OVERTIME")));
				}
				if (attendance.getConsecutiveDaysOvertimeHours() == -1) {
					attendance.setConsecutiveDaysOvertimeHours(store.getParam("CONSECUTIVE_DAYS_OVERTIME_HOURS") == null ? -1 : 100 * Integer.parseInt(store.getParam("CONSECUTIVE_DAYS_OVERTIME_HOURS")));
				}
				if (attendance.getConsecutiveDaysOvertimeRate() == -1) {
					attendance.setConsecutiveDaysOvertimeRate(store.getParam("CONSECUTIVE_DAYS_OVERTIME_RATE") == null ? -1 : Integer.parseInt(store.getParam("CONSECUTIVE_DAYS_OVERTIME_RATE")));
				}
				if (attendance.getConsecutiveDaysOvertimeRate2() == -1) {
					attendance.setConsecutiveDaysOvertimeRate2(store.getParam("CONSECUTIVE_DAYS_OVERTIME_RATE_2") == null ? -1 : Integer.parseInt(store.getParam("CONSECUTIVE_DAYS_OVERTIME_RATE_2")));
				}

				// In "DW" mode the first running total and the break total restart on each new
				// store-local day. totalHours2 is never reset here, so it keeps accumulating over
				// the whole period.
				if (attendance.getOvertimeMode().equals("DW")) {
					if (lastClockIn == null || !DateUtils.isSameDay(store.getTimeZone(), lastClockIn, attendance.getFinalStart())) {
						totalHours = 0;
						totalBreaks = 0;
					}
				}

				int breaks = 0;

				for (Break b : attendance.getBreaks()) {
					// Break durations are converted the same way, so a 15-minute break (900,000
					// ms) becomes 25. A break that has not ended has a duration of 0.
					breaks += (int) Math.round(b.getDuration() / 36000.0);
				}

				attendance.setTotalBreaks(breaks);
				totalBreaks += breaks;

				// Shift length in hundredths of an hour, since 36,000 ms is one hundredth. For
				// example, 8h30m is 30,600,000 ms, giving 850. A shift still clocked in counts as
				// 0.
				int hours = attendance.getFinalEnd() == null ? 0 : (int) Math.round((attendance.getFinalEnd().getTime() - attendance.getFinalStart().getTime()) / 36000.0);

				// When CLOCK_IN_OUT_IGNORE_BREAKS is true, breaks are still tallied into the break
				// totals but are not taken off the paid hours. The result is floored at 0.
				if (!ignoreBreaks) {
					hours -= breaks;
					if (hours < 0) {
						hours = 0;
					}
				}

				// A second shift on the same store-local day inherits the earlier shift's
				// previous-day start. This way every shift of that day is compared against the
				// same prior day.
				if (lastAttendance != null && DateUtils.isSameDay(store.getTimeZone(), lastAttendance.getFinalStart(), attendance.getFinalStart())) {
					attendance.setPreviousShiftFinalStart(lastAttendance.getPreviousShiftFinalStart());
				} else {
					// lastClockIn has not yet been updated for this shift, so it still holds the
					// start of the last earlier day that had paid hours.
					attendance.setPreviousShiftFinalStart(lastClockIn);
				}

				// Only shifts with paid hours count toward consecutive days. A shift on the next
				// day increments the count, and a later shift on the same day leaves it unchanged.
				// A gap of more than one day resets the count to 1.
				if (hours > 0) {
					if (lastClockIn == null || DateUtils.isNextDay(store.getTimeZone(), lastClockIn, attendance.getFinalStart())) {
						consecutiveDayCount++;
						lastClockIn = attendance.getFinalStart();
					} else if (!DateUtils.isSameDay(store.getTimeZone(), lastClockIn, attendance.getFinalStart())) {
						consecutiveDayCount = 1;
						lastClockIn = attendance.getFinalStart();
					}
				}

				// The running totals are stored before this shift's hours are added further down.
				// Each record therefore holds the totals of the shifts before it, which is what
				// getHours and getOvertimeHours expect as their running figures.
				attendance.setRunningTotalHours(totalHours);
				attendance.setRunningTotalHours2(totalHours2);
				attendance.setRunningTotalBreaks(totalBreaks);

				// Stored as days before this one, so the first day of a run is 0. It can be -1 if
				// no shift with hours has been seen yet.
				attendance.setRunningConsecutiveDays(consecutiveDayCount - 1);
				attendance.setHours(attendance.getHours(totalHours, totalHours2, hours));
				attendance.setOvertimeHours(attendance.getOvertimeHours(totalHours, totalHours2, hours));
				// Extra overtime is whatever remains, so the three buckets always add up to the
				// shift's hours.
				attendance.setExtraOvertimeHours(hours - attendance.getHours() - attendance.getOvertimeHours());
				attendance.setRunningTotalHoursTimesWages(totalHoursTimesWages);

				totalHours += hours;
				totalHours2 += attendance.getHours();
				// Hundredths of an hour times a wage in pennies. For example, 800 at 1500 plus 200
				// at 2000 gives 1,600,000. Dividing by the 1000 total hours gives an average of
				// 1600 pennies an hour.
				totalHoursTimesWages += hours * attendance.getHourlyWages();
				grandTotalHours += hours;
				attendance.setTotalHours(Attendance.getTotalHours(attendance.getHours(), attendance.getOvertimeHours(), attendance.getOvertimeRate(), attendance.getExtraOvertimeHours(), attendance.getExtraOvertimeRate()));

				lastAttendance = attendance;
			}
		}

		// The average needs the whole period's totals, so it is only written to the records in a
		// second pass.
		weightedAvgHr = Attendance.getWeightedAverageHourlyWages(totalHoursTimesWages, grandTotalHours);

		for (Attendance attendance : attendances) {
			if (attendance.belongsToPayPeriod(payPeriodStart, payPeriodEnd)) {
				attendance.setWeightedAverageHourlyWages(weightedAvgHr);
			}
		}
	}

	/**
	 * The user assigned the attendance record.
	 *
	 * @return The user ID.
	 */
	@JsonProperty("user") private Long getUserId() {
		return (user == null ? null : user.getId());
	}

	/**
	 * Sets the user.
	 *
	 * @param id
	 */
	@JsonProperty("user") private void setUserId(Long id) {
		// Users are resolved within the store of the current request thread, not this record's
		// store field.
		this.user = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
	}

	/**
	 * Returns the store of the attendance event.
	 *
	 * @return The store ID.
	 */
	@JsonProperty("store") private Long getStoreId() {
		return (store == null ? null : store.getId());
	}

	/**
	 * Sets the store.
	 *
	 * @param id
	 */
	@JsonProperty("store") private void setStoreId(Long id) {
		this.store = id == null ? null : ObjectFactoryImpl.getInstance().getStore(id);
	}

	/**
	 * Gets the forced clock in.
	 *
	 * @return
	 */
	@JsonProperty("startForcedBy") private Long getStartForcedById() {
		return startForcedBy == null ? null : startForcedBy.getId();
	}

	/**
	 * Sets the forced clock in.
	 *
	 * @param id User ID.
	 */
	@JsonProperty("startForcedBy") private void setStartForcedById(Long id) {
		setStartForcedBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	/**
	 * Gets the reconciled user for the start time.
	 *
	 * @return
	 */
	@JsonProperty("startReconciledBy") private Long getStartReconciledById() {
		return startReconciledBy == null ? null : startReconciledBy.getId();
	}

	/**
	 * Sets the reconciled user for the start time.
	 *
	 * @param id User ID.
	 */
	@JsonProperty("startReconciledBy") private void setStartReconciledById(Long id) {
		setStartReconciledBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	/**
	 * Gets the reconciled user for the end time.
	 *
	 * @return
	 */
	@JsonProperty("endReconciledBy") private Long getEndReconciledById() {
		return endReconciledBy == null ? null : endReconciledBy.getId();
	}

	/**
	 * Sets the reconciled user for the end time.
	 *
	 * @param id User ID.
	 */
	@JsonProperty("endReconciledBy") private void setEndReconciledById(Long id) {
		setEndReconciledBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	/**
	 * Gets the role of this shift.
	 *
	 * @return
	 */
	@JsonProperty("role") private Long getRoleId() {
		return role == null ? null : role.getId();
	}

	/**
	 * Sets the role of this shift.
	 *
	 * @param id Role ID.
	 */
	@JsonProperty("role") private void setRoleId(Long id) {
		// The role is looked up through this record's store, so the store must already be set when
		// the role is read. The property order writes store before role.
		setRole(id == null ? null : this.store.getRole(id));
	}

	@JsonProperty @Override public boolean isUpdated() {
		return super.isUpdated();
	}

	@JsonProperty @Override public void setUpdated(boolean updated) {
		super.setUpdated(updated);
	}

	/**
	 * The Break object within the Attendance event.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Break implements Serializable, Comparable {
		/**
		 * The user who reconciled the break.
		 */
		protected User reconciledBy;

		/**
		 * The break start time.
		 */
		protected Date startTime;

		/**
		 * The break end time.
		 */
		protected Date endTime;

		/**
		 * The reconciled break start time.
		 */
		protected Date startReconciledTime;

		/**
		 * The reconciled break end time.
		 */
		protected Date endReconciledTime;

		/**
		 * The Attendance parent.
		 */
		protected Attendance parent;

		protected Break() {
		}

		/**
		 * Constructor.
		 *
		 * @param attendance
		 * @param reconciledBy
		 * @param startTime
		 * @param endTime
		 * @param startReconciledTime
		 * @param endReconciledTime
		 */
		public Break(Attendance attendance, User reconciledBy, Date startTime, Date endTime, Date startReconciledTime, Date endReconciledTime) {
			this.reconciledBy = reconciledBy;
			this.startTime = startTime == null ? null : DateUtils.stripMillis(startTime);
			this.endTime = endTime == null ? null : DateUtils.stripMillis(endTime);
			this.startReconciledTime = startReconciledTime == null ? null : DateUtils.stripMillis(startReconciledTime);
			this.endReconciledTime = endReconciledTime == null ? null : DateUtils.stripMillis(endReconciledTime);
			parent = attendance;
		}

		/**
		 * Returns the user who reconciled this break.
		 *
		 * @return The user who reconciled the break.
		 */
		@JsonIgnore
		public User getReconciledBy() {
			return reconciledBy;
		}

		/**
		 * Sets the user who reconciled this break.
		 *
		 * @param reconciledBy
		 */
		@JsonIgnore
		public void setReconciledBy(User reconciledBy) {
			if (((this.reconciledBy == null) && (reconciledBy != null)) || ((this.reconciledBy != null) && (reconciledBy != null) && !(this.reconciledBy.equals(reconciledBy)))) {
				this.reconciledBy = reconciledBy;
				if (parent != null) {
					parent.updated = true;
				}
			}
		}

		/**
		 * Returns the time of the break start.
		 *
		 * @return The break start time.
		 */
		@JsonProperty
		public Date getStart() {
			return this.startTime;
		}

		/**
		 * Sets the time of the break start.
		 *
		 * @param startTime
		 */
		@JsonProperty
		public void setStart(Date startTime) {
			Date s = (startTime == null ? null : DateUtils.stripMillis(startTime));
			if (((this.startTime == null) && (s != null)) || ((this.startTime != null) && (s != null) && (!this.startTime.equals(s)))) {
				this.startTime = s;
				if (parent != null) {
					parent.updated = true;
				}
			}
		}

		/**
		 * Returns the final time of the break start.  If reconciled, this is the reconciled start.
		 *
		 * @return The final break start time.
		 */
		@JsonIgnore
		public Date getFinalStart() {
			return (startReconciledTime == null ? startTime : startReconciledTime);
		}

		/**
		 * Returns the time of the break end.
		 *
		 * @return The break end time.
		 */
		@JsonProperty
		public Date getEnd() {
			return this.endTime;
		}

		/**
		 * Sets the time of the break end.
		 *
		 * @param endTime
		 */
		@JsonProperty
		public void setEnd(Date endTime) {
			Date e = endTime == null ? null : DateUtils.stripMillis(endTime);
			if (((this.endTime == null) && (e != null)) || ((this.endTime != null) && (e != null) && (!this.endTime.equals(e)))) {
				this.endTime = e;
				if (parent != null) {
					parent.updated = true;
				}
			}
		}

		/**
		 * Returns the final time of the break end.  If reconciled, this is the reconciled end.
		 *
		 * @return The final break end time.
		 */
		@JsonIgnore
		public Date getFinalEnd() {
			return endReconciledTime == null ? (endTime == null ? null : endTime) : endReconciledTime;
		}

		/**
		 * Returns the time of the reconciled break start.
		 *
		 * @return The reconciled break start time.
		 */
		@JsonProperty
		public Date getStartReconciled() {
			return this.startReconciledTime;
		}

		/**
		 * Sets the reconciled time if the start of the break was adjusted.
		 *
		 * @param startReconciledTime The reconciled time to set.
		 */
		@JsonProperty
		public void setStartReconciled(Date startReconciledTime) {
			Date s = startReconciledTime == null ? null : DateUtils.stripMillis(startReconciledTime);
			if (((this.startReconciledTime == null) && (s != null)) || ((this.startReconciledTime != null) && (s != null) && (!this.startReconciledTime.equals(s)))) {
				this.startReconciledTime = s;
				if (parent != null) {
					parent.updated = true;
				}
			}
		}

		/**
		 * Returns the time of the reconciled break end.
		 *
		 * @return The reconciled break end time.
		 */
		@JsonProperty
		public Date getEndReconciled() {
			return this.endReconciledTime;
		}

		/**
		 * Sets the reconciled time if the end of the break was adjusted.
		 *
		 * @param endReconciledTime The reconciled time to set.
		 */
		@JsonProperty
		public void setEndReconciled(Date endReconciledTime) {
			Date e = endReconciledTime == null ? null : DateUtils.stripMillis(endReconciledTime);
			if (((this.endReconciledTime == null) && (e != null)) || ((this.endReconciledTime != null) && (e != null) && (!this.endReconciledTime.equals(e)))) {
				this.endReconciledTime = e;
				if (parent != null) {
					parent.updated = true;
				}
			}
		}

		/**
		 * Gets the user who reconciled the break.
		 *
		 * @return ID of the user.
		 */
		@JsonProperty("reconciledBy") private Long getReconciledById() {
			return reconciledBy == null ? null : reconciledBy.getId();
		}

		/**
		 * Sets the user which reconciled the break.
		 *
		 * @param id User ID.
		 */
		@JsonProperty("reconciledBy") private void setReconciledById(Long id) {
			setReconciledBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
		}

		/**
		 * Compares two break objects by their start times.
		 *
		 * @param obj Object to compare with.
		 * @return True if equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			// Breaks are equal when their raw start times match. Reconciled times and end times
			// play no part in equality, so the set holds at most one break per start.
			if ((obj != null) && (this.getClass().isInstance(obj) || obj.getClass().isInstance(this))) {
				if ((startTime != null) && (((Attendance.Break) obj).startTime != null) && (startTime.equals(((Attendance.Break) obj).startTime))) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Compares this break to another break by start and end time.
		 *
		 * @param o
		 * @return
		 */
		@Override
		public int compareTo(Object o) {
			int result = 0;

			if (o instanceof Break) {
				if (!equals(o)) {
					// Ordering uses the raw start only, so reconciling a start does not move the
					// break in the set.
					if (this.getStart().before(((Break) o).getStart())) {
						result = -1;
					} else if (this.getStart().after(((Break) o).getStart())) {
						result = 1;
					} else if ((this.getEnd() == null) || ((((Break) o).getEnd() != null) && (this.getEnd().before(((Break) o).getEnd())))) {
						result = -1;
					} else if ((((Break) o).getEnd() == null) || (this.getEnd().after(((Break) o).getEnd()))) {
						result = 1;
					}

					if (result == 0) {
						result = (new Integer(this.hashCode())).compareTo(o.hashCode());
					}
				}
			} else {
				throw new ClassCastException();
			}

			return result;
		}

		/**
		 * Returns the duration of the break. This compares the start and end time.
		 *
		 * @return The duration in milliseconds.
		 */
		@JsonIgnore
		public long getDuration() {
			long duration = 0;

			if ((this.endTime != null) || (this.endReconciledTime != null)) {
				// Reconciled times take precedence over clocked times. A break with no end in
				// either field lasts 0 ms.
				duration = (this.endReconciledTime == null ? this.endTime.getTime() : this.endReconciledTime.getTime()) - (this.startReconciledTime == null ? this.startTime.getTime() : this.startReconciledTime.getTime());
			}

			return duration;
		}

		/**
		 * Determines if the adjusted start and end time are valid.
		 * This checks to see that the adjusted start and end time do not overlap with any other breaks.
		 *
		 * @return True if valid.
		 */
		public boolean validate(Date newStart, Date newEnd) {
			boolean valid = true;

			for (Break current : parent.breaks) {
				// Breaks with no duration, whether still open or zero-length, take part in no
				// overlap checks.
				if (current.getDuration() == 0) {
					continue;
				}

				Date s = current.getStartReconciled() == null ? current.getStart() : current.getStartReconciled();
				Date e = current.getEndReconciled() == null ? current.getEnd() : current.getEndReconciled();

				// Touching intervals count as overlapping because both comparisons include
				// equality. The break being edited is skipped by identity.
				if ((current != this) && !(s.after(newEnd)) && !(e.before(newStart))) {
					valid = false;
					break;
				}
			}

			return valid;
		}
	}
}
