/* Stand-in for ikacommonlib's BXmlElement: one element of a tree BXmlDriver read. */
package com.ikags.util.bxml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class BXmlElement {
	String tagName = "";
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	final Vector<BXmlElement> children = new Vector<BXmlElement>();
	final StringBuilder contents = new StringBuilder();

	public BXmlElement() {
	}

	public String getTagName() {
		return tagName;
	}

	public String getAttributeValue(String name) {
		return attributes.get(name);
	}

	/** The text directly inside this element (entities decoded), null when there is none. */
	public String getChildContents() {
		String s = contents.toString().trim();
		return s.length() == 0 ? null : s;
	}

	public Vector<BXmlElement> getChildren() {
		return children;
	}

	public Object getChildrenElement(int index) {
		return children.elementAt(index);
	}

	/** The first element with this tag name, this one or below it (depth first), or null. */
	public BXmlElement getElement(String tag) {
		if (tagName.equalsIgnoreCase(tag)) {
			return this;
		}
		for (BXmlElement c : children) {
			BXmlElement found = c.getElement(tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Prints the tree to the log, indented by the given step. */
	public void printNode(int indent) {
		print(indent, 0);
	}

	private void print(int indent, int depth) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < indent * depth; i++) {
			sb.append(' ');
		}
		sb.append('<').append(tagName).append(attributes.isEmpty() ? "" : " " + attributes).append('>');
		if (getChildContents() != null) {
			sb.append(getChildContents());
		}
		android.util.Log.v("BXmlElement", sb.toString());
		for (BXmlElement c : children) {
			c.print(indent, depth + 1);
		}
	}
}
