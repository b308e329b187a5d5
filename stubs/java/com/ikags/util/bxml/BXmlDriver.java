/*
 * Stand-in for ikacommonlib's BXmlDriver: a lenient XML reader. It takes HTML fragments too:
 * unquoted attributes, empty HTML elements (img, br, ...), stray or missing end tags, comments,
 * CDATA and the usual entities. Returns the first top-level element (or a "root" holding several).
 */
package com.ikags.util.bxml;

import java.util.ArrayList;
import java.util.List;

public class BXmlDriver {
	private static final String EMPTY_TAGS = ",img,br,hr,input,meta,link,area,base,col,param,embed,source,";

	public static BXmlElement loadXML(String text) {
		BXmlElement doc = new BXmlElement();
		List<BXmlElement> stack = new ArrayList<BXmlElement>();
		stack.add(doc);
		int i = 0, n = text.length();
		while (i < n) {
			BXmlElement top = stack.get(stack.size() - 1);
			int lt = text.indexOf('<', i);
			if (lt < 0) {
				top.contents.append(decode(text.substring(i)));
				break;
			}
			top.contents.append(decode(text.substring(i, lt)));
			if (text.startsWith("<!--", lt)) {
				int end = text.indexOf("-->", lt);
				i = end < 0 ? n : end + 3;
			} else if (text.startsWith("<![CDATA[", lt)) {
				int end = text.indexOf("]]>", lt);
				top.contents.append(text, lt + 9, end < 0 ? n : end);
				i = end < 0 ? n : end + 3;
			} else if (text.startsWith("<?", lt) || text.startsWith("<!", lt)) {
				int end = text.indexOf('>', lt);
				i = end < 0 ? n : end + 1;
			} else if (text.startsWith("</", lt)) {
				int end = text.indexOf('>', lt);
				String name = text.substring(lt + 2, end < 0 ? n : end).trim();
				for (int k = stack.size() - 1; k > 0; k--) {
					if (stack.get(k).tagName.equalsIgnoreCase(name)) {
						while (stack.size() > k) {
							stack.remove(stack.size() - 1);
						}
						break;
					}
				}
				i = end < 0 ? n : end + 1;
			} else {
				i = readTag(text, lt + 1, top, stack);
			}
		}
		if (doc.children.size() == 1) {
			return doc.children.get(0);
		}
		doc.tagName = "root";
		return doc;
	}

	/** Reads a start tag after its '<'; returns the index after its '>'. */
	private static int readTag(String text, int i, BXmlElement parent, List<BXmlElement> stack) {
		int n = text.length();
		int start = i;
		while (i < n && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '>' && text.charAt(i) != '/') {
			i++;
		}
		BXmlElement e = new BXmlElement();
		e.tagName = text.substring(start, i);
		boolean selfClosed = false;
		while (i < n) {
			char c = text.charAt(i);
			if (c == '>') {
				i++;
				break;
			} else if (c == '/') {
				selfClosed = true;
				i++;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else {
				int ns = i;
				while (i < n && "=>/ \t\r\n".indexOf(text.charAt(i)) < 0) {
					i++;
				}
				String name = text.substring(ns, i);
				String value = "";
				while (i < n && Character.isWhitespace(text.charAt(i))) {
					i++;
				}
				if (i < n && text.charAt(i) == '=') {
					i++;
					while (i < n && Character.isWhitespace(text.charAt(i))) {
						i++;
					}
					if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
						char q = text.charAt(i);
						int end = text.indexOf(q, i + 1);
						value = text.substring(i + 1, end < 0 ? n : end);
						i = end < 0 ? n : end + 1;
					} else {
						int vs = i;
						while (i < n && "> \t\r\n".indexOf(text.charAt(i)) < 0) {
							i++;
						}
						value = text.substring(vs, i);
					}
				}
				selfClosed = false;
				e.attributes.put(name, decode(value));
			}
		}
		parent.children.add(e);
		if (!selfClosed && EMPTY_TAGS.indexOf("," + e.tagName.toLowerCase() + ",") < 0) {
			stack.add(e);
		}
		return i;
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i && semi - i < 10) {
				String ent = s.substring(i + 1, semi);
				String rep = null;
				if (ent.equals("lt")) rep = "<";
				else if (ent.equals("gt")) rep = ">";
				else if (ent.equals("amp")) rep = "&";
				else if (ent.equals("quot")) rep = "\"";
				else if (ent.equals("apos")) rep = "'";
				else if (ent.equals("nbsp")) rep = " ";
				else if (ent.startsWith("#x") || ent.startsWith("#X")) {
					try { rep = String.valueOf((char) Integer.parseInt(ent.substring(2), 16)); } catch (Exception ex) { }
				} else if (ent.startsWith("#")) {
					try { rep = String.valueOf((char) Integer.parseInt(ent.substring(1))); } catch (Exception ex) { }
				}
				if (rep != null) {
					sb.append(rep);
					i = semi;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
