/*
 * Collects one DataSourceReference for each closed taskTable element into a list the caller
 * supplies, copying that element's attributes; all other elements are ignored.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.NameValueCollection;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.List;

/**
 * Parses task tables into data source references
 */
public class TaskTablesSaxHandler implements MgSAXHandlerInterface
{
    /**
     * The list is owned by the caller and this handler only appends to it, so references
     * accumulate across parses that share the list.
     */
    private final List<DataSourceReference> dataSourceRefs;

    public TaskTablesSaxHandler(List<DataSourceReference> dataSourceRefs)
    {
        this.dataSourceRefs = dataSourceRefs;
    }

    @Override
    public void endElement(String elementName, String elementValue, NameValueCollection attributes)
    {
        if (elementName.equals("taskTable"))
        {
            DataSourceReference dataSource = new DataSourceReference();
            dataSource.setAttributes(attributes);
            dataSourceRefs.add(dataSource);
        }
    }
}
