package com.torrazo.richclient.exp;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.util.IMirrorXML;
import com.torrazo.richclient.util.MirrorPrmMap;
import com.torrazo.richclient.util.PrmMapEnum.ParamParseResult;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

/**
 * This class is used to Set/Get global parameters.
 * Parameter names are kept trimmed and in upper case; changes are mirrored
 * under "globalParamChanges".
 */
public class GlobalParamsTable {
	
    public static class GlobalParams extends MirrorPrmMap<MirrorExpVal> {
    	public GlobalParams() {
    		mirroredID = "globalParamChanges";
    	} 

		// Set given global parameter value, a null value removes the parameter
    	public final void set(String prmName, ExpVal expVal) {
			if (expVal.getIsNull()) {
		    	super.remove(prmName.trim().toUpperCase());
			} else {
		    	super.set(prmName.trim().toUpperCase(), new MirrorExpVal(expVal));
			}
    	}

		// returns value of global parameter prmName 
    	@Override
    	public MirrorExpVal get(String prmName)  {
			MirrorExpVal res = null;
			try {
		    	res = super.get(prmName.trim().toUpperCase());
		    } catch (Exception e) {} 
			return res;
    	}

	@Override
	protected MirrorExpVal createNewValue() {
		return new MirrorExpVal();
	}
    }
	public static class MirrorExpVal extends ExpVal implements IMirrorXML {
		public MirrorExpVal() {
			super();
		}

		public MirrorExpVal(ExpVal val) {
			Copy(val);
		}
		
		// mirrorXML mechanism implementation methods

		// return string to be saved in the mirror image variable in 'XML like' format :"Attr=someAttr, len=someLen, value="someVal""
		@Override
		public final String mirrorToXML() throws Exception {
			String val;
			StorageAttribute cellsType;
			StorageAttribute attr = this.getAttr();
			boolean canBase64;

			if (ClientManager.getInstance().getEnvironment().GetDebugLevel() > 1)
			    canBase64 = false;
			else
			    canBase64 = true;

			if (getAttr() == StorageAttribute.BLOB_VECTOR)
			{
				cellsType = this.getVectorField().getCellsType();
			}
			else
			{
				cellsType = StorageAttribute.SKIP;
			}

			val = Record.itemValToXML(this.toMgVal(), getAttr(), cellsType,canBase64);
			return "attr" + "=" + "\"" + attr + "\" " + "len" + "=" + val.length() + " " + "value" + "=" + "\"" + val + "\"";
		}

		// init 
		// input string in 'mirror map' format :"someName Attr=someAttr, len=someLen, value="someVal""
		@Override
		public final ParamParseResult init(String paramName, XmlParser xmlParser) throws Exception { 
			String value = null;
			boolean isNull = false;
			int endIndex = xmlParser.getXMLdata().indexOf("/>", xmlParser.getCurrIndex()) - xmlParser.getCurrIndex();
			StorageAttribute attr;
			int index = DotNetToJavaStringHelper.IndexOf(xmlParser.getXMLdata(), "attr", xmlParser.getCurrIndex(), endIndex);

			if (index != -1) {
				index += "attr".length() + 2; // 2 - to add '=' and '"'
				// read attribute
				String attrStr = xmlParser.getXMLdata().substring(index, index + 1);

				// find val len
				index = xmlParser.getXMLdata().indexOf("len", index);
				index += "len".length() + 1;
				endIndex = xmlParser.getXMLdata().indexOf(" ", index);

				int len = XmlParser.getInt(xmlParser.getXMLdata().substring(index, endIndex));

				// parse value
				index = xmlParser.getXMLdata().indexOf("value", index);
				index += "value".length() + 2;

				value = xmlParser.getXMLdata().substring(index, index + len);
				attr = StorageAttribute.forValue(attrStr.charAt(0));

				value = Record.getString(value, attr);
				xmlParser.setCurrIndex(index + len);
			}
			else {
				index = xmlParser.getXMLdata().indexOf("removed", xmlParser.getCurrIndex());
				if (index != -1){
					return ParamParseResult.DELETE;
				}
				attr = StorageAttribute.NONE;
				isNull = true;
			}

			super.init(attr, isNull, value);
			return ParamParseResult.TOUPPER;
		}
	}    
}
