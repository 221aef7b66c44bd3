/*
 * Keeps the mutable state the GUI layer attaches to one control or form: bounds, images, colours,
 * focus and hover tracking, drag flags, menu links and event-suppression flags. Each value is a
 * plain field with an overloaded accessor pair that shares the field's name, where the no-argument
 * form reads and the one-argument form writes. No method checks, copies or links values, so any
 * order of calls works and the last write wins. A new instance starts with Java defaults (false,
 * 0, null) except for the few initialisers noted below. Nothing here synchronises access, so
 * concurrent readers and writers must coordinate outside this class.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementData;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.torrazo.editors.Editor;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;

import java.util.ArrayList;

/**
 * A behaviour-free holder: every method either returns a field or assigns it, so all rules about
 * what a value means are kept by the callers that set and read it.
 */
public class TagData {
	/**
	 * IgnoreTwiceClick starts false and the two strings start null; their accessors sit at the end
	 * of the class, and nothing here compares the strings or ties them to the flag.
	 */
	private boolean IgnoreTwiceClick;
	private String IgnoreTwiceClickWhenFromValueIs;
	private String IgnoreTwiceClickWhenToValueIs;

	/**
	 * Boxed Boolean, so it is null until set; a caller that unboxes it into a boolean before any
	 * set gets a NullPointerException.
	 */
	private Boolean IgnoreClick;

	private MapData MapData;

	/**
	 * Typed Object rather than Rect like Bounds, so readers must cast; a wrong cast fails with
	 * ClassCastException at the caller, not here.
	 */
	private Object LastBounds;

	private MapData InFocusControl;

	/**
	 * The explicit null matches the default; Bounds() returns null until Bounds(Rect) is called.
	 */
	private Rect Bounds = null;
	private ContainerManager ContainerManager;

	private LgColumn ColumnManager;

	private boolean CheckAutoWide;

	private Object SplitContainerParentKey;

	private MgSplitContainerData MgSplitContainerData;
	private GuiMgMenu GuiMgMenu;

	private GuiMenuEntry guiMenuEntry;

	/**
	 * Returns the stored list itself, not a copy, so a caller adding or removing elements changes
	 * what every other reader sees; the raw type means element types are not checked.
	 */
	public ArrayList TableControls() {
		return TableControls;
	}

	/**
	 * Replaces the list reference outright; passing null makes TableControls() return null from
	 * then on.
	 */
	public void TableControls(ArrayList value) {
		TableControls = value;
	}

	/**
	 * Initialised to an empty list when the object is built, even though it is declared after its
	 * accessors, so TableControls() is non-null until a caller stores null.
	 */
	private ArrayList TableControls = new ArrayList();

	public Rect Bounds() {
		return Bounds;
	}

	public void Bounds(Rect value) {
		Bounds = value;
	}

	private String ImageFileName;

	public String ImageFileName() {
		return ImageFileName;
	}

	public void ImageFileName(String value) {
		ImageFileName = value;
	}

	private BitmapDrawable Image;

	public BitmapDrawable Image() {
		return Image;
	}

	public void Image(BitmapDrawable value) {
		Image = value;
	}

	private GuiEnums.ImageStyle ImageStyle;

	public GuiEnums.ImageStyle ImageStyle() {
		return ImageStyle;
	}

	public void ImageStyle(GuiEnums.ImageStyle value) {
		ImageStyle = value;
	}

	/**
	 * Public field with no accessor pair; it is null until some caller assigns it directly.
	 */
	public GuiEnums.Style BorderStyle;

	/**
	 * Public and defaults to 0, which is also a valid first index, so an unassigned value cannot
	 * be told apart from index 0.
	 */
	public int radioButtonIndex;

	private MinSizeInfo MinSizeInfo;

	public MinSizeInfo MinSizeInfo() {
		return MinSizeInfo;
	}

	public void MinSizeInfo(MinSizeInfo value) {
		MinSizeInfo = value;
	}

	public ContainerManager ContainerManager() {
		return ContainerManager;
	}

	public void ContainerManager(ContainerManager value) {
		ContainerManager = value;
	}

	public LgColumn ColumnManager() {
		return ColumnManager;
	}

	public void ColumnManager(LgColumn value) {
		ColumnManager = value;
	}

	public MgSplitContainerData MgSplitContainerData() {
		return MgSplitContainerData;
	}

	public void MgSplitContainerData(MgSplitContainerData value) {
		MgSplitContainerData = value;
	}

	private EditorSupportingPlacementLayout PlacementLayout;

	public EditorSupportingPlacementLayout PlacementLayout() {
		return PlacementLayout;
	}

	public void PlacementLayout(EditorSupportingPlacementLayout value) {
		PlacementLayout = value;
	}

	/**
	 * Visible and Enabled both start false, so a new instance reports hidden and disabled until a
	 * caller sets them.
	 */
	private boolean Visible;

	public boolean Visible() {
		return Visible;
	}

	public void Visible(boolean value) {
		Visible = value;
	}

	private boolean Enabled;

	public void Enabled(boolean Value) {
		Enabled = Value;
	}

	public boolean Enabled() {
		return Enabled;
	}

	private int ImeMode;

	public int ImeMode() {
		return ImeMode;
	}

	public void ImeMode(int value) {
		ImeMode = value;
	}

	private String ListControlOriginalValue;

	public String ListControlOriginalValue() {
		return ListControlOriginalValue;
	}

	public void ListControlOriginalValue(String value) {
		ListControlOriginalValue = value;
	}

	/**
	 * Boxed like IgnoreClick; null means never set, distinct from an explicit false.
	 */
	private Boolean ContextCanOpen;

	public Boolean ContextCanOpen() {
		return ContextCanOpen;
	}

	public void ContextCanOpen(Boolean value) {
		ContextCanOpen = value;
	}

	private com.torrazo.unipaas.gui.GuiEnums.MenuStyle MenuStyle;

	public com.torrazo.unipaas.gui.GuiEnums.MenuStyle MenuStyle() {
		return MenuStyle;
	}

	public void MenuStyle(com.torrazo.unipaas.gui.GuiEnums.MenuStyle value) {
		MenuStyle = value;
	}

	public GuiMgMenu GuiMgMenu() {
		return GuiMgMenu;
	}

	public void GuiMgMenu(GuiMgMenu value) {
		GuiMgMenu = value;
	}

	public GuiMenuEntry guiMenuEntry() {
		return guiMenuEntry;
	}

	public void guiMenuEntry(GuiMenuEntry value) {
		guiMenuEntry = value;
	}

	public boolean CheckAutoWide() {
		return CheckAutoWide;
	}

	public void CheckAutoWide(boolean value) {
		CheckAutoWide = value;
	}

	private String Tooltip;

	public String Tooltip() {
		return Tooltip;
	}

	public void Tooltip(String value) {
		Tooltip = value;
	}

	public Object LastBounds() {
		return LastBounds;
	}

	public void LastBounds(Object value) {
		LastBounds = value;
	}

	public MapData InFocusControl() {
		return InFocusControl;
	}

	public void InFocusControl(MapData value) {
		InFocusControl = value;
	}

	public Object SplitContainerParentKey() {
		return SplitContainerParentKey;
	}

	public void SplitContainerParentKey(Object value) {
		SplitContainerParentKey = value;
	}

	public MapData MapData() {
		return MapData;
	}

	public void MapData(MapData value) {
		MapData = value;
	}

	private View LastFocusedControl;

	public View LastFocusedControl() {
		return LastFocusedControl;
	}

	public void LastFocusedControl(View value) {
		LastFocusedControl = value;
	}

	private MapData LastFocusedMapData;

	public MapData LastFocusedMapData() {
		return LastFocusedMapData;
	}

	public void LastFocusedMapData(MapData value) {
		LastFocusedMapData = value;
	}

	/**
	 * From here on most fields are package-private, so code in this package can read or write them
	 * directly and skip the final accessors.
	 */
	boolean IgnoreOnDropDownClosed;

	public final boolean IgnoreOnDropDownClosed() {
		return IgnoreOnDropDownClosed;
	}

	public final void IgnoreOnDropDownClosed(boolean value) {
		IgnoreOnDropDownClosed = value;
	}

	boolean IsClientPanel;

	public final boolean IsClientPanel() {
		return IsClientPanel;
	}

	public final void IsClientPanel(boolean value) {
		IsClientPanel = value;
	}

	boolean IsInnerPanel;

	public final boolean IsInnerPanel() {
		return IsInnerPanel;
	}

	public final void IsInnerPanel(boolean value) {
		IsInnerPanel = value;
	}

	View ClientPanel = null;

	public final View ClientPanel() {
		return ClientPanel;
	}

	public final void ClientPanel(View value) {
		ClientPanel = value;
	}

	String BrowserControlStatusText = null;

	public final String BrowserControlStatusText() {
		return BrowserControlStatusText;
	}

	public final void BrowserControlStatusText(String value) {
		BrowserControlStatusText = value;
	}

	Rect RepaintRect;

	public final Rect RepaintRect() {
		return RepaintRect;
	}

	public final void RepaintRect(Rect value) {
		RepaintRect = value;
	}

	Rect Splitter;

	public final Rect Splitter() {
		return Splitter;
	}

	public final void Splitter(Rect value) {
		Splitter = value;
	}

	/**
	 * Two independent flags with separate accessors; setting one has no effect on the other.
	 */
	boolean IgnoreKeyDown;
	boolean IgnoreKeyPress;

	public final boolean IgnoreKeyDown() {
		return IgnoreKeyDown;
	}

	public final void IgnoreKeyDown(boolean value) {
		IgnoreKeyDown = value;
	}

	public final boolean IgnoreKeyPress() {
		return IgnoreKeyPress;
	}

	public final void IgnoreKeyPress(boolean value) {
		IgnoreKeyPress = value;
	}

	/**
	 * Starts at 0 rather than a sentinel such as -1, so before the first set it reads as index 0.
	 */
	int SelectingIdx;

	public final int SelectingIdx() {
		return SelectingIdx;
	}

	public final void SelectingIdx(int value) {
		SelectingIdx = value;
	}

	Editor TmpEditor;

	public final Editor TmpEditor() {
		return TmpEditor;
	}

	public final void TmpEditor(Editor value) {
		TmpEditor = value;
	}

	boolean IsEditor;

	public final boolean IsEditor() {
		return IsEditor;
	}

	public final void IsEditor(boolean value) {
		IsEditor = value;
	}

	PlacementData PlacementData;

	public final PlacementData PlacementData() {
		return PlacementData;
	}

	public final void PlacementData(PlacementData value) {
		PlacementData = value;
	}

	boolean LinkVisited;

	public final boolean LinkVisited() {
		return LinkVisited;
	}

	public final void LinkVisited(boolean value) {
		LinkVisited = value;
	}

	boolean OnHovering;

	public final boolean OnHovering() {
		return OnHovering;
	}

	public final void OnHovering(boolean value) {
		OnHovering = value;
	}

	/**
	 * Boxed Integer colours start null, so "never recorded" can be told from any real colour int,
	 * including 0; unboxing one before it is set throws NullPointerException.
	 */
	Integer OriginalFGColor;

	public final Integer OriginalFGColor() {
		return OriginalFGColor;
	}

	public final void OriginalFGColor(Integer value) {
		OriginalFGColor = value;
	}

	Integer OriginalBGColor;

	public final Integer OriginalBGColor() {
		return OriginalBGColor;
	}

	public final void OriginalBGColor(Integer value) {
		OriginalBGColor = value;
	}

	Integer HoveringFGColor;

	public final Integer HoveringFGColor() {
		return HoveringFGColor;
	}

	public final void HoveringFGColor(Integer value) {
		HoveringFGColor = value;
	}

	Integer HoveringBGColor;

	public final Integer HoveringBGColor() {
		return HoveringBGColor;
	}

	public final void HoveringBGColor(Integer value) {
		HoveringBGColor = value;
	}

	Integer VisitedFGColor;

	public final Integer VisitedFGColor() {
		return VisitedFGColor;
	}

	public final void VisitedFGColor(Integer value) {
		VisitedFGColor = value;
	}

	Integer VisitedBGColor;

	public final Integer VisitedBGColor() {
		return VisitedBGColor;
	}

	public final void VisitedBGColor(Integer value) {
		VisitedBGColor = value;
	}

	/**
	 * The only enum field given a non-null default: GradientStyle() returns NONE until changed,
	 * while the other enum fields start null.
	 */
	com.torrazo.unipaas.gui.GuiEnums.MgGradientStyle GradientStyle = com.torrazo.unipaas.gui.GuiEnums.MgGradientStyle.NONE;

	public final com.torrazo.unipaas.gui.GuiEnums.MgGradientStyle GradientStyle() {
		return GradientStyle;
	}

	public final void GradientStyle(
			com.torrazo.unipaas.gui.GuiEnums.MgGradientStyle value) {
		GradientStyle = value;
	}

	/**
	 * Holds android.graphics.Color object references, unlike the Integer colours above; both
	 * gradient colours are null until set, whatever GradientStyle says.
	 */
	Color GradientFromColor;

	public final Color GradientFromColor() {
		return GradientFromColor;
	}

	public final void GradientFromColor(Color value) {
		GradientFromColor = value;
	}

	Color GradientToColor;

	public final Color GradientToColor() {
		return GradientToColor;
	}

	public final void GradientToColor(Color value) {
		GradientToColor = value;
	}

	boolean OnMouseDown;

	public final boolean OnMouseDown() {
		return OnMouseDown;
	}

	public final void OnMouseDown(boolean value) {
		OnMouseDown = value;
	}

	/**
	 * Null until set, like the other enum fields except GradientStyle.
	 */
	GuiEnums.MgButtonStyle ButtonStyle;

	/**
	 * The style of the buttons control.
	 */
	public final GuiEnums.MgButtonStyle ButtonStyle() {
		return ButtonStyle;
	}

	public final void ButtonStyle(GuiEnums.MgButtonStyle value) {
		ButtonStyle = value;
	}

	String SuggestedValueOfChoiceControl;

	public final String SuggestedValueOfChoiceControl() {
		return SuggestedValueOfChoiceControl;
	}

	public final void SuggestedValueOfChoiceControl(String value) {
		SuggestedValueOfChoiceControl = value;
	}

	boolean GetSuggestedValueOfChoiceControl;

	public final boolean GetSuggestedValueOfChoiceControl() {
		return GetSuggestedValueOfChoiceControl;
	}

	public final void GetSuggestedValueOfChoiceControl(boolean value) {
		GetSuggestedValueOfChoiceControl = value;
	}

	/**
	 * Both widths start at 0; nothing here computes or bounds them, so a negative value is stored
	 * as given.
	 */
	int MaxTextWidth;

	public final int MaxTextWidth() {
		return MaxTextWidth;
	}

	public final void MaxTextWidth(int value) {
		MaxTextWidth = value;
	}

	int IconWidth;

	public final int IconWidth() {
		return IconWidth;
	}

	public final void IconWidth(int value) {
		IconWidth = value;
	}

	MapData LastMouseOver;

	public final MapData LastMouseOver() {
		return LastMouseOver;
	}

	public final void LastMouseOver(MapData value) {
		LastMouseOver = value;
	}

	/**
	 * Private, unlike the package-private fields around it, so same-package code must go through
	 * the accessors.
	 */
	private int PBImagesNumber;

	public final int PBImagesNumber() {
		return PBImagesNumber;
	}

	public final void PBImagesNumber(int value) {
		PBImagesNumber = value;
	}

	boolean DrawAsDefaultButton;

	public final boolean DrawAsDefaultButton() {
		return DrawAsDefaultButton;
	}

	public final void DrawAsDefaultButton(boolean value) {
		DrawAsDefaultButton = value;
	}

	boolean IsDotNetControl;

	public final boolean IsDotNetControl() {
		return IsDotNetControl;
	}

	public final void IsDotNetControl(boolean value) {
		IsDotNetControl = value;
	}

	/**
	 * Null by default, unlike TableControls, so readers must null-check before iterating; the
	 * setter stores the caller's list reference, and later changes to it show through.
	 */
	ArrayList<String> ApplicationHookedDNeventsNames = null;

	/**
	 * @return the applicationHookedDNeventsNames
	 */
	public final ArrayList<String> ApplicationHookedDNeventsNames() {
		return ApplicationHookedDNeventsNames;
	}

	/**
	 * @param value
	 *            the applicationHookedDNeventsNames to set
	 */
	public final void ApplicationHookedDNeventsNames(
			ArrayList<String> value) {
		ApplicationHookedDNeventsNames = value;
	}

	boolean Minimized; // indicate if it is currently minimized

	public final boolean Minimized() {
		return Minimized;
	}

	public final void Minimized(boolean value) {
		Minimized = value;
	}

	/**
	 * Kept separate from HasFormState; both start false, and setting one does not update the
	 * other.
	 */
	boolean IsFormStateApplied; // flag to indicate that form states
								// were applied to this form

	public final boolean IsFormStateApplied() {
		return IsFormStateApplied;
	}

	public final void IsFormStateApplied(boolean value) {
		IsFormStateApplied = value;
	}

	boolean HasFormState; // flag to indicate that form state was
							// defined for this form

	public final boolean HasFormState() {
		return HasFormState;
	}

	public final void HasFormState(boolean value) {
		HasFormState = value;
	}

	/**
	 * The explicit false equals the default and adds no behaviour.
	 */
	boolean ContainsSubFormOrFrame = false;

	public final boolean ContainsSubFormOrFrame() {
		return ContainsSubFormOrFrame;
	}

	public final void ContainsSubFormOrFrame(boolean value) {
		ContainsSubFormOrFrame = value;
	}

	/**
	 * AllowDrop and AllowDrag are independent flags; both start false.
	 */
	boolean AllowDrop;

	public final boolean AllowDrop() {
		return AllowDrop;
	}

	public final void AllowDrop(boolean value) {
		AllowDrop = value;
	}

	boolean AllowDrag;

	public final boolean AllowDrag() {
		return AllowDrag;
	}

	public final void AllowDrag(boolean value) {
		AllowDrag = value;
	}

	/**
	 * Null until set; readers testing a point against it must handle the null case first.
	 */
	Rect DragBoxFromMouseDown; // assist in finding if it is a dragging
								// mouse event

	public final Rect DragBoxFromMouseDown() {
		return DragBoxFromMouseDown;
	}

	public final void DragBoxFromMouseDown(Rect value) {
		DragBoxFromMouseDown = value;
	}

	/**
	 * Setter for the public ForegroundColor field declared below; there is no getter, so readers
	 * access the field directly.
	 */
	public final void ForegroundColor(MgColor value) {
		ForegroundColor = value;
	}

	public MgColor ForegroundColor;

	Rect DeskTopBounds;

	public final Rect DeskTopBounds() {
		return DeskTopBounds;
	}

	public final void DeskTopBounds(Rect value) {
		DeskTopBounds = value;
	}

	int VisibleLines;

	public final int VisibleLines() {
		return VisibleLines;
	}

	public final void VisibleLines(int value) {
		VisibleLines = value;
	}

	/**
	 * The only boolean flag here that starts true; every other boolean starts false.
	 */
	boolean ShowSystemMenu = true;

	public final boolean ShowSystemMenu() {
		return ShowSystemMenu;
	}

	public final void ShowSystemMenu(boolean value) {
		ShowSystemMenu = value;
	}

	/**
	 * Null until set; nothing here derives it from Tooltip or from any other text field.
	 */
	String TextToDisplay;

	public final String TextToDisplay() {
		return TextToDisplay;
	}

	public final void TextToDisplay(String value) {
		TextToDisplay = value;
	}

	boolean IgnoreWindowResizeAndMove;

	public final boolean IgnoreWindowResizeAndMove() {
		return IgnoreWindowResizeAndMove;
	}

	public final void IgnoreWindowResizeAndMove(boolean value) {
		IgnoreWindowResizeAndMove = value;
	}

	boolean MultiLineEdit;

	public final boolean MultiLineEdit() {
		return MultiLineEdit;
	}

	public final void MultiLineEdit(boolean value) {
		MultiLineEdit = value;
	}

	/**
	 * Public field without accessors; it starts false, and MultiLineEdit does not change it.
	 */
	public boolean EditTextAcceptReturn;

	/**
	 * May return null, since the backing field is a Boolean that starts unset.
	 */
	public Boolean IgnoreClick() {
		return IgnoreClick;
	}

	public void IgnoreClick(Boolean value) {
		IgnoreClick = value;
	}

	public final boolean IgnoreTwiceClick() {
		return IgnoreTwiceClick;
	}

	public final void IgnoreTwiceClick(boolean value) {
		IgnoreTwiceClick = value;
	}

	/**
	 * Both value strings are returned as stored and may be null; any equality test against them
	 * happens in the caller.
	 */
	public final String IgnoreTwiceClickWhenFromValueIs() {
		return IgnoreTwiceClickWhenFromValueIs;
	}

	public final void IgnoreTwiceClickWhenFromValueIs(String value) {
		IgnoreTwiceClickWhenFromValueIs = value;
	}

	public final String IgnoreTwiceClickWhenToValueIs() {
		return IgnoreTwiceClickWhenToValueIs;
	}

	public final void IgnoreTwiceClickWhenToValueIs(String value) {
		IgnoreTwiceClickWhenToValueIs = value;
	}

}
