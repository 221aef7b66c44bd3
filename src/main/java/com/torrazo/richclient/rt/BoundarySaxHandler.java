/*
 * Collects one BoundaryFactory per "boundary" element in parse order; every other element name is
 * ignored.
 */
package com.torrazo.richclient.rt;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;

import java.util.ArrayList;

public class BoundarySaxHandler extends MgSAXHandler {
  ArrayList<BoundaryFactory> boundaryFactories;  
  public ArrayList<BoundaryFactory> getBoundaryFactories() {
    return boundaryFactories;
  }

  public BoundarySaxHandler()
  {
    boundaryFactories = new ArrayList<BoundaryFactory>();
  }

  @Override
  public void startElement(String elementName, NameValueCollection attributes )
  {
    if(!"boundary".equals(elementName))
      return;

    BoundaryFactory factory = new BoundaryFactory();

    // fld, min and max must be integer text, or Integer.parseInt throws NumberFormatException.
    factory.setBoundaryFieldIndex(Integer.parseInt(attributes.get("fld")));
    factory.setMinExpressionId(Integer.parseInt(attributes.get("min")));
    factory.setMaxExpressionId(Integer.parseInt(attributes.get("max")));

    boundaryFactories.add(factory);
    return ;
  }
}
