package com.valvaza;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.valvaza.rest.ThreadContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One status of a selection (or of one level of it, a part of its quantity) on an announcer, a
 * printer or a kitchen display. Statuses: 1 new, 2 preparing, 3 ready, 4 bumped, 5 recalled.
 * A change of status adds a new AnnouncerStatus; the ones of a selection and level sort by the
 * time they were made here, so the last is the current one. The date created is set once the
 * server has the record; null means not yet sent.
 */
@JsonPropertyOrder({"type", "announcer"})
public class AnnouncerStatus implements Comparable<AnnouncerStatus>
{
	private static final String SQL_DELETE =
		"delete from announcer_status where announcer_id=? and type=? and selection_remote_id=? and batch_id=? " +
		"and status=? and level=? and quantity=? and voided=? and local_created=?";
	private static final String SQL_INSERT =
		"insert into announcer_status (store_id, batch_id, announcer_id, type, selection_remote_id, status, level, " +
		"quantity, voided, local_created, orig_local_created, date_created) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_DELETE_BEFORE_BATCH =
		"delete from announcer_status where store_id=? and batch_id<?";

	protected long batchId = -1;
	protected Announcer announcer = null;
	protected String selectionRemoteId = null;
	protected int status = 1;
	protected int level = 0;
	protected int quantity = 0;
	protected int voided = 0;
	protected long localCreated = 0;
	protected long origLocalCreated = 0;
	protected Date dateCreated = null;

	// The announcer's id and kind while read from JSON, until both are known.
	private Long announcerId = null;
	private String type = null;

	public AnnouncerStatus()
	{
	}

	public AnnouncerStatus(long batchId, Announcer announcer, String selectionRemoteId, int status, int level, int quantity, int voided)
	{
		this.batchId = batchId;
		this.announcer = announcer;
		this.selectionRemoteId = selectionRemoteId;
		this.status = status;
		this.level = level;
		this.quantity = quantity;
		this.voided = voided;
		this.localCreated = System.currentTimeMillis();
		this.origLocalCreated = localCreated;
	}

	/**
	 * origLocalCreated is when the first status of this selection level was made, kept by the
	 * statuses that follow it.
	 */
	public AnnouncerStatus(long batchId, Announcer announcer, String selectionRemoteId, int status, int level, int quantity, int voided, Date origLocalCreated)
	{
		this(batchId, announcer, selectionRemoteId, status, level, quantity, voided);
		this.origLocalCreated = origLocalCreated.getTime();
	}

	/**
	 * A status may change to any other, except that a bumped status (4) can only be recalled (5)
	 * and only a bumped status can be recalled.
	 */
	public static boolean isValidNextStatus(int status, int nextStatus)
	{
		return nextStatus != status && (status == 4 ? nextStatus == 5 : nextStatus != 5);
	}

	public boolean isValidNextStatus(int nextStatus)
	{
		return isValidNextStatus(status, nextStatus);
	}

	@JsonProperty
	public long getBatchId()
	{
		return batchId;
	}

	@JsonProperty
	private void setBatchId(long batchId)
	{
		this.batchId = batchId;
	}

	@JsonIgnore
	public Announcer getAnnouncer()
	{
		return announcer;
	}

	@JsonProperty
	public String getSelectionRemoteId()
	{
		return selectionRemoteId;
	}

	@JsonProperty
	private void setSelectionRemoteId(String selectionRemoteId)
	{
		this.selectionRemoteId = selectionRemoteId;
	}

	@JsonProperty
	public int getStatus()
	{
		return status;
	}

	@JsonProperty
	private void setStatus(int status)
	{
		this.status = status;
	}

	@JsonProperty
	public int getLevel()
	{
		return level;
	}

	@JsonProperty
	private void setLevel(int level)
	{
		this.level = level;
	}

	@JsonProperty
	public int getQuantity()
	{
		return quantity;
	}

	@JsonProperty
	private void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	@JsonProperty
	public int getVoided()
	{
		return voided;
	}

	@JsonProperty
	private void setVoided(int voided)
	{
		this.voided = voided;
	}

	@JsonProperty
	public long getLocalCreated()
	{
		return localCreated;
	}

	@JsonProperty
	private void setLocalCreated(long localCreated)
	{
		this.localCreated = localCreated;
	}

	@JsonProperty
	public long getOrigLocalCreated()
	{
		return origLocalCreated;
	}

	@JsonProperty
	private void setOrigLocalCreated(long origLocalCreated)
	{
		this.origLocalCreated = origLocalCreated;
	}

	@JsonProperty
	public Date getDateCreated()
	{
		return dateCreated;
	}

	@JsonProperty
	public void setDateCreated(Date dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	/**
	 * The kind of announcer, "Printer" or "KitchenDisplay".
	 */
	@JsonProperty("type")
	private String getType()
	{
		return announcer instanceof KitchenDisplay ? KitchenDisplay.class.getSimpleName() : Printer.class.getSimpleName();
	}

	@JsonProperty("type")
	private void setType(String type)
	{
		this.type = type;
		resolveAnnouncer();
	}

	@JsonProperty("announcer")
	private Long getAnnouncerId()
	{
		return announcer == null ? null : announcer.getId();
	}

	@JsonProperty("announcer")
	private void setAnnouncerId(Long id)
	{
		this.announcerId = id;
		resolveAnnouncer();
	}

	/**
	 * The announcer is looked up in the store of the current thread's ThreadContext.
	 */
	private void resolveAnnouncer()
	{
		if (announcerId != null && type != null)
		{
			Long storeId = ThreadContext.get().getStoreId();
			announcer = type.equals(KitchenDisplay.class.getSimpleName()) ?
				ObjectFactoryImpl.getInstance().getKitchenDisplay(storeId, announcerId) :
				ObjectFactoryImpl.getInstance().getPrinter(storeId, announcerId);
		}
	}

	/**
	 * Fills this status from a row of the announcer_status table that belongs to the announcer.
	 */
	public void read(Announcer announcer, ResultSet rs) throws SQLException
	{
		Timestamp date = rs.getTimestamp("date_created");

		this.announcer = announcer;
		batchId = rs.getLong("batch_id");
		selectionRemoteId = rs.getString("selection_remote_id");
		status = rs.getInt("status");
		level = rs.getInt("level");
		quantity = rs.getInt("quantity");
		voided = rs.getInt("voided");
		localCreated = rs.getLong("local_created");
		origLocalCreated = rs.getLong("orig_local_created");
		dateCreated = date == null ? null : new Date(date.getTime());
	}

	/**
	 * Stores this status in the announcer_status table. Unless insertOnly, a row already stored
	 * for this status is replaced, so writing again after the date created is set updates it.
	 */
	public void write(Connection conn, Store store, boolean insertOnly) throws SQLException
	{
		if (!insertOnly)
		{
			try (PreparedStatement stmt = conn.prepareStatement(SQL_DELETE))
			{
				stmt.setLong(1, announcer.getId());
				stmt.setString(2, getType());
				stmt.setString(3, selectionRemoteId);
				stmt.setLong(4, batchId);
				stmt.setInt(5, status);
				stmt.setInt(6, level);
				stmt.setInt(7, quantity);
				stmt.setInt(8, voided);
				stmt.setLong(9, localCreated);
				stmt.executeUpdate();
			}
		}

		try (PreparedStatement stmt = conn.prepareStatement(SQL_INSERT))
		{
			stmt.setLong(1, store.getId());
			stmt.setLong(2, batchId);
			stmt.setLong(3, announcer.getId());
			stmt.setString(4, getType());
			stmt.setString(5, selectionRemoteId);
			stmt.setInt(6, status);
			stmt.setInt(7, level);
			stmt.setInt(8, quantity);
			stmt.setInt(9, voided);
			stmt.setLong(10, localCreated);
			stmt.setLong(11, origLocalCreated);
			stmt.setTimestamp(12, dateCreated == null ? null : new Timestamp(dateCreated.getTime()));
			stmt.executeUpdate();
		}
	}

	/**
	 * Deletes the store's stored statuses of batches before its current one.
	 */
	public static void deleteAllBeforeCurrentBatch(Connection conn, Store store) throws SQLException
	{
		try (PreparedStatement stmt = conn.prepareStatement(SQL_DELETE_BEFORE_BATCH))
		{
			stmt.setLong(1, store.getId());
			stmt.setLong(2, store.getBatchId());
			stmt.executeUpdate();
		}
	}

	/**
	 * By the time made here, then by the other fields, so only equal statuses compare as 0.
	 */
	public int compareTo(AnnouncerStatus as)
	{
		int result = Long.compare(localCreated, as.localCreated);
		if (result == 0) result = Integer.compare(status, as.status);
		if (result == 0) result = Integer.compare(quantity, as.quantity);
		if (result == 0) result = Integer.compare(voided, as.voided);
		if (result == 0) result = Long.compare(batchId, as.batchId);
		if (result == 0) result = Integer.compare(level, as.level);
		if (result == 0) result = String.valueOf(selectionRemoteId).compareTo(String.valueOf(as.selectionRemoteId));
		if (result == 0) result = Long.compare(announcer == null ? -1 : announcer.getId(), as.announcer == null ? -1 : as.announcer.getId());
		if (result == 0) result = getType().compareTo(as.getType());
		return result;
	}

	/**
	 * Statuses with the same fields are equal, whether or not the server has them yet.
	 */
	public boolean equals(Object o)
	{
		return o instanceof AnnouncerStatus && compareTo((AnnouncerStatus) o) == 0;
	}

	public int hashCode()
	{
		return Long.hashCode(localCreated) * 31 + String.valueOf(selectionRemoteId).hashCode() + level * 7 + status;
	}
}
