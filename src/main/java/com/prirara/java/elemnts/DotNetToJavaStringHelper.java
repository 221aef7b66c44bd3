package com.prirara.java.elemnts;

import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class DotNetToJavaStringHelper {
	
	public static String EncodeName(String StringToEncode){
		StringBuilder ReturnValue=new StringBuilder();

		for (int StringIndex=0;StringIndex<StringToEncode.length();StringIndex++)
		{
			if (!Character.isLetterOrDigit(StringToEncode.charAt(StringIndex)))
			{
				String HexValue=ConvertNumberToStringInBase((int)StringToEncode.charAt(StringIndex),16);
				while(HexValue.length()<4)
				{
					HexValue='0'+HexValue;
				}
				HexValue='_'+HexValue+'_';
				ReturnValue.append(HexValue);
			}
			else
			{
				ReturnValue.append(StringToEncode.charAt(StringIndex));
			}

		}
		return ReturnValue.toString();
	}


	public static String DecodeName(String name) {
		StringBuilder returnValue = new StringBuilder();
		if ((name != null) && (name.length() > 0))
		{
			int prevPos = 0;
			// An escaped char always takes 6 chars: '_', 4 hex digits and '_' at the end
			int pos = name.indexOf('_');
			while ((pos != -1) && (pos + 5 < name.length()))
			{
				if (name.charAt(pos + 5) != '_')
				{
					returnValue.append(name.substring(prevPos, pos + 1));
					prevPos = pos + 1;
					pos = name.indexOf('_', pos + 1);
					continue;
				}
				returnValue.append(name.substring(prevPos, pos) + TryDecoding(name.substring(pos)));
				prevPos = pos + 6;
				pos = name.indexOf('_', pos + 6);
			}
			returnValue.append(name.substring(prevPos));
		}

		return returnValue.toString();
	}

	private static String TryDecoding(String s)
	{
		if ((s != null) && (s.length() >= 5))
		{
			int c = 0;
			try
			{
				c = Integer.parseInt(s.substring(1, 5), 16);
			}
			catch (Exception e)
			{
				return s.substring(0, 6);
			}

			return Character.toString((char)c);
		}
		return s;
	}
	
	public static StringBuilder Replace(StringBuilder Orig,String WhatToSearch,String ReplaceWith,int StartSearchIndex,int HowmanyCharsToSearch){
		StringBuilder ReplacesString=new StringBuilder();
		ReplacesString.append(Orig.substring(0, StartSearchIndex));
		for (int i=0;i<HowmanyCharsToSearch && i+StartSearchIndex<Orig.length();i++)
		{
			if (Orig.charAt(i+StartSearchIndex)==WhatToSearch.charAt(0))
			{
				//check if there is enough char's to search we shood replace ONLY if 
				//we have enough . the other chars are will be saved in the orig string
				if (WhatToSearch.length()+i<=HowmanyCharsToSearch)
				{
					
					
					if (Orig.substring(i+StartSearchIndex, i+StartSearchIndex+WhatToSearch.length()).equals(WhatToSearch))
					{
						ReplacesString.append(ReplaceWith);
						i+=(WhatToSearch.length()-1);
					}
					else
						ReplacesString.append(Orig.charAt(i+StartSearchIndex));
				}
				else
				{
					ReplacesString.append(Orig.charAt(i+StartSearchIndex));
				}
			}
			else
			{
				ReplacesString.append(Orig.charAt(i+StartSearchIndex));
			}
		}
		if (StartSearchIndex+HowmanyCharsToSearch<Orig.length())
			ReplacesString.append(Orig.substring(StartSearchIndex+HowmanyCharsToSearch));


		return ReplacesString;
	}

	public static int CompareOrdinal(String strA, String strB) {
		return strA.compareTo(strB);
	}
	
	public static int IndexOf(String LookIn,String LookFor,int StartLooking,int HowMuchToCheck){
		String PartToSearchIn=LookIn.substring(StartLooking, StartLooking+HowMuchToCheck);
		int ReturnValue=PartToSearchIn.indexOf(LookFor);
		if (ReturnValue!=-1)
		{
			ReturnValue+=StartLooking;
		}
		return ReturnValue;
	}
	
	public static String StringInsert(String InsertTo,String WhatToInsert,int Index){
		StringBuilder ReturnValue=new StringBuilder(InsertTo);
		ReturnValue.insert(Index, WhatToInsert);
		return ReturnValue.toString();
	}
	public static int ByteToInt(byte[] ByteArray,int Index,int Bytes){
		int ReturnValue=0;
		int i;
		for (i=Index+Bytes;i>Index+1;i--)
		{
		   ReturnValue+=ByteArray[i-1] >= 0 ? ByteArray[i-1] : ByteArray[i-1] + 256;
		   ReturnValue=ReturnValue<<8;
		}
		ReturnValue+=ByteArray[i-1] >= 0 ? ByteArray[i-1] : ByteArray[i-1] + 256;
		
		return ReturnValue;
	}

	public static String ReadLine(byte[] buf,int pos,int maxLength,RefObject<Integer> newPos)
	{
	   StringBuilder retString = new StringBuilder("");
	   char tav = (char)ByteToInt(buf,pos,2);
	   int i;
	   for(i=0;tav != '\0' && tav != '\n' && i<maxLength;i++,tav = (char)ByteToInt(buf,i*2+pos,2))
	       retString.append(tav);

	   newPos.argvalue = pos +retString.length()*2+2;
	   retString.deleteCharAt(retString.length()-1);
	   return retString.toString();
	}

	
	
	public static String ReadLine(InputStreamReader in){
		StringBuilder ReturnValue=new StringBuilder();
		int Read=0;
		boolean BreakLine=false;
		while(Read!=-1 && !BreakLine)
		{
			try {
				Read=in.read();
				if (Read!=-1)
				{
					char Letter=(char)Read;
					if (Letter=='\n' || Letter=='\r')
						BreakLine=true;
					else
					{
						ReturnValue.append(Letter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}		
		return ReturnValue.toString();
	}
	
	public static String ConvertNumberToStringInBase(int numberToConvert,int Base){
		if (Base==2)
		{
			return Integer.toBinaryString(numberToConvert);
		}
		if (Base==8)
		{
			return Integer.toOctalString(numberToConvert);
		}
		if (Base==16)
		{
			return Integer.toHexString(numberToConvert);
		}
		if (numberToConvert==0)
			return "0";
		boolean Negative=numberToConvert<0;
		StringBuilder ReturnValue=new StringBuilder();
		while (numberToConvert!=0)
		{
			int Digit=numberToConvert%Base;
			numberToConvert=numberToConvert/Base;
			ReturnValue.append(GetCorrectChar(Digit));			
		}
		if (Negative)
			ReturnValue.append('-');
		return ReturnValue.reverse().toString();
	}
	private static char GetCorrectChar(int Digit)
	{
		char ReturnValue='0';
		switch (Math.abs(Digit))
		{
		case 0:
			ReturnValue='0';
			break;
		case 1:
			ReturnValue='1';
			break;
		case 2:
			ReturnValue='2';
			break;
		case 3:
			ReturnValue='3';
			break;
		case 4:
			ReturnValue='4';
			break;
		case 5:
			ReturnValue='5';
			break;
		case 6:
			ReturnValue='6';
			break;
		case 7:
			ReturnValue='7';
			break;
		case 8:
			ReturnValue='8';
			break;
		case 9:
			ReturnValue='9';
			break;
		case 10:
			ReturnValue='A';
			break;
		case 11:
			ReturnValue='B';
			break;
		case 12:
			ReturnValue='C';
			break;
		case 13:
			ReturnValue='D';
			break;
		case 14:
			ReturnValue='E';
			break;
		case 15:
			ReturnValue='F';
			break;
		}
		return ReturnValue;
	}
	
	public static int GetCorrectDigit(char Digit){
		int ReturnValue=0;
		switch (Digit)
		{
		case'0':
			ReturnValue=0;
			break;
		case'1':
			ReturnValue=1;
			break;
		case'2':
			ReturnValue=2;
			break;
		case'3':
			ReturnValue=3;
			break;
		case'4':
			ReturnValue=4;
			break;
		case'5':
			ReturnValue=5;
			break;
		case'6':
			ReturnValue=6;
			break;
		case'7':
			ReturnValue=7;
			break;
		case'8':
			ReturnValue=8;
			break;
		case'9':
			ReturnValue=9;
			break;
		case'a':
		case 'A':
			ReturnValue=10;
			break;
		case'b':
		case 'B':
			ReturnValue=11;
			break;
		case'c':
		case 'C':
			ReturnValue=12;
			break;
		case'd':
		case 'D':
			ReturnValue=13;
			break;
		case'e':
		case 'E':
			ReturnValue=14;
			break;
		case'f':
		case 'F':
			ReturnValue=15;
			break;
		}
		return ReturnValue;
		
	}
	
	public static int ConvertStringToNumberByBase(String digits,int Base){
		char Digit;
		int Result=0;
		for (char ch : digits.toCharArray()) 
		{
			Result*=Base;
			//convert to correct digit
			Digit=ch;
			Result+=GetCorrectDigit(Digit);
		}
		return Result;
	}
	
	public static boolean StartWithIgnoreCase(String BaseString,String CompareTo){
		try
		{
			if (CompareTo.length()<=BaseString.length())
			{
				String TestStr=BaseString.substring(0,CompareTo.length());
				return TestStr.equalsIgnoreCase(CompareTo);
			}
		}
		catch (Exception e) {
			
		}
		return false;		
	}
	
	public static boolean EndsWithIgnoreCase(String BaseString,String CompareTo){
		if (CompareTo.length()<=BaseString.length())
		{
			try
			{
				String TestStr=BaseString.substring(BaseString.length()-CompareTo.length());
				return TestStr.equalsIgnoreCase(CompareTo);
			}
			catch (Exception e) {
				
			}
		}
		return false;		
	}


	public static boolean isNullOrEmpty(String string) {
		return (string==null || string.equals(""));
	}
	
	/*
	 * Concatenates the elements of a specified array, using the specified separator between each element.
	 * [string separator, string[] stringarray]
	 */
	public static String join(String separator, String[] stringarray){
		if (stringarray == null)
			return null;
		return join(separator, stringarray, 0, stringarray.length);
	}
	
	/*
	 * Concatenates the specified elements of a string array, using the specified separator between each element.
	 * [string separator, string[] stringarray, int startindex, int count]
	 * startindex - The first element to use.
	 * count - The number of elements to use.
	 */
	public static String join(String separator, String[] stringarray, int startindex, int count){
		String result = "";
		if (stringarray == null)
		{
			result = null;
		}
		else
		{
			for(int i = startindex; i < stringarray.length && i - startindex < count; i++)
			{
				if (separator != null && i > startindex)
					result += separator;
				if (stringarray[i] != null)
					result += stringarray[i];
			}
		}
		return result;
	}
	
	/*
	 * Removes all occurrences of a set of characters specified in an array from the end of this string.
	 * [Characters[] removes the whitespace from the end of the current instance.]
	 * [JAVADOC: (NOT .NET) if no charsToTrim(empty) trims spaces only.
	 * 				if string is empty or charsToTrim is null, returns string unchanged. i.e. string
	 * 				if can't find char to trim, returns string unchanged. i.e. string          ]
	 */
	public static String trimEnd(String string, Character ... charsToTrim){
		if (string == null || charsToTrim == null)
			return string;
		
		int lengthToKeep = string.length();
		for(int i = string.length() - 1; i >= 0; i--)
		{
			boolean removeChar = false;
			if (charsToTrim.length != 0)
			{
				for(int j = 0; j < charsToTrim.length; j++)
				{
					if (string.charAt(i) == charsToTrim[j])
					{
						lengthToKeep = i;
						removeChar = true;
						break;
					}
				}
			}
			else
			{
				if (Character.isWhitespace(string.charAt(i)))
				{
					lengthToKeep = i;
					removeChar = true;
				}
			}
			if (!removeChar)
				break;
		}
		return string.substring(0, lengthToKeep);
	}

	/*
	 * Removes all occurrences of a set of characters specified in an array from the end of this string.
	 * [As .NET TrimEnd(char[]): if charsToTrim is null or empty, trims white space.]
	 */
	public static String trimEnd(String string, char[] charsToTrim){
		Character[] chars = new Character[charsToTrim == null ? 0 : charsToTrim.length];
		for(int i = 0; i < chars.length; i++)
			chars[i] = charsToTrim[i];
		return trimEnd(string, chars);
	}

	/*
	 * Removes all occurrences of a set of characters specified in an array from the front of this string.
	 * [Characters[] removes the whitespace from the beginning of the current instance.]
	 * [JAVADOC: (NOT .NET) if no charsToTrim(empty) trims spaces only.
	 * 				if string is empty or charsToTrim is null, returns string unchanged. i.e. string
	 * 				if can't find char to trim, returns string unchanged. i.e. string          ]
	 */
	public static String trimStart(String string, Character ... charsToTrim){
		if (string == null || charsToTrim == null)
			return string;
		
		int startingIndex = 0;
		for(int i = 0; i < string.length(); i++)
		{
			boolean removeChar = false;
			if (charsToTrim.length != 0)
			{
				for(int j = 0; j < charsToTrim.length; j++)
				{
					if (string.charAt(i) == charsToTrim[j])
					{
						startingIndex = i+1;
						removeChar = true;
						break;
					}
				}
			}
			else
			{
				if (Character.isWhitespace(string.charAt(i)))
				{
					startingIndex = i+1;
					removeChar = true;
				}
			}
			if (!removeChar)
				break;
		}
		return string.substring(startingIndex);
	}

	/*
	 * Removes all occurrences of a set of characters specified in an array from both the beginning and end of this instance.
	 * [JAVADOC: (NOT .NET) if no charsToTrim(empty) trims spaces only.
	 * 				if string is empty or charsToTrim is null, returns string unchanged. i.e. string
	 * 				if can't find char to trim, returns string unchanged. i.e. string          ]
	 */
	public static String trim(String string, Character ... charsToTrim){
		return trimEnd(trimStart(string, charsToTrim), charsToTrim);
	}

	/*
	 * Indicates whether two specified System.String objects are equal.
	 * [JAVADOC: handles both strings/nulls. (For single string, isNullOrEmpty() can be used.) ]
	 */
	public static boolean stringsEqual(String s1, String s2){
		return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2));
	}
	public static StringBuilder append(StringBuilder original, char value, int repeatCount)
	{
		StringBuilder appendString = new StringBuilder(original.toString());
		for(int i = 0; i < repeatCount; i++)
			appendString.append(value);
		return appendString;
	}
	public static StringBuilder appendLine(StringBuilder original, String value)
	{
		StringBuilder appendString = new StringBuilder(original.toString());
		String separator = System.getProperty("line.separator");
		appendString.append(value+ separator);
		return appendString;
	}
	
	public static String insert( String String_To_Insert_Into_To, int Place_To_Insert, String String_To_Insert ) 
	{ 
	    return String_To_Insert_Into_To.substring(0, Place_To_Insert) + String_To_Insert + String_To_Insert_Into_To.substring( Place_To_Insert );       
	} 
	
	public static int indexOfAny(String str, char[] searchChars, int startIndex){
		int Index=indexOfAny(str.substring(startIndex), searchChars);
		return Index==-1 ? -1 : Index+startIndex;
	}
	
	public static int indexOfAny(String str, char[] searchChars){
    	if (str.equals(""))
    		return -1;
        
    	if(isNullOrEmpty(searchChars))
            throw new IllegalArgumentException();

    	for (int i = 0; i < str.length(); i++)
        {
        	char ch = str.charAt(i);
            for (int j = 0; j < searchChars.length; j++)
            {
                if (searchChars[j] == ch)
                    return i;
            }
        }
        return -1;
    }
	
	public static boolean isNullOrEmpty(char[] array){
        return ((array == null) || (array.length == 0));
    }
	
	public static String padLeft(String value, int length, char padChar) {
        return StringUtils.leftPad(value, length, padChar);
    }
    
    public static String padRight(String value, int length, char padChar) {
        return StringUtils.rightPad(value, length, padChar);
    }
}
