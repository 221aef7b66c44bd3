/*
 * Describes one data source: its id, names, a set of flag bits, and lists of fields, keys and
 * segments. Callers set or test flag bits through DbhMask entries, which setMask and checkMask
 * turn into the DB_DBH_* bits held in flags. The position is stored as an isn. getPositionKey
 * finds the matching key in Keys and caches it, and setPositionIsn and Clone reset that cache.
 * Clone builds a copy whose keys and segments point at the copy's own fields.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

import java.util.ArrayList;

public class DataSourceDefinition implements Cloneable
{
	/**
	 * Bits stored in flags; setMask and checkMask map each DbhMask entry to one of these.
	 */
	public static final int	DB_DBH_ACCESS_READONLY_MASK	= 0x0001;
	public static final int	DB_DBH_DEFAULT_NAME_MASK	= 0x0002;
	public static final int	DB_DBH_CHK_EXIST_MASK		= 0x0004;
	public static final int	DB_DBH_UNIQUE_KEY_MASK		= 0x0010;
	public static final int	DB_DBH_UNUSABLE_MASK		= 0x0020;
	public static final int	DB_DBH_GTPED_MASK			= 0x0040;
	public static final int	DB_DBH_VIRTUAL_MASK			= 0x0080;
	public static final int	DB_DBH_MODIFIED_MASK 		= 0x0100;
	public static final int	DB_DBH_HINT_MASK			= 0x0200;
	public static final int	DB_DBH_FTYPE_TABLE_MASK		= 0x0400;
	public static final int	DB_DBH_BINARY_TABLE_MASK	= 0x0800;

	// mask values for setMask and checkMask methods
	public enum	DbhMask
	{
		/**
		 * These numbers are indexes for forValue, not bit values: HINT_MASK is 9 but sets bit
		 * 0x0200. ACCESS_READ_WRITE_MASK and FILE_TYPE_VIEW_MASK stand for the cleared state of
		 * the read-only bit and the table bit.
		 */
		ACCESS_READ_ONLY_MASK       (0),
		ACCESS_READ_WRITE_MASK      (1),
		DEFAULT_NAME_MASK 		    (2),
		CHECK_EXIST_MASK   		    (3),
		UNIQUE_KEY_MASK   		    (4),
		UNUSABLE_MASK		        (5),
		GT_PED_MASK                 (6),
		VIRTUAL_MASK                (7),
		MODIFIED_MASK		        (8),
		HINT_MASK                   (9),
        FILE_TYPE_TABLE_MASK        (10),
        FILE_TYPE_VIEW_MASK         (11),
        BINARY_TABLE_MASK           (12);

        private int intValue;
        /**
         * Created on first use from the constructor, because enum constants are built before any
         * other static initializer runs; it has no initializer of its own, so it is not reset
         * afterwards.
         */
        private static SparseArray<DbhMask> mappings;
        private static SparseArray<DbhMask> getMappings()
        {
            if (mappings == null)
            {
                synchronized (DbhMask.class)
                {
                    if (mappings == null)
                    {
                        mappings = new SparseArray<DbhMask>();
                    }
                }
            }

            return mappings;
        }

        private DbhMask(int value)
        {
            intValue = value;
            // Registers each constant under its number so forValue can find it.
            getMappings().put(value, this);
        }

        public int getValue()
        {
            return intValue;
        }

        public static DbhMask forValue(int value)
        {
            // Returns null for a number with no constant, such as 13 or -1.
            return getMappings().get(value);
        }
    }

	private DataSourceId			id;
	private String					name;
	private int						flags;
	public ArrayList<DBField>		Fields;
	public ArrayList<DBKey>			Keys;
	public ArrayList<DBSegment>		Segments;
	private char					rowIdentifier; // length = 1
	private char					checkExist; // length = 1
	private char					delUpdMode; // length = 1
	/**
	 * Cache for getPositionKey; null means it has not been looked up yet or no key matched.
	 */
	private DBKey					positionKey;
	private int						positionIsn;
	private int						arraySize;
	private String					fileUrl;
	private String					dBaseName;
	
	public DataSourceDefinition()
	{
		Fields = new ArrayList<DBField>();
		Keys = new ArrayList<DBKey>();
		Segments = new ArrayList<DBSegment>();
		// A default id, so toString can read it before setId is called.
		id = new DataSourceId();
	}

	public DataSourceId getId()
	{
		return id;
	}

	public void setId(DataSourceId id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public String getDBaseName()
	{
		return dBaseName;
	}

	public void setDBaseName(String name)
	{
		dBaseName = name;
	}

	public int getPositionIsn()
	{
		return positionIsn;
	}

	public void setPositionIsn(int value)
	{
		positionIsn = value;
		// Drops the cached key so the next getPositionKey searches again with the new isn.
		positionKey = null;
	}

	public int getArraySize()
	{
		return arraySize;
	}

	public void setArraySize(int value)
	{
		arraySize = value;
	}

	public char getRowIdentifier()
	{
		return rowIdentifier;
	}

	public void setRowIdentifier(char value)
	{
		rowIdentifier = value;
	}

	public char getCheckExist()
	{
		return checkExist;
	}

	public void setCheckExist(char value)
	{
		checkExist = value;
	}

	public char getDelUpdMode()
	{
		return delUpdMode;
	}

	public void setDelUpdMode(char value)
	{
		delUpdMode = value;
	}

	public String getFileUrl()
	{
		return fileUrl;
	}

	public void setFileUrl(String value)
	{
		fileUrl = value;
	}

	public DBKey getPositionKey()
	{
		// Caches the first key in Keys whose isn equals positionIsn. If none matches, the result
		// stays null and the search repeats on each call. Keys added after a match do not replace
		// the cached key.
		if (positionKey == null)
		{
			for (DBKey key : Keys)
			{
				if (getPositionIsn() == key.getIsn())
				{
					positionKey = key;
					break;
				}
			}
		}
		return positionKey;
	}

	public void setMask(DbhMask i_MaskIdx)
	{
		// Only ACCESS_READ_WRITE_MASK and FILE_TYPE_VIEW_MASK clear a bit; every other entry only
		// sets its bit, so clearing those bits takes setFlags.
		switch (i_MaskIdx)
		{
			case ACCESS_READ_ONLY_MASK:
				flags |= DB_DBH_ACCESS_READONLY_MASK;
				break;
			case ACCESS_READ_WRITE_MASK:
				flags &= ~DB_DBH_ACCESS_READONLY_MASK;
				break;
			case DEFAULT_NAME_MASK:
				flags |= DB_DBH_DEFAULT_NAME_MASK;
				break;
			case CHECK_EXIST_MASK:
				flags |= DB_DBH_CHK_EXIST_MASK;
				break;
			case UNIQUE_KEY_MASK:
				flags |= DB_DBH_UNIQUE_KEY_MASK;
				break;
			case UNUSABLE_MASK:
				flags |= DB_DBH_UNUSABLE_MASK;
				break;
			case GT_PED_MASK:
				flags |= DB_DBH_GTPED_MASK;
				break;
			case VIRTUAL_MASK:
				flags |= DB_DBH_VIRTUAL_MASK;
				break;
			case MODIFIED_MASK:
				flags |= DB_DBH_MODIFIED_MASK;
				break;
			case HINT_MASK:
                flags |= DB_DBH_HINT_MASK;
                break;
            case FILE_TYPE_TABLE_MASK:
                flags |= DB_DBH_FTYPE_TABLE_MASK;
                break;
            case FILE_TYPE_VIEW_MASK:
                flags &= ~DB_DBH_FTYPE_TABLE_MASK;
                break;
            case BINARY_TABLE_MASK:
                flags |= DB_DBH_BINARY_TABLE_MASK;
                break;
        }
    }

    public boolean checkMask(DbhMask i_MaskIdx)
    {
        // Starts true, and each case turns it false when its bit is not in the required state. For
        // example, flags 0x0401 gives true for ACCESS_READ_ONLY_MASK and FILE_TYPE_TABLE_MASK, and
        // false for FILE_TYPE_VIEW_MASK.
        boolean isMaskOn = true;
        switch (i_MaskIdx)
        {
            case ACCESS_READ_ONLY_MASK:
                if ((flags & DB_DBH_ACCESS_READONLY_MASK) == 0)
                    isMaskOn = false;
                break;
            case ACCESS_READ_WRITE_MASK:
                if ((flags & DB_DBH_ACCESS_READONLY_MASK) != 0)
                    isMaskOn = false;
                break;
            case DEFAULT_NAME_MASK:
                if ((flags & DB_DBH_DEFAULT_NAME_MASK) == 0)
                    isMaskOn = false;
                break;
            case CHECK_EXIST_MASK:
                if ((flags & DB_DBH_CHK_EXIST_MASK) == 0)
                    isMaskOn = false;
                break;
            case UNIQUE_KEY_MASK:
                if ((flags & DB_DBH_UNIQUE_KEY_MASK) == 0)
                    isMaskOn = false;
                break;
            case UNUSABLE_MASK:
                if ((flags & DB_DBH_UNUSABLE_MASK) == 0)
                    isMaskOn = false;
                break;
            case GT_PED_MASK:
                if ((flags & DB_DBH_GTPED_MASK) == 0)
                    isMaskOn = false;
                break;
            case VIRTUAL_MASK:
                if ((flags & DB_DBH_VIRTUAL_MASK) == 0)
                    isMaskOn = false;
                break;
            case MODIFIED_MASK:
                if ((flags & DB_DBH_MODIFIED_MASK) == 0)
                    isMaskOn = false;
                break;
            case HINT_MASK:
                if ((flags & DB_DBH_HINT_MASK) == 0)
                    isMaskOn = false;
                break;
            case FILE_TYPE_TABLE_MASK:
                if ((flags & DB_DBH_FTYPE_TABLE_MASK) == 0)
                    isMaskOn = false;
                break;
            case FILE_TYPE_VIEW_MASK:
                if ((flags & DB_DBH_FTYPE_TABLE_MASK) != 0)
                    isMaskOn = false;
                break;
            case BINARY_TABLE_MASK:
                if ((flags & DB_DBH_BINARY_TABLE_MASK) == 0)
                    isMaskOn = false;
                break;
            default:
                isMaskOn = false;
                break;
        }
        return isMaskOn;
    }

	public DBKey tryGetKey(int keyIndex)
	{
		DBKey $result = null;
		// An out-of-range index gives null instead of throwing; with three keys, index 3 or -1
		// returns null.
		if (keyIndex >= 0 && keyIndex < Keys.size())
			$result = Keys.get(keyIndex);
		return $result;
	}

	@Override
	public String toString()
	{
		// Reads id directly, so it throws if setId was given null.
		return "{Data Source Def: \"" + name + "\" on \"" + dBaseName + "\" (" + id.getCtlIdx() + "," + id.getIsn() + ")}"; 
	}
	
	public Object Clone()  throws CloneNotSupportedException
	{
		// Object.clone copies every field as it is, so the copy shares the same id object and,
		// until they are replaced below, the same lists.
		DataSourceDefinition dataSourceTableDef =   (DataSourceDefinition)clone();
		
		dataSourceTableDef.Fields = new ArrayList<DBField>();
		
		for(int i=0; i< Fields.size(); i++)
		{
			DBField field = (DBField)Fields.get(i).Clone();
			dataSourceTableDef.Fields.add(field);
		}

		dataSourceTableDef.Keys = new ArrayList<DBKey>();
		// Cleared so the copy looks up its position key among its own cloned keys.
		dataSourceTableDef.positionKey = null;
		
		int j ;
		for(int i = 0; i< Keys.size(); i++)
		{
			DBKey key = (DBKey)Keys.get(i).Clone();
			// For each segment of the copied key, finds the copied field whose isn matches the
			// original segment's field and points the segment at it. If no field matches, the
			// segment keeps the field it was cloned with. This needs the original segment's field
			// to be non-null.
			for(j=0; j < key.Segments.size(); j++)
			{
				DBSegment segment = key.Segments.get(j);
				
				for( DBField field : dataSourceTableDef.Fields)
				{
					if(field.getIsn() == Keys.get(i).Segments.get(j).getField().getIsn())
					{
						segment.setField(field);
						break;
					}
				}
				
			}
			
			dataSourceTableDef.Keys.add(key);
			
		}
		
		dataSourceTableDef.Segments = new ArrayList<DBSegment>();
		
		// Rebinds the top-level segments the same way, by isn, to the copy's fields.
		for(j = 0; j< Segments.size(); j++)
		{
			DBSegment segment = (DBSegment)Segments.get(j).Clone();
			
			for( DBField field : dataSourceTableDef.Fields)
			{
				if(field.getIsn() == Segments.get(j).getField().getIsn())
				{
					segment.setField(field);
					break;
				}
			}
			
			dataSourceTableDef.Segments.add(segment);
			
		}
		
		return dataSourceTableDef;
	}

}
