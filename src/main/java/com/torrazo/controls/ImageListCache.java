package com.torrazo.controls;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.ImageList;
import com.prirara.java.elemnts.Size;
import com.torrazo.unipaas.gui.low.ImageUtils;
import com.torrazo.unipaas.gui.low.ResourcesCache;

/**
 * The image list cache holds image lists loaded from image files and caches them for future usage.
 *
 */
public class ImageListCache extends ResourcesCache<ImageListCacheKey, ImageList>
{
	private static volatile ImageListCache _instance;
	
	private final int DOTNET_MAX_IMAGE_LIST_HEIGHT = 256;//In .Net
	private final int DOTNET_MAX_IMAGE_LIST_WIDTH = 256;
	
	/**
	 * A private c'tor to prevent instance creation.
	 */
	private ImageListCache()
	{
		
		
	}

	public static ImageListCache getInstance()
	{
		if (_instance == null)
		{
			synchronized (ImageListCache.class)
			{
				if (_instance == null)
					_instance = new ImageListCache();
			}
		}
		return _instance;
	}
	
	@Override
	protected ImageList createInstance(ImageListCacheKey imageListCacheKey)
	{
		ImageList imageList = loadImageList(imageListCacheKey);
		return imageList;
	}
	
	private ImageList loadImageList(ImageListCacheKey imageListCacheKey)
	{
		ImageList imageList = null;
		if (!DotNetToJavaStringHelper.isNullOrEmpty(imageListCacheKey.imageListFileName))
		{
			String fileNameCaseInsensitive = imageListCacheKey.imageListFileName.toLowerCase();
			BitmapDrawable image = ImagesCache.getInstance().get(fileNameCaseInsensitive).getDrawable();
			if (image != null && image.getBitmap() != null)
			{
				int singleImageWidth;
				if(imageListCacheKey.numberOfImages <= 0)
				{
					//image list widht is not set (can happen when the image list property includes only .bmp file)
					//so we set the image list's single image width as the image list control width default (16 pixels).
					singleImageWidth = 16;
				}
				else
				{
					//this is the place where we calculate the single images width
					singleImageWidth= image.getBitmap().getWidth() / imageListCacheKey.numberOfImages;
				}

				image=getMatchImageBySingleImageWidth(image,singleImageWidth);
				
				imageList = new ImageList();
				imageList.ImageSize = new Size(singleImageWidth, image.getBitmap().getHeight());//the height is taken from the image
				
				ImageUtils.AddStrip(imageList, image);
			}
		}
		return imageList;
	}
	
	private BitmapDrawable getMatchImageBySingleImageWidth(BitmapDrawable srcImage,int singleImageWidth)
	{
		BitmapDrawable retImage=srcImage;
		Rect srcImageBounds=srcImage.getBounds();
		if(srcImageBounds.width()%singleImageWidth > 0)
		{
			//in .Net when the image does not have an integral number of images in it, it will get cropped		
			int newImageWidth=(srcImageBounds.width()/singleImageWidth)*singleImageWidth;
			Size newSize=new Size(newImageWidth, srcImageBounds.height());
			retImage=ImageUtils.CropImage(srcImage, newSize);
		}
		
		return retImage;
	}
	
	
}
