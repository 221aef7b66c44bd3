package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.RefObject;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

public class PropDefaults
{

	/**
	 * get the passed Value (in display) and return it in a Magic value
	 */
	private static String getNumericMgValue(PropParentInterface propParent, String Value)
	{
		PIC pic = new PIC("3", StorageAttribute_Class.StorageAttribute.NUMERIC, propParent.getCompIdx());

		return DisplayConvertor.getInstance().disp2mg(Value, "", pic, propParent.getCompIdx(), BlobType.CONTENT_TYPE_UNKNOWN);
	}

	/**
	 * 
	 * @param propId
	 * @param parentType
	 * @param propParent
	 * @param refHandled Explicates if the prop was handled or not. If it was not handled the Normal handling needs to take place.  
	 * @return null if no default value
	 */
	public static String getDefaultValueForTask(int propId, char parentType, PropParentInterface propParent, RefObject<Boolean> refHandled)
	{
		String val = null;
		refHandled.argvalue = true;
		switch (propId)
		{
		case 446:
		case 486:
		case 488:
		case 489:
		case 490:
		case 491:
		case 592:
			val = "1";
			break;
		case 496:
			val = "0";
			break;
		default:
			refHandled.argvalue = false;
		}

		return val;
	}

	/**
	 * @return the default value of the property, or null if it has none
	 */
	public static String getDefaultValue(int propId, char parentType, PropParentInterface propParent) throws Exception
	{
		String val = null;

		if (parentType == 'T')
		{
			// first call the Task's default value
			boolean handled = false;
			RefObject<Boolean> refHandled = new RefObject<>(handled);
			val = getDefaultValueForTask(propId, parentType, propParent, refHandled);
			if (refHandled.argvalue)
				return val;
		}

		// No default value for a .NET control
		if (parentType == 'C' && ((MgControlBase) propParent).isDotNetControl())
		{
			// return null if the prop is not a general prop
			switch (propId)
			{
			case 53:
			case 61:
			case 62:
			case 269:
			case 315:
			case 656:
				break;

			default:
				return null;
			}
		}

		switch (propId)
		{

		case 19:
		case 42:
		case 356:
		case 408:
		case 676:
			val = "";
			break;

		// no default value
		case 20:
		case 43:
		case 45:
		case 56:
		case 57:
		case 58:
		case 88:
		case 183:
		case 234:
		case 247:
		case 248:
		case 256:
		case 257:
		case 303:
		case 314:
		case 441:
		case 442:
		case 476:
		case 478:
		case 487:
			break;

		case 21:
		case 22:
		case 25:
		case 34:
		case 35:
		case 68:
		case 132:
		case 258:
		case 290:
		case 419:
		case 461:
			val = getNumericMgValue(propParent, "0");
			break;

		case 26:
		case 27:
		case 53:
		case 61:
		case 62:
		case 77:
		case 216:
		case 249:
		case 250:
		case 267:
		case 269:
		case 312:
		case 315:
		case 360:
		case 396:
		case 433:
		case 456:
			val = "1";
			break;

		case 28:
		case 29:
		case 52:
		case 60:
		case 71:
		case 73:
		case 74:
		case 78:
		case 85:
		case 130:
		case 134:
		case 189:
		case 252:
		case 253:
		case 286:
		case 390:
		case 392:
		case 472:
		case 482:
		case 656:
		case 658:
			val = "0";
			break;

		case 33:
		case 50:
		case 65:
		case 67:
		case 87:
		case 156:
		case 275:
		case 317:
		case 318:
		case 362:
		case 391:
		case 395:
		case 411:
		case 448:
		case 481:
			val = getNumericMgValue(propParent, "1");
			break;
		case 51:
		case 663:
		case 665:
		case 667:
		case 677:
			val = getNumericMgValue(propParent, "1");
			if (parentType == 'C')
			{
				MgControlBase control = (MgControlBase) propParent;
				// image button default value is 0
				if (control.getType() == GuiEnums.ControlType.CTRL_TYPE_BUTTON && control.IsImageButton() == true)
					val = getNumericMgValue(propParent, "0");
			}
			else
			{
				// For MDIFrame the default value is 0
				if (parentType == 'F' && ((MgFormBase) propParent).IsMDIFrame() == true)
					val = getNumericMgValue(propParent, "0");
			}
			break;
		case 63:
			if (parentType == 'C')
			{
				MgControlBase control = (MgControlBase) propParent;
				switch (control.getType())
				{
				case CTRL_TYPE_CHECKBOX:
				case CTRL_TYPE_RADIO:
					val = getNumericMgValue(propParent, "3");
					break;
				case CTRL_TYPE_COMBO:
					val = getNumericMgValue(propParent, "2");
				default:
					break; // other types has no default
				}
			}
			break;
		case 64:
		case 313:
		case 455:
			val = getNumericMgValue(propParent, "2");
			break;
		case 89:
			val = getNumericMgValue(propParent, "2");
			break;

		case 288:
			val = getNumericMgValue(propParent, String.valueOf(GuiEnums.ListBoxSelectionMode.SINGLE.getValue()));
			break;
		case 358:
			val = getNumericMgValue(propParent, "6");
			break;
		case 409:
			val = getNumericMgValue(propParent, "4");
			break;
		case 443:
		case 444:
		case 445:
			val = getNumericMgValue(propParent, "0");
			break;

		case 452:
			val = "0";
			if (parentType == 'C')
			{
				MgControlBase control = (MgControlBase) propParent;
				switch (control.getType())
				{
				case CTRL_TYPE_LIST:
				case CTRL_TYPE_TEXT:
				case CTRL_TYPE_TABLE:
				case CTRL_TYPE_BROWSER:
				case CTRL_TYPE_TREE:
					val = "1";
					break;
				
				case CTRL_TYPE_SUBFORM:
					// if the control is a subform, we check if it's in a splitter.
					if ((control.getForm().IsFrameSet()))
					{
						boolean controlIsContainedInAsplitter = false; 
						Object parent = control.getParent();
						if (parent instanceof MgControlBase)
						{
							MgControlBase mgControl = (MgControlBase) parent;
							if (mgControl.getType() == GuiEnums.ControlType.CTRL_TYPE_FRAME_SET)
							{
								controlIsContainedInAsplitter = true; 
							}
						}
						
						if (controlIsContainedInAsplitter)
						{
							val = "1";
							break;
						}
					}
					
				default:
					val = "0";
				}
			}

			break;

		case 604:
			val = Enums.TransMode.PHYSICAL.toString();
			break;

		case 659:
		case 673:
		case 674:
			val = getNumericMgValue(propParent, "1");
			break;
			
		case 660:
		case 661:
		case 662:
		case 664:
		case 666:
		case 668:
		case 670:
			val = getNumericMgValue(propParent, "0");
			break;
		
		default:
			assert (false); // no default value for other properties as long as
							// a call to the function was made only for
							// existing properties having default values
			break;
		}
		return val;
	}

	public static Property getDefaultProp(int propId, char parentType, PropParentInterface propParent) throws Exception
	{
		Property prop = null;
		String mgVal = getDefaultValue(propId, parentType, propParent);
		if (mgVal != null)
			prop = new Property(propId, propParent, parentType, mgVal);

		return prop;
	}

}
