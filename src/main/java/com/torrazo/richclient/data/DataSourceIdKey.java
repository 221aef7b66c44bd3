/*
 * Hash key that pairs a task control index with a real index. Two keys are equal exactly when both
 * indexes match.
 */
package com.torrazo.richclient.data;

import com.torrazo.util.HashCodeBuilder;

public class DataSourceIdKey {
	private int taskCtlIdx,realIdx;
	
	public DataSourceIdKey(int taskCtlIdx, int realIdx) {
		this.taskCtlIdx = taskCtlIdx;
		this.realIdx = realIdx;
	}
	@Override
	public boolean equals(Object obj) {
		boolean result=false;
		if (obj!=null && obj instanceof DataSourceIdKey) {
			DataSourceIdKey other = (DataSourceIdKey)obj;
			if (taskCtlIdx == other.taskCtlIdx && realIdx == other.realIdx)
				result=true;
		}
		return result;
	}
	@Override
	public int hashCode() {
		// Feeds both indexes into the hash, as equals compares both, so equal keys give equal hash
		// codes.
		HashCodeBuilder hashBuilder = new HashCodeBuilder();
		hashBuilder.Append(taskCtlIdx).Append(realIdx);
		return hashBuilder.getHashCode();
	}
}
