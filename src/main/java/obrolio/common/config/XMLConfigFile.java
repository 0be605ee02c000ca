package obrolio.common.config;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Settings file in XML, read once from the working directory; values are looked up by XPath.
 */
public class XMLConfigFile {

	/**
	 * Thrown when the settings file is missing or is not well-formed XML.
	 */
	public static class ConfigMismatchException extends Exception {
		public ConfigMismatchException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Parsed once in the constructor; every lookup runs on this tree.
	 */
	private Document document;

	public XMLConfigFile(String fileName) throws ConfigMismatchException {
		try {
			// Any parser or I/O failure, a missing file included, becomes ConfigMismatchException.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		} catch (Exception ex) {
			throw new ConfigMismatchException("Cannot read " + fileName, ex);
		}
	}

	/**
	 * Returns the text of the node the XPath names, for example "/obrolio/backup/path"; an empty
	 * string when there is no such node.
	 */
	public String getNodeValue(String xpath) {
		try {
			// A fresh XPath for each call; asking for a String gives an empty one when nothing
			// matches.
			return XPathFactory.newInstance().newXPath().evaluate(xpath, document);
		} catch (XPathExpressionException ex) {
			// Bad XPath syntax is unchecked, with the expression as its message.
			throw new IllegalArgumentException(xpath, ex);
		}
	}
}
