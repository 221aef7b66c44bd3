package com.torrazo.richclient.util;

import com.torrazo.util.Xml.XmlParser;

/**
 * Interface for objects that have the ability to mirror their internal state to an xml and sync their state with an xml
 */
public interface IMirrorXML {
	public PrmMapEnum.ParamParseResult init(String key, XmlParser xmlParser) throws Exception;

	public String mirrorToXML() throws Exception;

}
