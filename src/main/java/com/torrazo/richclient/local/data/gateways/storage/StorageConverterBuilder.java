/*
 * Builds a StorageConverter with one converter registered for each of thirteen storage kinds:
 * zero-terminated strings, numbers, booleans, dates, times and the three blob formats. Each
 * converter's constructor sets its FieldStorage, which add uses as the lookup key.
 */
package com.torrazo.richclient.local.data.gateways.storage;

public class StorageConverterBuilder {
	public final StorageConverter build() {
		StorageConverter storageConverter = new StorageConverter();

		// Add storage converters
		storageConverter.add(new StorageUnicodeZString());
		storageConverter.add(new StorageAlphaZString());
		storageConverter.add(new StorageNumericSigned());
		storageConverter.add(new StorageNumericFloat());
		storageConverter.add(new StorageNumericString());
		storageConverter.add(new StorageBooleanInteger());
		storageConverter.add(new StorageDateString());
		storageConverter.add(new StorageDateInteger());
		storageConverter.add(new StorageTimeString());
		storageConverter.add(new StorageTimeInteger());
		storageConverter.add(new StorageBlobBinary());
		storageConverter.add(new StorageBlobAnsi());
		storageConverter.add(new StorageBlobUnicode());
		// Any storage kind not added above has no converter in the returned instance.
		return storageConverter;
	}

}
