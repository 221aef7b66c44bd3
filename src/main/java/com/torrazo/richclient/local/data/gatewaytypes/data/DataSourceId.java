/*
 * Identifies a data source by a control index and an isn; equals and hashCode both use these two
 * values, so ids can serve as hash keys.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.HashCodeBuilder;

public class DataSourceId
{
	// used to calculate the hash code 
	private final static int PRIME_NUMBER = 37;
	private final static int SEED = 23; 
	
	private int	ctlIdx;			// control index
	private int isn;

	public int getCtlIdx()
	{
		return ctlIdx;
	}

	public void setCtlIdx(int ctlIdx)
	{
		this.ctlIdx = ctlIdx;
	}

	public int getIsn()
	{
		return isn;
	}

	public void setIsn(int isn)
	{
		this.isn = isn;
	}

	@Override
	public int hashCode()
	{
		// Both fields can be changed, so changing them after the id is stored in a hash collection
		// changes its hash and it can no longer be found.
		HashCodeBuilder hashCode = new HashCodeBuilder(SEED, PRIME_NUMBER);
		
		hashCode
			.Append(this.getCtlIdx())
			.Append(this.getIsn());
		
		return hashCode.getHashCode();
	}
	
	public DataSourceId(){}
	
	public DataSourceId(int ctlIdx, int isn) 
	{
		this.ctlIdx = ctlIdx;
		this.isn = isn;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean isEquals = false;
		
        if (obj != null && obj instanceof DataSourceId)
        {
            DataSourceId other = (DataSourceId)obj;
            isEquals = this.getCtlIdx() == other.getCtlIdx() && this.getIsn() == other.getIsn();
        }
        
        return isEquals;
	}
	
	@Override
	public String toString()
	{
		return "{DataSourceId: " + ctlIdx + "," + isn + "}"; 
	}		
}
