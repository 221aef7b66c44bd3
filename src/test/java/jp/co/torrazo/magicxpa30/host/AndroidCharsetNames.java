package jp.co.torrazo.magicxpa30.host;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Host adaptation for the tests: Android looks charsets up through ICU, which ignores '-' and '_' in
 * their names, so the app passes android.util.Xml.Encoding.UTF_8.toString() ("UTF_8") as a charset
 * name. The JVM does not know such names; this provider hands them on to the JVM's own charsets.
 */
public class AndroidCharsetNames extends CharsetProvider {
	@Override
	public Iterator<Charset> charsets() {
		return Collections.<Charset>emptyList().iterator();
	}

	@Override
	public Charset charsetForName(String name) {
		if (name.indexOf('_') < 0)
			return null;
		String standard = name.replace('_', '-');
		return Charset.isSupported(standard) ? Charset.forName(standard) : null;
	}
}
