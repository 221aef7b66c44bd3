/*
 * Decides whether a link is performed by evaluating the link header's condition at the level the
 * header reports. At TASK level the result is cached once by calculateTaskCondition; at RECORD
 * level it is evaluated again on each call. setLinkHeader must be called first, since every path
 * reads the header.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.util.Enums;

public class LinkConditionCalculator {

	private boolean linkConditionResultOnTaskLevel;
	private IDataviewHeader linkHeader;

	/// <summary>
	/// returns the level on which we need to evaluate link
	/// </summary>
	final public Enums.LnkEval_Cond getLinkEvaluationConditionLevel(){ 
		return getLinkHeader().getLinkEvaluateCondition(); 
	}
	private boolean getLinkConditionResultOnTaskLevel() {
		return linkConditionResultOnTaskLevel;
	}
	private void setLinkConditionResultOnTaskLevel(boolean value) {
		linkConditionResultOnTaskLevel = value;
	}

	final public IDataviewHeader getLinkHeader() {
		return linkHeader;
	}
	final public void setLinkHeader(IDataviewHeader value) {
		linkHeader = value;
	}

	final public void calculateTaskCondition() throws Exception {
		setLinkConditionResultOnTaskLevel(getLinkconditionValue(Enums.LnkEval_Cond.TASK));
	}

	final public boolean getLinkconditionValue(Enums.LnkEval_Cond level) throws Exception {
		// Evaluates the condition only when the requested level matches the header's level;
		// otherwise it returns true, so the condition does not filter at that level.
		return getLinkEvaluationConditionLevel() == level ? getLinkHeader().evaluateLinkCondition() : true;
	}

	final public boolean getShouldPerformLink() throws Exception {
		if (getLinkEvaluationConditionLevel() == Enums.LnkEval_Cond.RECORD) {
			return getLinkconditionValue(Enums.LnkEval_Cond.RECORD);
		} else {
			// For any level other than RECORD, this returns the cached value, which is false until
			// calculateTaskCondition runs. For example, at TASK level with a false condition the
			// cache holds false and no link is performed.
			return getLinkConditionResultOnTaskLevel();
		}
	}
}
