/*
 * Maps the integer codes used by the GUI layer to typed enum constants and back. Most enums keep
 * an explicit code in intValue. Each of their constructors registers the constant in a SparseArray
 * for that enum, keyed by the code, so that getValue and forValue are inverse lookups and forValue
 * returns null for a code that no constant carries. DockingStyle, CommandType and RaisedBy use the
 * constant's ordinal as the code instead, so their declaration order is the code, and their
 * forValue indexes values() directly. A few enums also parse constant names from strings, or turn
 * a constant into an Android gradient orientation or an animation resource id.
 */
package com.torrazo.unipaas.gui;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;

import com.torrazo.core.R;

/**
 * Holds only nested enums and has no state of its own. Each nested enum that has codes keeps its
 * own separate lookup table.
 */
public class GuiEnums {

	/**
	 * Button styles with codes 1 to 4. The pattern used here (intValue, a lazily created mappings
	 * table, registration in the constructor) is repeated by every enum below that declares
	 * explicit codes.
	 */
	public enum MgButtonStyle {
		CTRL_BUTTON_PUSH(1), CTRL_BUTTON_IMAGE(2), CTRL_BUTTON_HYPERTEXT(3), CTRL_BUTTON_TEXT_ON_IMAGE(4);

		/**
		 * The code written in the constant list. It is what getValue returns, and it is the key
		 * under which this constant sits in mappings.
		 */
		private int intValue;
		/**
		 * Has no initializer and must not be given one. Enum constants are constructed before the
		 * enum's static field initializers run, so an initializer here would run after the
		 * constructors and replace the filled table with an empty one.
		 */
		private static SparseArray<MgButtonStyle> mappings;

		/**
		 * Creates the table on its first call, which happens inside the first constructor, and
		 * later constructors reuse it. The constructors run during class initialization, which the
		 * JVM performs once under its own lock, so the table is complete before forValue can be
		 * reached.
		 */
		private static SparseArray<MgButtonStyle> getMappings() {
			if (mappings == null) {
				synchronized (MgButtonStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgButtonStyle>();
					}
				}
			}
			return mappings;
		}

		/**
		 * Registers this constant under its code. If two constants shared a code, SparseArray.put
		 * would keep only the later one, and forValue could never return the earlier one.
		 */
		private MgButtonStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		/**
		 * Returns the stored code, not the ordinal. For CTRL_BUTTON_PUSH, getValue() is 1 while
		 * ordinal() is 0.
		 */
		public int getValue() {
			return intValue;
		}

		/**
		 * Looks up the code in the table with SparseArray's binary search. forValue(3) gives
		 * CTRL_BUTTON_HYPERTEXT, while 0 or 5 give null, so callers must handle a missing
		 * constant.
		 */
		public static MgButtonStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Codes run from 1 to 11 and then jump to 97 and 98. So forValue(12) through forValue(96)
	 * return null, while forValue(97) returns LOGON_APPLICATION_WINDOW.
	 */
	public enum WindowType {
		DEFAULT(1), SDI(2), CHILD_WINDOW(3), SPLITTER_CHILD_WINDOW(4), FLOATING(5), MODAL(6), APPLICATION_MODAL(7), TOOL(8), FIT_TO_MDI(9), MDI_CHILD(10), MDI_FRAME(11), LOGON_APPLICATION_WINDOW(97), TK_DOCK_CHILD(98);

		private int intValue;
		private static SparseArray<WindowType> mappings;

		private static SparseArray<WindowType> getMappings() {
			if (mappings == null) {
				synchronized (WindowType.class) {
					if (mappings == null) {
						mappings = new SparseArray<WindowType>();
					}
				}
			}
			return mappings;
		}

		private WindowType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		/**
		 * SparseArray keeps its keys sorted, so the gap between 11 and 97 costs nothing and the
		 * lookup still finds TK_DOCK_CHILD for 98.
		 */
		public static WindowType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Tab width modes with codes 1 to 3. forValue(2) gives FIXED.
	 */
	public enum TabsWidth {
		FIT_TO_TEXT(1), FIXED(2), FILL_IN_LINE(3);

		private int intValue;
		private static SparseArray<TabsWidth> mappings;

		private static SparseArray<TabsWidth> getMappings() {
			if (mappings == null) {
				synchronized (TabsWidth.class) {
					if (mappings == null) {
						mappings = new SparseArray<TabsWidth>();
					}
				}
			}
			return mappings;
		}

		private TabsWidth(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static TabsWidth forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Only codes 1 and 2 resolve. A stored 0 maps to null, not to AUTOMATICALLY.
	 */
	public enum TabbingOrderType {
		AUTOMATICALLY(1), MANUAL(2);

		private int intValue;
		private static SparseArray<TabbingOrderType> mappings;

		private static SparseArray<TabbingOrderType> getMappings() {
			if (mappings == null) {
				synchronized (TabbingOrderType.class) {
					if (mappings == null) {
						mappings = new SparseArray<TabbingOrderType>();
					}
				}
			}
			return mappings;
		}

		private TabbingOrderType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static TabbingOrderType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Control border dimension styles with codes 1 to 7. forValue(7) gives CTRL_DIM_NO_BORDER, and
	 * 8 gives null.
	 */
	public enum Style {
		CTRL_DIM_2D(1), CTRL_DIM_3D(2), CTRL_DIM_3D_SUNKEN(3), CTRL_DIM_WINDOWS_3D(4), CTRL_DIM_WINDOWS(5), CTRL_DIM_EMBOSS(6), CTRL_DIM_NO_BORDER(7);

		private int intValue;
		private static SparseArray<Style> mappings;

		private static SparseArray<Style> getMappings() {
			if (mappings == null) {
				synchronized (Style.class) {
					if (mappings == null) {
						mappings = new SparseArray<Style>();
					}
				}
			}
			return mappings;
		}

		private Style(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static Style forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * CTRL_SUBFORM_NONE is code 4, not 0, so a zero code yields null rather than the NONE
	 * constant.
	 */
	public enum SubformType {
		CTRL_SUBFORM_PROGRAM(1), CTRL_SUBFORM_SUBTASK(2), CTRL_SUBFORM_FORM(3), CTRL_SUBFORM_NONE(4);

		private int intValue;
		private static SparseArray<SubformType> mappings;

		private static SparseArray<SubformType> getMappings() {
			if (mappings == null) {
				synchronized (SubformType.class) {
					if (mappings == null) {
						mappings = new SparseArray<SubformType>();
					}
				}
			}
			return mappings;
		}

		private SubformType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static SubformType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Sides are coded in order top 1, right 2, bottom 3, left 4. forValue(4) gives SIDE_TYPE_LEFT.
	 */
	public enum SideType {
		SIDE_TYPE_TOP(1), SIDE_TYPE_RIGHT(2), SIDE_TYPE_BOTTOM(3), SIDE_TYPE_LEFT(4);

		private int intValue;
		private static SparseArray<SideType> mappings;

		private static SparseArray<SideType> getMappings() {
			if (mappings == null) {
				synchronized (SideType.class) {
					if (mappings == null) {
						mappings = new SparseArray<SideType>();
					}
				}
			}
			return mappings;
		}

		private SideType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static SideType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * HIGHLIGHT_NONE carries code 1, so "no highlighting" is a real constant. A code of 0 still
	 * returns null here.
	 */
	public enum RowHighLightType {
		HIGHLIGHT_NONE(1), HIGHLIGHT_FRAME(2), HIGHLIGHT_BACKGROUND(3), HIGHLIGHT_BACKGROUND_CONTROLS(4);

		private int intValue;
		private static SparseArray<RowHighLightType> mappings;

		private static SparseArray<RowHighLightType> getMappings() {
			if (mappings == null) {
				synchronized (RowHighLightType.class) {
					if (mappings == null) {
						mappings = new SparseArray<RowHighLightType>();
					}
				}
			}
			return mappings;
		}

		private RowHighLightType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static RowHighLightType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Uses code 2 for CENTER, as AlignmentTypeHori does. Each enum has its own table, so the same
	 * number resolves separately in each, and a code must be passed to the forValue of the enum it
	 * came from.
	 */
	public enum AlignmentTypeVert {
		TOP(1), CENTER(2), BOTTOM(3);

		private int intValue;
		private static SparseArray<AlignmentTypeVert> mappings;

		private static SparseArray<AlignmentTypeVert> getMappings() {
			if (mappings == null) {
				synchronized (AlignmentTypeVert.class) {
					if (mappings == null) {
						mappings = new SparseArray<AlignmentTypeVert>();
					}
				}
			}
			return mappings;
		}

		private AlignmentTypeVert(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static AlignmentTypeVert forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * LEFT 1, CENTER 2, RIGHT 3. forValue(3) gives RIGHT.
	 */
	public enum AlignmentTypeHori {
		LEFT(1), CENTER(2), RIGHT(3);

		private int intValue;
		private static SparseArray<AlignmentTypeHori> mappings;

		private static SparseArray<AlignmentTypeHori> getMappings() {
			if (mappings == null) {
				synchronized (AlignmentTypeHori.class) {
					if (mappings == null) {
						mappings = new SparseArray<AlignmentTypeHori>();
					}
				}
			}
			return mappings;
		}

		private AlignmentTypeHori(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static AlignmentTypeHori forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Only two codes exist: 1 gives COMPOSITE_TYPE_TAB and 2 gives COMPOSITE_TYPE_INNER. Anything
	 * else gives null.
	 */
	public enum CompositeType {
		COMPOSITE_TYPE_TAB(1), COMPOSITE_TYPE_INNER(2);

		private int intValue;
		private static SparseArray<CompositeType> mappings;

		private static SparseArray<CompositeType> getMappings() {
			if (mappings == null) {
				synchronized (CompositeType.class) {
					if (mappings == null) {
						mappings = new SparseArray<CompositeType>();
					}
				}
			}
			return mappings;
		}

		private CompositeType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static CompositeType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * COLUMN is code 1 and TABLE is code 2. The table is filled when the class is first
	 * initialized, by the two constructor calls.
	 */
	public enum ColorBy {
		COLUMN(1), TABLE(2);

		private int intValue;
		private static SparseArray<ColorBy> mappings;

		private static SparseArray<ColorBy> getMappings() {
			if (mappings == null) {
				synchronized (ColorBy.class) {
					if (mappings == null) {
						mappings = new SparseArray<ColorBy>();
					}
				}
			}
			return mappings;
		}

		private ColorBy(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ColorBy forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * AUTO_FIT_NONE is code 1. forValue(3) returns AUTO_FIT_AS_CALLED_FORM.
	 */
	public enum AutoFit {
		AUTO_FIT_NONE(1), AUTO_FIT_AS_CONTROL(2), AUTO_FIT_AS_CALLED_FORM(3);

		private int intValue;
		private static SparseArray<AutoFit> mappings;

		private static SparseArray<AutoFit> getMappings() {
			if (mappings == null) {
				synchronized (AutoFit.class) {
					if (mappings == null) {
						mappings = new SparseArray<AutoFit>();
					}
				}
			}
			return mappings;
		}

		private AutoFit(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static AutoFit forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * BORDER_TYPE_NONE is the highest code, 3, rather than the lowest.
	 */
	public enum MgBorderStyle {
		BORDER_TYPE_THIN(1), BORDER_TYPE_THICK(2), BORDER_TYPE_NONE(3);

		private int intValue;
		private static SparseArray<MgBorderStyle> mappings;

		private static SparseArray<MgBorderStyle> getMappings() {
			if (mappings == null) {
				synchronized (MgBorderStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgBorderStyle>();
					}
				}
			}
			return mappings;
		}

		private MgBorderStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MgBorderStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Form border styles with codes 1 to 7. The constant list wraps a line, but code 6 still
	 * belongs to FORM_BORDER_STYLE_FIXED_TOOL_WINDOW.
	 */
	public enum MgFormBorderStyle {
		FORM_BORDER_STYLE_NONE(1), FORM_BORDER_STYLE_FIXED_SINGLE(2), FORM_BORDER_STYLE_FIXED_3D(3), FORM_BORDER_STYLE_FIXED_DIALOG(4), FORM_BORDER_STYLE_SIZABLE(5), FORM_BORDER_STYLE_FIXED_TOOL_WINDOW(
				6), FORM_BORDER_STYLE_SIZABLE_TOOL_WINDOW(7);

		private int intValue;
		private static SparseArray<MgFormBorderStyle> mappings;

		private static SparseArray<MgFormBorderStyle> getMappings() {
			if (mappings == null) {
				synchronized (MgFormBorderStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgFormBorderStyle>();
					}
				}
			}
			return mappings;
		}

		private MgFormBorderStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MgFormBorderStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Uses the name DEFAULT for code 1, like WindowType.DEFAULT. The two are distinct constants of
	 * distinct types and are never equal.
	 */
	public enum StartupMode {
		DEFAULT(1), MAXIMIZE(2), MINIMIZE(3);

		private int intValue;
		private static SparseArray<StartupMode> mappings;

		private static SparseArray<StartupMode> getMappings() {
			if (mappings == null) {
				synchronized (StartupMode.class) {
					if (mappings == null) {
						mappings = new SparseArray<StartupMode>();
					}
				}
			}
			return mappings;
		}

		private StartupMode(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static StartupMode forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * RADIO is code 1 and BUTTON is code 2.
	 */
	public enum RadioButtonAppearance {
		RADIO(1), BUTTON(2);

		private int intValue;
		private static SparseArray<RadioButtonAppearance> mappings;

		private static SparseArray<RadioButtonAppearance> getMappings() {
			if (mappings == null) {
				synchronized (RadioButtonAppearance.class) {
					if (mappings == null) {
						mappings = new SparseArray<RadioButtonAppearance>();
					}
				}
			}
			return mappings;
		}

		private RadioButtonAppearance(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static RadioButtonAppearance forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * SINGLE is code 1 and MULTIPLE is code 2. forValue(0) returns null.
	 */
	public enum ListBoxSelectionMode {
		SINGLE(1), MULTIPLE(2);

		private int intValue;
		private static SparseArray<ListBoxSelectionMode> mappings;

		private static SparseArray<ListBoxSelectionMode> getMappings() {
			if (mappings == null) {
				synchronized (ListBoxSelectionMode.class) {
					if (mappings == null) {
						mappings = new SparseArray<ListBoxSelectionMode>();
					}
				}
			}
			return mappings;
		}

		private ListBoxSelectionMode(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ListBoxSelectionMode forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Box style is code 1 and button style is code 2.
	 */
	public enum CheckBoxMainStyle {
		CHECKBOX_MAIN_STYLE_BOX(1), CHECKBOX_MAIN_STYLE_BUTTON(2);

		private int intValue;
		private static SparseArray<CheckBoxMainStyle> mappings;

		private static SparseArray<CheckBoxMainStyle> getMappings() {
			if (mappings == null) {
				synchronized (CheckBoxMainStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<CheckBoxMainStyle>();
					}
				}
			}
			return mappings;
		}

		private CheckBoxMainStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static CheckBoxMainStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Three-state check values: UNCHECKED 1, CHECKED 2, INDETERMINATE 3.
	 */
	public enum MgCheckState {
		UNCHECKED(1), CHECKED(2), INDETERMINATE(3);

		private int intValue;
		private static SparseArray<MgCheckState> mappings;

		private static SparseArray<MgCheckState> getMappings() {
			if (mappings == null) {
				synchronized (MgCheckState.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgCheckState>();
					}
				}
			}
			return mappings;
		}

		private MgCheckState(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MgCheckState forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * CHECKED is code 1 here, while MgCheckState.CHECKED is code 2. A code taken from one of these
	 * enums resolves to a different constant, or to null, in the other.
	 */
	public enum MgTwoStateButtonStates {
		CHECKED(1), DISABLED(2), NORMAL(3);

		private int intValue;
		private static SparseArray<MgTwoStateButtonStates> mappings;

		private static SparseArray<MgTwoStateButtonStates> getMappings() {
			if (mappings == null) {
				synchronized (MgCheckState.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgTwoStateButtonStates>();
					}
				}
			}
			return mappings;
		}

		private MgTwoStateButtonStates(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MgTwoStateButtonStates forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * The only table-backed enum here whose codes start at 0. forValue(0) returns
	 * FRAMESET_STYLE_NONE, so for this enum a zero code is a valid value rather than a miss.
	 */
	public enum FrameSetStyle {
		FRAMESET_STYLE_NONE(0), FRAMESET_STYLE_VERTICAL(1), FRAMESET_STYLE_HORIZONTAL(2);

		private int intValue;
		private static SparseArray<FrameSetStyle> mappings;

		private static SparseArray<FrameSetStyle> getMappings() {
			if (mappings == null) {
				synchronized (FrameSetStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<FrameSetStyle>();
					}
				}
			}
			return mappings;
		}

		private FrameSetStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static FrameSetStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Uses the ordinal as its code, so NONE is 0 and TOP is 5. Inserting or reordering constants
	 * changes the code of every constant after the change.
	 */
	public enum DockingStyle {
		NONE, BOTTOM, FILL, LEFT, RIGHT, TOP;

		public int getValue() {
			return this.ordinal();
		}

		/**
		 * Indexes values() directly, so a code outside 0 to 5 throws
		 * ArrayIndexOutOfBoundsException instead of returning null as the table-backed enums do.
		 * values() builds a new array on each call.
		 */
		public static DockingStyle forValue(int value) {
			return values()[value];
		}
	}

	/**
	 * Text marking modes with codes 1 to 3. forValue(2) gives UNMARK_ALL_TEXT.
	 */
	public enum MarkMode {
		MARK_ALL_TEXT(1), UNMARK_ALL_TEXT(2), MARK_SELECTION_TEXT(3);

		private int intValue;
		private static SparseArray<MarkMode> mappings;

		private static SparseArray<MarkMode> getMappings() {
			if (mappings == null) {
				synchronized (MarkMode.class) {
					if (mappings == null) {
						mappings = new SparseArray<MarkMode>();
					}
				}
			}
			return mappings;
		}

		private MarkMode(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MarkMode forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Codes 1 to 3. forValue(3) returns HORIZONTAL_SCROLL_BAR_WORD_WRAP.
	 */
	public enum HorizontalScrollBar {
		HORIZONTAL_SCROLL_BAR_YES(1), HORIZONTAL_SCROLL_BAR_NO(2), HORIZONTAL_SCROLL_BAR_WORD_WRAP(3);

		private int intValue;
		private static SparseArray<HorizontalScrollBar> mappings;

		private static SparseArray<HorizontalScrollBar> getMappings() {
			if (mappings == null) {
				synchronized (HorizontalScrollBar.class) {
					if (mappings == null) {
						mappings = new SparseArray<HorizontalScrollBar>();
					}
				}
			}
			return mappings;
		}

		private HorizontalScrollBar(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static HorizontalScrollBar forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * None is code 1 and RowHeight is code 2. These constants use mixed case, so string-based
	 * lookup by name would have to match that case exactly.
	 */
	public enum BottomPositionInterval {
		None(1), RowHeight(2);

		private int intValue;
		private static SparseArray<BottomPositionInterval> mappings;

		private static SparseArray<BottomPositionInterval> getMappings() {
			if (mappings == null) {
				synchronized (BottomPositionInterval.class) {
					if (mappings == null) {
						mappings = new SparseArray<BottomPositionInterval>();
					}
				}
			}
			return mappings;
		}

		private BottomPositionInterval(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static BottomPositionInterval forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * ASC is code 1 and DES is code 2.
	 */
	public enum LineDirection {
		ASC(1), DES(2);

		private int intValue;
		private static SparseArray<LineDirection> mappings;

		private static SparseArray<LineDirection> getMappings() {
			if (mappings == null) {
				synchronized (LineDirection.class) {
					if (mappings == null) {
						mappings = new SparseArray<LineDirection>();
					}
				}
			}
			return mappings;
		}

		private LineDirection(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static LineDirection forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Line patterns with codes 1 to 5. NORMAL is 1, and forValue(5) gives DASHDOTDOT.
	 */
	public enum LineStyle {
		NORMAL(1), DASH(2), DOT(3), DASHDOT(4), DASHDOTDOT(5);

		private int intValue;
		private static SparseArray<LineStyle> mappings;

		private static SparseArray<LineStyle> getMappings() {
			if (mappings == null) {
				synchronized (LineStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<LineStyle>();
					}
				}
			}
			return mappings;
		}

		private LineStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static LineStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * SHOW_HIDE is code 1 and SHOW_MINIMIZE is code 4. Code 0 resolves to null.
	 */
	public enum OSCommandShow {
		SHOW_HIDE(1), SHOW_NORMAL(2), SHOW_MAXIMIZE(3), SHOW_MINIMIZE(4);

		private int intValue;
		private static SparseArray<OSCommandShow> mappings;

		private static SparseArray<OSCommandShow> getMappings() {
			if (mappings == null) {
				synchronized (OSCommandShow.class) {
					if (mappings == null) {
						mappings = new SparseArray<OSCommandShow>();
					}
				}
			}
			return mappings;
		}

		private OSCommandShow(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static OSCommandShow forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Units with codes 1 to 4. PIXELS is 4 and DIALOG_UNITS is 1.
	 */
	public enum UOM {
		DIALOG_UNITS(1), MILLIMETERS(2), INCHES(3), PIXELS(4);

		private int intValue;
		private static SparseArray<UOM> mappings;

		private static SparseArray<UOM> getMappings() {
			if (mappings == null) {
				synchronized (UOM.class) {
					if (mappings == null) {
						mappings = new SparseArray<UOM>();
					}
				}
			}
			return mappings;
		}

		private UOM(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static UOM forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Image placement styles with codes 1 to 5. forValue(3) gives CTRL_IMAGE_STYLE_SCALE_FIT.
	 */
	public enum ImageStyle {
		CTRL_IMAGE_STYLE_TILED(1), CTRL_IMAGE_STYLE_COPIED(2), CTRL_IMAGE_STYLE_SCALE_FIT(3), CTRL_IMAGE_STYLE_SCALE_FILL(4), CTRL_IMAGE_STYLE_DISTORTED(5);

		private int intValue;
		private static SparseArray<ImageStyle> mappings;

		private static SparseArray<ImageStyle> getMappings() {
			if (mappings == null) {
				synchronized (ImageStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<ImageStyle>();
					}
				}
			}
			return mappings;
		}

		private ImageStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ImageStyle forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Ordinal-coded like DockingStyle: OPEN_FORM is 0, CREATE_PLACEMENT_LAYOUT is 1, and so on
	 * down the list. Existing commands keep their codes only if new constants are appended at the
	 * end, and renaming a constant leaves its code unchanged.
	 */
	public enum CommandType {
		OPEN_FORM, CREATE_PLACEMENT_LAYOUT, EXECUTE_LAYOUT, SUSPEND_LAYOUT, TRIGGER_PLACEMENT_LAYOUT, CREATE_LABEL, CREATE_EDIT, CREATE_DATE_PICKER, CREATE_BUTTON, CREATE_COMBO_BOX, CREATE_LIST_BOX, CREATE_RADIO_CONTAINER, CREATE_RADIO_BUTTON, CREATE_IMAGE, CREATE_CHECK_BOX, CREATE_TAB, CREATE_TABLE, CREATE_COLUMN, CREATE_SUB_FORM, CREATE_BROWSER, CREATE_GROUP, CREATE_RICH_EDIT, CREATE_RICH_TEXT, CREATE_LINE, CREATE_DOTNET, DISPOSE_OBJECT, CREATE_FRAME_FORM, CREATE_CONTAINER, PROP_SET_TEXT, PROP_SET_READ_ONLY, PROP_SET_TEXT_SIZE_LIMIT, PROP_SET_ITEMS_LIST, PROP_SET_IMAGE_FILE_NAME, PROP_SET_IMAGE_DATA, PROP_SET_IMAGE_LIST, PROP_SET_DEFAULT_BUTTON, PROP_SET_FONT, PROP_SET_BACKGOUND_COLOR, PROP_SET_FOREGROUND_COLOR, PROP_SET_ALTENATING_COLOR, PROP_SET_COLOR_BY, PROP_SET_TOOLTIP, PROP_SET_VISIBLE, PROP_SET_ENABLE, PROP_SET_MENU_ENABLE, PROP_SET_VISIBLE_LINES, PROP_SET_WALLPAPER, PROP_SET_PLACEMENT, PROP_SET_BOUNDS, PROP_SET_MIN_WIDTH, PROP_SET_MIN_HEIGHT, PROP_SET_RIGHT_TO_LEFT, PROP_SET_CHECKED, PROP_SET_SELECTION, PROP_SET_LAYOUT_NUM_COLUMN, PROP_SET_LINE_VISIBLE, PROP_SET_RESIZABLE, PROP_SET_ROW_HEIGHT, PROP_SET_TITLE_HEIGHT, PROP_SET_BOTTOM_POSITION_INTERVAL, PROP_SET_ALLOW_REORDER, PROP_SET_SORTABLE_COLUMN, PROP_SET_COLUMN_PLACMENT, PROP_SET_ICON_FILE_NAME, SET_WINDOW_STATE, SET_COLUMN_ORG_WIDTH, SET_COLUMN_START_POS, SET_TABLE_ITEMS_COUNT, SET_TABLE_VIRTUAL_ITEMS_COUNT, SET_TABLE_VSCROLL_THUMB_POS, SET_TABLE_INCLUDES_FIRST, SET_TABLE_INCLUDES_LAST, SET_TABLE_TOP_INDEX, SET_SELECTION_INDEX, INVALIDATE_TABLE, REFRESH_TABLE, REFRESH_TMP_EDITOR, UPDATE_TMP_EDITOR_INDEX, CREATE_TABLE_ROW, UNDO_CREATE_TABLE_ROW, SET_TABLE_ROW_VISIBILITY, VALIDATE_TABLE_ROW, INSERT_ROWS, REMOVE_ROWS, CLEAR_TABLE_COLUMNS_SORT_MARK, PROP_SET_URL, PROP_SET_ROW_HIGHLIGHT_BGCOLOR, PROP_SET_ROW_HIGHLIGHT_FGCOLOR, PROP_SET_GRADIENT_COLOR, PROP_SET_GRADIENT_STYLE, SELECT_TEXT, MOVE_ABOVE, SET_FOCUS, WRITE_TO_MESSAGE_BOX, CLOSE_FORM, REMOVE_SUBFORM_CONTROLS, START_TIMER, STOP_TIMER, BEEP, PROP_SET_MENU, PROP_RESET_MENU, CREATE_MENU, REFRESH_MENU_ACTIONS, CREATE_MENU_ITEM, DELETE_MENU_ITEM, DELETE_MENU, CREATE_TOOLBAR, DELETE_TOOLBAR, CREATE_TOOLBAR_ITEM, DELETE_TOOLBAR_ITEM, CREATE_STATUS_BAR, PROP_SET_SB_PANE_WIDTH, CREATE_SB_LABEL, CREATE_SB_IMAGE, PROP_SET_AUTO_WIDE, CREATE_TREE, CREATE_TREE_NODE, MOVE_TREE_NODE, SET_EXPANDED, SET_CHILDREN_RETRIEVED, DELETE_TREE_NODE, CREATE_FRAME_SET, PROP_HORIZONTAL_PLACEMENT, PROP_VERTICAL_PLACEMENT, SHOW_TMP_EDITOR, PROP_SET_TRANSLATOR, PROP_SET_HORIZANTAL_ALIGNMENT, PROP_SET_VERTICAL_ALIGNMENT, PROP_SET_MULTILINE_WORDWRAP_SCROLL, PROP_SET_MULTILINE_VERTICAL_SCROLL, PROP_SET_MULTILINE_ALLOW_CR, PROP_SET_MULTILINE, PROP_SET_PASSWORD_EDIT, PROP_SET_STYLE_3D, PROP_SET_CHECKBOX_MAIN_STYLE, PROP_SET_BORDER, PROP_SET_MINBOX, PROP_SET_MAXBOX, PROP_SET_SYSTEM_MENU, PROP_SET_FORM_BORDER_STYLE, ORDER_MG_SPLITTER_CONTAINER_CHILDREN, PROP_SHOW_FULL_ROW, PROP_HOT_TRACK, PROP_SHOW_BUTTONS, PROP_LINES_AT_ROOT, PROP_SHOW_LINES, PROP_SHOW_SCROLLBAR, PROP_COLUMN_DIVIDER, PROP_LINE_DIVIDER, PROP_ROW_HIGHLITING_STYLE, PROP_SET_LINE_STYLE, PROP_SET_LINE_WIDTH, PROP_SET_LINE_DIRECTION, SET_ENV_ACCESS_TEST, PROP_TAB_CONTROL_SIDE, PROP_SET_STARTUP_POSITION, PROP_SET_RADIO_BUTTON_APPEARANCE, PROP_SET_THREE_STATE, PROP_SET_CHECK_BOX_CHECKED, PROP_SET_HOVERING_COLOR, PROP_SET_VISITED_COLOR, PROP_SET_EXPANDED_IMAGEIDX, PROP_SET_COLLAPSED_IMAGEIDX, PROP_SET_PARKED_IMAGEIDX, PROP_SET_PARKED_COLLAPSED_IMAGEIDX, PROP_SET_IMAGE_LIST_INDEXES, PROP_SET_TAB_SIZE_MODE, COMBO_DROP_DOWN, SET_ACTIVETE_KEYBOARD_LAYOUT, SET_TAG_DATA_LINK_VISITED, UPDATE_MENU_VISIBILITY, ALLOW_UPDATE, SET_ALIGNMENT, BULLET, INDENT, UNINDENT, CHANGE_COLOR, CHANGE_FONT, CHANGE_COLUMN_SORT_MARK, SET_CURRENT_CURSOR, SET_FRAMES_WIDTH, SET_FRAMES_HEIGHT, SET_WINDOWSTATE, REORDER_COLUMNS, RESTORE_COLUMNS, PROP_SET_ALLOW_DRAG, PROP_SET_ALLOW_DROP, SETDATA_FOR_DRAG, PERFORM_DRAGDROP, SET_FORMSTATE_APPLIED, ACTIVATE_FORM, SUSPEND_PAINT, RESUME_PAINT, PROP_SET_SELECTION_MODE, LOCK_WINDOW_UPDATE, BRING_PRINT_PREVIEW_FORM_TO_FRONT, PROCESS_PRESS_EVENT, PROP_SET_ORIENTATION, FORM_REQUEST_FOCUS, PROP_SET_TITLE_BAR_COLOR_BACKGROUND, PROP_SET_TITLE_BAR_COLOR_FOREGROUND, PROP_SET_BORDER_COLOR, PROP_SET_CORNER_RADIUS, PROP_SET_BORDER_WIDTH, PROP_SET_BORDER_FOCUS_WIDTH, PROP_SET_BORDER_FOCUS_COLOR, PROP_USE_PICKER, PROP_USE_EDITDIALOG, PROP_HINT, SET_FORM_VISIBLE, DATE_PICKER_OPEN, EDIT_DIALOG_OPEN, SET_GUI_TAB_ORDER, SET_TAB_LAYER_LIST, PROP_SET_KEYBOARD, PROP_SET_RETURN_KEY, PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS, PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME, PROP_SET_TITLE_COLOR_BGCOLOR, PROP_SET_TITLE_COLOR_FGCOLOR;

		public int getValue() {
			return this.ordinal();
		}

		/**
		 * A negative code, or one at or past values().length, throws
		 * ArrayIndexOutOfBoundsException. A code inside that range always returns a constant.
		 */
		public static CommandType forValue(int value) {
			return values()[value];
		}
	}

	/**
	 * Has a single constant with code -1. SparseArray accepts negative keys, so forValue(-1)
	 * returns NOT_FOUND and every other code returns null.
	 */
	public enum RecordIdx {
		NOT_FOUND(-1);

		private int intValue;
		private static SparseArray<RecordIdx> mappings;

		private static SparseArray<RecordIdx> getMappings() {
			if (mappings == null) {
				synchronized (RecordIdx.class) {
					if (mappings == null) {
						mappings = new SparseArray<RecordIdx>();
					}
				}
			}
			return mappings;
		}

		private RecordIdx(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static RecordIdx forValue(int value) {
			return getMappings().get(value);
		}
	};

	/**
	 * Colour table selectors: APPL_TBL 1, RT_INT_TBL 2, STUDIO_TBL 3.
	 */
	public enum ColorTableIndex {
		APPL_TBL(1), RT_INT_TBL(2), STUDIO_TBL(3);

		private int intValue;
		private static SparseArray<ColorTableIndex> mappings;

		private static SparseArray<ColorTableIndex> getMappings() {
			if (mappings == null) {
				synchronized (ColorTableIndex.class) {
					if (mappings == null) {
						mappings = new SparseArray<ColorTableIndex>();
					}
				}
			}
			return mappings;
		}

		private ColorTableIndex(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ColorTableIndex forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Gradient styles with codes 1 to 16. NONE is 1 and CENTER is 16.
	 */
	public enum MgGradientStyle {
		NONE(1), HORIZONTAL(2), HORIZONTAL_SYMMETRIC(3), HORIZONTAL_WIDE(4), VERTICAL(5), VERTICAL_SYMMETRIC(6), VERTICAL_WIDE(7), DIAGONAL_LEFT(8), DIAGONAL_LEFT_SYMMETRIC(9), DIAGONAL_RIGHT(
				10), DIAGONAL_RIGHT_SYMMETRIC(11), CORNER_TOP_LEFT(12), CORNER_TOP_RIGHT(13), CORNER_BOTTOM_LEFT(14), CORNER_BOTTOM_RIGHT(15), CENTER(16);

		private int intValue;
		private static SparseArray<MgGradientStyle> mappings;

		private static SparseArray<MgGradientStyle> getMappings() {
			if (mappings == null) {
				synchronized (MgGradientStyle.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgGradientStyle>();
					}
				}
			}
			return mappings;
		}

		private MgGradientStyle(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MgGradientStyle forValue(int value) {
			return getMappings().get(value);
		}

		/**
		 * Only four of the sixteen styles map to an orientation. Every other style returns null,
		 * including NONE, the symmetric and wide variants, the corners and CENTER, so callers must
		 * check the result before handing it to GradientDrawable. A null argument throws
		 * NullPointerException at the switch.
		 */
		public static GradientDrawable.Orientation getOrientationFromMgGradientStyle(MgGradientStyle value) {
			GradientDrawable.Orientation orientation = null;
			switch (value) {
			// HORIZONTAL maps to TOP_BOTTOM and VERTICAL maps to LEFT_RIGHT, so the style name and
			// the Android orientation name do not match literally.
			case HORIZONTAL:
				orientation = GradientDrawable.Orientation.TOP_BOTTOM;
				break;
			case VERTICAL:
				orientation = GradientDrawable.Orientation.LEFT_RIGHT;
				break;
			case DIAGONAL_LEFT:
				orientation = GradientDrawable.Orientation.TL_BR;
				break;
			case DIAGONAL_RIGHT:
				orientation = GradientDrawable.Orientation.TR_BL;
				break;
			default:
				break;
			}
			return orientation;
		}
	}

	/**
	 * The codes are not contiguous and not in ascending order. forValue resolves only the seven
	 * listed values: forValue(32) gives MODIFIER_NONE, and forValue(66) gives null.
	 */
	public enum Modifiers {
		MODIFIER_ALT(65), MODIFIER_CTRL(67), MODIFIER_SHIFT(83), MODIFIER_NONE(32), MODIFIER_SHIFT_CTRL(88), MODIFIER_ALT_CTRL(89), MODIFIER_ALT_SHIFT(90);

		private int intValue;
		private static SparseArray<Modifiers> mappings;

		private static SparseArray<Modifiers> getMappings() {
			if (mappings == null) {
				synchronized (Modifiers.class) {
					if (mappings == null) {
						mappings = new SparseArray<Modifiers>();
					}
				}
			}
			return mappings;
		}

		private Modifiers(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static Modifiers forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Cursor kinds with codes 1 to 14. ARROW is 1 and UPARROW is 14.
	 */
	public enum MgCursors {
		ARROW(1), WAITCURSOR(2), HAND(3), APPSTARTING(4), CROSS(5), HELP(6), IBEAM(7), NO(8), SIZEALL(9), SIZENESW(10), SIZENS(11), SIZENWSE(12), SIZEWE(13), UPARROW(14);

		private int intValue;
		private static SparseArray<MgCursors> mappings;

		private static SparseArray<MgCursors> getMappings() {
			if (mappings == null) {
				synchronized (MgCursors.class) {
					if (mappings == null) {
						mappings = new SparseArray<MgCursors>();
					}
				}
			}
			return mappings;
		}

		private MgCursors(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static MgCursors forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * The codes are not in declaration order and leave gaps at 52 through 64, 72, 77 and 79.
	 * Because SparseArray sorts keys on insert, forValue(65) still finds CTRL_TYPE_TABLE although
	 * it is declared ninth, while forValue(72) returns null.
	 */
	public enum ControlType {
		CTRL_TYPE_BUTTON(66), CTRL_TYPE_CHECKBOX(67), CTRL_TYPE_RADIO(82), CTRL_TYPE_COMBO(68), CTRL_TYPE_LIST(69), CTRL_TYPE_TEXT(84), CTRL_TYPE_GROUP(71), CTRL_TYPE_TAB(74), CTRL_TYPE_TABLE(
				65), CTRL_TYPE_COLUMN(75), CTRL_TYPE_LABEL(76), CTRL_TYPE_IMAGE(73), CTRL_TYPE_SUBFORM(70), CTRL_TYPE_BROWSER(87), CTRL_TYPE_STATUS_BAR(49), CTRL_TYPE_SB_LABEL(50), CTRL_TYPE_SB_IMAGE(
				51), CTRL_TYPE_TREE(78), CTRL_TYPE_FRAME_SET(80), CTRL_TYPE_CONTAINER(81), CTRL_TYPE_FRAME_FORM(85), CTRL_TYPE_RICH_EDIT(83), CTRL_TYPE_RICH_TEXT(86), CTRL_TYPE_LINE(88), CTRL_TYPE_DOTNET(
				89);

		private int intValue;
		private static SparseArray<ControlType> mappings;

		private static SparseArray<ControlType> getMappings() {
			if (mappings == null) {
				synchronized (ControlType.class) {
					if (mappings == null) {
						mappings = new SparseArray<ControlType>();
					}
				}
			}
			return mappings;
		}

		private ControlType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static ControlType forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * Has no integer code and no lookup. Only the constants themselves, or their built-in ordinal,
	 * are available.
	 */
	public enum ScrollDirection {
		SCROLL_FORWARD, SCROLL_BACKWARD
	}

	/**
	 * Ordinal-coded: USER_ACTION 0, CLOSE_SYSTEM_MENU 1, CTRL_GOTO 2. forValue(3) throws
	 * ArrayIndexOutOfBoundsException rather than returning null.
	 */
	public enum RaisedBy {
		USER_ACTION, CLOSE_SYSTEM_MENU, CTRL_GOTO;

		public int getValue() {
			return this.ordinal();
		}

		public static RaisedBy forValue(int value) {
			return values()[value];
		}
	}

	/**
	 * Window placement modes with codes 1 to 6. forValue(3) gives WIN_POS_CENTERED_TO_PARENT.
	 */
	public enum WindowPosition {
		WIN_POS_CUSTOMIZED(1), WIN_POS_DEFAULT(2), WIN_POS_CENTERED_TO_PARENT(3), WIN_POS_CENTERED_TO_MAGIC(4), WIN_POS_CENTERED_TO_DESKTOP(5), WIN_POS_WINDOWS_DEFAULT_LOCATION(6);

		private int intValue;
		private static SparseArray<WindowPosition> mappings;

		private static SparseArray<WindowPosition> getMappings() {
			if (mappings == null) {
				synchronized (WindowPosition.class) {
					if (mappings == null) {
						mappings = new SparseArray<WindowPosition>();
					}
				}
			}
			return mappings;
		}

		private WindowPosition(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static WindowPosition forValue(int value) {
			return getMappings().get(value);
		}
	}

	/**
	 * NOVALUE is the result that GetValueFromString gives for input it cannot match.
	 */
	public enum ScreenOrientation {
		PORTRAIT, LANDSCAPE, NOVALUE;

		/**
		 * Upper-cases the text and matches it against constant names, so "landscape" gives
		 * LANDSCAPE. An unknown name (IllegalArgumentException from valueOf) and a null string
		 * (NullPointerException from toUpperCase) both land in the catch and give NOVALUE, so this
		 * method never throws.
		 */
		public static ScreenOrientation GetValueFromString(String value) {
			ScreenOrientation eValue;
			try {
				eValue = valueOf(value.toUpperCase());
			} catch (Exception e) {
				eValue = NOVALUE;
			}

			return eValue;
		}
	}

	/**
	 * Transition kinds with codes 1 to 8, which can also be looked up by name through
	 * getValueFromString.
	 */
	public enum AnimationType {
		DEFAULT(1), LEFT(2), RIGHT(3), TOP(4), BOTTOM(5), FLIP(6), FADE(7), NONE(8);

		private int intValue;
		private static SparseArray<AnimationType> mappings;

		private static SparseArray<AnimationType> getMappings() {
			if (mappings == null) {
				synchronized (AnimationType.class) {
					if (mappings == null) {
						mappings = new SparseArray<AnimationType>();
					}
				}
			}
			return mappings;
		}

		private AnimationType(int value) {
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static AnimationType forValue(int value) {
			return getMappings().get(value);
		}

		/**
		 * Unlike the other string parsers here, this one falls back to DEFAULT, not a no-value
		 * constant, for an unknown or null name. "flip" gives FLIP and "Fade" gives FADE.
		 */
		public static AnimationType getValueFromString(String value) {
			AnimationType eValue;
			try {
				eValue = valueOf(value.toUpperCase());
			} catch (Exception e) {
				eValue = AnimationType.DEFAULT;
			}

			return eValue;
		}

		/**
		 * isEnter picks one of two parallel switches, and both map the same five types to a
		 * resource id. The result has three kinds. NONE leaves the initial 0, DEFAULT and FLIP
		 * reach the default branch and yield -1, and the rest give an id. For example, (BOTTOM,
		 * false) returns R.anim.bottom_exit. A null type throws NullPointerException at the
		 * switch.
		 */
		public static int getAnimationIdByType(AnimationType type, boolean isEnter) {
			int animationId = 0;
			if (isEnter) {
				switch (type) {
				case LEFT:
					animationId = R.anim.left_enter;
					break;
				case RIGHT:
					animationId = R.anim.right_enter;
					break;
				case TOP:
					animationId = R.anim.top_enter;
					break;
				case BOTTOM:
					animationId = R.anim.bottom_enter;
					break;
				case FADE:
					animationId = R.anim.abc_fade_in;
					break;
				// NONE deliberately skips assignment, so it returns 0, distinct from the -1 of the
				// default branch.
				case NONE:
					break;
				// DEFAULT and FLIP arrive here, because no enter resource is listed for them.
				default:
					animationId = -1;
					break;
				}
			} else {
				switch (type) {
				case LEFT:
					animationId = R.anim.left_exit;
					break;
				case RIGHT:
					animationId = R.anim.right_exit;
					break;
				case TOP:
					animationId = R.anim.top_exit;
					break;
				case BOTTOM:
					animationId = R.anim.bottom_exit;
					break;
				case FADE:
					animationId = R.anim.abc_fade_out;
					break;
				case NONE:
					break;
				// The exit side treats DEFAULT and FLIP the same way as the enter side does,
				// returning -1.
				default:
					animationId = -1;
					break;
				}
			}
			return animationId;
		}
	}

	/**
	 * Property keys that are read from text through GetValueFromString. Their names contain no
	 * underscores, so matching input must not contain them either.
	 */
	public enum AdditionalInformationProperty {
		CORRECTION, ORIENTATION, BORDERCOLOR, CORNERRADIUS, BORDERWIDTH, BORDERFOCUSWIDTH, BORDERFOCUSCOLOR, PICKER, POPUP, DEFAULTALIGNMENT, EDITDIALOG, ENTERANIMATION, EXITANIMATION, NAVIGATIONDRAWER, HINT, NOVALUE, KEYBOARD, RETURNKEY, KEYBOARDAUTOCORRECTION, KEYBOARDAUTOCOMPLETE;

		/**
		 * Upper-cases the text and calls valueOf, so "cornerRadius" gives CORNERRADIUS, while
		 * "corner_radius", an empty string or null all give NOVALUE. Any exception is caught, so
		 * the method always returns a constant.
		 */
		public static AdditionalInformationProperty GetValueFromString(String value) {
			AdditionalInformationProperty eValue;
			try {
				eValue = valueOf(value.toUpperCase());
			} catch (Exception e) {
				eValue = AdditionalInformationProperty.NOVALUE;
			}

			return eValue;
		}
	}

	/**
	 * Plain constants with no integer code, no lookup table and no string parser. Unlike
	 * AdditionalInformationProperty, these names contain underscores.
	 */
	public enum BackgroundDrawableProperty {
		BACKGROUND_COLOR, BORDER_COLOR, CORNER_RADIUS, BORDER_WIDTH, BORDER_FOCUS_WIDTH, BORDER_VISIBLE, BORDER_FOCUS_COLOR, GRADIENT_STYLE, GRADIENT_COLOR
	}

	/**
	 * Declares no getValue, so the only numeric form of these constants is ordinal(), which
	 * follows declaration order: MENU_STYLE_PULLDOWN is 0 and MENU_STYLE_NAVIGATION_DRAWER is 3.
	 */
	public enum MenuStyle {
		MENU_STYLE_PULLDOWN, MENU_STYLE_CONTEXT, MENU_STYLE_TOOLBAR, MENU_STYLE_NAVIGATION_DRAWER
	}
}
