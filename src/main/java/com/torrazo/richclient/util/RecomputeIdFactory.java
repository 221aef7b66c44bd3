package com.torrazo.richclient.util;

import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.gui.MgControlBase;

/**
 * Builds the RecomputeId of each kind of recompute unit, so that the id made where a unit is
 * registered equals the id made where the unit is recomputed.
 */
public class RecomputeIdFactory
{
    public static RecomputeId getRecomputeId(Class type, int id)
    {
        return new RecomputeId(type, id);
    }

    /**
     * The DC values unit of a control, keyed by its dit index (the bound control id of its view)
     */
    public static RecomputeId getRecomputeId(MgControlBase control)
    {
        return getRecomputeId(DcValues.class, control.getDitIdx());
    }

    public static RecomputeId getRecomputeId(IDataviewHeader dataviewHeader)
    {
        return getDataviewHeaderComputeId(dataviewHeader.getId());
    }

    public static RecomputeId getDataviewHeaderComputeId(int dataviewHeaderId)
    {
        return getRecomputeId(IDataviewHeader.class, dataviewHeaderId);
    }
}
