/*
 * Builds a DataSourceDefinition from the data-source section of the XML text held by the client's
 * shared parser. Build finds where that section ends, hands its UTF-8 bytes to
 * DataSourceDefinitionSaxHandler together with this builder, and then moves the shared parser past
 * the section. The handler calls back into the set*Attributes and add* methods here. Each of these
 * passes every attribute name to one branch that fills the definition, field, key or segment. A
 * "dbhDataURL" attribute fetches a further document through the DataSourceReaderDelegate and
 * parses it into the same definition, so the delegate must be set before such input arrives.
 */
package com.torrazo.richclient.local.application.DataSources;

import android.util.Xml;

import com.prirara.java.elemnts.NameValue;
import com.prirara.java.elemnts.NameValueCollection;
import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;
import com.torrazo.util.IntUtil;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

public class DataSourceBuilder {
	/**
	 * Only the "dbhDataURL" branch of setAttribute uses this delegate, to turn the stored file URL
	 * into bytes; it may stay null when no such attribute appears.
	 */
	private DataSourceReaderDelegate dataSourceReader;

	public final DataSourceReaderDelegate getDataSourceReader() {
		return dataSourceReader;
	}

	public final void setDataSourceReader(DataSourceReaderDelegate value) {
		dataSourceReader = value;
	}

	public DataSourceDefinition Build() throws UnsupportedEncodingException {
		DataSourceDefinition dataSourceDefinition = new DataSourceDefinition();
		// The parser is shared through ClientManager, and its current index marks where this
		// data-source section begins.
		XmlParser parser = ClientManager.getInstance().getParser();
		// section ends with "/DBH"
		int endContext = parser.getXMLdata().indexOf("/DBH",
				parser.getCurrIndex())
				+ "/DBH".length(); // get the location for saving the context

		// searching for end of tag
		endContext = parser.getXMLdata().indexOf(">", endContext)
				+ ">".length();
		// endContext now points one past the '>' that closes the first "/DBH" tag after the
		// current index: with "/DBH" at index 100 and its '>' at 104, endContext is 105.
		String xml = parser.getXMLsubstring(endContext);
		
		// The handler is not kept; it is given the definition to fill, this builder for its
		// callbacks, and the section text encoded as UTF-8.
		new DataSourceDefinitionSaxHandler(dataSourceDefinition, this, xml.getBytes(Xml.Encoding.UTF_8.toString()));

		// move the pointer past the parsed section
		parser.setCurrIndex(endContext);
		// The parser index was moved past the whole section before returning, so the next reader
		// of the shared XML starts at the following tag.
		return dataSourceDefinition;
	}

	public void setAttributes(DataSourceDefinition dataSourceDefinition,
			NameValueCollection attributes) throws Exception {
		// Each key is read from the iterator and its value is looked up again by that key; the
		// attributes are applied in the collection's iteration order.
		Iterator<NameValue> enumerator = attributes.iterator();
		while (enumerator.hasNext()) {
			String attr = enumerator.next().get_Key();
			setAttribute(dataSourceDefinition, attr, attributes.get(attr));
		}
	}

	protected boolean setAttribute(DataSourceDefinition dataSourceDefinition,
			String attribute, String valueStr) throws Exception {
		boolean result = false;
		int tmp = 0;
		// RefObject serves as an out-parameter for IntUtil.TryParse; each numeric branch reads the
		// parsed result back from refTmp.argvalue.
		RefObject<Integer> refTmp = new RefObject<Integer>(tmp);
		if (attribute.equals("isn")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dataSourceDefinition.getId().setIsn(tmp);
		}

		else if (attribute.equals("ctl_idx")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dataSourceDefinition.getId().setCtlIdx(tmp);
		}

		else if (attribute.equals("name"))
			dataSourceDefinition.setName(XmlParser.unescape(valueStr));

		else if (attribute.equals("flags")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dataSourceDefinition.setFlags(tmp);
		}

		else if (attribute.equals("dbase_name"))
			dataSourceDefinition.setDBaseName(valueStr == null ? null
					: valueStr.toUpperCase(Locale.getDefault()));

		else if (attribute.equals("position_isn")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dataSourceDefinition.setPositionIsn(tmp);
		}

		else if (attribute.equals("array_size")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dataSourceDefinition.setArraySize(tmp);
		}

		else if (attribute.equals("row_identifier"))
			dataSourceDefinition.setRowIdentifier(valueStr.charAt(0));

		else if (attribute.equals("check_exist"))
			dataSourceDefinition.setCheckExist(valueStr.charAt(0));

		else if (attribute.equals("del_upd_mode"))
			dataSourceDefinition.setDelUpdMode(valueStr.charAt(0));

		else if (attribute.equals("dbhDataURL")) {
			// The URL is stored unescaped before it is read. The fetched bytes go through a new
			// handler with this same builder, so attributes in the fetched document reach this
			// method again and fill the same definition.
			dataSourceDefinition.setFileUrl(XmlParser.unescape(valueStr));

			if (getDataSourceReader() != null)
				result = true;
			// This fails with an AssertionFailedError when no reader delegate is set, which stops
			// the call before the null delegate is invoked.
			Assert.assertTrue(result);

			byte[] buf = this.getDataSourceReader().invoke(
					dataSourceDefinition.getFileUrl());

			new DataSourceDefinitionSaxHandler(dataSourceDefinition, this,
					buf);

		}

		else
			return result;
		// Every recognised attribute returns true; an unknown name takes the else branch and
		// returns false without changing the definition.
		return true;
	}

	public void addField(DataSourceDefinition dataSourceDefinition,
			DBField field) {
		// The index is the number of fields already added, so fields are numbered 0, 1, 2 in the
		// order they arrive; the third field gets index 2.
		field.setIndexInRecord(dataSourceDefinition.Fields.size());
		dataSourceDefinition.Fields.add(field);
	}

	public void addKey(DataSourceDefinition dataSourceDefinition, DBKey key) {
		dataSourceDefinition.Keys.add(key);
	}

	public void addSegment(DataSourceDefinition dataSourceDefinition,
			DBSegment segment) {
		dataSourceDefinition.Segments.add(segment);
	}

	public void setDBFieldAttributes(DBField dbField,
			NameValueCollection attributes) {
		Iterator<NameValue> enumerator = attributes.iterator();
		while (enumerator.hasNext()) {
			String attr = enumerator.next().get_Key();
			setDBFieldAttribute(dbField, attr, attributes.get(attr));
		}
	}

	protected boolean setDBFieldAttribute(DBField dbField, String attribute,
			String valueStr) {
		// One call handles one attribute, so flag starts false each time and serves as the parsed
		// value for AllowNull, DefaultNull and DefaultStorage.
		boolean flag = false;
		int tmp = 0;
		RefObject<Integer> refTmp = new RefObject<Integer>(tmp);
		if (attribute.equals("isn")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbField.setIsn(tmp);
		}

		else if (attribute.equals("Attr"))
			dbField.setAttr(valueStr.charAt(0));

		else if (attribute.equals("AllowNull")) {
			// The flag becomes true only when the value's first character is '1'; these
			// single-character attributes need a non-empty value, since charAt(0) throws on an
			// empty string.
			if (valueStr.charAt(0) == '1')
				flag = true;
			dbField.setAllowNull(flag);
		}

		else if (attribute.equals("DefaultNull")) {
			if (valueStr.charAt(0) == '1')
				flag = true;
			dbField.setDefaultNull(flag);
		}

		else if (attribute.equals("Storage")) {
			IntUtil.TryParse(valueStr, refTmp);
			dbField.setStorage(Enums.FldStorage.forValue(refTmp.argvalue));
		}

		else if (attribute.equals("length")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbField.setLength(tmp);
		}

		else if (attribute.equals("DataSourceDefinition")) {
			IntUtil.TryParse(valueStr, refTmp);
			dbField.setDataSourceDefinition(Enums.DatabaseDefinitionType
					.forValue(refTmp.argvalue));
		}

		else if (attribute.equals("DiffUpdate"))
			dbField.setDiffUpdate(valueStr.charAt(0));

		else if (attribute.equals("Dec")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbField.setDec(tmp);
		}

		else if (attribute.equals("Whole")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbField.setWhole(tmp);
		}

		else if (attribute.equals("PartOfDateTime")) {
			IntUtil.TryParse(valueStr, refTmp);
			dbField.setPartOfDateTime(refTmp.argvalue);
		}

		else if (attribute.equals("DefaultStorage")) {
			if (valueStr.charAt(0) == '1')
				flag = true;
			dbField.setDefaultStorage(flag);
		}

		else if (attribute.equals("Content")) {
			IntUtil.TryParse(valueStr, refTmp);
			// The parsed number goes through BlobType.parseContentType before it is mapped to
			// Enums.BlobContent.
			dbField.setBlobContent(Enums.BlobContent
					.forValue(BlobType.parseContentType(refTmp.argvalue)));
		}

		else if (attribute.equals("Picture"))
			dbField.setPicture(XmlParser.unescape(valueStr));

		else if (attribute.equals("DbDefaultValue"))
			dbField.setDbDefaultValue(XmlParser.unescape(valueStr));

		else if (attribute.equals("DbInfo"))
			dbField.setDbInfo(XmlParser.unescape(valueStr));

		else if (attribute.equals("DbName"))
			dbField.setDbName(XmlParser.unescape(valueStr));

		else if (attribute.equals("DbType"))
			dbField.setDbType(XmlParser.unescape(valueStr));

		else if (attribute.equals("UserType"))
			dbField.setUserType(XmlParser.unescape(valueStr));

		else if (attribute.equals("NullDisplay"))
			dbField.setNullDisplay(XmlParser.unescape(valueStr));

		else if (attribute.equals("defaultvalue")) {
			// This branch reads Attr, length and Content from the field, so those attributes must
			// be applied earlier. An ALPHA or UNICODE value is unescaped and padded to the field
			// length, so "AB" with length 5 becomes a 5-character string. An empty value becomes
			// null unless the field is BLOB or BLOB_VECTOR. A BLOB value is rebuilt with
			// BlobType.createFromString using the blob content code.
			dbField.setDefaultValue(valueStr);
			if (dbField.getAttr() == (char) StorageAttribute_Class.StorageAttribute.ALPHA.getValue()
					|| dbField.getAttr() == (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue()) {
				dbField.setDefaultValue(XmlParser.unescape(valueStr));
				dbField.setDefaultValue(StrUtil.padStr(
						dbField.getDefaultValue(), dbField.getLength()));
			} else if ((dbField.getDefaultValue().length() == 0)
					&& !(dbField.getAttr() == (char) StorageAttribute_Class.StorageAttribute.BLOB
							.getValue() || dbField.getAttr() == (char) StorageAttribute_Class.StorageAttribute.BLOB_VECTOR
							.getValue()))
				dbField.setDefaultValue(null);

			else if (dbField.getAttr() == (char) StorageAttribute_Class.StorageAttribute.BLOB.getValue())
				dbField.setDefaultValue(BlobType.createFromString(
						dbField.getDefaultValue(),
						(char) dbField.getBlobContent().getValue()));

		}

		else if (attribute.equals("Name"))
			dbField.setName(XmlParser.unescape(valueStr));

		else
			return flag;
		// Each recognised attribute returns true; an unknown one returns flag, which is still
		// false at that point.
		return true;
	}

	public void setDBKeyAttributes(DBKey dbKey, NameValueCollection attributes) {
		Iterator<NameValue> enumerator = attributes.iterator();
		while (enumerator.hasNext()) {
			String attr = enumerator.next().get_Key();
			setDBKeyAttribute(dbKey, attr, attributes.get(attr));
		}
	}

	protected boolean setDBKeyAttribute(DBKey dbKey, String attribute,
			String valueStr) {
		int tmp = 0;
		RefObject<Integer> refTmp = new RefObject<Integer>(tmp);
		if (attribute.equals("KeyDBName"))
			dbKey.setKeyDBName(XmlParser.unescape(valueStr));

		else if (attribute.equals("isn")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbKey.setIsn(tmp);
		}

		else if (attribute.equals("flags")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbKey.setFlags(tmp);
		}

		else
			return false;
		// Only KeyDBName, isn and flags are recognised; any other name leaves the key unchanged
		// and returns false.
		return true;
	}

	public void setDBSegmentAttributes(DBSegment dbSegment,
			NameValueCollection attributes, List<DBField> dbFields) {
		Iterator<NameValue> enumerator = attributes.iterator();
		while (enumerator.hasNext()) {
			String attr = enumerator.next().get_Key();
			setDBSegmentAttribute(dbSegment, attr, attributes.get(attr),
					dbFields);
		}
	}

	protected boolean setDBSegmentAttribute(DBSegment dbSegment,
			String attribute, String valueStr, List<DBField> dbFields) {
		int tmp = 0;
		RefObject<Integer> refTmp = new RefObject<Integer>(tmp);
		if (attribute.equals("flags")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbSegment.setFlags(tmp);
		}

		else if (attribute.equals("isn")) {
			IntUtil.TryParse(valueStr, refTmp);
			tmp = refTmp.argvalue;
			dbSegment.setIsn(tmp);
		}

		else if (attribute.equals("fld_isn")) {
			// fld_isn links the segment to the first field in dbFields whose isn matches. The
			// fields must already be built, and if none matches, the segment's field is left as it
			// was.
			int fldIsn = 0;
			RefObject<Integer> refFldIsn = new RefObject<Integer>(fldIsn);
			IntUtil.TryParse(valueStr, refFldIsn);
			fldIsn = refFldIsn.argvalue;
			for (DBField field : dbFields)
				if (field.getIsn() == fldIsn) {
					dbSegment.setField(field);
					break;
				}

		}

		else
			return false;
		// The three recognised attributes return true, even when fld_isn found no matching field.
		return true;
	}

}
