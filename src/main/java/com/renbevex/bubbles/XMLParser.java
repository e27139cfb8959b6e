package com.renbevex.bubbles;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds an XMLObject tree from a pull parser. Objects are kept in a map keyed by tag name, so
 * sibling or nested tags with the same name overwrite each other's entry.
 */
public class XMLParser
{
	public static XMLObject parseXml(InputStream inputStream)
	{
		try
		{
			// A null stream is reported as an IOException, which is rethrown unchecked below.
			if (inputStream == null)
			{
				throw new IOException("Inputstream is null from the server");
			}
			
			XMLObject curObject = null;
			String lastText = null;
			Stack objStack = null;
			HashMap objMap = new HashMap();
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput(new InputStreamReader(inputStream));
			
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_DOCUMENT)
				{
					// The stack holds the names of currently open tags, so its top is the parent
					// of the tag being closed.
					objStack = new Stack();
				}
				else if (eventType == XmlPullParser.START_TAG)
				{
					String tagName = xpp.getName();
					
					// create a new xmlobject to store the current tag data
					curObject = new XMLObject();
					curObject.setName(tagName);
					
					// push the tag name onto the stack
					objStack.push(tagName);
					
					// put the attributes into the map of the xmlobject
					int attrCount = xpp.getAttributeCount();
					if (attrCount > 0)
					{
						HashMap attributeMap = 
								new HashMap(attrCount);
						for (int i = 0; i < attrCount; ++ i)
						{
							attributeMap.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
						}
						
						// set the map into the xmlobject
						curObject.setAttributes(attributeMap);
					}
					
					// put the xmlobject into the xmlobject map
					objMap.put(tagName, curObject);
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					String tagName = xpp.getName();
															
					String closedName = (String) objStack.pop();
					
					// if the stack is empty, this is the root tag: it becomes
					// the current object and gets its text.
					if(objStack.size()==0)
					{
						curObject = (XMLObject) objMap.get(tagName);
						curObject.setText(lastText);
						objMap.put(closedName, curObject);						
					}
					else
					{
						// The parent name is peeked, not popped; the parent is popped at its own
						// end tag.
						String parentName = (String) objStack.get(objStack.size()-1);
						
						if(objMap.containsKey(tagName))
						{
							XMLObject closedObject = (XMLObject) objMap.get(tagName);
							objMap.remove(closedObject);
							
							closedObject.setText(lastText);
							
							XMLObject parentObject = (XMLObject) objMap.get(parentName);
							
							List childList = parentObject.getChildren();
							
							if (childList == null)
							{
								childList = new ArrayList(); 
							}
							
							childList.add(closedObject);
							parentObject.setChildren(childList);
							
							objMap.put(parentName, parentObject);
						}						
					}	
					
					// Text is cleared at every end tag, so only the last text seen before a close
					// is attached to the closing element.
					lastText = null;
				}	
				else if (eventType == XmlPullParser.TEXT)
				{
					lastText = xpp.getText();
				}
				
				eventType = xpp.next();
			}
			
			return curObject;
		}
		catch(Throwable t)
		{
			// Rethrows the original throwable unchanged to callers, without wrapping.
			throw sneakyThrow(t);
		}
	}

	// rethrows any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Generics erase the cast, so checked exceptions pass through without being declared.
		throw (T) thrown;
	}

}
