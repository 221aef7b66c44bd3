/*
 * Defines storage types as an enum carrying integer codes, plus static checks on how the types
 * relate. Each constant registers its code in a lazily created SparseArray while it is
 * constructed, so forValue can map a code back to its constant. StorageAttributeCheck groups types
 * into families (numeric, alpha-or-unicode, blob) for sameness tests and keeps a one-way table of
 * which source type fits into which destination.
 */
package com.torrazo.util;

import android.util.SparseArray;

public class StorageAttribute_Class {

	
	public static enum StorageAttribute {
		NONE(0x20),
        ALPHA(0x41),
        NUMERIC(0x4E),
        DATE(0x44),
        TIME(0x54),
        BOOLEAN(0x42),
        MEMO(0x4D),
        BLOB(0x4F),
        BLOB_VECTOR(0x56),
        UNICODE(0x55),
        SKIP (48),
        DOTNET(0x45);

        private int intValue;
        /**
         * Has no initializer: enum constants are constructed before other static field
         * initializers run, so an initializer here would replace the map after every constant had
         * registered itself.
         */
        private static SparseArray<StorageAttribute> mappings;

        /**
         * Runs from the constructor, when mappings is still null for the first constant, so the
         * map is created on demand.
         */
        private static SparseArray<StorageAttribute> getMappings() {
            if (mappings == null) {
                synchronized (StorageAttribute.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<StorageAttribute>();
                    }
                }
            }
            return mappings;
        }

        private StorageAttribute(int value) {
            this.intValue = value;
            StorageAttribute.getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a code no constant uses.
         */
        public static StorageAttribute forValue(int value) {
            return getMappings().get(value);
        }
    }
	
	
	public static final class StorageAttributeCheck
    {
       
		/**
		 * Types in one family count as the same, so DATE and NUMERIC give true, while ALPHA and
		 * MEMO give false because MEMO is outside the alpha-or-unicode family and only matches
		 * itself.
		 */
		public static  boolean isTheSameType(StorageAttribute TypeL, StorageAttribute  TypeR)
		{
			return
				  (TypeL == TypeR) ||
				  isTypeNumeric(TypeL) && isTypeNumeric(TypeR) ||
				  isTypeLogical(TypeL) && isTypeLogical(TypeR) ||
                StorageAttributeCheck.IsTypeAlphaOrUnicode(TypeL) && StorageAttributeCheck.IsTypeAlphaOrUnicode(TypeR) ||
                isTypeBlob(TypeL) && isTypeBlob(TypeR) ||
				  isTypeDotNet(TypeL) && isTypeDotNet(TypeR);
		}

		
		public static  boolean isTypeBlob (StorageAttribute Type)
		{
		  return (Type == StorageAttribute.BLOB || Type == StorageAttribute.BLOB_VECTOR);
		}	


		/**
		 * Unlike IsTypeAlphaOrUnicode, this pairs ALPHA with MEMO and leaves out UNICODE.
		 */
		public static  boolean isTypeAlpha (StorageAttribute Type)
		{
		  return (Type == StorageAttribute.ALPHA || Type == StorageAttribute.MEMO);
		}	




		public static  boolean isTypeNumeric (StorageAttribute Type)
		{
		  return (Type == StorageAttribute.DATE || Type == StorageAttribute.TIME || Type == StorageAttribute.NUMERIC);
		}




		public static  boolean isTypeLogical (StorageAttribute Type)
		{
		  return (Type == StorageAttribute.BOOLEAN); 
		}



		public static  boolean isTypeDotNet (StorageAttribute Type)
		{
		  return (Type == StorageAttribute.DOTNET);
		}



		public static  boolean IsTypeAlphaOrUnicode (StorageAttribute Type)
		{
		  return (Type == StorageAttribute.ALPHA || Type == StorageAttribute.UNICODE);
		}


		public static boolean StorageFldAlphaOrUnicode(StorageAttribute L, StorageAttribute R)
		{
		  return IsTypeAlphaOrUnicode (L) && IsTypeAlphaOrUnicode (R);
		}



		/**
		 * True when both sides are ALPHA or UNICODE, or when one is and the other is exactly BLOB;
		 * UNICODE with BLOB gives true, while BLOB with BLOB, or ALPHA with BLOB_VECTOR, gives
		 * false.
		 */
		public static  boolean StorageFldAlphaUnicodeOrBlob(StorageAttribute L, StorageAttribute R)
		{
		  boolean bRet = false;
		  
		  boolean isAlphaOrUnicodeL = IsTypeAlphaOrUnicode(L);
		  boolean isAlphaOrUnicodeR = IsTypeAlphaOrUnicode(R);
		  if (!(isAlphaOrUnicodeL && isAlphaOrUnicodeR) )
		  {
		    boolean isBlobL = (L == StorageAttribute.BLOB);
		    boolean isBlobR = (R == StorageAttribute.BLOB);
		    if ((isAlphaOrUnicodeL && isBlobR) || (isAlphaOrUnicodeR && isBlobL))
		    {
		      bRet = true;
		    }
		  }
		  else // (isAlphaOrUnicodeL && isAlphaOrUnicodeR)
		  {
		    bRet = true;
		  }
		  return bRet;
		}
			

	    // check compatibility between fields:
		// does the source data type fits into the destination type parameter.
	    @SuppressWarnings("incomplete-switch")
	    public static boolean isTypeCompatibile(StorageAttribute sourceAttribute, StorageAttribute destinationAttribute)
	    {
	      boolean isTypeCompatible = false;

	      // Switching on a null source throws NullPointerException; sources without a case (NONE,
	      // MEMO, BLOB_VECTOR, SKIP, DOTNET) leave the result false.
	      switch (sourceAttribute)
	      {
	        case ALPHA:
	        case UNICODE:
	        {
	        	if (destinationAttribute == StorageAttribute.ALPHA
	        	 || destinationAttribute == StorageAttribute.UNICODE
	        	 || destinationAttribute == StorageAttribute.DATE
	        	 || destinationAttribute == StorageAttribute.TIME
	        	 || destinationAttribute == StorageAttribute.NUMERIC)
	        	{
	        		isTypeCompatible = true;
	        	}
	          break;
	        }

	        case NUMERIC:
	        {
	        	if (destinationAttribute == StorageAttribute.NUMERIC
	        	 || destinationAttribute == StorageAttribute.ALPHA
	        	 || destinationAttribute == StorageAttribute.UNICODE 
	        	 || destinationAttribute == StorageAttribute.BOOLEAN
	        	 || destinationAttribute == StorageAttribute.DATE
	        	 || destinationAttribute == StorageAttribute.TIME)
	        	{
	        		isTypeCompatible = true;
	        	}
	          break;
	        }

	        // The table is one-way: DATE to BOOLEAN passes here, but BOOLEAN to DATE fails in the
	        // BOOLEAN case.
	        case DATE:
	        case TIME:
	        {
	        	if (destinationAttribute == StorageAttribute.ALPHA
	                || destinationAttribute == StorageAttribute.UNICODE
	                || destinationAttribute == StorageAttribute.NUMERIC
	                || destinationAttribute == StorageAttribute.BOOLEAN
	                || destinationAttribute == StorageAttribute.DATE
	                || destinationAttribute == StorageAttribute.TIME)
	        	{
	        		isTypeCompatible = true;
	        	}
	          break;
	        }

	        case BOOLEAN:
	        {
	        	if (destinationAttribute == StorageAttribute.BOOLEAN
	        	 || destinationAttribute == StorageAttribute.ALPHA
	        	 || destinationAttribute == StorageAttribute.UNICODE
	        	 || destinationAttribute == StorageAttribute.NUMERIC)
	        	{
	        		isTypeCompatible = true;
	        	}
	          break;
	        }

	        // BLOB_VECTOR is not accepted as a destination, even though isTypeBlob groups it with
	        // BLOB.
	        case BLOB:
	        {
	        	if (destinationAttribute == StorageAttribute.BLOB)
	        	{
	        		isTypeCompatible = true;
	        	}
	          break;
	        }
	      }

	      return isTypeCompatible;
	    }
	}
	

  
	
   
}
