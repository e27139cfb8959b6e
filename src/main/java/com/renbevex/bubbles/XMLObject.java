/*
 * Plain holder for one parsed XML element: its tag name, text, attribute map and child list, using
 * raw types. Setters store the given references as they are, fields stay null until set, and text
 * has no getter.
 */
package com.renbevex.bubbles;

import java.util.HashMap;
import java.util.List;

public class XMLObject
{
	String name;
	String text;
	HashMap attributes;
	List children;
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setAttributes(HashMap attributes)
	{
		this.attributes = attributes;
	}
	
	public final HashMap getAttributes()
	{
		return this.attributes;
	}
	
	public final void setText(String text)
	{
		this.text = text;
	}
	
	public final void setChildren(List children)
	{
		this.children = children;
	}
	
	public final List getChildren()
	{
		return children;
	}
}
