/*
 * Turns joke XML into Joke objects. domParse builds a DOM, walks each joke element's children,
 * gives the joke a length category from its text, and stores only the shortest category through
 * DataBaseUtil. getJoke walks the same structure looking for a joke whose id child matches. The
 * SAX callbacks share the tag and buffer fields: startElement records the open tag and resets its
 * buffer, characters appends to that buffer, and endElement logs a finished joke and clears the
 * tag.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.Context;
import android.util.Log;

import com.drameria.csjanquanzhuanjia.entity.Joke;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads jokes from XML in two ways: static DOM parsers, and SAX callbacks that keep the whole text
 * of the last title and text elements seen while the current element tag is tracked.
 */
public class JokeXmlOpUtil extends DefaultHandler {

	/**
	 * Element names compared with DOM node names and SAX local names using equals, so matching is
	 * exact and case-sensitive.
	 */
	static final String XML_ID = "id";
	static final String XML_TEXT = "text";
	static final String XML_JOKE = "joke";
	static final String XML_TITLE = "title";
	private String title = "";
	private String content = "";
	/**
	 * Characters appended to content since the last text start tag, so it equals content.length().
	 */
	private int contentLen = 0;
	private static final String TAG = "WH";
	/**
	 * Local name of the open element, or empty after any end tag; characters uses it to pick a
	 * buffer.
	 */
	private String tag = "";

	/**
	 * A null stream is only logged. The whole document is parsed before the first insert, so a
	 * malformed document inserts nothing; exceptions of the three caught types are printed, not
	 * rethrown.
	 */
	public static void domParse(InputStream xmlrReader, Context context) {
		if (xmlrReader != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(xmlrReader);
				Element root = doc.getDocumentElement();
				NodeList jokes = root.getElementsByTagName(XML_JOKE);
				if (jokes != null) {
					for (int i = 0; i < jokes.getLength(); i++) {
						Node joke = jokes.item(i);
						// Child nodes include whitespace text nodes; their names match none of the
						// checks, but they still run the category step below.
						NodeList nodeList = joke.getChildNodes();
						Joke jk = new Joke();
						// length of this joke's text child, kept while the later children are visited
						int len = 0;
						for (int j = 0; j < nodeList.getLength(); j++) {
							Node curNode = nodeList.item(j);
							if (curNode.getNodeName().equals(XML_TITLE)) {
								// Assumes each title and text element has a text node as its first
								// child.
								Log.i(TAG, "title===>" + curNode.getFirstChild().getNodeValue());
								jk.setTitle(curNode.getFirstChild().getNodeValue());
							}
							if (curNode.getNodeName().equals(XML_TEXT)) {
								String content = curNode.getFirstChild().getNodeValue();
								len = content.length();
								jk.setContent(content);
							}
							// Thresholds count characters: 129 gives 0, 130 through 449 give 1,
							// and 450 or more give 2. A joke with no text child keeps len 0 and
							// lands in category 0.
							if (len < 130) {
								jk.setTlength(0);
							}
							else if (len < 450) {
								jk.setTlength(1);
							}
							else jk.setTlength(2);
							jk.setContentType(0);
							jk.setStatus(0);
						}
						// Only category 0 reaches the database; the category comes from the text
						// child's length, whichever children follow it.
						if (jk.getTlength() == 0)
							DataBaseUtil.getInstanse(context).insertJoke(jk);
					}
				}
			} catch (ParserConfigurationException pe) {
				pe.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else Log.i(TAG, "xmlrReader is null ===>");
	}

	/**
	 * Jokes are scanned in document order and the first whose id text equals id exactly, with no
	 * trimming, is returned. A null stream, or an error before any joke is built, yields null.
	 */
	public static Joke getJoke(String id, InputStream xmlrReader, Context context) {
		Joke joke = null;
		if (xmlrReader != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(xmlrReader);
				Element root = doc.getDocumentElement();
				NodeList jokes = root.getElementsByTagName(XML_JOKE);
				if (jokes != null) {
					for (int i = 0; i < jokes.getLength(); i++) {
						// done is reset for each joke and checked only after all its children are
						// read, so the id may come before or after title and text.
						boolean done = false;
						Node jk = jokes.item(i);
						NodeList nodeList = jk.getChildNodes();
						joke = new Joke();
						for (int j = 0; j < nodeList.getLength(); j++) {
							Node curNode = nodeList.item(j);
							if (curNode.getNodeName().equals(XML_ID)) {
								if (curNode.getFirstChild().getNodeValue().equals(id))
									done = true;
							}
							if (curNode.getNodeName().equals(XML_TITLE)) {
								joke.setTitle(curNode.getFirstChild().getNodeValue());
							}
							if (curNode.getNodeName().equals(XML_TEXT)) {
								joke.setContent(curNode.getFirstChild().getNodeValue());
							}
							// Every joke built here gets category 0, whatever its text length.
							joke.setTlength(0);
							joke.setContentType(0);
							joke.setStatus(0);
						}
						if (done)
							return joke;
					}
				}
			} catch (ParserConfigurationException pe) {
				pe.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else Log.i(TAG, "xmlrReader is null ===>");

		return joke;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// The parser may hand one element's text over in several chunks, so they are appended.
		if (tag.equals(XML_TITLE)) {
			title += new String(ch, start, length);
		}
		if (tag.equals(XML_TEXT)) {
			content += new String(ch, start, length);
			contentLen += length;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals(XML_JOKE)) {
			Log.i(TAG, title);
			Log.i(TAG, content);
		}
		// Clearing tag on every end tag keeps whitespace after a closing title or text out of the
		// buffers, even while the parent joke is still open.
		tag = "";
		super.endElement(uri, localName, name);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
	        throws SAXException {
		super.startElement(uri, localName, name, attributes);
		tag = localName;
		if (tag.equals(XML_TITLE)) {
			title = "";
		}
		if (tag.equals(XML_TEXT)) {
			content = "";
			contentLen = 0;
		}
	}

}
