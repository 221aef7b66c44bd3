/*
 * Builds RuntimeCursor objects, each pairing a CursorDefinition (data source, key, fields,
 * direction and property flags) with RuntimeCursorData that holds a current and an old value slot
 * per field. The view-based path reads the data source, key, records order, fields and access from
 * the view's data source view definition. The DataSourceDefinition overload instead uses all of
 * that definition's fields, ascending order and no key. START_POS is always set, and WRITE access
 * adds UPDATE while overridable hooks decide INSERT and DELETE.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.CursorMode;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.IdGenerator;

import java.util.ArrayList;

public class CursorBuilder {
	/**
	 * Static, so every builder draws IDs from one generator; the ID becomes the cursor's hashCode
	 * and equality key.
	 */
	private static IdGenerator idGenerator = new IdGenerator();

	private RuntimeReadOnlyView view;

	private IDataSourceViewDefinition getDataSourceViewDefinition() {
		return view.getDataSourceViewDefinition();
	}

	public CursorBuilder(RuntimeReadOnlyView view) {
		this.view = view;
	}

	protected final DataSourceReference getDataSourceReference() {
		return getDataSourceViewDefinition().getTaskDataSource();
	}

	/**
	 * The definition is attached before the data is built because the value lists are sized from
	 * the definition's field list.
	 */
	private final RuntimeCursor build(CursorDefinition cursorDefinition)
			throws Exception {
		RuntimeCursor runtimeCursor = new RuntimeCursor();
		runtimeCursor.setID(CursorBuilder.idGenerator.GenerateId());
		runtimeCursor.setCursorDefinition(cursorDefinition);
		runtimeCursor
				.setRuntimeCursorData(buildRuntimeCursorData(runtimeCursor
						.getCursorDefinition()));
		return runtimeCursor;
	}

	/**
	 * Reads key, order, fields and access from the view passed to the constructor, through
	 * buildCursorDefinition().
	 */
	public RuntimeCursor build(RuntimeReadOnlyView view) throws Exception {
		CursorDefinition cursorDefinition = buildCursorDefinition();
		return build(cursorDefinition);
	}

	public RuntimeCursor build(DataSourceDefinition dataSourceDefinition,
			Enums.Access access) throws Exception {

		// Defaults for a bare data source: no key, ascending order, key check off, and every field
		// of the definition.
		CursorDefinition cursorDefinition = buildCursorDefinition(
				dataSourceDefinition, null, Enums.Order.ASCENDING, false,
				dataSourceDefinition.Fields, access);

		return build(cursorDefinition);
	}

	public final RuntimeCursor build(RuntimeReadOnlyView view,
			Enums.Order direction) throws Exception {
		RuntimeCursor runtimeCursor = build(view);
		// Applied after the build, so it replaces the records order taken from the view.
		runtimeCursor.getCursorDefinition().setDirection(direction);
		return runtimeCursor;
	}

	private RuntimeCursorData buildRuntimeCursorData(
			CursorDefinition cursorDefinition) {
		RuntimeCursorData cursorData = new RuntimeCursorData();

		cursorData.setCurrentValues(new FieldValues());
		cursorData.setOldValues(new FieldValues());

		// One FieldValue per field in both lists keeps index i aligned with field i; an empty
		// field list gives empty lists.
		for (int i = 0; i < cursorDefinition.getFieldsDefinition().size(); i++) {
			cursorData.getCurrentValues().add(new FieldValue());
			cursorData.getOldValues().add(new FieldValue());
		}
		return cursorData;
	}

	public final CursorDefinition buildCursorDefinition() throws Exception {

		CursorDefinition cursorDefinition = buildCursorDefinition(
				getDataSourceReference().getDataSourceDefinition(),
				getDataSourceViewDefinition().getDbKey(),
				getDataSourceViewDefinition().getRecordsOrder(),
				true, buildFields(getDataSourceViewDefinition().getDbKey()),
				getDataSourceViewDefinition().getTaskDataSource().getAccess());

		return cursorDefinition;
	}

	public CursorDefinition buildCursorDefinition(
			DataSourceDefinition dataSourceDefinition, DBKey dbKey,
			Enums.Order order, boolean keyCheckNeeded, ArrayList<DBField> dbFields,
			com.torrazo.util.Enums.Access access) {

		CursorDefinition cursorDefinition = new CursorDefinition();
		cursorDefinition.DataSourceDefinition = dataSourceDefinition;
		cursorDefinition.Key = dbKey;
		cursorDefinition.setFieldsDefinition(dbFields);
		cursorDefinition.setIsFieldUpdated(new ArrayList<Boolean>());
		cursorDefinition.setDifferentialUpdate(new ArrayList<Boolean>());

		// Both flag lists get one false per field, parallel to the field list, e.g. three fields
		// give [false, false, false] in each.
		for (int i = 0; i < cursorDefinition.getFieldsDefinition().size(); i++) {
			cursorDefinition.getIsFieldUpdated().add(false);
			cursorDefinition.getDifferentialUpdate().add(false);
		}

		cursorDefinition.Direction = order;

		cursorDefinition.setCursorMode(CursorMode.ONLINE);
		// Properties start from KEY_CHECK; the branch below keeps it only when keyCheckNeeded is
		// true.
		cursorDefinition.setCursorProperties(CursorProperties.KEY_CHECK);

		if (keyCheckNeeded)
			cursorDefinition.setFlag(CursorProperties.KEY_CHECK);
		else
			cursorDefinition.clearFlag(CursorProperties.KEY_CHECK);

		cursorDefinition.setFlag(CursorProperties.START_POS);

		// Only WRITE access reaches the insert, delete and update flags; e.g. in this base
		// builder, WRITE with getCanInsert() false ends with INSERT and DELETE cleared and UPDATE
		// set.
		if (access == Enums.Access.WRITE) {
			calculateInsertFlag(cursorDefinition);
			claculateDeleteFlag(cursorDefinition);
			cursorDefinition.setFlag(CursorProperties.UPDATE);
		}

		return cursorDefinition;
	}

	protected void calculateInsertFlag(CursorDefinition cursorDefinition) {
		if (getDataSourceViewDefinition().getCanInsert())
			cursorDefinition.setFlag(CursorProperties.INSERT);
		else
			cursorDefinition.clearFlag(CursorProperties.INSERT);
	}

	/**
	 * The base builder always clears DELETE, so its write cursors never carry it.
	 */
	protected void claculateDeleteFlag(CursorDefinition cursorDefinition) {
		cursorDefinition.clearFlag(CursorProperties.DELETE);
	}

	protected void calculateLinkFlag(CursorDefinition cursorDefinition) {
		cursorDefinition.setFlag(CursorProperties.CURSOR_LINK);
	}

	private ArrayList<DBField> buildFields(DBKey key) {
		ArrayList<DBField> fields;
		// Copies the view's field list so changes to the cursor's list leave the view's list
		// untouched; the DBField objects themselves are shared.
		fields = new ArrayList<DBField>(getDataSourceViewDefinition()
				.getDbFields());
		return fields;
	}

}
