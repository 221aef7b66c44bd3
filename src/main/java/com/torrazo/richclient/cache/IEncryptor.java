/*
 * Contract for switchable byte-array encryption: a disabled flag, a key supplied through
 * initialize, and matching encrypt and decrypt calls.
 */
package com.torrazo.richclient.cache;

public interface IEncryptor {
	boolean getEncryptionDisabled ();
	
	void setEncryptionDisabled (boolean newEncryptionDisabled);
	
	byte[] getEncryptionKey ();
	
	void initialize (boolean encryptionDisabled, byte[] encryptionKey);
	
	boolean hasNonDefaultEncryptionKey ();
	
	byte[] encrypt (byte[] decryptedContent);
	
	byte[] decrypt (byte[] encryptedContent);
}
