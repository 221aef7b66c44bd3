/*
 * Describes a database key as a name, an isn, an ordered list of segments and an int of feature
 * bits. Callers name a feature with a KeyMasks constant. setMask turns it into setting or clearing
 * one of the bit constants, checkMask reads it back, and setFlags replaces all bits at once. Clone
 * gives a copy whose segment list is new and holds segment copies.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

import java.util.ArrayList;

public class DBKey implements Cloneable {

	/**
	 * These are the bit values stored in flags; each is a distinct power of two, so features
	 * combine with OR.
	 */
	public static final int DB_KEY_MODE_DUPLICATE_MASK = 1;
	public static final int DB_KEY_ORDER_ONEWAY_MASK = 2;
	public static final int DB_KEY_RANGE_FULL_MASK = 4;
	public static final int DB_KEY_TYPE_VIRTUAL_MASK = 8; // if not set, then
															// type is real
	public static final int DB_KEY_CLUSTERED_MASK = 16;
	public static final int DB_KEY_DROP_REIDX_MASK = 32;
	public static final int DB_KEY_HINT_MASK = 64;
	public static final int DB_KEY_SORT_MAGIC_MASK = 128;
	public static final int DB_KEY_VALID_MASK = 256;

	public static final int DB_KEY_SORT_MASK = 512;
	public static final int DB_KEY_PRIMARY_MASK = 1024;
	public static final int DB_KEY_SYS_PRIMARY_MASK = 2048;
	public static final int DB_KEY_MAGIC_KEY_MASK = 4096;

	/**
	 * The name of the key in the cache
	 */
	private String keyDBName;
	/**
	 * The key isn
	 */
	private int isn;
	/**
	 * A mini-mask indicating wich features of the DBKey are in use.
	 */
	private int flags;

	/**
	 * Starts as an empty list; Clone replaces it in the copy.
	 */
	public ArrayList<DBSegment> Segments;

	public String getKeyDBName() {
		return keyDBName;
	}

	public void setKeyDBName(String value) {
		keyDBName = value;
	}

	public int getIsn() {
		return isn;
	}

	public void setIsn(int value) {
		isn = value;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int value) {
		flags = value;
	}

	/**
	 * Codes 0 to 16 only name features for setMask and checkMask; they are not the bit values kept
	 * in flags. Four pairs (duplicate/unique, one-way/two-way, full/quick range, virtual/real)
	 * each share one bit, and the second of a pair means that bit is clear.
	 */
	public enum KeyMasks {
		DUPLICATE_KEY_MODE_MASK  (0),
		UNIQUE_KEY_MODE_MASK (1),
		ONE_WAY_KEY_MASK (2),
		TWO_WAY_KEY_MASK (3),
		KEY_RANGE_FULL (4),
		KEY_RANGE_QUICK (5),
		KEY_TYPE_VIRTUAL (6),
		KEY_TYPE_REAL (7),
		KEY_CLUSTERED_MASK (8),
		KEY_DROP_REINDEX (9),
		KEY_HINT_MASK (10),
		KEY_SORT_MAGIC_MASK (11),
		KEY_VALID_MASK (12),
		KEY_SORT_MASK (13),
		KEY_PRIMARY_MASK (14),
		KEY_SYSTEM_PRIMARY_MASK (15),
		MAGIC_KEY_MASK (16);

		private int intValue;
		private static SparseArray<KeyMasks> mappings;

		private static SparseArray<KeyMasks> getMappings() {
			if (mappings == null) {
				synchronized (KeyMasks.class) {
					if (mappings == null) {
						mappings = new SparseArray<KeyMasks>();
					}
				}
			}
			return mappings;
		}

		private KeyMasks(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static KeyMasks forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Paired features set or clear their shared bit, so the last call of a pair wins. The other
	 * features are only ever set here, and only setFlags can clear them. For example, on flags 0,
	 * setMask(KEY_PRIMARY_MASK) gives 1024, and a following setMask(ONE_WAY_KEY_MASK) gives 1026.
	 * A null mask throws NullPointerException at the switch.
	 */
	public void setMask(KeyMasks mask) {
		switch (mask) {
		case DUPLICATE_KEY_MODE_MASK:	
			flags |= DB_KEY_MODE_DUPLICATE_MASK; 
			break;
		case UNIQUE_KEY_MODE_MASK:
			flags &= ~(DB_KEY_MODE_DUPLICATE_MASK); 
			break;
		case ONE_WAY_KEY_MASK:
			flags |= DB_KEY_ORDER_ONEWAY_MASK; 
			break;
		case TWO_WAY_KEY_MASK:
			flags &= ~(DB_KEY_ORDER_ONEWAY_MASK);
			break;
		case KEY_RANGE_FULL: 
			flags |=DB_KEY_RANGE_FULL_MASK; 
			break;
		case KEY_RANGE_QUICK: 
			flags &= ~DB_KEY_RANGE_FULL_MASK; 
			break;
		case KEY_TYPE_VIRTUAL: 
			flags |=DB_KEY_TYPE_VIRTUAL_MASK; 
			break;
		case KEY_TYPE_REAL:
			flags &= ~DB_KEY_TYPE_VIRTUAL_MASK;
			break;
		case KEY_CLUSTERED_MASK:
			flags |=DB_KEY_CLUSTERED_MASK;
			break;	
		case KEY_DROP_REINDEX:
			flags |=DB_KEY_DROP_REIDX_MASK; 
			break;
		case KEY_HINT_MASK:
			flags |=DB_KEY_HINT_MASK; 
			break;
		case KEY_SORT_MAGIC_MASK: 
			flags |=DB_KEY_SORT_MAGIC_MASK; 
			break;
		case KEY_VALID_MASK: 
			flags |=DB_KEY_VALID_MASK; 
			break;
		case KEY_SORT_MASK: 
			flags |=DB_KEY_SORT_MASK; 
			break;
		case KEY_PRIMARY_MASK:
			flags |=DB_KEY_PRIMARY_MASK; 
			break;
		case KEY_SYSTEM_PRIMARY_MASK: 
			flags |=DB_KEY_SYS_PRIMARY_MASK; 
			break;
		case MAGIC_KEY_MASK:	
			flags |=DB_KEY_MAGIC_KEY_MASK; 
			break;
		default: break;
		}
	}

	/**
	 * For the second of each pair the answer is true when the bit is clear. A new key with flags 0
	 * therefore reports UNIQUE_KEY_MODE_MASK, TWO_WAY_KEY_MASK, KEY_RANGE_QUICK and KEY_TYPE_REAL
	 * as true and every other feature as false.
	 */
	public boolean checkMask(KeyMasks mask) {
		boolean msk = true;
		switch (mask) {
			case DUPLICATE_KEY_MODE_MASK:	msk = (flags & DB_KEY_MODE_DUPLICATE_MASK) == 0 ? false : true;	break;
			case UNIQUE_KEY_MODE_MASK:		msk = (flags & DB_KEY_MODE_DUPLICATE_MASK) == 0 ? true : false;	break;
			case ONE_WAY_KEY_MASK:			msk = (flags & DB_KEY_ORDER_ONEWAY_MASK) == 0 ? false : true;	break;
			case TWO_WAY_KEY_MASK:			msk = (flags & DB_KEY_ORDER_ONEWAY_MASK) == 0 ? true : false;	break;
			case KEY_RANGE_FULL:			msk = (flags & DB_KEY_RANGE_FULL_MASK) == 0 ? false : true;	break;
			case KEY_RANGE_QUICK:			msk = (flags & DB_KEY_RANGE_FULL_MASK) == 0 ? true : false;	break;
			case KEY_TYPE_VIRTUAL:			msk = (flags & DB_KEY_TYPE_VIRTUAL_MASK) == 0 ? false : true;	break;
			case KEY_TYPE_REAL:				msk = (flags & DB_KEY_TYPE_VIRTUAL_MASK) == 0 ? true : false;	break;
			case KEY_CLUSTERED_MASK:		msk = (flags & DB_KEY_CLUSTERED_MASK) == 0 ? false : true;	break;	
			case KEY_DROP_REINDEX:			msk = (flags & DB_KEY_DROP_REIDX_MASK) == 0 ? false : true;	break;
			case KEY_HINT_MASK:				msk = (flags & DB_KEY_HINT_MASK) == 0 ? false : true;	break;
			case KEY_SORT_MAGIC_MASK:		msk = (flags & DB_KEY_SORT_MAGIC_MASK) == 0 ? false : true;	break;
			case KEY_VALID_MASK:			msk = (flags & DB_KEY_VALID_MASK) == 0 ? false : true;	break;
			case KEY_SORT_MASK:				msk = (flags & DB_KEY_SORT_MASK) == 0 ? false : true;	break;
			case KEY_PRIMARY_MASK:			msk = (flags & DB_KEY_PRIMARY_MASK) == 0 ? false : true;	break;
			case KEY_SYSTEM_PRIMARY_MASK:	msk = (flags & DB_KEY_SYS_PRIMARY_MASK) == 0 ? false : true;	break;
			case MAGIC_KEY_MASK:			msk = (flags & DB_KEY_MAGIC_KEY_MASK) == 0 ? false : true;	break;
			default: msk = false;										break;
		}
		return msk;
	}

	public DBKey() {
		Segments = new ArrayList<DBSegment>();

	}

	
	/**
	 * Object.clone copies the fields, including the reference to the original's list. A new list
	 * is needed, or both keys would share and change the same segments.
	 */
	public Object Clone() throws CloneNotSupportedException {
		DBKey clonedKey = (DBKey) (clone());
		clonedKey.Segments = new ArrayList<DBSegment>();
		for (int segmentIdx = 0; segmentIdx < Segments.size(); segmentIdx++) {
			// Each segment copy comes back from DBSegment.Clone with its field set to null, so the
			// caller must attach fields to the copied segments.
			DBSegment clonedSegment = (DBSegment) (Segments.get(segmentIdx).Clone());
			clonedKey.Segments.add(clonedSegment);
		}
		return clonedKey;
	}
}
