package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

import java.util.EnumSet;
import java.util.List;

/**
 * Cursor definition. Contains the filter conditions of cursor, its fields definitions and other properties.
 */

public class CursorDefinition
{

	/**
	 * cursor limitation
	 */
	private int							limitTo;
	/**
	 * info about the fields which constitute the key. User may add fields to existing key or create new key for the file.
	 */
	public DBKey						Key;

	/**
	 * DATA SOURCE path and file name
	 */
	public DataSourceDefinition			DataSourceDefinition;
	private List<DBField>				fieldsDefinition;

	private DbPos						currentPosition;				// Position
	private DbPos						startPosition;
	private CursorMode					cursorMode;						// cursor type
	private EnumSet<CursorProperties>	cursorProperties;
	private int							blobs;
	private List<Boolean>				isFieldUpdated;
	private List<Boolean>				differentialUpdate;

	public Enums.Order					Direction;

	/**
	 * @return the fieldsDefinition
	 */
	public List<DBField> getFieldsDefinition()
	{
		return fieldsDefinition;
	}

	/**
	 * @param fieldsDefinition
	 *            the fieldsDefinition to set
	 */
	public void setFieldsDefinition(List<DBField> fieldsDefinition)
	{
		this.fieldsDefinition = fieldsDefinition;
	}

	/**
	 * @return the limitTo
	 */
	public int getLimitTo()
	{
		return limitTo;
	}

	/**
	 * @param limitTo
	 *            the limitTo to set
	 */
	public void setLimitTo(int limitTo)
	{
		this.limitTo = limitTo;
	}

	/**
	 * @return the currentPosition
	 */
	public DbPos getCurrentPosition()
	{
		return currentPosition;
	}

	/**
	 * @param currentPosition
	 *            the currentPosition to set
	 */
	public void setCurrentPosition(DbPos currentPosition)
	{
		this.currentPosition = currentPosition;
	}

	/**
	 * @return the startPosition
	 */
	public DbPos getStartPosition()
	{
		return startPosition;
	}

	/**
	 * @param startPosition
	 *            the startPosition to set
	 */
	public void setStartPosition(DbPos startPosition)
	{
		this.startPosition = startPosition;
	}

	/**
	 * @return the cursorMode
	 */
	public CursorMode getCursorMode()
	{
		return cursorMode;
	}

	/**
	 * @param cursorMode
	 *            the cursorMode to set
	 */
	public void setCursorMode(CursorMode cursorMode)
	{
		this.cursorMode = cursorMode;
	}

	/**
	 * @return the cursorProperties
	 */
	public EnumSet<CursorProperties> getCursorProperties()
	{
		return cursorProperties;
	}

	/**
	 * @param cursorProperties
	 *            the cursorProperties to set
	 */
	public void setCursorProperties(CursorProperties cursorProperties)
	{
		this.cursorProperties = EnumSet.of(cursorProperties);
	}

	/**
	 * @return the direction
	 */
	public Enums.Order getDirection()
	{
		return this.Direction;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(Enums.Order direction)
	{
		this.Direction = direction;
	}

	/**
	 * @return the blobs
	 */
	public int getBlobs()
	{
		return blobs;
	}

	/**
	 * @param blobs
	 *            the blobs to set
	 */
	public void setBlobs(int blobs)
	{
		this.blobs = blobs;
	}

	/**
	 * @return the isFieldUpdated
	 */
	public List<Boolean> getIsFieldUpdated()
	{
		return isFieldUpdated;
	}

	/**
	 * @param isFieldUpdated
	 *            the isFieldUpdated to set
	 */
	public void setIsFieldUpdated(List<Boolean> isFieldUpdated)
	{
		this.isFieldUpdated = isFieldUpdated;
	}

	/**
	 * @return the differentialUpdate
	 */
	public List<Boolean> getDifferentialUpdate()
	{
		return differentialUpdate;
	}

	/**
	 * @param differentialUpdate
	 *            the differentialUpdate to set
	 */
	public void setDifferentialUpdate(List<Boolean> differentialUpdate)
	{
		this.differentialUpdate = differentialUpdate;
	}

	/**
	 * set bit according to the flag parameter
	 * 
	 * @param flag
	 *            properties flag
	 */
	public void setFlag(CursorProperties flag)
	{
		cursorProperties.add(flag);
	}

	/**
	 * clear bit according to the flag parameter
	 * 
	 * @param flag
	 *            properties flag
	 */
	public void clearFlag(CursorProperties flag)
	{
		cursorProperties.remove(flag);
	}

	/**
	 * @return is bit set according to the flag parameter
	 */
	public boolean isFlagSet(CursorProperties flag)
	{
		return ((flag == CursorProperties.CURSOR_LOCK) ? (cursorProperties.contains(CursorProperties.UPDATE) || cursorProperties
				.contains(CursorProperties.DELETE) || cursorProperties.contains(CursorProperties.INSERT)) : cursorProperties
				.contains(flag));
	}

	/**
	 * set bit according to parameter
	 * 
	 * @param flag
	 */
	public void setFlagValue(CursorProperties flag, boolean bSet)
	{
		if (bSet)
		{
			setFlag(flag);
		}
		else
		{
			clearFlag(flag);
		}
	}
}
