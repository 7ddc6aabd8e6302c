/*
 * Holds one area shape's type, bounds and optional stroke and fill colors, for JSON and database
 * serialization. Jackson reads and writes the annotated accessors, and XML binding is set to NONE.
 * Every setter except setId marks the inherited updated flag. getShape builds a java.awt Shape
 * from the type and bounds.
 */
package com.valvaza.layout;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AreaShape
extends SerializableAdapter
{
	/**
	 * Type codes read by getShape; any other type value produces no shape.
	 */
	public static final int			TYPE_ELLIPSE = 1;
	public static final int			TYPE_RECTANGLE = 2;
	
    protected int                   type;
    protected int                   x;
    protected int                   y;
    protected int                   width;
    protected int                   height;
    /**
     * Null means no color was set; the int getters report that as 0.
     */
    protected Integer               RGBStrokeColor = null;
    protected Integer               RGBFillColor = null;

    public AreaShape()
    {}
    
    public AreaShape(long id)
    {
    	super();
    	
    	this.id = id;
    }
    
    public AreaShape(int type, int x, int y, int width, int height)
    {
    	this.type = type;
    	this.x = x;
    	this.y = y;
    	this.width = width;
    	this.height = height;
    }
    
	/**
	 * @param id the id to set
	 */
    @JsonProperty
	public void setId(long id) 
	{
		// An id of -1 is ignored, leaving the existing id in place.
		if (id != -1)
			this.id = id;
	}

    @JsonProperty
	public void setType (int type)
	{
		this.type = type;
		updated = true;
	}
	
    @JsonProperty
	public int getType() 
	{
		return type;
	}

    @JsonProperty
	public void setX(int x) 
	{
		this.x = x;
		updated = true;
	}

    @JsonProperty
	public int getX() 
	{
		return x;
	}

    @JsonProperty
	public void setY(int y) 
	{
		this.y = y;
		updated = true;
	}
    
    @JsonProperty
	public int getY() 
	{
		return y;
	}

    @JsonProperty
	public void setWidth(int width) 
	{
		this.width = width;
		updated = true;
	}

    @JsonProperty
	public int getWidth() 
	{
		return width;
	}

    @JsonProperty
	public void setHeight(int height) 
	{
		this.height = height;
		updated = true;
	}

    @JsonProperty
	public int getHeight() 
	{
		return height;
	}

    @JsonProperty
    public void setRGBStrokeColor(int RGBStrokeColor)
    {
        this.RGBStrokeColor = new Integer(RGBStrokeColor);
        updated = true;
    }
    
    /**
     * Ignored by Jackson, so JSON binds only the int setter; this overload lets code set a color
     * back to null.
     */
    @JsonIgnore
    public void setRGBStrokeColor(Integer RGBStrokeColor)
    {
        this.RGBStrokeColor = RGBStrokeColor;
        updated = true;
    }
    
    @JsonProperty
    public int getRGBStrokeColor()
    {
        // A null color is returned as 0, which cannot be told apart from a stored 0.
        return (RGBStrokeColor == null) ? 0 : RGBStrokeColor.intValue();
    }

    @JsonProperty
    public void setRGBFillColor(int RGBFillColor)
    {
        this.RGBFillColor = new Integer(RGBFillColor);
        updated = true;
    }
    
    @JsonIgnore
    public void setRGBFillColor(Integer RGBFillColor)
    {
        this.RGBFillColor = RGBFillColor;
        updated = true;
    }
    
    @JsonProperty
    public int getRGBFillColor()
    {
        return (RGBFillColor == null) ? 0 : RGBFillColor.intValue();
    }

    @JsonIgnore
    public Shape getShape()
    {
    	Shape		s = null;
    	
    	// Types other than 1 and 2 leave s null, so callers get null.
    	switch (type)
    	{
    		case TYPE_ELLIPSE:
    			s = new Ellipse2D.Double(x, y, width, height);
    			break;
    		case TYPE_RECTANGLE:
    			s = new Rectangle(x, y, width, height);
    			break;
    	}
    	
        return s;
    }
    
    public Object clone()
    {
    	// The copy takes type, bounds and colors but not id or the updated state. Colors pass
    	// through the int getters, so a null color becomes 0 in the clone.
    	AreaShape	clone = new AreaShape(type, x, y, width, height);
    	
    	clone.setRGBStrokeColor(getRGBStrokeColor());
    	clone.setRGBFillColor(getRGBFillColor());
    	
    	return clone;
    }

}
