/*
 * Adds link details to the data source view: the main-source flag, the id, the evaluate-condition
 * mode and result, the link mode and the start field.
 */
package com.torrazo.richclient.rt;

import com.torrazo.util.Enums;

public interface IDataviewHeader extends IDataSourceViewDefinition
{
	public abstract boolean getIsMainSource();
    public abstract int getId();
    public abstract Enums.LnkEval_Cond getLinkEvaluateCondition();
	public abstract boolean evaluateLinkCondition() throws Exception;
    public abstract Enums.LnkMode getMode();
    public abstract int getLinkStartAfterField();
}
