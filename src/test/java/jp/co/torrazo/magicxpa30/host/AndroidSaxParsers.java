package jp.co.torrazo.magicxpa30.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host adaptation for the tests: Android's SAX parsers process namespaces unless told otherwise, so
 * the app's handlers (ExampleHandler) read the element's localName. The JVM's default factory is not
 * namespace aware and leaves localName empty; this factory is the JVM's own, namespace aware by default.
 */
public class AndroidSaxParsers extends SAXParserFactory {
	private final SAXParserFactory jvm = SAXParserFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

	public AndroidSaxParsers() {
		jvm.setNamespaceAware(true);
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		jvm.setNamespaceAware(awareness);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jvm.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jvm.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jvm.getFeature(name);
	}
}
