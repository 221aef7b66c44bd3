/*
 * Describes one segment of a key as an isn, a reference to its DBField and two feature bits in
 * flags. Those bits are set and read through SegMasks via setMask and checkMask, and Clone gives a
 * copy detached from its field.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

public class DBSegment implements Cloneable {
	/**
	 * These are the bit values kept in flags; SegMasks codes 0 to 3 are translated to them.
	 */
	public static final int DB_SEG_DIR_DESCENDING_MASK = 1;
	public static final int DB_SEG_LEN_FIELD_MASK = 2;

	/// <summary>
	/// The segment index in the cache
	/// </summary>
	private int isn;

	/// <summary>
	/// A reference to the DBField of this DBSegment
	/// </summary>
	private DBField field;

	/// <summary>
	/// A mini-mask indicating which direction the key is ordered by
	/// </summary>
	private int flags;

	public int getIsn() {
		return isn;
	}

	public void setIsn(int value) {
		isn = value;
	}

	public DBField getField() {
		return field;
	}

	public void setField(DBField value) {
		field = value;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int value) {
		flags = value;
	}

	public enum SegMasks {
		SEG_DIR_DESCENDING_MASK  (0),
		SEG_DIR_ASCENDING_MASK (1),
		SEG_LEN_FIELD_MASK (2),
		SEG_LEN_CHANGED (3);

		private int intValue;
		private static SparseArray<SegMasks> mappings;

		private static SparseArray<SegMasks> getMappings() {
			if (mappings == null) {
				synchronized (SegMasks.class) {
					if (mappings == null) {
						mappings = new SparseArray<SegMasks>();
					}
				}
			}
			return mappings;
		}

		private SegMasks(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static SegMasks forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Descending and ascending share bit 1, and SEG_LEN_FIELD_MASK and SEG_LEN_CHANGED share bit
	 * 2, so the second of each pair clears the bit the first sets. For example, flags 3 becomes 2
	 * after SEG_DIR_ASCENDING_MASK.
	 */
	public void setMask(SegMasks mask) {
		switch (mask) {
		case SEG_DIR_DESCENDING_MASK: 
			flags |=DB_SEG_DIR_DESCENDING_MASK; 
			break;
		case SEG_DIR_ASCENDING_MASK:
			flags &= ~DB_SEG_DIR_DESCENDING_MASK; 
			break;
		case SEG_LEN_FIELD_MASK:	
			flags |=DB_SEG_LEN_FIELD_MASK; 
			break;
		case SEG_LEN_CHANGED: 
			flags &= ~DB_SEG_LEN_FIELD_MASK; 
			break;
		default: break;
		}
	}

	/**
	 * With flags 0, as on a new segment, SEG_DIR_ASCENDING_MASK and SEG_LEN_CHANGED report true
	 * and the other two report false.
	 */
	public boolean checkMask(SegMasks mask) {
		boolean msk = true;
		switch (mask) {
		case SEG_DIR_DESCENDING_MASK:	msk = (flags & DB_SEG_DIR_DESCENDING_MASK) == 0 ? false : true;	break;
		case SEG_DIR_ASCENDING_MASK:	msk = (flags & DB_SEG_DIR_DESCENDING_MASK) == 0 ? true : false;	break;
		case SEG_LEN_FIELD_MASK:		msk = (flags & DB_SEG_LEN_FIELD_MASK) == 0 ? false : true;	break;
		case SEG_LEN_CHANGED:			msk = (flags & DB_SEG_LEN_FIELD_MASK) == 0 ? true : false;	break;
		default: msk = false;										break;
		}
		return msk;
	}

	public Object Clone() throws CloneNotSupportedException
	{
		// The shallow copy shares the field reference, which is cleared so the copy holds no
		// DBField until one is set.
		DBSegment clonedSegment = (DBSegment)(this.clone());
		clonedSegment.setField(null);
		return clonedSegment;
	}

}
