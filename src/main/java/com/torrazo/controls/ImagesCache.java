package com.torrazo.controls;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class keeps image files in cache and cleans up LRU (least recently used) items in case certain limitations breached.
 * Limitations - maximum number of items, or maximum cache size
 */

public class ImagesCache extends Hashtable<String, CachedBitmapDrawable>
{
	public final long		MAX_CACHE_SIZE_KB		= Integer.MAX_VALUE;	//TODO: limit size of cache
	public final int		MAX_CACHE_SIZE_IMAGES	= Integer.MAX_VALUE;	//TODO: limit size of cache	
	

	private static volatile ImagesCache	_instance;			//singleton instance
	private LeastRecentlyUsed	_lru	= new LeastRecentlyUsed();	//cache handling - will contain image URLs. Top entry is oldest used
	private long				_totalCacheSizeBytes = 0; 
	
	/**
	 * Private constructor to prevent instance creation.
	 */
	private ImagesCache()
	{
		
	
	}

	/**
	 * Create a singleton instance of the class. Uses double-locking mechanism.
	 * @return singleton instance.
	 */
	public static ImagesCache getInstance()
	{
		if (_instance == null)
		{
			synchronized (ImagesCache.class)
			{
				if (_instance == null)
					_instance = new ImagesCache();
			}
		}
		return _instance;
	}

	@Override
	/**
	 * Adds an item to cache. In case limitations breached the oldest item(s) are removes
	 */
	public CachedBitmapDrawable put(String urlStr,CachedBitmapDrawable image)
	{
		synchronized (this)		//lock to avoid two users overlapping (check loop, the remove, and put in the Hashtable and LRU     
		{
			CachedBitmapDrawable ReturnValue = super.put(urlStr, image);
			if (image!=null)
				applyCacheLimitations();
							
			return ReturnValue;
		}
		
	}

	@Override
	/**
	 * Returns an item from cache.
	 * Also marks the item as most-recently-used. 
	 */
	public CachedBitmapDrawable get(Object url)
	{
		synchronized (this)		//lock to avoid two users overlapping
		{
			CachedBitmapDrawable image = super.get(url);
			_lru.used((String)url);
			return image;
		}
	}

	/**
	 * Clears cache according to limitations.
	 * Limitations are number of items and number of KB of data kept
	 * Items are removed as LRU (least recently used)
	 */
	private void applyCacheLimitations()
	{
		
		while (super.size() > MAX_CACHE_SIZE_IMAGES || _totalCacheSizeBytes > MAX_CACHE_SIZE_KB * 1024)
		{
			String lruImageUrl = _lru.remove();
			if (lruImageUrl != null)
				super.remove(lruImageUrl);
			else
			{
				assert false;		//we're lost
				break;
			}
		}
	}

	/**
	 * Handles marking and removing of least-recently-used items
	 */
	private class LeastRecentlyUsed
	{
		private ArrayList<String>	_list	= new ArrayList<String>();
		
		/**
		 * Mark an item as used (for determining time)
		 * 
		 * @param key
		 *            key of the item used
		 */
		public void used(String key)
		{
			synchronized (this)
			{		//lock to avoid two users overlapping
				_list.remove(key);	//TODO - optimise - no need in remove on first get
				_list.add(key);		//add to end - makes this the most recently used.
			}
		}
		
		/**
		 * remove one item from the list
		 * 
		 * @return removed ites (key)
		 */
		public String remove()
		{
			synchronized (this)
			{		//lock to avoid two users overlapping
				String ret = null;
				if (_list.size() > 0)
				{
					ret = _list.get(0);
					_list.remove(0);	//remove oldset item
				}
				return ret;
			}
		}
	}
}
