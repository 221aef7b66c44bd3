/*
 * Holds the display state of one logical control (text, colors, font, flags, image information)
 * and either paints it on a Canvas or copies it onto a live Android view. Each setter compares the
 * old and new value and passes that change flag to Refresh. setProperties works out the colors,
 * from the table manager or from the control itself, then applies the control-specific and then
 * the common properties to a view. The static createControl factory builds the subclass for a
 * command type and attaches a coordinator that also acts as the editor provider. getEditorControl
 * finds the live view, searching the visible list rows when the container is a table.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.IEditorProvider;
import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.PlacementDrivenLogicalControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IForeground;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.Font;
import com.prirara.java.elemnts.Rectangle;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControlUnlimitedItems;
import com.torrazo.editors.Editor;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Padding;

public abstract class LogicalControl extends PlacementDrivenLogicalControl implements IEditorProvider, IBackground, IForeground {

	/**
	 * Set by createControl to the same coordinator object stored in _coordinator; while it is
	 * null, getEditorControl returns null.
	 */
	protected IEditorProvider _editorProvider;

	private boolean _autoWide;
	/**
	 * Android ARGB int; the default 0 is fully transparent.
	 */
	private int _bgColor = 0;
	protected Drawable BackgroundDrawable;
	private boolean _enabled;
	private Font _font;
	private int TextSize = 0;
	private GuiEnums.Style _style = GuiEnums.Style.CTRL_DIM_NO_BORDER;
	/**
	 * The constructor sets this to -1, and its setter does not refresh.
	 */
	private int _textSizeLimit;
	private boolean _wordWrap;
	private String _text;
	private boolean _multiLine = false;
	private ContentAlignmentEnum.ContentAlignment _contentAlignment;
	private boolean _multiLineAllowCR;
	private boolean _modifable = true;
	private boolean _passwordEdit;
	private boolean _showBorder;
	public boolean AllowDrag;
	public boolean AllowDrop;
	public Padding padding;
	/**
	 * When true, getBackgroundColor(true) returns fully transparent for owner-draw controls
	 * instead of BgColor.
	 */
	public boolean IsTransparentInOwnerDraw = false;
	/**
	 * Passed on to an MgTextBox by setEditControlProperties only when not null.
	 */
	protected String pureValue;
	MgColor backgroundColor;
	MgColor foregroundColor;
	private BitmapDrawable _orgImage;
	private String _imageFileName;
	private GuiEnums.ImageStyle _imageStyle;
	protected Drawable _displayImage;
	public EventHandler StyleChanged;

	/**
	 * The field has the same name as its type; in expressions such as
	 * GuiMgControl.SupportGradient() the simple name resolves to this field, so those are instance
	 * calls on the control given to the constructor.
	 */
	private GuiMgControl GuiMgControl;

	public Drawable BackgroundDrawable() {
		return BackgroundDrawable;
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		BackgroundDrawable = backgroundDrawable;
	}

	public GuiMgControl GuiMgControl() {

		return GuiMgControl;
	}

	public BitmapDrawable OrgImage() {
		return _orgImage;
	}

	public String ImageFileName() {
		return _imageFileName;
	}

	public GuiEnums.ImageStyle ImageStyle() {
		return _imageStyle;
	}

	public Drawable DisplayImage() {
		return _displayImage;
	}

	/**
	 * Stores the value without refreshing; it reaches the view at the next
	 * setEditControlProperties.
	 */
	public void PureValue(String pureValue) {
		this.pureValue = pureValue;
	}

	/**
	 * The view passed at construction; used to look up the container manager, to find the form and
	 * as the target of invalidation.
	 */
	protected View _containerControl;

	/**
	 * sets image original content, file name & style and forces a refresh.
	 * @param filename
	 * @param orgImg   - kept only when filename is null
	 * @param style
	 */
	public void setImageInfo(String filename, BitmapDrawable orgImg, GuiEnums.ImageStyle style) {
		// When a filename is given, _orgImage keeps whatever it held before; Refresh(true) runs in
		// every case, even if nothing changed.
		if (filename == null)
			_orgImage = orgImg;

		_imageFileName = filename;
		_imageStyle = style;

		Refresh(true);
	}

	public void setBackgroundImage() {

	}


	/**
	 * Paints with the owner-draw background color (possibly transparent) and keepColor true, so
	 * the gradient path stays possible.
	 */
	public void paint(Canvas g) {
		paint(g, getRectangle(), getBackgroundColor(true), GuiUtils.mgColor2Color(ForegroundColor(), false), true);
	}

	public void paint(Canvas g, Rectangle rect, int bgColor, int fgColor, boolean keepColor) {
		Paint p = new Paint();
		p.setColor(bgColor);

		Rect r;
		// Rectangle holds x, y, width and height, while Rect needs right and bottom: X=10 and
		// Width=30 give left 10 and right 40.
		if (rect != null)
			r = new Rect(rect.X(), rect.Y(), rect.X() + rect.Width(), rect.Y() + rect.Height());
		else {
			// With no rectangle given, the control's own position and size are used.
			r = new Rect();
			r.left = X();
			r.top = Y();
			r.right = X() + Width();
			r.bottom = Y() + Height();
		}
		g.save(); // the clips that the painting sets end with it
		// Background first so the text is drawn over the fill.
		paintBackground(g, r, bgColor, fgColor, keepColor);
		paintForeground(g, r, fgColor);
		g.restore();
	}

	public void paintBackground(Canvas g, android.graphics.Rect rect, int bgColor, int fgColor, boolean keepColor) {
		// A gradient is used only when the control supports one and keepColor is set; otherwise a
		// plain fill is drawn, clipped to rect.
		if (GuiMgControl.SupportGradient() && keepColor) {
			GuiUtilsBase.FillRectAccordingToGradientStyle(g, rect, bgColor, fgColor, Style(), true, false, 0, 0,
					GuiEnums.MgGradientStyle.NONE);
		}
		else {
			Paint p = new Paint();
			p.setColor(bgColor);
			// save/restore keeps this clip from affecting the foreground painting that follows.
			g.save();
			g.clipRect(rect);
			g.drawRect(rect, p);
			g.restore();
		}
	}

	public void paintForeground(Canvas g, android.graphics.Rect rect, int fgColor) {
		// Nothing is drawn for null or empty text; the typeface actually used comes from Font()
		// inside printText.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(Text())) {
			Paint p = new Paint();
			if (_font != null)
				p.setTypeface(_font.typeface());

			p.setColor(fgColor);
			printText(g, rect, fgColor, Text());
		}
	}

	/**
	 * Looked up from the container view on every call; the result is not cached.
	 */
	public ContainerManager ContainerManager() {
		return GuiUtilsBase.getContainerManager(_containerControl);
	}

	@Override
	public View getEditorControl() {
		View view = null;
		// Outside tables the provider answers directly; in a table the row view is looked up in
		// the ListView instead.
		if (_editorProvider != null) {
			if (!(ContainerManager() instanceof TableManagerUnlimitedItems))
				return _editorProvider.getEditorControl();

			TableManagerUnlimitedItems tableManagerUnlimitedItems = (TableManagerUnlimitedItems) ContainerManager();
			TableControlUnlimitedItems Table = (TableControlUnlimitedItems) tableManagerUnlimitedItems.mainControl;
			ListView TableItems = Table.TableItems();
			boolean Found = false;
			int Index;
			if (TableItems != null) {
				// The list child index is the row minus the first visible position: with first
				// visible 5, row 7 is child 2.
				int RowToGet = getMgRow();
				// only rows that are currently laid out (or the one just below them) are looked up
				if (RowToGet <= (TableItems.getLastVisiblePosition() + 1) && (RowToGet >= (TableItems.getFirstVisiblePosition()))) {
					RowToGet = RowToGet - TableItems.getFirstVisiblePosition();
					View Child = TableItems.getChildAt(RowToGet);
					// The row just below the last visible one has no laid-out child, so the
					// adapter builds a view for it.
					if (Child == null) {
						Child = TableItems.getAdapter().getView(getMgRow(), Child, null);
					}
					RelativeLayout ChildHolder;
					// Only RelativeLayout rows are searched, for the child whose TagData maps back
					// to this control.
					if (Child instanceof RelativeLayout) {
						ChildHolder = (RelativeLayout) Child;

						for (Index = 0; Index < (ChildHolder.getChildCount()); Index++) {

							TagData tag = (TagData) ChildHolder.getChildAt(Index).getTag();

							if ((tag != null) && (tag.MapData() != null) && (tag.MapData().getControl() == GuiMgControl))

								Found = true;

							if (Found)
								break;
						}
						// When no child matches, view stays null.
						if (Found) {
							view = ChildHolder.getChildAt(Index);
						}
					}
				}
			}
		}

		return view;
	}

	/**
	 * The setters called here also call Refresh; createControl sets the row and the coordinator
	 * only after this constructor returns.
	 */
	public LogicalControl(GuiMgControl guiMgControl, View containerControl) {
		GuiMgControl = guiMgControl;
		_containerControl = containerControl;
		PlacementData = new PlacementData(new Rectangle());

		initializeContentAlignment();
		WordWrap(true);
		Enabled(true);
		_text = null;
		TextSizeLimit(-1);
		padding = new Padding();
	}

	public int BgColor() {
		return _bgColor;
	}

	/**
	 * changed is computed before assignment, so setting the same color again passes false to
	 * Refresh.
	 */
	public void BgColor(int value) {
		boolean changed = _bgColor != value;
		_bgColor = value;
		Refresh(changed);
	}

	public int TextSize() {
		return TextSize;
	}

	public void TextSize(int value) {
		boolean changed = TextSize != value;
		TextSize = value;
		Refresh(changed);
	}

	public Font Font() {
		return _font;
	}

	public void Font(Font value) {
		// Fonts are compared by reference, so an equal but distinct Font still counts as a change.
		boolean changed = _font != value;
		_font = value;
		Refresh(changed);
	}

	public void setProperties(View control, boolean isRowSelected, boolean recievingFocus) {
		// In a table only the foreground comes from the table manager and bgColor stays 0;
		// elsewhere both colors come from this control.
		TableManager tableManager = (TableManager) (ContainerManager() instanceof TableManager ? ContainerManager() : null);
		int bgColor = 0, fgColor;
		if (tableManager != null)
			fgColor = tableManager.computeControlFgColor(this, isRowSelected, control);
		else {
			bgColor = getBackgroundColor(false);
			fgColor = GuiUtils.mgColor2Color(ForegroundColor(), false);
		}
		// Specific properties go first, then the common ones shared by every control type.
		setSpecificControlProperties(control);
		setCommonProperties(control, bgColor, fgColor);
	}

	public void setProperties(View control, boolean isRowSelected) {
		// Clears the coordinator's refresh-needed flag before the properties are applied;
		// recievingFocus is passed as true.
		_coordinator.RefreshNeeded(false);
		setProperties(control, isRowSelected, true);
	}

	public void setSpecificControlProperties(View control) {

	}
	
	public boolean Enabled() {
		return _enabled;
	}

	public void Enabled(boolean value) {
		// XOR is true exactly when the old and new flags differ.
		boolean changed = _enabled ^ value;
		_enabled = value;
		Refresh(changed);
	}
	
	/**
	 * Reports the same flag as Enabled().
	 */
	public boolean EnabledBackGround() {
		return _enabled;
	}

	public boolean MultiLine() {
		return _multiLine;
	}

	public void MultiLine(boolean value) {
		boolean changed = _multiLine ^ value;
		_multiLine = value;
		Refresh(changed);
	}

	public boolean MultiLineAllowCR() {
		return _multiLineAllowCR;
	}

	public void MultiLineAllowCR(boolean value) {
		boolean changed = _multiLineAllowCR ^ value;
		_multiLineAllowCR = value;
		Refresh(changed);
	}

	public boolean WordWrap() {
		return _wordWrap;
	}

	public void WordWrap(boolean value) {
		boolean changed = _wordWrap ^ value;
		_wordWrap = value;
		Refresh(changed);
	}

	public ContentAlignmentEnum.ContentAlignment ContentAlignment() {
		return _contentAlignment;
	}

	public void ContentAlignment(ContentAlignmentEnum.ContentAlignment value) {
		boolean changed = _contentAlignment != value;
		_contentAlignment = value;
		Refresh(changed);
	}

	public String Text() {
		return _text;
	}

	public void Text(String value) {
		// Reference comparison: an equal string held in a different object counts as changed.
		boolean changed = (_text != value);
		_text = value;
		boolean updated = false;
		// For text controls with a TextView editor the text is written straight to the view and
		// Refresh is skipped, even if setText threw.
		if (GuiMgControl.isTextControl()) {
			View control = getEditorControl();
			if (control instanceof TextView) {
				try {
					GuiUtilsBase.setText(control, _text);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				updated = true;
			}
		}
		if (!updated) {
			Refresh(changed);
		}
	}

	/**
	 * Changes only the field; neither Refresh nor the view is touched.
	 */
	public void setTextNoUpdate(String value) { // with no update!!!!
		_text = value;
	}

	public int TextSizeLimit() {
		return _textSizeLimit;
	}

	public void TextSizeLimit(int value) { // with no update!!!!
		_textSizeLimit = value;
	}

	public boolean ShowBorder() {
		return _showBorder;
	}

	public void ShowBorder(boolean value) {
		boolean changed = _showBorder ^ value;
		_showBorder = value;
		Refresh(changed);
	}

	public GuiEnums.Style Style() {
		return _style;
	}

	public void Style(GuiEnums.Style value) {
		boolean changed = _style != value;
		_style = value;
		Refresh(changed);
	}

	public boolean PasswordEdit() {
		return _passwordEdit;
	}

	public void PasswordEdit(boolean value) {
		boolean changed = _passwordEdit ^ value;
		_passwordEdit = value;
		Refresh(changed);
	}

	public boolean Modifable() {
		return _modifable;
	}

	public void Modifable(boolean value) {
		boolean changed = _modifable ^ value;
		_modifable = value;
		Refresh(changed);
	}

	public boolean AutoWide() {
		return _autoWide;
	}

	public void AutoWide(boolean value) {
		boolean changed = _autoWide ^ value;
		_autoWide = value;
		Refresh(changed);
	}

	/**
	 * Only BasicControlsManager and TableManager containers are invalidated; any other manager
	 * leaves the view as it is.
	 */
	public void Invalidate(boolean wholeParent) {
		if (ContainerManager() instanceof BasicControlsManager) {
			BasicControlsManager staticControlsManager = (BasicControlsManager) ContainerManager();

			if (staticControlsManager != null) {
				if (wholeParent) {
					_containerControl.invalidate();
				}
				else {
					// Shifts the control's rectangle by the container offset: (10,20, 30x40) with
					// offset (5,5) invalidates Rect(15,25,45,65).
					Point offset = staticControlsManager.ContainerOffset();
					Rectangle rect = getRectangle();
					if (rect != null) {
						rect.Offset(offset.x, offset.y);
						Rect r = new Rect();
						r.left = rect.X();
						r.top = rect.Y();
						r.right = rect.X() + rect.Width();
						r.bottom = rect.Y() + rect.Height();
						_containerControl.invalidate(r);
					}
				}
			}
		}
		else if (ContainerManager() instanceof TableManager) {
			_containerControl.invalidate(getRectangle().Bounds());
		}
	}

	public int getBackgroundColor(boolean ownerDraw) {
		// Transparent only when all three hold: owner-draw painting, the flag set, and an
		// owner-draw control.
		return (ownerDraw && IsTransparentInOwnerDraw && GuiUtilsBase.isOwnerDrawControl(GuiMgControl))
				? Color.argb(0, 0, 0, 0) : BgColor();
	}

	public String getValue() {
		// Reads from the live view when there is one, otherwise from getSpecificControlValue (the
		// Text by default).
		View control = getEditorControl();
		return control != null ? GuiUtilsBase.getValue(control) : getSpecificControlValue();
	}

	public String getSpecificControlValue() {
		return (Text());
	}

	public void setEditControlProperties(MgTextBox control) {
		if (control != null) {
			// The alignment is turned into Android gravity before the text properties, pure value
			// and border are applied.
			control.setGravity(ContentAlignment().ToGravity());

			setTextProperties(control, Text());

			if (pureValue != null)
				control.setPureValue(pureValue);

			GuiUtils.setBorder(control, this.ShowBorder());
		}
	}

	protected void initializeContentAlignment() {
		ContentAlignment(ContentAlignmentEnum.ContentAlignment.MiddleLeft);
	}

	public boolean canHit(boolean checkEnable) {
		// Hit only when visible and, if checkEnable is set, also enabled.
		return Visible() && (!checkEnable || Enabled());
	}


	public void printText(Canvas g, Rect rect, int color, String str) {
		// A null typeface is passed when no Font is set.
		GuiUtilsBase.printText(g, rect, color, Font() != null ? Font().typeface() : null, str, MultiLine(), ContentAlignment(), false,
				false, true, false, false);
	}

	/**
	 * check whether a control is a last focussed control
	 */
	public boolean isLastFocussedControl() {
		// True only when the form's temporary editor holds a live view that the controls map ties
		// to this control and this row.
		boolean isLastFocussedCtrl = false;
		View form = GuiUtilsBase.FindForm(_containerControl);

		Editor editor = ((TagData) form.getTag()).TmpEditor;

		if (editor != null && editor instanceof Editor) {
			View control = editor.Control();
			if (control != null && !GuiUtilsBase.isDisposed(control)) {
				MapData mapData = ControlsMap.getInstance().getMapData(control);
				if (mapData != null && GuiMgControl == mapData.getControl() && getMgRow() == mapData.getIdx())
					isLastFocussedCtrl = true;
			}
		}
		return isLastFocussedCtrl;
	}

	protected void setTextProperties(MgTextBox textbox, String text) {
		if (textbox != null) {
			// SingleLine is the opposite of MultiLine, so the box is reconfigured only when the
			// two disagree, e.g. MultiLine true while the box is still single-line.
			if (textbox.SingleLine() != !this.MultiLine()) {
				GuiUtilsBase.setMultiLine(textbox, this.MultiLine());
			}
			// The textbox tag must be a TagData; return handling is reset only when it differs
			// from _multiLineAllowCR.
			if (((TagData) textbox.getTag()).EditTextAcceptReturn != _multiLineAllowCR) {
				GuiUtilsBase.setMultilineAllowCR(textbox, this.MultiLineAllowCR());
			}

			((TagData) textbox.getTag()).CheckAutoWide(this.AutoWide());

			// set only if a text has changed.
			if (text != null && !textbox.getText().toString().equals(text)) {

				try {
					GuiUtilsBase.setText(textbox, text);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setCommonProperties(View control, int bgColor, int fgColor) {
		if (control != null) {
			// Enabled is reapplied when either the view or its TagData disagrees with _enabled.
			if (control.isEnabled() != _enabled || ((TagData) control.getTag()).Enabled() != _enabled) {
				GuiUtilsBase.setEnabled(control, Enabled());
			}
			TableManager tableManager = (TableManager) (ContainerManager() instanceof TableManager ? ContainerManager() : null);
			boolean visible = Visible();
			// In a table the control is shown only if its column is visible too.
			if (tableManager != null && Coordinator() instanceof TableCoordinator) {
				TableCoordinator TableCoor = (TableCoordinator) Coordinator();
				int Column = TableCoor.getMgColumn();
				LgColumn columnManger = tableManager.getColumn(Column);
				visible = visible && columnManger.Visible(); // column could be invisible
			}
			// Hidden controls become INVISIBLE, not GONE, so they keep their layout space.
			if (control.getVisibility() != (visible ? View.VISIBLE : View.INVISIBLE)) {
				GuiUtilsBase.setVisible(control, visible);
			}

			Typeface ControlTypeFace = null;
			if (control instanceof TextView) {
				ControlTypeFace = ((TextView) control).getTypeface();
			}
			// With no Font set, setFont is called every time.
			if (Font() == null || !Font().equals(ControlTypeFace)) {
				GuiUtilsBase.setFont(control, Font());
			}

			if (control instanceof IForeground) {

				// Copies only the RGB channels of fgColor; -1 (opaque white as an int) is flagged
				// as a system color.
				MgColor mgColor = new MgColor();
				mgColor.setBlue(Color.blue(fgColor));
				mgColor.setGreen(Color.green(fgColor));
				mgColor.setRed(Color.red(fgColor));
				if (fgColor == -1)
					mgColor.setIsSystemColor(true);

				((IForeground) control).ForegroundColor(mgColor);
			}

			boolean isControlImageButton = false;

			// Image buttons keep their own background even when a background color is set.
			if (this instanceof LgButtonBase) {
				isControlImageButton = ((LgButtonBase) this).GuiMgControl().IsImageButton();
			}

			// An explicit non-system color applies BackgroundDrawable; otherwise IBackground views
			// other than MgButton get their original background back.
			if (BackgroundColor() != null && !BackgroundColor().getIsSystemColor() && !isControlImageButton) {
				GuiUtils.setBackground(control, BackgroundDrawable());
			}
			else if (control instanceof IBackground && !(control instanceof MgButton)) // set original background
				GuiUtils.setBackground(control, ((IBackground) control).OriginalBackground());

			if (control instanceof MgTextBox) {
				// MgTextBox gets 3 pixels of top and bottom padding, and its left and right
				// padding are kept.
				control.setPadding(control.getPaddingLeft(), 3, control.getPaddingRight(), 3);
			}
		}
	}

	public void Dispose() {
		// The map entry is keyed by both the control and its row, so each row's entry is removed
		// separately.
		ControlsMap.getInstance().remove(GuiMgControl, getMgRow());
	}

	/**
	 * Builds the subclass, sets its row, then attaches a coordinator that serves as both
	 * _coordinator and _editorProvider.
	 */
	public static LogicalControl createControl(GuiEnums.CommandType commandType, GuiMgControl guiMgControl, View containerControl, int mgRow, int mgColumn) {
		LogicalControl lg = createControl(commandType, guiMgControl, containerControl);

		lg.setMgRow(mgRow);

		ContainerManager containerManager = GuiUtilsBase.getContainerManager(containerControl);
		// Table containers are checked first, so they always get a TableCoordinator bound to
		// mgColumn.
		if (containerManager instanceof TableManager) {
			TableCoordinator tableCoordinator = new TableCoordinator((TableManager) containerManager, lg, mgColumn);
			lg._coordinator = tableCoordinator;
			lg._editorProvider = tableCoordinator;
		} else if ((containerControl instanceof ViewGroup) || (containerManager instanceof BasicControlsManager)) {
			EditorSupportingCoordinator editorSupportingCoordinator = new EditorSupportingCoordinator(lg);
			lg._coordinator = editorSupportingCoordinator;
			lg._editorProvider = editorSupportingCoordinator;
		} else {
			// With assertions disabled, lg is returned with no coordinator or editor provider.
			assert false;
		}

		return lg;
	}

	private static LogicalControl createControl(GuiEnums.CommandType commandType,
			GuiMgControl guiMgControl, View containerControl) {
		LogicalControl control;
		switch (commandType) {
		case CREATE_LABEL:
			control = new LgLabel(guiMgControl, containerControl);
			break;
		case CREATE_EDIT:
			control = new LgText(guiMgControl, containerControl);
			break;
		case CREATE_BUTTON:
		// Buttons and check boxes share one branch; hypertext buttons become link labels.
		case CREATE_CHECK_BOX:
			if (!guiMgControl.IsHyperTextButton())
				control = new LgButtonBase(guiMgControl, containerControl);
			else
				control = new LgLinkLabel(guiMgControl, containerControl);
			break;
		case CREATE_COMBO_BOX:
			control = new LgCombo(guiMgControl, containerControl);
			break;
		case CREATE_IMAGE:
			control = new LgImage(guiMgControl, containerControl);
			break;
		case CREATE_LINE:
			control = new Line(guiMgControl, containerControl);
			break;
		default:
			// Unknown command types yield null when assertions are disabled.
			assert false;
			control = null;
		}
		return control;
	}

	public void setPasswordToControl(View control) {
		MgTextBox textbox = null;
		// Only MgTextBox views get the password setting; other views are left as they are.
		if (control instanceof MgTextBox) {
			textbox = (MgTextBox) control;
		}
		if (textbox != null) {
			GuiUtilsBase.setPasswordEdit(textbox, this.PasswordEdit());
		}
	}

	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void BackgroundColor(MgColor value) {
		// null is ignored and the previous color kept; a non-null value always refreshes, even if
		// unchanged.
		if (value != null) {
			backgroundColor = value;
			backgroundChanged();
		}
	}

	@Override
	public void backgroundChanged() {
		// Refreshes only when a background color exists.
		if (BackgroundColor() != null)
			Refresh(true);
	}

	// temporarily make background transparent and return the drawable generated that way
	public Drawable getBackgroundTransparent() {
		Drawable drawable;

		// Sets the transparency flag, refreshes, captures BackgroundDrawable, then restores the
		// flag and refreshes again; returns null when no color is set.
		if (BackgroundColor() != null) {
			boolean isTrasparent = BackgroundColor().getIsTransparent();
			BackgroundColor().setIsTransparent(true);
			backgroundChanged();
			drawable = BackgroundDrawable();
			// put back what it was
			BackgroundColor().setIsTransparent(isTrasparent);
			backgroundChanged();
		}
		else
			drawable = null;

		return drawable;
	}

	// foreground

	@Override
	public MgColor ForegroundColor() {
		return foregroundColor;
	}

	@Override
	public void ForegroundColor(MgColor value) {
		// Compared by reference, as with Font.
		boolean changed = foregroundColor != value;
		foregroundColor = value;
		Refresh(changed);
	}

	@Override
	public ColorStateList OriginalForgroundColor() {
		// This control does not support an original foreground color; both accessors throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public void OriginalForgroundColor(ColorStateList originalForgroundColor) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not assigned in this class, so it stays null unless a subclass sets it.
	 */
	protected Drawable originalBackground = null;

	@Override
	public Drawable OriginalBackground() {
		return originalBackground;
	}

}
