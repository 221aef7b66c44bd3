package com.torrazo.unipaas.env;

/**
 * font table related code
 *
 */
public class MgFont
{
	private static final int SEED = 23;
	private static final int PRIME_NUMBER = 37;

	// index serially going from 1
	private int Index;
	public int Index()
	{
		return Index;
	}
	public void Index(int value)
	{
		Index = value;
	}

	private String TypeFace;
	public String TypeFace()
	{
		return TypeFace;
	}
	public void TypeFace(String value)
	{
		TypeFace = value;
	}

	// height in points
	public int Height;
	public int Height()
	{
		return Height;
	}
	public void Height(int value)
	{
		Height = value;
	}

	// bit flags of all the styles applicable to the font
	public int Style;
	public int Style()
	{
		return Style;
	}
	public void Style(int value)
	{
		Style = value;
	}

	/**
	 * Constructor to initialize the object
	 */
	public MgFont(int index, String typeFace, int height, int style)
	{
		Index = index;
		TypeFace = typeFace;
		Height = height;
		Style = style;
	}

	/**
	 * copy constructor
	 * @param fromMgFont
	 */
	public MgFont(MgFont fromMgFont)
	{
		Index = fromMgFont.Index;
		Height = fromMgFont.Height;
		Style = fromMgFont.Style;
		TypeFace = fromMgFont.TypeFace;
	}

	/**
	 * adds the given style flags to the font style
	 * @param fontStyle
	 */
	public void addStyle(int fontStyle)
	{
		Style |= fontStyle;
	}

	/**
	 * gets Hashcode to identify the object
	 */
	@Override
	public int hashCode()
	{
		int hashCode = SEED;
		hashCode = (hashCode * PRIME_NUMBER) + ((TypeFace != null) ? TypeFace.hashCode() : 0);
		hashCode = (hashCode * PRIME_NUMBER) + Height;
		hashCode = (hashCode * PRIME_NUMBER) + Style;
		return hashCode;
	}

	/**
	 * compares this object with another object to check if their properties are same.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null || !(obj instanceof MgFont))
			return false;
		
		MgFont otherFont = (MgFont)obj;
		return	this == otherFont || 
				this.Height == otherFont.Height && 
				this.Style == otherFont.Style && 
				(this.TypeFace == null && otherFont.TypeFace == null || this.TypeFace != null && this.TypeFace.equals(otherFont.TypeFace));
	}
}
