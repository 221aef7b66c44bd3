/*
 * Declares the single conversion step that each value strategy performs: it writes the source
 * value, converted, into the target value object.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

public interface IConvertValueStrategy {
	public abstract void convert(DBField source, DBField target, FieldValue sourceValue, FieldValue targerValue);
}
