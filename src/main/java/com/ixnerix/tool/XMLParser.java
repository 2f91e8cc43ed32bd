/*
 * Fetches text over HTTP and reads XML with the platform DOM parser. getXMLFromUrl percent-encodes
 * the URL and hands it to StaticUrlMannager.get. getDomElement turns the text into a Document, and
 * getValue reads the text of one child element.
 */
package com.ixnerix.tool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLParser {

	/**GET请求，返回内容；出错返回空串**/
	public String getXMLFromUrl(String url) {
		try {
			// 中文等非ASCII字符及空格按UTF-8转成%XX
			StringBuilder sb = new StringBuilder();
			for (byte b : url.getBytes("UTF-8")) {
				// Java bytes are signed, so every byte of a multi-byte UTF-8 character is negative
				// and gets escaped. ASCII passes through unchanged except the space, which becomes
				// %20.
				if (b < 0 || b == ' ')
					sb.append(String.format("%%%02X", b & 0xff));
				else
					sb.append((char) b);
			}
			return StaticUrlMannager.get(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**解析XML字符串；出错返回null**/
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**子节点的文本**/
	public String getValue(Element item, String name) {
		NodeList n = item.getElementsByTagName(name);
		// Reads the first matching descendant at any depth. A missing tag gives "" rather than
		// null.
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}
}
