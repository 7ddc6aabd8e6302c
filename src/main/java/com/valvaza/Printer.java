package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A printer announcer that also keeps a list of backup printers. It tracks which backups were
 * added or removed since this printer was last written, so the save step can store only the
 * changes.
 */
public class Printer extends Announcer {

	public static final int TYPE_SERIAL = 1;
	public static final int TYPE_PARALLEL = 2;
	public static final int TYPE_TCPIP = 3;
	public static final int TYPE_LDP = 4;
	public static final int TYPE_OTHER = 5;

	protected int type = TYPE_SERIAL;
	protected int leadingBlankLines = 0;
	protected int trailingBlankLines = 0;
	protected boolean handheldPrinter = false;
	protected boolean labelPrinter = false;
	protected int charsPerLine = 32;
	protected Vector backupPrinters = new Vector();
	protected int changesPrintMode = 16;
	protected Integer charSet = null;
	protected Vector addedBackupPrinters = new Vector();
	protected Vector removedBackupPrinters = new Vector();

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {

		// Like the other setters, this flags updated only when the value actually changes. Setting
		// the current value again leaves the printer clean.
		if(this.type != type) {

			this.type = type;
			updated = true;
		}
	}

	/**
	 * @return the type
	 */
	public int getType() {

		return type;
	}

	/**
	 * @return the trailing blank lines
	 */
	public int getTrailingBlankLines() {

		return trailingBlankLines;
	}

	/**
	 * @param trailingBlankLines the trailing blank lines to set
	 */
	public void setTrailingBlankLines(int trailingBlankLines) {

		if(this.trailingBlankLines != trailingBlankLines) {

			this.trailingBlankLines = trailingBlankLines;
			updated = true;
		}
	}

	/**
	 * @return the leading blank lines
	 */
	public int getLeadingBlankLines() {

		return leadingBlankLines;
	}

	/**
	 * @param leadingBlankLines the leading blank lines to set
	 */
	public void setLeadingBlankLines(int leadingBlankLines) {

		if(this.leadingBlankLines != leadingBlankLines) {

			this.leadingBlankLines = leadingBlankLines;
			updated = true;
		}
	}

	/**
	 * @param handheldPrinter the handheldPrinter to set
	 */
	public void setHandheldPrinter(boolean handheldPrinter) {

		if(this.handheldPrinter != handheldPrinter) {

			this.handheldPrinter = handheldPrinter;
			updated = true;
		}
	}

	/**
	 * @return the handheldPrinter
	 */
	public boolean isHandheldPrinter() {

		return handheldPrinter;
	}

	/**
	 * @param labelPrinter the labelPrinter to set
	 */
	public void setLabelPrinter(boolean labelPrinter) {

		if(this.labelPrinter != labelPrinter) {

			this.labelPrinter = labelPrinter;
			updated = true;
		}
	}

	/**
	 * @return the labelPrinter
	 */
	public boolean isLabelPrinter() {

		return labelPrinter;
	}

	/**
	 * @param charsPerLine the charsPerLine to set
	 */
	public void setCharsPerLine(int charsPerLine) {

		if(this.charsPerLine != charsPerLine) {

			this.charsPerLine = charsPerLine;
			updated = true;
		}
	}

	/**
	 * @return the charsPerLine
	 */
	public int getCharsPerLine() {

		return charsPerLine;
	}

	/**
	 * @return the changes print mode
	 */
	public int getChangesPrintMode() {

		return changesPrintMode;
	}

	/**
	 * @param changesPrintMode the changes print mode to set
	 */
	public void setChangesPrintMode(int changesPrintMode) {

		if(this.changesPrintMode != changesPrintMode) {

			this.changesPrintMode = changesPrintMode;
			updated = true;
		}
	}

	/**
	 * @return the character set
	 */
	public Integer getCharSet() {

		return charSet;
	}

	/**
	 * @param charSet the character set to set
	 */
	public void setCharSet(Integer charSet) {

		// Null is an allowed value. Switching to or from null counts as a change, and two non-null
		// values are compared with equals, not identity.
		if((this.charSet == null && charSet != null)
		|| (this.charSet != null && charSet == null)
		|| (this.charSet != null && charSet != null && !this.charSet.equals(charSet))) {

			this.charSet = charSet;
			updated = true;
		}

	}

	/**
	 * @return the backup printers removed from the list since the last update
	 */
	public Enumeration getRemovedBackupPrinters() { return removedBackupPrinters.elements(); }

	/**
	 * @return true if the specified backup printer is being added since the last update
	 */
	public boolean isNew(Printer backupPrinter) {

		// True only between add() and the next write of this printer, which empties the added
		// list.
		return addedBackupPrinters.contains(backupPrinter);
	}

	/**
	 * @param backupPrinter the backupPrinter to add
	 */
	public synchronized void add(Printer backupPrinter) {

		// Null and printers already in the list are ignored, with no listener registered and no
		// update flagged.
		if(backupPrinter != null && !backupPrinters.contains(backupPrinter)) {

			backupPrinters.addElement(backupPrinter);

			// If a printer was previously removed, we wont consider it added (it
			// was just temporarily removed.
			if(!removedBackupPrinters.remove(backupPrinter)) {

				addedBackupPrinters.addElement(backupPrinter);
			}

			// This printer registers as a delete-veto listener on the backup. That lets deleting()
			// block deletion of a printer still listed as a backup here.
			backupPrinter.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}

	/**
	 * @param backupPrinter the backupPrinter to remove
	 */
	public synchronized void remove(Printer backupPrinter) {

		// Removing a printer that isn't a backup does nothing.
		if(backupPrinters.remove(backupPrinter)) {

			// Once unlisted, this printer must stop vetoing that printer's deletion.
			backupPrinter.getSerializer().removeDeleteVetoListener(this);
			removedBackupPrinters.addElement(backupPrinter);

			// In case it was added since the last update
			addedBackupPrinters.remove(backupPrinter);
			updated = true;
		}
	}

	/**
	 * Every current backup moves to the removed list and is detached as a veto listener. Updated
	 * is flagged even when there were no backups.
	 */
	public synchronized void removeAllBackupPrinters() {
		Printer backupPrinter;
		Enumeration e = backupPrinters.elements();
		while(e.hasMoreElements()) {
			backupPrinter = (Printer)e.nextElement();

			backupPrinter.getSerializer().removeDeleteVetoListener(this);
			removedBackupPrinters.addElement(backupPrinter);
			// In case it was added since the last update
			addedBackupPrinters.remove(backupPrinter);
		}
		// The list is cleared after the loop, not during it, so the enumeration doesn't skip
		// elements.
		backupPrinters.removeAllElements();
		updated = true;
	}


	public boolean contains(Printer backupPrinter) { return backupPrinters.contains(backupPrinter); }

	public Enumeration getBackupPrinters() { return backupPrinters.elements(); }

	public int getBackupPrinterCount() { return backupPrinters.size(); }

	/**
	 * The broadcast sent by an Serialize object after saving its data.
	 */
	@Override
	public void written(EventObject event) {

		Object o = event.getSource();
		super.written(event);

		// Only this printer's own write clears the pending lists. Writes of other objects leave
		// them intact.
		if(o.equals(this)) {

			addedBackupPrinters.removeAllElements();
			removedBackupPrinters.removeAllElements();
		}
	}

	@Override
	public void deleted(EventObject event) {

		// When this printer itself is deleted, it detaches from every backup so those printers can
		// be deleted freely afterwards.
		if(event.getSource() == this) {

			Enumeration e = backupPrinters.elements();
			while(e.hasMoreElements())
				((Printer)e.nextElement()).getSerializer().removeDeleteVetoListener(this);

			backupPrinters.removeAllElements();
			addedBackupPrinters.removeAllElements();
			removedBackupPrinters.removeAllElements();
		}

		super.deleted(event);
	}

	/**
	 * Blocks deletion of any recipe, area, backup printer or dependent printer this printer still
	 * references. The message names the object first, then this printer. A printer that is both a
	 * backup and a dependent gets the backup message, because the first matching branch wins.
	 */
	@Override
	public void deleting(EventObject event) throws DeleteVetoException {

		Object obj = event.getSource();

		// Got a recipe
		if(obj instanceof Recipe && recipes.contains(obj)) {
			String[] parms = new String[] { ((Recipe)obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PRINTER_RECIPE_X_IS_PART_OF_PRINTER_Y",parms));
		}

		// Got an area
		else if(obj instanceof Area && areas.contains(obj)) {
			String[] parms = new String[] { ((Area)obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PRINTER_AREA_X_IS_PART_OF_PRINTER_Y",parms));
		}

		// Got a backup printer
		else if(obj instanceof Printer && backupPrinters.contains(obj)) {
			String[] parms = new String[] { ((Printer)obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PRINTER_BACKUP_PRINTER_X_IS_PART_OF_PRINTER_Y",parms));
		}

		// Got a dependent announcer
		else if(obj instanceof Printer && dependentAnnouncers.contains(obj)) {

			String[] parms = new String[] { ((Printer)obj).getName(), getName() };
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PRINTER_DEPENDENT_PRINTER_X_IS_PART_OF_PRINTER_Y",parms));
		}
	}

	public static String getLabel(int type) {

		ResourceBundle resource = ResourceBundle.getInstance();
		return getLabel(type, resource);
	}

	public static String getLabel(int type, String locale) {

		ResourceBundle resource = ResourceBundle.getInstance(locale);
		return getLabel(type, resource);

	}

	private static String getLabel(int type, ResourceBundle resource) {

		// Any type code outside the five constants keeps this fallback label.
		String label = resource.getString("UNKNOWN");

		switch(type) {

			case TYPE_SERIAL:	label = resource.getString("PRINTER_SERIAL"); break;
			case TYPE_PARALLEL:	label = resource.getString("PRINTER_PARALLEL"); break;
			case TYPE_TCPIP:	label = resource.getString("PRINTER_TCPIP"); break;
			case TYPE_LDP:		label = resource.getString("PRINTER_LDP"); break;
			case TYPE_OTHER:	label = resource.getString("OTHER"); break;
		}

		return label;
	}

	/**
	 * A new Vector is built on each call, in the order of the constants, so callers may change it
	 * freely.
	 */
	public static Vector getTypes() {

		Vector types = new Vector();
		types.addElement(new Integer(TYPE_SERIAL));
		types.addElement(new Integer(TYPE_PARALLEL));
		types.addElement(new Integer(TYPE_TCPIP));
		types.addElement(new Integer(TYPE_LDP));
		types.addElement(new Integer(TYPE_OTHER));

		return types;
	}

	/**
	 * @return true if the announcer needs separate items, or if this is a label
	 * printer set to announce individually
	 */
	@Override
	public boolean needsSeparateItems(Store store) {
		// && binds tighter than ||, so the label-printer and announce-individually checks form one
		// condition.
		return super.needsSeparateItems(store) || isLabelPrinter() && isAnnounceIndividually();
	}
}
