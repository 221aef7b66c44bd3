/*
 * Keeps an ordered list of tag entries used as a stack: append pushes, removeLastEntry pops and
 * returns the newest, and depth is the entry count. toString prefixes each name with '/', so
 * entries root and row give /root/row, and Clone builds a new path from each entry's Clone.
 */
package com.torrazo.util.Xml;

import java.util.ArrayList;

public class XmlParserPath 
{
  private ArrayList<XmlParserTagInfo> _path = new ArrayList<XmlParserTagInfo>();

  
  public final void append(XmlParserTagInfo entry)
  {
    _path.add(entry);
  }

  public final XmlParserTagInfo removeLastEntry()
  {
    // On an empty path get(-1) throws IndexOutOfBoundsException.
    XmlParserTagInfo lastEntry = _path.get(_path.size()-1);
    _path.remove(_path.size()-1);
    return lastEntry;
  }

  public final int getDepth()
  {
    return _path.size();
  }

  /** Return the path as a string array. */
  public final String[] toStringArray()
  {
    // Names come out in append order, root first.
    String[] pathArray = new String[_path.size()];
    int i=0;
    for (XmlParserTagInfo pathEntry : _path)
    {
      pathArray[i++] = pathEntry.getName();     
    }

    return pathArray;
  }

  /** Return the path as a string. */
  @Override
  public String toString()
  {
    StringBuilder pathString = new StringBuilder();
    for (XmlParserTagInfo pathEntry : _path)
    {
      pathString.append("/").append(pathEntry.getName());                
    }

    return pathString.toString();
  }
  
  /** Clone the path. */
  public final XmlParserPath Clone()
      throws CloneNotSupportedException
  {
    XmlParserPath clone = new XmlParserPath();
    for (XmlParserTagInfo pathEntry : _path)
    {
      clone.append(pathEntry.Clone());                
    }
    return clone;
  }
  
  /**  Clears the path.*/  
  public final void clear()
  {
    _path.clear();
  }

}
