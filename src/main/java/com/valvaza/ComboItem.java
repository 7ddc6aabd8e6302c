/*
 * Models a combo built from main items and combo groups, and derives its availability from those
 * members. Main items are held twice: mainItemIds lists every id in order, while mainItems holds
 * only the items that could be resolved, so ids known before their items exist are filled in later
 * by completeItems. When a main item or combo group is added, this combo is registered as a
 * delete-veto listener on it, and deleting that member is refused while it belongs to the combo.
 * Mutating methods set the inherited updated flag, and written clears per-group state after this
 * combo is saved. Icon and video files sit under an OS-dependent base directory and are reported
 * by size, modification time and a filename built from the combo id.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ComboItem extends MainItem {
    protected String announcerName = null;
    protected String oloName = null;
    /**
     * Resolved main items in combo order; the same item may appear more than once, and the list is
     * shorter than mainItemIds while some ids are unresolved.
     */
    protected Vector mainItems = new Vector();
    protected Vector comboGroups = new Vector();
    /**
     * Set when an id is added without its item, and kept set by completeItems until every id
     * resolves.
     */
    protected boolean needsCompleting = false;
    /**
     * Boxed Long ids of all main items in order, including ids whose item is not loaded yet;
     * getMainItemIdIndex maps positions in mainItems to positions here.
     */
    protected Vector mainItemIds = new Vector();
    /**
     * Groups taken out by remove(ComboGroup) since the last write; written empties it.
     */
    protected Vector removedComboGroups = new Vector();
    protected String iconPath = null;
    protected String iconMimeType = null;
    protected long iconLastModifiedOnServer = -1;
    protected String videoPath = null;
    protected String videoMimeType = null;
    protected long videoLastModifiedOnServer = -1;
    
	public String getAnnouncerName() {
		String name = null;
		
		// A stored override wins, otherwise the plain name is returned, so the result is null only
		// when both are null.
		if (announcerName!=null) {
			name = announcerName;
		} else {
			name = this.name;
		}
		
		return name;
	}
	
	public String getAnnouncerNameValue() {
		return announcerName;
	}

	public void setAnnouncerName(String announcerName) {
		// An empty value, or one equal to the current name, is stored as null so the getter falls
		// back to name; the check uses the name at call time only.
		if (announcerName!=null&&announcerName.length()>0&&(name==null||!name.equals(announcerName))) {
			this.announcerName = announcerName;
		} else {
			this.announcerName = null;
		}
	}
	
	/**
	 * Same fallback rule as getAnnouncerName, applied to the oloName override.
	 */
	public String getOloName() {
		String name = null;
		
		if (oloName!=null) {
			name = oloName;
		} else {
			name = this.name;
		}
		
		return name;
	}
	
	public String getOloNameValue() {
		return oloName;
	}

	public void setOloName(String oloName) {
		if (oloName!=null&&oloName.length()>0&&(name==null||!name.equals(oloName))) {
			this.oloName = oloName;
		} else {
			this.oloName = null;
		}
	}

	/**
	 * The list lasts until the next written event, so the removed group links can still be read
	 * before then.
	 */
	public Enumeration getRemovedComboGroups() {
		return removedComboGroups.elements();
	}
	
	/**
	 * Returns true at once when nothing is pending; otherwise rebuilds mainItems from mainItemIds
	 * through the store and returns false if any id is still missing.
	 */
	public boolean completeItems(Store store) {
		boolean completed = true;
		
		if (needsCompleting) {
			// Existing items are unregistered and dropped first, because add registers and appends
			// every resolved item again.
			if (mainItems.size()>0) {
				Enumeration mainItemEnum = mainItems.elements();

				while (mainItemEnum.hasMoreElements()) {
					MainItem mainItem = (MainItem)mainItemEnum.nextElement();
					mainItem.getSerializer().removeDeleteVetoListener(this);
					updated = true;					
				}

				mainItems.removeAllElements();
			}
			
			if (mainItemIds.size()>0) {
				// MUST clone the Vector since add() refills mainItemIds!
				Vector ids = (Vector)mainItemIds.clone();
				mainItemIds.removeAllElements();
				Enumeration idEnum = ids.elements();

				while (idEnum.hasMoreElements()) {
					long id = ((Long)idEnum.nextElement()).longValue();
					// A null lookup still goes through add, which keeps the id and raises
					// needsCompleting, so an unresolved id keeps its place in the order.
					MainItem mainItem = (MainItem)store.getItem(id);

					if (mainItem==null) {
						completed = false;
					}
					
					add(mainItem, id);
				}
				
				// The copy matches the list add just rebuilt, e.g. ids [5,7] with 7 missing leave
				// mainItems [item5] and mainItemIds [5,7].
				if (!completed) {
					mainItemIds = ids;
				}
			}			
		}
		
		// Set after the loop so that a full resolution clears the flag even though add raised it.
		needsCompleting = !completed;
		return completed;
	}
	
	public synchronized void add(MainItem mainItem) {
		add(mainItem, mainItem.getId());
	}
	
	public synchronized void add(long mainItemId) {
		add((MainItem)null, mainItemId);
	}
	
	/**
	 * A null item only appends its id and flags completion; a non-null item is also registered for
	 * delete vetoes and appended to mainItems.
	 */
	public synchronized void add(MainItem mainItem, long mainItemId) {
		if (mainItem==null) {
			needsCompleting = true;
		} else {
			mainItem.getSerializer().addDeleteVetoListener(this);
			mainItems.addElement(mainItem);
		}
		
		mainItemIds.addElement(Long.valueOf(mainItemId));
		updated = true;
	}

	/**
	 * Removes only when the element at index is the same reference as mainItem; otherwise the
	 * element is put back, so a stale index changes nothing.
	 */
	public synchronized void remove(MainItem mainItem, int index) {
		if (mainItem!=null&&mainItems.size()>index) {
			// Looked up before the removal because the mapping walks mainItems as it stands.
			int idIndex = getMainItemIdIndex(index);
			MainItem removed = (MainItem)mainItems.remove(index);
			
			if (removed==mainItem) {
				// The same item may appear several times, so its veto listener stays while any
				// copy remains.
				if (!mainItems.contains(mainItem)) {
					mainItem.getSerializer().removeDeleteVetoListener(this);
				}
				
				mainItemIds.removeElementAt(idIndex);
				updated = true;
			} else {
				mainItems.insertElementAt(removed, index);
			}
		}
	}

	/**
	 * Walks both lists together and advances in mainItems only on an id match, so unresolved ids
	 * are skipped; ids [5,7,9] with items [item5,item9] map index 1 to 2. If no match is found,
	 * index itself is returned.
	 */
	private int getMainItemIdIndex(int index) {
		int itemIndex = 0;

		for (int idIndex = 0; idIndex<mainItemIds.size()&&itemIndex<mainItems.size(); idIndex++) {
			if (((Long)mainItemIds.elementAt(idIndex)).longValue()==((MainItem)mainItems.elementAt(itemIndex)).getId()) {
				if (itemIndex==index) {
					return idIndex;
				}

				itemIndex++;
			}
		}

		return index;
	}
		
	public boolean contains(MainItem mainItem) {
		return mainItems.contains(mainItem);
	}
	
	public Enumeration getMainItems() {
		return mainItems.elements();
	}
	
	public int getMainItemCount() {
		return mainItems.size();
	}
	
	public synchronized void removeAllMainItems() {
		Enumeration mainItemEnum = mainItems.elements();

		while (mainItemEnum.hasMoreElements()) {
			MainItem mainItem = (MainItem)mainItemEnum.nextElement();
			mainItem.getSerializer().removeDeleteVetoListener(this);
		}
		
		mainItems.removeAllElements();		
		mainItemIds.removeAllElements();
		updated = true;
	}
	
	public int indexOf(MainItem mainItem) {
		return mainItems.indexOf(mainItem);
	}

	public int indexOf(MainItem mainItem, int index) {
		return mainItems.indexOf(mainItem, index);
	}
	
	/**
	 * Moves the occurrence found exactly at oldIndex; a mismatched oldIndex, a negative newIndex
	 * or an unchanged position leave both lists alone.
	 */
	public synchronized void moveTo(MainItem mainItem, int oldIndex, int newIndex) {
		if (newIndex>=0) {
			int currentIndex = indexOf(mainItem, oldIndex);

			if (currentIndex!=-1&&currentIndex==oldIndex&&currentIndex!=newIndex) {
				// The id is taken out before the item so the mapping still sees the item at
				// oldIndex.
				Object id = mainItemIds.remove(getMainItemIdIndex(oldIndex));
				mainItems.remove(oldIndex);

				// newIndex is mapped against the shortened lists, and at or past the end the id is
				// appended; moving index 0 to 2 in [a,b,c] gives [b,c,a].
				if (newIndex<mainItems.size()) {
					mainItemIds.insertElementAt(id, getMainItemIdIndex(newIndex));
				} else {
					mainItemIds.addElement(id);
				}

				if (newIndex>mainItems.size()) {
					mainItems.addElement(mainItem);
				} else {
					mainItems.insertElementAt(mainItem, newIndex);
				}
				
				updated = true;
			}
		}
	}
	
	/**
	 * A group already present only has its count updated, so each ComboGroup gets at most one
	 * wrapper and one listener registration.
	 */
	public synchronized void add(ComboGroup comboGroup, int itemCount) {
		ComboItemComboGroup comboItemComboGroup = null;
		
		if (comboGroup!=null) {
			comboItemComboGroup = getComboItemComboGroup(comboGroup);
		}
		
		if (comboItemComboGroup==null) {
			comboGroup.getSerializer().addDeleteVetoListener(this);
			comboGroups.addElement(new ComboItemComboGroup(comboGroup, itemCount));
		} else {
			comboItemComboGroup.setItemCount(itemCount);
		}
		
		updated = true;
	}

	public synchronized void remove(ComboGroup comboGroup) {
		ComboItemComboGroup comboItemComboGroup = getComboItemComboGroup(comboGroup);
		
		if (comboItemComboGroup!=null) {
			if (comboGroups.remove(comboItemComboGroup)) {
				// Kept so that the removal can be persisted; the group's listener is dropped at
				// once.
				removedComboGroups.addElement(comboItemComboGroup);
				comboGroup.getSerializer().removeDeleteVetoListener(this);
				updated = true;
			}
		}
	}
		
	/**
	 * Matches with ComboGroup.equals, while the wrapper's own equals is identity, so Vector
	 * lookups on comboGroups compare wrappers by reference.
	 */
	public ComboItemComboGroup getComboItemComboGroup(ComboGroup comboGroup) {
		ComboItemComboGroup comboItemComboGroup = null;
		Enumeration comboItemComboGroupEnum = comboGroups.elements();

		while (comboItemComboGroupEnum.hasMoreElements()) {
			ComboItemComboGroup tmpComboItemComboGroup = (ComboItemComboGroup)comboItemComboGroupEnum.nextElement();

			if (tmpComboItemComboGroup.comboGroup.equals(comboGroup)) {
				comboItemComboGroup = tmpComboItemComboGroup;
				break;
			}
		}
		
		return comboItemComboGroup;
	}
	
	public Enumeration getComboItemComboGroups() {
		return comboGroups.elements();
	}
	
	public int getComboGroupCount() {
		return comboGroups.size();
	}
	
	public int getItemCount(ComboGroup comboGroup) {
		ComboItemComboGroup comboItemComboGroup = getComboItemComboGroup(comboGroup);
		return comboItemComboGroup==null?0:comboItemComboGroup.getItemCount();
	}
	
	public boolean contains(ComboGroup comboGroup) {
		return getComboItemComboGroup(comboGroup)!=null;
	}
	
	public int indexOf(ComboItemComboGroup comboItemComboGroup) {
		return comboGroups.indexOf(comboItemComboGroup);
	}

	public int indexOf(ComboItemComboGroup comboItemComboGroup, int index) {
		return comboGroups.indexOf(comboItemComboGroup, index);
	}
	
	/**
	 * An index past the end appends; a wrapper that is not in the list or is already at index is
	 * left alone.
	 */
	public synchronized void moveTo(ComboItemComboGroup comboItemComboGroup, int index) {
		if (index>=0) {
			int currentIndex = indexOf(comboItemComboGroup);

			if (currentIndex!=-1&&currentIndex!=index) {
				if (comboGroups.remove(comboItemComboGroup)) {
					if (index>comboGroups.size()) {
						comboGroups.addElement(comboItemComboGroup);
					} else {
						comboGroups.insertElementAt(comboItemComboGroup, index);
					}

					updated = true;
				}				
			}
		}
	}
	
	/**
	 * Null means that no member reports availability, which counts as available.
	 */
	public boolean isAvailable() {
		Integer available = getAvailable();
		return available==null||available.intValue()>=100;
	}
	
	/**
	 * Returns the minimum over all members of each member's availability, first rounded down to a
	 * multiple of 100 times the number needed and then divided by that number; null when no member
	 * reports a value.
	 */
	public Integer getAvailable() {
		Integer available = null;
		Vector processed = new Vector();
		Enumeration mainItemEnum = mainItems.elements();
		
		while (mainItemEnum.hasMoreElements()) {
			MainItem mainItem = (MainItem)mainItemEnum.nextElement();
			
			if (!processed.contains(mainItem)) {
				Integer avail = mainItem.getAvailable();
				int count = 0;
				int pos = 0;
				
				// Counts every occurrence of this item, because the combo needs that many of it.
				while ((pos=indexOf(mainItem, pos))!=-1) {
					count++;
					pos++;
				}
				
				processed.addElement(mainItem);
				
				if (avail!=null) {
					// Example: avail 350 with count 2 gives a remainder of 350%200 = 150, then
					// (350-150)/2 = 100.
					int remainder = avail.intValue()%(count*100);
					avail = new Integer((avail.intValue()-remainder)/count);
				}
				
				if (available==null&&avail!=null) {
					available = avail;
				} else if (avail!=null) {
					available = new Integer(Math.min(available.intValue(), avail.intValue()));
				}				
			}
		}		

		// A group counts only when its ComboGroup has exactly one main item, whose availability is
		// divided by the group's item count in the same way.
		Enumeration comboGroupEnum = comboGroups.elements();
		
		while (comboGroupEnum.hasMoreElements()) {
			ComboItemComboGroup comboGroup = (ComboItemComboGroup)comboGroupEnum.nextElement();
			ComboGroup originalComboGroup = comboGroup.getComboGroup();

			if (originalComboGroup.getComboGroupMainItemCount()==1) {
				Enumeration comboGroupMainItemEnum = originalComboGroup.getComboGroupMainItems();
				ComboGroup.ComboGroupMainItem comboGroupMainItem = (ComboGroup.ComboGroupMainItem)comboGroupMainItemEnum.nextElement();
				MainItem mainItem = comboGroupMainItem.getMainItem();
				Integer avail = mainItem.getAvailable();
				
				if (avail!=null) {
					int remainder = avail.intValue()%(comboGroup.getItemCount()*100);
					avail = new Integer((avail.intValue()-remainder)/comboGroup.getItemCount());
				}
				
				if (available==null&&avail!=null) {
					available = avail;
				} else if (avail!=null) {
					available = new Integer(Math.min(available.intValue(), avail.intValue()));
				}				
			}
		}
		
		return available;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
		updated = true;
	}
	
	public String getIconMimeType() {
		return iconMimeType;
	}

	public void setIconMimeType(String iconMimeType) {
		this.iconMimeType = iconMimeType;
		updated = true;
	}
	
	/**
	 * The base directory depends on the OS flags; on macOS the path is made canonical, and the
	 * plain path is kept if that fails. Returns null when no icon path is set.
	 */
	private File getIconFile() {
		File file = null;
		
		if (iconPath!=null&&iconPath.length()>0) {
			file = new File((OS.isLinuxOS?"/www/vendor.example/icons/combos/":OS.isSunOS?"/usr/local/etc/httpd/sites/shop.example/icons/combos/":"./icons/combos/")+iconPath);
			
			if (OS.isMacOS) {
				try {
					file = file.getCanonicalFile();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
		
		return file;
	}

	/**
	 * -1 when there is no icon path or the file does not exist.
	 */
	public long getIconSize() {
		long size = -1;
		File file = getIconFile();
		
		if (file!=null&&file.exists()) {
			size = file.length();
		}
		
		return size;
	}
	
	public long getIconLastModified() {
		long lastModified = -1;
		File file = getIconFile();
		
		if (file!=null&&file.exists()) {
			lastModified = file.lastModified();
		}
		
		return lastModified;
	}
	
	/**
	 * Builds the stored name from the combo id and the original extension: id 42 with photo.jpg
	 * gives 42.jpg, and a name without a dot gives an empty string.
	 */
	public static String getIconFilename(ComboItem comboItem, String origFilename) {
		String filename = "";

		if (origFilename!=null&&origFilename.length()>0) {
			int index = origFilename.lastIndexOf(".");

			if (index!=-1) {
				filename = comboItem.getId()+"."+origFilename.substring(index+1);
			}
		}
		
		return filename;
	}
	
	/**
	 * Returns the part after the last slash, so a path with no slash yields an empty string rather
	 * than the path.
	 */
	public String getIconFilename() {
		String filename = "";
	
		if (iconPath!=null&&iconPath.length()>0) {
			int index = iconPath.lastIndexOf("/");
			
			if (index!=-1) {
				filename = iconPath.substring(index+1);
			}
		}
		
		return filename;
	}

	public long getIconLastModifiedOnServer() {
		return iconLastModifiedOnServer;
	}	
	
	public void setIconLastModifiedOnServer(long iconLastModifiedOnServer) {
		this.iconLastModifiedOnServer = iconLastModifiedOnServer;
		updated = true;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		updated = true;
	}
	
	public String getVideoMimeType() {
		return videoMimeType;
	}

	public void setVideoMimeType(String videoMimeType) {
		this.videoMimeType = videoMimeType;
		updated = true;
	}
	
	/**
	 * Same layout as getIconFile, using the video directories.
	 */
	public File getVideoFile() {
		File file = null;
		
		if (videoPath!=null&&videoPath.length()>0) {
			file = new File((OS.isLinuxOS?"/www/vendor.example/videos/combos/":OS.isSunOS?"/usr/local/etc/httpd/sites/shop.example/videos/combos/":"./videos/combos/")+videoPath);
			
			if (OS.isMacOS) {
				try {
					file = file.getCanonicalFile();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
		
		return file;
	}

	public long getVideoSize() {
		long size = -1;
		File file = getVideoFile();
		
		if (file!=null&&file.exists()) {
			size = file.length();
		}
		
		return size;
	}
	
	public long getVideoLastModified() {
		long lastModified = -1;
		File file = getVideoFile();
		
		if (file!=null&&file.exists()) {
			lastModified = file.lastModified();
		}
		
		return lastModified;
	}
	
	/**
	 * Same naming rule as the static getIconFilename.
	 */
	public static String getVideoFilename(ComboItem comboItem, String origFilename) {
		String filename = "";

		if (origFilename!=null&&origFilename.length()>0) {
			int index = origFilename.lastIndexOf(".");

			if (index!=-1) {
				filename = comboItem.getId()+"."+origFilename.substring(index+1);
			}
		}
		
		return filename;
	}
	
	public String getVideoFilename() {
		String filename = "";
	
		if (videoPath!=null&&videoPath.length()>0) {
			int index = videoPath.lastIndexOf("/");
			
			if (index!=-1) {
				filename = videoPath.substring(index+1);
			}
		}
		
		return filename;
	}

	public long getVideoLastModifiedOnServer() {
		return videoLastModifiedOnServer;
	}	
	
	public void setVideoLastModifiedOnServer(long videoLastModifiedOnServer) {
		this.videoLastModifiedOnServer = videoLastModifiedOnServer;
		updated = true;
	}
	
	/**
	 * Links this combo to one ComboGroup and records how many items are taken from it; serialized
	 * records whether the link has been written.
	 */
	public class ComboItemComboGroup extends SerializableAdapter {
		protected ComboGroup comboGroup = null;
		protected int itemCount = 1;
		protected boolean serialized = false;
		
		public ComboItemComboGroup(ComboGroup comboGroup, int itemCount) {
			this.comboGroup = comboGroup;
			this.itemCount = itemCount;
		}
		
		/**
		 * Stays true until a written event for the owning combo marks the link serialized.
		 */
		public boolean isNew() {
			return !serialized;
		}
		
		public ComboGroup getComboGroup() {
			return comboGroup;
		}
		
		public int getItemCount() {
			return itemCount;
		}
		
		/**
		 * Only an actual change of the count marks the link updated.
		 */
		protected void setItemCount(int itemCount) {
			if (this.itemCount!=itemCount) {
				this.itemCount = itemCount;
				updated = true;
			}
		}
		
		/**
		 * Identity equality, so two wrappers for the same group are never equal.
		 */
		public boolean equals(Object obj) {
			return this==obj;
		}		
	}
	
	public void written(EventObject event) {
		super.written(event);

		// Only a write of this combo marks its group links as stored and clears their updated
		// flag.
		if (event.getSource().equals(this)) {
			Enumeration comboGroupEnum = comboGroups.elements();

			while (comboGroupEnum.hasMoreElements()) {
				ComboItemComboGroup comboGroup = (ComboItemComboGroup)comboGroupEnum.nextElement();
				comboGroup.serialized = true;
				comboGroup.setUpdated(false);
			}
		}
		
		// Runs for every written event, whatever its source.
		removedComboGroups.removeAllElements();
	}
	
	/**
	 * Vetoes deleting any main item or combo group that is part of this combo, with a localized
	 * message naming the member and the combo.
	 */
	public void deleting(EventObject event) throws DeleteVetoException {
		Object obj = event.getSource();
		
		if (obj instanceof MainItem&&mainItems.contains(obj)) {
			String[] parms = {((MainItem)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("MAIN_ITEM_X_IS_PART_OF_COMBO_ITEM_Y", parms));
		} else if (obj instanceof ComboGroup&&contains((ComboGroup)obj)) {
			String[] parms = {((ComboGroup)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("COMBO_GROUP_X_IS_PART_OF_COMBO_ITEM_Y", parms));
		}
	}
	
	public void deleted(EventObject event) {
		// When the combo itself is deleted, every member listener is dropped and both member lists
		// are emptied before the inherited handling runs.
		if (event.getSource()==this) {
			Enumeration mainItemEnum = mainItems.elements();

			while (mainItemEnum.hasMoreElements()) {
				MainItem mainItem = (MainItem)mainItemEnum.nextElement();
				mainItem.getSerializer().removeDeleteVetoListener(this);
			}
			
			mainItems.removeAllElements();
			Enumeration comboGroupEnum = comboGroups.elements();

			while (comboGroupEnum.hasMoreElements()) {
				ComboItemComboGroup comboGroup = (ComboItemComboGroup)comboGroupEnum.nextElement();
				comboGroup.getComboGroup().getSerializer().removeDeleteVetoListener(this);
			}
			
			comboGroups.removeAllElements();
		}
		
		super.deleted(event);
	}
	
}
