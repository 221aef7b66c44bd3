/*
 * Holds one attribute's name and value, fixed at construction since the setters are private;
 * getValueAsInt parses the value and getValueAsBoolean treats only a leading '1' as true.
 */
package com.torrazo.util.Xml;

public class XmlAttribute
{
  private String name;

  public final String getName()
  {
    return name;
  }

  private void setName(String value)
  {
    name = value;
  }

  private String value;

  public final String getValue()
  {
    return value;
  }

  private void setValue(String value)
  {
    this.value = value;
  }

  public XmlAttribute(String name, String value)
  {
    setName(name);
    setValue(value);
  }

  public final int getValueAsInt()
  {
    return Integer.parseInt(getValue());
  }

  public final boolean getValueAsBoolean()
  {
    return getValue().charAt(0) == '1';
  }
}
