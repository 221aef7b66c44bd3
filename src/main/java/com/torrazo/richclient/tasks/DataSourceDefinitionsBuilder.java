/*
 * Builds view definitions for the data-bound controls on a task's form. For each control chosen by
 * the data-control predicate, it looks up the source definition by control index and ISN. It turns
 * the control's one-based index, link and display field properties into zero-based positions and
 * wraps them, with read access, in a view definition. Each definition then gets a range data
 * builder whose field boundaries come from the control's boundary factories. Controls whose source
 * has no definition are skipped, and a task without a form yields an empty list.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.DataSourceReference;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.DataControlSourceViewDefinition;
import com.torrazo.richclient.local.data.view.boundaries.FieldBoundaries;
import com.torrazo.richclient.local.data.view.rangedatabuilder.DataControlRangeDataBuilder;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.richclient.rt.BoundaryFactory;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.unipaas.management.gui.ControlTable;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.util.Enums;
import com.torrazo.util.Predicate;

import java.util.ArrayList;
import java.util.List;
import com.torrazo.unipaas.management.gui.PropInterface;

public class DataSourceDefinitionsBuilder {

	public static List<IDataSourceViewDefinition> buildDataControlSourceDefinitions(Task task) throws Exception {
		List<IDataSourceViewDefinition> viewDefs = new ArrayList<IDataSourceViewDefinition>();
		MgFormBase form = task.getForm();
		if (form != null) {
			Predicate<MgControlBase> predicateEvent = new Predicate<MgControlBase>() {
				@Override
				public boolean invoke(MgControlBase control) {
					return ControlTable.selectDataControlPredicate(control);
				}

			};

			for(MgControlBase control: form.CtrlTab().getControls(predicateEvent)){

					DataSourceId sourceId = new DataSourceId();
					// A source is identified by both the control index and the ISN of the
					// control's source table reference.
					sourceId.setCtlIdx(control.getSourceTableReference().getCtlIndex());
					sourceId.setIsn(control.getSourceTableReference().getObjectISN());

					DataSourceDefinition dsDef = ClientManager.getInstance().getLocalManager()
							.getApplicationDefinitions().getDataSourceDefinitionManager().getDataSourceDefinition(sourceId);
					if (dsDef != null) {
						DataSourceReference dataSourceRef = new DataSourceReference(dsDef, Enums.Access.READ);
						// data index property
						Property indexProperty = control.getProp(PropInterface.PROP_TYPE_INDEX);
						// Property values are one-based, so a stored 3 becomes position 2 here,
						// and likewise for the two properties below.
						int keyIndex = indexProperty.getValueInt() - 1;// Numbering
						// starts
						// from
						// 1
						// data value property
						Property valueFieldProperty = control.getProp(PropInterface.PROP_TYPE_LINK_FIELD);
						int valueFieldIndex = valueFieldProperty.getValueInt() - 1;// Numbering
						// starts
						// from
						// 1
						// display value property
						Property displayFieldProperty = control.getProp(PropInterface.PROP_TYPE_DISPLAY_FIELD);
						int displayFieldIndex = displayFieldProperty.getValueInt() - 1;// Numbering
						// starts
						// from
						// 1
						DataControlSourceViewDefinition viewDef = new DataControlSourceViewDefinition(dataSourceRef,
								keyIndex, valueFieldIndex, displayFieldIndex, control.getDitIdx());
						// The view definition must exist before its range builder is made, because
						// boundary fields are placed into this same view. The cast assumes each
						// selected control is an MgControl.
						viewDef.setRangeDataBuilder(createRangeDataBuilder(((MgControl) control).getRangeBoundaryFactories(), task, viewDef));

						viewDefs.add(viewDef);
					}
			}

		}
		return viewDefs;

	}

	/**
	 * Turns each boundary factory into a FieldBoundaries entry tied to a field of the view. When
	 * the factories are null, the builder still receives an empty list.
	 */
	private static IRangeDataBuilder createRangeDataBuilder(Iterable<BoundaryFactory> boundaryFactories, Task task, DataControlSourceViewDefinition sourceView) {
		DataSourceDefinition dsDefinition = sourceView.getTaskDataSource().getDataSourceDefinition();
		ArrayList<FieldBoundaries> fieldBoundaries = new ArrayList<FieldBoundaries>();
		if (boundaryFactories != null) {

			for (BoundaryFactory factory : boundaryFactories) {
				FieldBoundaries fb = new FieldBoundaries();
				// The boundary field index is one-based like the control properties, so a factory
				// index of 2 selects Fields element 1.
				fb.setDBField(dsDefinition.Fields.get(factory.getBoundaryFieldIndex() - 1));
				// The boundary records the position that findOrAddField gives for this field in
				// the view definition, not the field's position in the source.
				fb.setIndexInView(sourceView.findOrAddField(fb.getDBField()));
				// Each range is created against this view's task data source, so boundary
				// expressions are evaluated for the calling task.
				fb.setRange(factory.CreateBoundary(task, sourceView.getTaskDataSource()));
				fb.setIsLink(false);
				fieldBoundaries.add(fb);

			}
		}
		DataControlRangeDataBuilder rangeDataBuilder = new DataControlRangeDataBuilder(fieldBoundaries);

		return rangeDataBuilder;
	}
}
