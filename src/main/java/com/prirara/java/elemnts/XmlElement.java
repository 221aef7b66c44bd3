/*
 * Node of the XML tree holding a name, attributes in a Hashtable, a parent link, an ordered child
 * list and previous and next sibling links. ChildNodes(XmlElement) appends a child while keeping
 * the list and the sibling links consistent, which XmlDocument's writer depends on.
 */
package com.prirara.java.elemnts;

import java.util.ArrayList;
import java.util.Hashtable;

public class XmlElement {
	public XmlElement(String ElemntName) {
		Name=ElemntName;
	}
	int  AmountOfChilds;
	public void SetAttribute(String Key,String Value) {
		// Hashtable rejects null keys and values, so a null argument throws NullPointerException.
		values.put(Key,Value);
	};
	
	public XmlElement ParentNode=null;
	
	XmlElement PrevElement=null;
	XmlElement NextElement=null;
	public ArrayList<XmlElement> ChildNodes=null;
	
	Hashtable<String,String> values=new Hashtable<String,String>();
	public String Name;
	/**
	 * Returns the added element so further children can be chained onto it.
	 */
	public XmlElement ChildNodes(XmlElement ElementToAdd){
		  	if (ChildNodes==null)
		  		ChildNodes=new ArrayList<XmlElement>();
		  	if (ChildNodes.size()>0){
		  		XmlElement CurrElemnt=ChildNodes.get(ChildNodes.size()-1);
		  		CurrElemnt.NextElement=ElementToAdd;
		  		ElementToAdd.PrevElement=CurrElemnt;
		  	}
		  	ElementToAdd.ParentNode=this;
			ChildNodes.add(ElementToAdd);
		return ElementToAdd;
	}
}
