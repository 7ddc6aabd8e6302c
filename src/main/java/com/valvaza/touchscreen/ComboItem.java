/*
 * Touchscreen form of a combo item: it sets the id it is created with, shows its name as its text,
 * and builds video and icon paths under relative combos folders, made canonical on macOS.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.OS;

import java.io.File;

public class ComboItem extends com.valvaza.ComboItem
{
	//==========================================================================================================
	// CONSTRUCTORS
	//==========================================================================================================

	protected ComboItem(long id)
	{
		this.id = id;
	}
	
	//==========================================================================================================
	// METHODS
	//==========================================================================================================
	
	public String toString()
	{
		return this.name;
	}
	
	public String getVideoFullPath()
	{
		// The path is relative to the working directory; on macOS it becomes a canonical absolute
		// path, and if that fails the relative path is returned unchanged.
		String fullPath = "./videos/combos/" + getVideoPath();
		
		if (OS.isMacOS())
		{
			try
			{
				fullPath = new File(fullPath).getCanonicalPath();
			}
			catch(Exception e) 
			{
				//Ignore exception and leave path fragment alone
			}
		}
		
		return fullPath;
	}
	
	public String getIconFullPath()
	{
		// Resolved the same way as the video path, but under the icons folder.
		String fullPath = "./icons/combos/" + getIconPath();
		
		if (OS.isMacOS())
		{
			try
			{
				fullPath = new File(fullPath).getCanonicalPath();
			}
			catch(Exception e) 
			{
				//Ignore exception and leave path fragment alone
			}
		}
		
		return fullPath;
	}
}
