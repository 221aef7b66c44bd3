/*
 * Reads a compmainprg element from the client's shared XML parser and keeps its val attribute as a
 * table of control indexes. fillData finds the element's closing "/>", moves the parser past the
 * tag name, splits the attributes on quotes, and hands name/value pairs to initElements. It then
 * moves the parser past the element. getCtlIdx parses table entries on each call, and getIndexOf
 * searches them in order.
 */
package com.torrazo.richclient.rt;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class CompMainPrgTable {

  private String[] _ctlIdxTab;
  
  public void fillData() throws Exception {
    int endContext;
    
    XmlParser parser = ClientManager.getInstance().getParser();
    
    endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
	  // If no "/>" follows the current position, the error is logged and the parser index is left
	  // where it was.
	  if((endContext==-1)||(endContext >= parser.getXMLdata().length())) {
	  	Logger.getInstance().writeErrorToLog("in CompMainPrg.FillData() out of string bounds");
	  	return;
	  }
	  parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("compmainprg") + "compmainprg".length());
	  ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
	  Logger.getInstance().writeDevToLog("in CompMainPrg.FillData: " + Misc.CollectionToString(tokensVector));
    initElements(tokensVector); // fill the class members
    
    // propel currIndex beyond the element till the end index
    parser.setCurrIndex(endContext + "/>".length()); 
  }
  
  private void initElements(ArrayList<String> tokensVector) {
    String valueStr;
    String attribute;
  
    // Tokens come in name/value pairs: token j is an attribute name and token j+1 its value.
    for (int j = 0; j < tokensVector.size(); j += 2) { // go over the tokens array and fill the corresponding value members
	    attribute = tokensVector.get(j);
	    valueStr = tokensVector.get(j + 1);
	    
      if (attribute.equals("val")) {
        valueStr = StrUtil.DeleteStringsFromEnds(valueStr, "\"");
    	  initCtlIdxTab(valueStr);
      }
      else {
  		  Logger.getInstance().writeExceptionToLog(String.format("There is no such index in CompMainPrg. Add case to CompMainPrg.initElements for %s", attribute));  
      }
    } // end for tokensVector
      Logger.getInstance().writeDevToLog("End CompMainPrg ");
  }
  
  private void initCtlIdxTab(String val) {
    if (DotNetToJavaStringHelper.isNullOrEmpty(val))
	  	return;
  
    // "3,5,7" becomes three entries and a value with no comma becomes one entry; a null or empty
    // value leaves the table unchanged.
    if (val.indexOf(",") != -1) // If there is at least one comma in the string
		    _ctlIdxTab = StrUtil.tokenize(val, ",");
    else { // only one item in list
      _ctlIdxTab = new String[1];
      _ctlIdxTab[0] = val;
    }
}

  public int getCtlIdx(int idx) {
    String strIdx;
    // An out-of-range index returns -1; a non-numeric entry makes Integer.parseInt throw
    // NumberFormatException.
    if(idx >= 0 && idx < this.getSize() ){
      strIdx =_ctlIdxTab[idx];
      return Integer.parseInt(strIdx);
    }
    
    return -1;
  }

  public int getIndexOf(int ctlIdx){
    // Returns the position of the first entry equal to ctlIdx, or -1; for the table "3,5,7",
    // getIndexOf(5) returns 1.
    for(int i=0; i<this.getSize(); i++){
      if(ctlIdx == getCtlIdx(i))
        return i;
    }
    
    return -1;
  }

  protected int getSize() {
    return (_ctlIdxTab == null) ? 0 : _ctlIdxTab.length;
  }
}
