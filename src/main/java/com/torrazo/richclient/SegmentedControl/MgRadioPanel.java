/*
 * A LinearLayout that shows one ToggleButton per string item and makes them behave as a
 * single-choice group. setItems stores the titles and rebuilds the buttons through
 * relayoutButtons, which queues view removal and additions on the parent. createSegmentButton
 * applies the panel's stored font, colors, alignment, enabled flag and images to each button, so
 * those should be set before setItems; the font must be set whenever text is shown, because it is
 * read without a check. Any check change goes through setSelectedSegmentIndex, which checks only
 * the button whose tag index matches, then sends a MOUSE_DOWN event to RadioButtonHandler. Size
 * changes reload image backgrounds from the panel's own TagData.
 */
package com.torrazo.richclient.SegmentedControl;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IForeground;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.prirara.java.elemnts.ContentAlignmentEnum;
import com.prirara.java.elemnts.Font;
import com.prirara.java.elemnts.ImageList;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.RadioButtonHandler;
import com.torrazo.unipaas.gui.low.TagData;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * MgRadioPanel is the CONTAINER OF radiobuttons. It manages the buttons of the group.
 * It get and sets various properties for this radio button group such as: 
 * 	handles images via title
 * 	Selected index
 * 	negotiates with the parent to handles all the radiobutton methods and events.
 * 
 * */
public class MgRadioPanel extends LinearLayout implements IBackground, IForeground {
	/**
	 * Compared against each button's TagData.radioButtonIndex; stays 0 until a selection is made.
	 */
	private	int 		selectedSegmentIndex;
	private	Boolean 	isImageButton;
	private	Boolean 	isImageButtonWithoutText;
	private	ArrayList<String> items;
	private	ContentAlignmentEnum.ContentAlignment horizontalContentAlignment;
	private	ContentAlignmentEnum.ContentAlignment verticalContentAlignment;
	/**
	 * Null until setItems receives items; holds the buttons in item order, and index i carries
	 * radioButtonIndex i.
	 */
	private ArrayList<ToggleButton> buttonsArray;
	/**
	 * Only slots 1, 2 and 3 are read, by getBackgroundImageForState.
	 */
	private	ImageList _imageList;
	public Boolean getIsImageButton() {
		return isImageButton;
	}

	public void setIsImageButton(Boolean isImageButton) {
		this.isImageButton = isImageButton;
	}

	public Boolean getIsImageButtonWithoutText() {
		return isImageButtonWithoutText;
	}

	public void setIsImageButtonWithoutText(Boolean isImageButtonWithoutText) {
		this.isImageButtonWithoutText = isImageButtonWithoutText;
	}

	public int getSelectedSegmentIndex() {
		return selectedSegmentIndex;
	}
	public void setSelectedSegmentIndex(int selectedSegmentIndex) {
		// With no buttons yet, the index is not stored at all, so a selection made before setItems
		// is lost.
		if(buttonsArray != null){
			this.selectedSegmentIndex = selectedSegmentIndex;
			for (int i=0;i<buttonsArray.size();i++){
				ToggleButton btn = buttonsArray.get(i);
				// The listener is detached while checking so that this programmatic change does
				// not re-enter onCheckedChanged, which calls back here and fires a handler event.
				// An index matching no button leaves every button unchecked.
				btn.setOnCheckedChangeListener(null);
				btn.setChecked(((TagData)btn.getTag()).radioButtonIndex == selectedSegmentIndex);
				btn.setOnCheckedChangeListener(checkChangeListener);
			}
		}
	}
	
	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
		
	}
	Font font;
	MgColor backgroundColor;
	StateListDrawable sld;
	
	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}
	@Override
	public void BackgroundColor(MgColor backgroundColor) {
		// Null and system colors are ignored, so the previous color stays.
		if(backgroundColor != null && !backgroundColor.getIsSystemColor()){
			this.backgroundColor = backgroundColor;
		}
	}
	private Drawable originalBackground;
	
	@Override
	public Drawable OriginalBackground() {
		return originalBackground;
	}
	private Boolean enableRadioButtons;
	MgColor foregroundColor;
	ColorStateList originalForgroundColor;
	
	public Boolean getEnableRadioButtons() {
		return enableRadioButtons;
	}
	
	public void setEnableRadioButtons(Boolean enableRadioButtons) {
		// Stored even when no buttons exist, so createSegmentButton can apply it to buttons built
		// later.
		this.enableRadioButtons = enableRadioButtons;
		if (buttonsArray == null) {
			return;
		}
		for (int i=0;i<buttonsArray.size();i++){
			ToggleButton btn = buttonsArray.get(i);
			btn.setEnabled(enableRadioButtons);
		}
	}

	/**
	 * 
	 * @param context
	 * @param isImageButton - boolean showing if it is by title text or image
	 */
	public MgRadioPanel(Context context, Boolean isImageButton){	    
		super(context);
		setIsImageButton(isImageButton);
		setIsImageButtonWithoutText(false);
		originalBackground = getBackground();
		enableRadioButtons = true;
		// A throwaway button, used only to capture the default text colors that ForegroundColor
		// restores for system or null colors.
		ToggleButton tempButton = new ToggleButton(context);
		OriginalForgroundColor(tempButton.getTextColors());
    }
	public MgRadioPanel(Context context){
		super(context);
		// The assertion always fails, so this constructor cannot complete.
		Assert.assertTrue("Please call custom CTOR if you want to create MgRadioPanel", false);
	}

	
	/** 
	 * set the current ImageList on the radioPanel
	 * 
	 * */
	public void setImageList(ImageList imageList) {
		if (_imageList != imageList) {
			_imageList = imageList;
		}
	}
	/** 
	 * Return the current ImageList set on the radioPanel
	 * 
	 * */
	public ImageList getImageList() {
		return _imageList;
	}

	/** 
	 * Returns the ragioPanel Horizontal ContentAlignment
	 * 
	 * */
	public ContentAlignmentEnum.ContentAlignment getHorizontalContentAlignment() {
		return horizontalContentAlignment;
	}
	/** 
	 * Sets the ragioPanel Horizontal ContentAlignment
	 * 
	 * */
	public void setHorizontalContentAlignment(ContentAlignmentEnum.ContentAlignment alignment) {
		horizontalContentAlignment = alignment;		
	}
	
	/** 
	 * Returns the ragioPanel Vertical ContentAlignment
	 * 
	 * */
	public ContentAlignmentEnum.ContentAlignment getVerticalContentAlignment() {
		return verticalContentAlignment;
	}
	/** 
	 * Sets the ragioPanel Vertical ContentAlignment
	 * 
	 * */
	public void setVerticalContentAlignment(ContentAlignmentEnum.ContentAlignment alignment) {
		verticalContentAlignment = alignment;		
	}
	 /**
     * Get the background image to be used according to the current button state.
     * 
     * @param state - button state
     * @return <code>Drawable</code> to be used as the button's background in the given state.
     */
	Drawable getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates state) {
		// Slot 1 is checked, 2 disabled and 3 normal; any other state returns null.
		Drawable drawableRetVal = null;		
		switch (state) {
		case CHECKED :
			drawableRetVal = getImageList().get(1);
			break;
		
		case DISABLED :
			drawableRetVal = getImageList().get(2);
			break;
			
		case NORMAL :
			drawableRetVal = getImageList().get(3);
			break;
		
		default:
			break;
		}
		
		return drawableRetVal;
}
	
	/** 
	 * Sets the background image of every button in the radiopanel according to the
	 * panel's image file name, image style and number of images.
	 * 
	 * */
	public void setImage() {
		// Runs only for image panels that already have buttons; the panel's tag must be a TagData.
		if (getIsImageButton() && buttonsArray != null) {
			for(View v : buttonsArray) {
				ToggleButton btn = (ToggleButton)v;
				TagData tagData = (TagData)btn.getTag();
				// Each button copies the image file, style and image count from the panel's tag.
				tagData.ImageFileName(((TagData) getTag()).ImageFileName());
				tagData.ImageStyle(((TagData) getTag()).ImageStyle());
				tagData.PBImagesNumber(((TagData) getTag()).PBImagesNumber());
				// The width is multiplied by the image count, e.g. an 80 px button with 4 images
				// asks for a 320 px strip; the bitmap only decides whether the image list is
				// loaded.
				BitmapDrawable bmd = GuiUtils.getImageFromFile(
						tagData.ImageFileName(),
						btn.getLayoutParams().width * tagData.PBImagesNumber(),
						btn.getLayoutParams().height, tagData.ImageStyle(), true);

				if (bmd != null) {
					ImageList imageList = GuiUtils
							.getImageListItemForControl(tagData
									.ImageFileName(), tagData
									.PBImagesNumber());
					// The panel holds a single image list, so each button replaces it and all
					// buttons share the last one loaded.
					setImageList(imageList);
					setImageToButton(btn);				
				}
			}
		}
		
	}
 
	public ArrayList<String> getItems() {
		return items;
	}

	
	public void setItems(ArrayList<String> value) {
		// A null value keeps the previous items, yet the buttons are still rebuilt from them.
		if (value != null)
			items = value;

		buttonsArray = null;
		
		if (items != null) {
			buttonsArray = new ArrayList<ToggleButton>(items.size());
		}
		
		if (items == null)
			return;
		// Needs the panel to be attached to a parent, because the rebuild posts through it.
		relayoutButtons();
	}
	
	private void relayoutButtons() {		
		// remove children on the UI thread
		ViewGroup parent = ((ViewGroup)getParent());
		
		final MgRadioPanel panel = this;
		// Posting removal first puts it ahead of the additions in the same queue, so the new
		// buttons are not removed.
		parent.post(new Runnable() {
			public void run() {
				panel.removeAllViews();
			}
		});
				
		// add the buttons 
		for (int i = 0; i < getItems().size(); i++) {
			final String title = getItems().get(i);
			final ToggleButton btn = createSegmentButton(title);
			TagData tag = (TagData) btn.getTag();
			// This index is what setSelectedSegmentIndex and the check listener use to identify
			// the button.
			tag.radioButtonIndex = i;  			
			// Weight 1 on every button splits the panel's width equally among them.
			btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// The list is filled at once, while the views are added only when the posted runnables
			// run.
			buttonsArray.add(btn); 
			btn.setBackgroundDrawable(null);			
			parent.post(new Runnable() {
				public void run() {
					panel.addView(btn);
				}
			});
		}
	}

	ToggleButton createSegmentButton(String title) {
		ToggleButton btn = new ToggleButton(getContext());
		// ToggleButton shows textOn or textOff depending on its state, so all three texts are
		// cleared and later set together.
		btn.setText("");
		btn.setTextOff("");
		btn.setTextOn("");
		btn.setTag(new TagData());
		if(!getIsImageButtonWithoutText()){
			btn.setText(title);
			btn.setTextOff(title);
			btn.setTextOn(title);
			if (ForegroundColor() !=null) {
				btn.setTextColor(Color.argb(ForegroundColor().getAlpha(), ForegroundColor().getRed(),
						ForegroundColor().getGreen(), ForegroundColor().getBlue()));
			}
			btn.setTypeface(getFont().typeface());
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFont().TextSize());
		
		}
		// Image backgrounds apply only after an image list exists; otherwise setImage loads them
		// once the panel has a size.
		if (getIsImageButton() && getImageList() != null){
			setImageToButton(btn);
			}
		
		if(!getIsImageButton() && BackgroundColor() != null){
				int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
				btn.setBackgroundColor(backgroundColor);
		}
		btn.setOnCheckedChangeListener(checkChangeListener);
											
		btn.setOnTouchListener(touchListener);
		
		btn.setEnabled(getEnableRadioButtons());
		
		// A later setGravity replaces the earlier one, so the vertical alignment wins when both
		// are set.
		if(getHorizontalContentAlignment() != null){
			btn.setGravity(getHorizontalContentAlignment().ToGravity());						
			btn.setTag(R.id.ContentAlignment, getHorizontalContentAlignment());
		}
		if(getVerticalContentAlignment() != null){
			btn.setGravity(getVerticalContentAlignment().ToGravity());						
			btn.setTag(R.id.ContentAlignment, getVerticalContentAlignment());
		}
		// A zero radius removes the text shadow.
		btn.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				
		return btn;
	}
	/**
	 * listener on button to know when the checked has just changed so we  can 
	 * update the selectedIndex and the handleEvent of radiobutton via RadioButtonHandler
	 * 
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Fires on both checking and unchecking; because setSelectedSegmentIndex re-checks the
			// touched button, tapping the selected button leaves it selected. The button's parent
			// must be this panel type.
			ToggleButton btn = (ToggleButton)buttonView;
			((MgRadioPanel)btn.getParent()).setSelectedSegmentIndex(((TagData) btn.getTag()).radioButtonIndex);
			RadioButtonHandler.getInstance().handleEvent(HandlerBase.EventType.MOUSE_DOWN, (MgRadioPanel) btn.getParent(), null);
		}
	};
	/**
	 * used to lower the keyboard when a button is touched
	 * */ 
	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View btn, MotionEvent event) {
			// Returning false lets the touch continue to the button's normal toggle handling.
			GuiUtils.forceLowerKeyboard(btn);
			return false;
		}
	};
	
	void setImageToButton(ToggleButton btn) {
		// StateListDrawable uses the first matching state, so the disabled image, added first,
		// takes priority over the checked image.
		sld = new StateListDrawable();
		sld.addState(new int[] { -android.R.attr.state_enabled },
				(BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.DISABLED));
		sld.addState(new int[] { android.R.attr.state_checked },
				(BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.CHECKED));
		sld.addState(new int[] { -android.R.attr.state_checked },
				(BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.NORMAL));
		btn.setBackgroundDrawable(sld);		
	}
	
	@Override
	public void backgroundChanged() {

	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero width or height is skipped, because image sizes come from the buttons' layout
		// sizes.
		if (w > 0 && h > 0) {
			setImage();
		}
	}
	
	@Override
	public MgColor ForegroundColor() {
		return foregroundColor;
	}
	@Override
	public void ForegroundColor(MgColor value) {	
		// A null value keeps the stored color, but the button colors are still reapplied below.
		if (value !=null){
			foregroundColor = value;
		}
		// A disabled panel shows gray text whatever color was given.
		if (!isEnabled()){
			if (buttonsArray !=null) {
				for(ToggleButton btn : buttonsArray) {
					btn.setTextColor(Color.GRAY);
				}	
			}
		} 
		else {
			// Only a non-system color is applied; a system or null color restores the default
			// colors captured in the constructor.
			if (value !=null && !value.getIsSystemColor()) {
				if (buttonsArray !=null) {
					for(ToggleButton btn : buttonsArray) {
						btn.setTextColor(Color.argb(value.getAlpha(), value.getRed(),
							value.getGreen(), value.getBlue()));
					}					
				}
			} else {
				if (buttonsArray !=null) {
					for(ToggleButton btn : buttonsArray) {
						btn.setTextColor(OriginalForgroundColor());
					}
				}
			}
		}
	}
	@Override
	public ColorStateList OriginalForgroundColor() {
		return originalForgroundColor;
	}
	@Override
	public void OriginalForgroundColor(ColorStateList color) {
		originalForgroundColor = color;		
	}
	
}
