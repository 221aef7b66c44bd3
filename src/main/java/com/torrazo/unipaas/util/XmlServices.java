package com.torrazo.unipaas.util;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.XmlDocument;
import com.prirara.java.elemnts.XmlElement;

public class XmlServices {

	/**
	 * @param rootNodeStr
	 * @return XmlDocument after creation and Declaration
	 */
	public static XmlDocument CreateDocument(String rootNodeStr) {
		XmlDocument doc = new XmlDocument();
		doc.CreateXmlDeclaration("1.0", "UTF-8");
		doc.DocumentElement = new XmlElement(rootNodeStr);
		return doc;
	}

	/**
	 * @param doc
	 * @param parentNode
	 * @param currNodeStr
	 * @return XmlElement after add or create it (currently only add)
	 */
	public static XmlElement AddElement(XmlDocument doc, XmlElement parentNode, String currNodeStr) {

		XmlElement element = parentNode == null ? doc.DocumentElement : parentNode;
		XmlElement childElement = new XmlElement(currNodeStr);

		XmlElement elementAdded = element.ChildNodes(childElement);

		return elementAdded;
	}
	/**
	 * @param currNode
	 * @param attrName
	 * @param attrValue
	 * within currNode (if not null) set key and value (if key not null) 
	 */
	public static void setAttribute(XmlElement currNode, String attrName, String attrValue) {
		if ((currNode != null) && (!DotNetToJavaStringHelper.isNullOrEmpty(attrName))) {
			currNode.SetAttribute(attrName, attrValue);
		}
	}

	/**
	 * Removes the specified child node
	 * 
	 * @param doc
	 * @param node
	 */
	public static void removeElement(XmlDocument doc, XmlElement node) {
		XmlElement parentElement = node.ParentNode;
		parentElement.ChildNodes.remove(node);

	}
}
