package com.torrazo.unipaas.management.data;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.util.ArrayList;
import java.util.List;

public abstract class DcValuesBuilderBase {

    protected DcValues createDcValues(boolean isVector)
    {
       return new DcValues(false, isVector);
    }

    protected void setId(DcValues dcValues, int newId)
    {
       dcValues.setID(newId);
    }

    protected void setType(DcValues dcValues, StorageAttribute type)
    {
       dcValues.setType(type);
    }

    protected void setDisplayValues(DcValues dcValues, String[] displayValues)
    {
       dcValues.setDisplayValues(displayValues);
    }

    protected void setLinkValues(DcValues dcValues, String[] linkValues)
    {
       dcValues.setLinkValues(linkValues);
    }

    protected void setNullFlags(DcValues dcValues, String nullFlagsString)
    {
       Boolean[] nullFlags = parseNullFlags(nullFlagsString);
       dcValues.setNullFlags(nullFlags);
    }

    protected void setNullFlags(DcValues dcValues, Boolean[] nullFlags)
    {
       dcValues.setNullFlags(nullFlags);
    }

   /**
    * split a string containing multiple values into an array of values.
    * For alpha, unicode, blob and blob vector types every value is preceded by 4 hex digits holding its length;
    * a length of 32768 or more marks a spanned value.
    * fixed length values are transported as hex data when useHex is set, otherwise as base64
    */
    protected String[] parseValues(String valueStr, StorageAttribute dataType, boolean useHex) throws Exception
    {
       List<String> buffer = new ArrayList<String>();

       int len;
       switch (dataType)
       {
          case NUMERIC:
          case DATE:
          case TIME:
             if (useHex)
             {
                // two hex digits per byte
                len = Manager.getEnvironment().GetSignificantNumSize() * 2;
             }
             else
             {
                len = ((Manager.getEnvironment().GetSignificantNumSize() + 2) / 3) * 4; // base64 length, rounded up
             }
             break;
          case BOOLEAN:
             len = 1;
             break;
          default:
            len = 0;
            break;
       }

       int nextIdx = 0;
       while (nextIdx < valueStr.length())
       {
          String tmpValue;
          if ((dataType == StorageAttribute.ALPHA) || (dataType == StorageAttribute.UNICODE) || (dataType == StorageAttribute.BLOB) || (dataType == StorageAttribute.BLOB_VECTOR)) 
          {
             //the length is big endian
             len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(valueStr.substring(nextIdx, nextIdx + 4), 16); 
             nextIdx += 4;
          }
          
          if (len >= 32768) // spanned record
          {
             StringBuilder suffixBuf= new StringBuilder();
             len -= 32768;
             nextIdx += Record.getSpannedField(valueStr, len, nextIdx, dataType, suffixBuf, useHex);
             buffer.add(suffixBuf.toString());
          }
          else
          { // normal record
             int endIdx = nextIdx + len;
             if (useHex)
             {
                tmpValue = valueStr.substring(nextIdx, endIdx); // get the value
             }
             else
             {
                tmpValue = Base64.decodeToHex(valueStr.substring(nextIdx, endIdx));
             }
             buffer.add(tmpValue);
             nextIdx = endIdx;
          }
       }

       String[] array = new String[buffer.size()];
       buffer.toArray(array);
       return array;
    }

   /**
    * split a string containing null flags into an array of Boolean; a flag is true for every character other than '0'
    */
    protected Boolean[] parseNullFlags(String nullFlagsString)
    {
       Boolean[] nullFlags = new Boolean[nullFlagsString.length()];

       for (int i = 0; i < nullFlagsString.length(); i++)
       {
          nullFlags[i] = (nullFlagsString.charAt(i) != '0');
       }

       return nullFlags;
    }

    public abstract DcValues build() throws Exception;
}
