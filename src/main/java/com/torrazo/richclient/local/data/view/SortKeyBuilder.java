package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.tasks.sort.Sort;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

/**
 * Builds the sort key for the given runTimeView based on the sort fields from
 * the task
 */
public class SortKeyBuilder {
	private RuntimeRealView mainView;
	private SortCollection runtimeSorts;

	public SortKeyBuilder(RuntimeRealView view, SortCollection runtimeSorts) {
		mainView = view;
		this.runtimeSorts = runtimeSorts;
	}

	/**
	 * Build the sort key of the View
	 * @return the sort key, or null if none of the sort fields can be used
	 */
	final public DBKey build() {
		DBKey sortKey = new DBKey();
		// create a key for this sort
		sortKey.setMask(DBKey.KeyMasks.KEY_SORT_MASK);
		sortKey.setMask(DBKey.KeyMasks.KEY_TYPE_VIRTUAL);
		if (mainView.getLocalDataviewManager().getTask().getUniqueSort() == Enums.UniqueTskSort.UNIQUE)
			sortKey.setMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK); // unique
		else
			sortKey.setMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK); // non unique

		// build segment for each field
		for (int i = 0; i < runtimeSorts.getSize(); ++i) {
			// check that the field is a none virtual field in our view
			int indexInView = runtimeSorts.getSort(i).getFldIdx();
			if (!isFieldSortable(indexInView))
				continue;

			Sort sort = runtimeSorts.getSort(i);
			DBSegment seg = buildSegment(sort.isDir(), sort.getFldIdx());
			sortKey.Segments.add(seg);
		}
		if (sortKey.Segments.size() == 0) {
			sortKey = null;
		}
		return sortKey;
	}

	/**
	 * Build the segment of the provided field
	 * 
	 * @param dir true for ascending, false for descending
	 * @param fldIdx index of the sorted field
	 * @return the segment of the field
	 */
	final public DBSegment buildSegment(boolean dir, int fldIdx) {
		DBSegment seg = new DBSegment();

		// get the db field of the provided task field
		int realFldIdx = mainView.getFieldIndexInViewByIndexInRecord(fldIdx - 1);
		seg.setField(mainView.getDbField(realFldIdx));

		// set the direction for the segment
		seg.setMask(dir ? DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK : DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK);
		return seg;
	}

	/**
	 * Check that the field is a real field in this view and that it can be used for sorting the data
	 * @param indexInView index of the field in the view. 
	 * @return
	 */
	private boolean isFieldSortable(int indexInView) {
		boolean isFieldSortable = true;

		IFieldView field = mainView.getLocalDataviewManager().getTaskViews().getFields().get(indexInView - 1);
		if (!field.getIsVirtual() && field.getDataviewHeaderId() == -1) { // We can't sort by virtual fields.
			int realFldIdx = mainView.getFieldIndexInViewByIndexInRecord(indexInView - 1);

			DBField dbTimeField = mainView.getDbField(realFldIdx);
			if (dbTimeField.getAttr() == (char) StorageAttribute_Class.StorageAttribute.TIME.getValue()
					&& dbTimeField.getPartOfDateTime() > 0) { // Check if its time part of date and time field. We can sort by that field only if the date part is in
											// the view.
				isFieldSortable = false;
				for (int i = 0; i < runtimeSorts.getSize(); ++i) {
					Sort sort = runtimeSorts.getSort(i);
					int dateIndex = mainView.getFieldIndexInViewByIndexInRecord(sort.getFldIdx() - 1);
					DBField dbDateField = mainView.getDbField(dateIndex);
					if (dbDateField.getIsn() == (dbTimeField.getPartOfDateTime())) {
						/* We found the date part in the sort list, so we can use this field for sorting */
						return true;
					}
				}
			}
		} else {
			isFieldSortable = false;
		}

		return isFieldSortable;
	}
}
