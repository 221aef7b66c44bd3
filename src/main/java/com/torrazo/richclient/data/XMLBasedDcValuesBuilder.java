/*
 * Turns one serialized dc_vals element into a DcValues object. setSerializedDCVals loads the text
 * into the parser and resets its position to zero, so it must be called before build. build reads
 * up to the next "/>", splits the tag's attributes on quotes and passes the name/value pairs to
 * initDCValues, which sets id, type, null flags, display values and link values.
 */
package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class XMLBasedDcValuesBuilder extends DcValuesBuilderBase {
  private String serializedDCVals;
  XmlParser parser = new XmlParser();
  DcValues dcv;

  public void setSerializedDCVals(String newSerializedDCVals) {
    parser.setXMLdata(newSerializedDCVals);
    parser.setCurrIndex(0);
  }

  @Override
  public DcValues build() throws Exception {

    dcv = null;
    // With no "/>" after the current parser position, build returns null and creates nothing.
    int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
    if (endContext != -1 && endContext < parser.getXMLdata().length()) {
      String tag = parser.getXMLsubstring(endContext);
      // Moves the parser index just past the "dc_vals" name within the tag.
      parser.add2CurrIndex(tag.indexOf("dc_vals") + "dc_vals".length());

      ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
      dcv = createDcValues(false);
      initDCValues(dcv, tokensVector);
    }
    return dcv;

  }

  private void initDCValues(DcValues dcv, ArrayList<String> tokensVector) throws Exception {
    StorageAttribute type = StorageAttribute.NONE;
    String[] displayValues = null;
    String serializedLinkValues = null;

    // Quote-split tokens alternate attribute name and value, so j advances by two.
    for (int j = 0; j < tokensVector.size(); j += 2) {
      String attribute = tokensVector.get(j);
      String valueStr = tokensVector.get(j + 1);
      if (attribute.equals("id"))
        setId(dcv, XmlParser.getInt(valueStr));
      else if (attribute.equals("type")) {
        // Only the first character of the type value selects the storage attribute.
        type = StorageAttribute.forValue(valueStr.charAt(0));
        setType(dcv, type);
      } else if (attribute.equals("disp")) {
        valueStr = XmlParser.unescape(valueStr);
        displayValues = parseValues(valueStr, StorageAttribute.UNICODE); 
      } else if (attribute.equals("linked")) {
        valueStr = XmlParser.unescape(valueStr);
        serializedLinkValues = valueStr;
      } else if (attribute.equals("nullFlags")) {
        setNullFlags(dcv, valueStr);
      }
      else
        Logger.getInstance().writeExceptionToLog(
            "in DcValues.initElements() unknown attribute: " + attribute);
    }

    // Without a "linked" attribute the display values double as link values; otherwise links are
    // parsed with the type read above, or NONE if none was sent.
    setDisplayValues(dcv, displayValues);
    if (serializedLinkValues == null)
      setLinkValues(dcv, displayValues);
    else
      setLinkValues(dcv, parseValues(serializedLinkValues, type));
  }

  private String[] parseValues(String valueStr, StorageAttribute dataType) throws Exception {
    boolean useHex = false;
    // Values are hex-encoded for alpha, unicode and boolean types, and for every type when the
    // debug level exceeds 1.
    if (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1
        || dataType == StorageAttribute.ALPHA || dataType == StorageAttribute.UNICODE
        || dataType == StorageAttribute.BOOLEAN)
      useHex = true;

    return parseValues(valueStr, dataType, useHex);
  }
}
