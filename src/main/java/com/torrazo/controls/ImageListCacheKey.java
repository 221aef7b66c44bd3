/*
 * Identifies a cached image list by file name, image count and transparency, with equals and
 * hashCode using all three fields so it can key a hash-based cache. The single-argument
 * constructor leaves the count at -1 and transparency true.
 */
package com.torrazo.controls;

/**
 * A key to support caching of bitmap images.
 * 
 *
 */
public class ImageListCacheKey
{
	// constants for hashCode/equals
	private static final int SEED = 23;
	private static final int PRIME_NUMBER = 37;
	
	/************************************************************************/
	/*** Fields 															*** */
	/************************************************************************/

	public String imageListFileName;
	/**
	 * -1 marks an unset count; keys for the same file with and without a count are different
	 * entries.
	 */
	public int numberOfImages = -1;
	public boolean transparent=true;
	
	/************************************************************************/
	/*** c`tors 															*** */
	/************************************************************************/
	public ImageListCacheKey(String imageListFileName)
	{
		this.imageListFileName = imageListFileName;
	}
	
	public ImageListCacheKey(String imageListFileName, int numberOfImages,boolean transparent)
	{
		this.imageListFileName = imageListFileName;
		this.numberOfImages = numberOfImages;
		this.transparent=transparent;
	}

	/************************************************************************/
	/*** public methods 													*** */
	/************************************************************************/

	/**
	 * Produce a hash code according to the algorithm defined in "Effective Java" (Item 8)
	 */
	@Override
	public int hashCode()
	{
		int result = SEED;

		// For name hash h, transparent, 4 images: ((23*37 + h)*37 + 1)*37 + 4, where a null name
		// contributes 0 and int overflow wraps.
		result = result * PRIME_NUMBER + (imageListFileName != null ? imageListFileName.hashCode() : 0);
		result = result * PRIME_NUMBER + (transparent ? 1 : 0);
		result = result * PRIME_NUMBER + numberOfImages;
				
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof ImageListCacheKey))
			return false;

		ImageListCacheKey imageListCacheKey = (ImageListCacheKey)obj;

		// Two null names count as equal. The name comparison is case-sensitive, while
		// ImageListCache lower-cases names for image lookup, so keys differing only in case are
		// separate entries for the same image.
		return this == imageListCacheKey || numberOfImages == imageListCacheKey.numberOfImages && transparent==imageListCacheKey.transparent && (imageListFileName == null ? imageListCacheKey.imageListFileName == null : imageListFileName
				.equals(imageListCacheKey.imageListFileName));
	}

}
