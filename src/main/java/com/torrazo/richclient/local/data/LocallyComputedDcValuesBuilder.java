/*
 * Builds a data-control values list from a local read-only view. It scans the rows inside the
 * view's current range, keeps each distinct non-null link value with its formatted display text,
 * and packs the three parallel lists into a DcValues object. build drives the scan through
 * fetchValuesFromView, which calls convertToDisplayValue for each kept row, then tags the result
 * with an id from a generator shared by every builder.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.IdGenerator;
import com.torrazo.util.MgHashSet;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.EnumSet;

public class LocallyComputedDcValuesBuilder extends DcValuesBuilderBase {
    // range of IDs for local dc values
	final static int LOCAL_DC_VALUES_MASK = 0x10000000;
	/**
	 * Static, so all builders in the class loader draw ids from one sequence.
	 */
	static IdGenerator dcValuesIdGenerator = new IdGenerator(LOCAL_DC_VALUES_MASK);
	
    public ArrayList<String> displayValues;
	public ArrayList<String> linkValues;
	public StorageAttribute_Class.StorageAttribute linkType;
	public ArrayList<Boolean> nullValueFlags;
	
	private RuntimeReadOnlyView view ;
	private DBField displayField ;
	private DBField valueField ;

    public ArrayList<String> getDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(ArrayList<String> displayValues) {
        this.displayValues = displayValues;
    }

    public ArrayList<String> getLinkValues() {
        return linkValues;
    }

    public void setLinkValues(ArrayList<String> linkValues) {
        this.linkValues = linkValues;
    }

    public StorageAttribute_Class.StorageAttribute getLinkType() {
        return linkType;
    }

    public void setLinkType(StorageAttribute_Class.StorageAttribute linkType) {
        this.linkType = linkType;
    }

    public ArrayList<Boolean> getNullValuesFlags() {
        return nullValueFlags;
    }

    public void setNullValuesFlags(ArrayList<Boolean> nullValueFlags) {
        this.nullValueFlags = nullValueFlags;
    }

	public LocallyComputedDcValuesBuilder(RuntimeReadOnlyView view ) {
		this.view = view ;
		// The first view field supplies the display text and the second, when present, the link
		// value; with a single field both roles use it. An empty field list makes get(0) throw.
		displayField = view.getDataSourceViewDefinition().getDbFields().get(0) ;
		if (view.getDataSourceViewDefinition().getDbFields().size() > 1) {
			valueField = view.getDataSourceViewDefinition().getDbFields().get(1) ;
		} else {
			valueField = displayField ;
		}
	}
	
	@Override
	public DcValues build() throws Exception {
		// Fetch distinct values
		fetchValuesFromView();
		
        // Each call rescans the view and takes a new id, so two builds give two DcValues with
        // different ids.
        DcValues dcv = createDcValues(false);

        setId(dcv, dcValuesIdGenerator.GenerateId());
        
 
        setType(dcv, linkType);
        setDisplayValues(dcv, displayValues.toArray(new String[displayValues.size()]));
        setLinkValues(dcv, linkValues.toArray(new String[linkValues.size()]));
        setNullFlags(dcv, nullValueFlags.toArray(new Boolean[nullValueFlags.size()]));
        
		return dcv ;
	}
	
	String convertToDisplayValue(FieldValue fieldValue) {
		String displayValue ;
		
		if (fieldValue.getIsNull())
			displayValue = displayField.getNullDisplay() ;
		else {
			int ctlIndex = view.getDataSourceViewDefinition().getTaskDataSource().getDataSourceDefinition().getId().getCtlIdx();
			PIC fieldPicture = new PIC(displayField.getPicture(), StorageAttribute_Class.StorageAttribute.forValue(displayField.getAttr()), ctlIndex);

			displayValue = DisplayConvertor.getInstance().mg2disp(fieldValue.getValue().toString(), "", fieldPicture, ctlIndex, false).trim() ;
		}
		
		// A null or empty display string becomes a single space. For example, a value that formats
		// to blanks trims to empty and is shown as one space.
		if (DotNetToJavaStringHelper.isNullOrEmpty(displayValue))
			displayValue = " " ;
		
		return displayValue ;
	}

	void fetchValuesFromView() throws Exception {
		
	    MgHashSet<FieldValue> usedLinkValues = new MgHashSet<FieldValue>();

	    displayValues = new ArrayList<String>();
		linkValues = new ArrayList<String>();
		nullValueFlags = new ArrayList<Boolean>();
		linkType = StorageAttribute_Class.StorageAttribute.NONE ;
		
		DbPos pos = new DbPos(true);
		
        // Read values that match current range
		view.openCursor(false, pos, EnumSet.of(BoudariesFlags.RANGE));
		
		// Reads until fetch reports failure, keeping only the first row for each distinct link
		// value. Link values 5, 5, null, 7 give links 5 and 7, each with the display text of its
		// first row, and every null flag false. With no rows, linkType stays NONE and all lists
		// are empty.
		while (view.cursorFetch().getSuccess()) {
			linkType = StorageAttribute_Class.StorageAttribute.forValue(valueField.getAttr()) ;
			FieldValue linkValue = view.getFieldValue(valueField) ;
			
			// Make sure this distinct value wasn't used before
			if (!linkValue.getIsNull() && !usedLinkValues.contains(linkValue)) {
				nullValueFlags.add(false) ;
				linkValues.add(linkValue.getValue().toString());
				displayValues.add(convertToDisplayValue(view.getFieldValue(displayField))) ;
				usedLinkValues.add(linkValue.Clone());
			}
		}
			
		view.closeCursor();
	}
}
