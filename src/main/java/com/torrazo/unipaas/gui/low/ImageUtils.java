package com.torrazo.unipaas.gui.low;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.prirara.java.elemnts.DotNetToJavaStringHelper;
import com.prirara.java.elemnts.ImageList;
import com.prirara.java.elemnts.Size;
import com.torrazo.controls.CachedBitmapDrawable;
import com.torrazo.controls.ImagesCache;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	Utility class for image loading/modifying/resizing operations
 */
public class ImageUtils 
{
	private static Size maxBitmapSize; // in pixels
	static Rect PaddingRect = new Rect();
	
	static 
	{
		maxBitmapSize = new Size(2048, 2048); // setting a default value;
		
	}
	
/**
 * Converts an InputStream to a BitmapDrawable.
 * 
 * @param stream
 * @return a BitmapDrawable object of the input image (in the stream).
 */
	public static BitmapDrawable FromStream(InputStream stream)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap preview_bitmap= BitmapFactory.decodeStream(stream, null, options);
		BitmapDrawable result = new BitmapDrawable(CoreApplication.getInstance().getResources(), preview_bitmap);
		return result; 		
	}
	
/**
 * Gets a new size of image and returns re-sized image; 
 * @param image
 * @param Width
 * @param Height
 * @return BitmapDrawable
 */
	public static BitmapDrawable GetScaledImage(BitmapDrawable image,int Width,int Height)
	{ 
		Bitmap.Config conf = image.getBitmap().getConfig();
		if(conf == null){
			conf = Bitmap.Config.ARGB_8888;          		
		} 
		Bitmap bmp = Bitmap.createBitmap(Width, Height, conf);
		Canvas canvas = new Canvas(bmp);
		Rect srcRect = new Rect();
		Rect dstRect = new Rect();
		Paint p = image.getPaint();		
		 
		srcRect.left = 0;
		srcRect.top = 0;		
		srcRect.right = image.getBitmap().getWidth(); 
		srcRect.bottom = image.getBitmap().getHeight();
		
		dstRect.left = 0;
		dstRect.top = 0;		
		dstRect.right = Width;
		dstRect.bottom = Height;
		canvas.drawBitmap(image.getBitmap(),srcRect,dstRect,p);   
		return new BitmapDrawable(CoreApplication.getInstance().getResources(),bmp);
		
	}	 
	  
	
	/**
	 * Adds icons(BitmapDrawable) from the strip to the ImageList
	 * 
	 * @param imageList
	 * @param bitmap
	 * @return number of icons from the strip minus one
	 */
	public static int AddStrip(ImageList imageList, BitmapDrawable bitmap) {
		int count = bitmap.getBitmap().getWidth() / imageList.ImageSize.Width();
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Rect DestRect = new Rect(0, 0, imageList.ImageSize.Width(), imageList.ImageSize.Height());

		for (int index = 0; index < count; index++) {
			Bitmap bm = Bitmap.createBitmap(imageList.ImageSize.Width(), imageList.ImageSize.Height(), Bitmap.Config.ARGB_8888);
			Rect srcRect = new Rect(imageList.ImageSize.Width() * index, 0, (index + 1) * imageList.ImageSize.Width(), imageList.ImageSize.Height());
			Canvas c = new Canvas(bm);
			c.drawBitmap(bitmap.getBitmap(), srcRect, DestRect, paint);
			@SuppressWarnings("deprecation")
			BitmapDrawable bitmapDrwable = new BitmapDrawable(bm);
			bitmapDrwable.setTargetDensity(bm.getDensity());
			imageList.add(bitmapDrwable);
		}

		return count - 1;
	}
	
	/**
	 * Tiles the image over a bitmap of the new size
	 * 
	 * @param srcImage
	 * @param newSize
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable GetTiledImage(BitmapDrawable srcImage, Size newSize) {
		Bitmap ret = Bitmap.createBitmap(newSize.Width(), newSize.Height(), srcImage.getBitmap().getConfig());
		int RepeatsX = newSize.Width() / srcImage.getBitmap().getWidth();
		int RepeatsY = newSize.Height() / srcImage.getBitmap().getHeight();

		Canvas c = new Canvas(ret);
		Bitmap SrcBitmap = srcImage.getBitmap();
		int SrcWidth = SrcBitmap.getWidth();
		int SrcHeight = SrcBitmap.getHeight();
		Paint p = srcImage.getPaint();

		for (int YIndex = 0; YIndex <= RepeatsY; YIndex++)
			for (int Xindex = 0; Xindex <= RepeatsX; Xindex++) {
				c.drawBitmap(SrcBitmap, Xindex * SrcWidth, YIndex * SrcHeight, p);
			}

		@SuppressWarnings("deprecation")
		BitmapDrawable retImage = new BitmapDrawable(ret);
		retImage.setTargetDensity(ret.getDensity());
		return retImage;
	}
	
/**
	 * copies the image as much as the canvas and returns the result to draw it on a canvas
	 * 
	 * @param srcImage
	 * @param newSize
	 * @return
	 */
	public static BitmapDrawable CropImage(BitmapDrawable srcImage,Size newSize)
	{
		BitmapDrawable retImage = null;
		Bitmap RetBitmap = Bitmap.createBitmap(newSize.Width(), newSize.Height(),Bitmap.Config.RGB_565); 		
		if (RetBitmap != null){
			Canvas c = new Canvas(RetBitmap);
			c.drawRGB(255, 255, 255);
			c.drawBitmap(srcImage.getBitmap(),0,0,new Paint());
			retImage = new BitmapDrawable(RetBitmap);
			retImage.setTargetDensity(RetBitmap.getDensity());
		}
		return retImage;		
	}
	
	/*
	 * Fills the whole array with the value, doubling the filled part with each copy.
	 * */
	public static void bytefill(byte[] array, byte value) {
	    int len = array.length;

	    if ( len > 0 )
	      array[0] = value;

	    for ( int i = 1; i < len; i += i )
	      System.arraycopy( array, 0, array, i, ( len - i ) < i ? ( len - i ) : i );
	}
	
	/**
	 * @param fileName - full path name to image file or resource
	 * @return BitmapDrawable
	 */
	private static BitmapDrawable loadImage(String fileName, boolean loadAsIcon, int width, int height,
			GuiEnums.ImageStyle imageStyle) {
		BitmapDrawable image = null;
		InputStream imageStream = null;
		String name;
		
	 	byte[] buffer = CoreApplication.getInstance().g_tempByteArray;
  	 	bytefill(buffer, (byte)0);  	 	   	

		name = fileName.trim();
		if (DotNetToJavaStringHelper.isNullOrEmpty(name)) {
			image = null;
		} else {
			// check if name starts with @: - the name is a resource
			if (name.startsWith("@")) {
				image = loadImageFromResource(name, loadAsIcon);
			} else {
				// try to open a file
				FileInputStream in = null;
				try {
					File file = new File(name);
					in = new FileInputStream(file);					
					FileDescriptor fd = in.getFD();
					if (fd != null) {
						Size minBitmapSize = new Size(Math.min(width, ImageUtils.getMaximumBitmapSize().Width()),
								Math.min(height, ImageUtils.getMaximumBitmapSize().Height()));
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						options.inDither = false;
						options.inInputShareable = true;
						options.inTempStorage = CoreApplication.getInstance().g_tempByteArray;

						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFileDescriptor(fd, PaddingRect, options);
						
												 
						options.inSampleSize = calculateInSampleSize(options, minBitmapSize.Width(), minBitmapSize.Height());

						options.inJustDecodeBounds = false;

						Bitmap decodedBitmap = null;

						if (imageStyle == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_COPIED || imageStyle == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_TILED) {
							try{
								BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, true);
								decodedBitmap = decoder.decodeRegion(new Rect(0, 0, Math.min(width,options.outWidth),
									Math.min(height,options.outHeight)), null);
							} catch (IOException e){
								Logger.getInstance().writeWarningToLog("BMP images cannot be used in a wallpaper with " + "style set to tiled or copied");
								decodedBitmap = BitmapFactory.decodeFileDescriptor(fd, PaddingRect, options);
							} catch (Exception e){
								Logger.getInstance().writeWarningToLog("BitmapRegionDecoder.decodeRegion failed, loading bitmap with BitmapFactory.decodeFileDescriptor, TILED/COPIED mode disabled");
								decodedBitmap = BitmapFactory.decodeFileDescriptor(fd, PaddingRect, options);
							}
						} else {
							decodedBitmap = BitmapFactory.decodeFileDescriptor(fd, PaddingRect, options);
						}
								
						image = new BitmapDrawable(decodedBitmap);
						image.setTargetDensity(image.getBitmap().getDensity());
						
						
						in.close();
						return image;
					}					
					imageStream = in;					
				} catch (Exception e) {
					Events.writeExceptionToLog(name + "\n" + CoreApplication.StackTraceToString(e.getStackTrace()));
					if (in != null) {
						try {
							in.close();
						} catch (IOException ce) {
						}
					}
				}
			}
		}
		if (imageStream!=null)
		{		
				try 
				{
					image = ImageUtils.FromStream(imageStream);
				}catch (Exception e) 
				{
					if (name.endsWith("ICO")){
						try
						{
							imageStream.reset();
						}catch (Exception efile) {
						}						
					}else{
						Events.writeExceptionToLog(name + "\n" + CoreApplication.StackTraceToString(e.getStackTrace()));
					}	
				}
				try 
				{
					imageStream.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
		}
		return image;
	}
	
	/**
	 * Creates an image from the passed resource name.
	 * 
	 * @param name
	 * @param loadAsIcon
	 * @return always null
	 */
	private static BitmapDrawable loadImageFromResource(String name, boolean loadAsIcon) {
		BitmapDrawable image = null;

		return image;
	}
	
/**
	 * Try to find the icon in the cache of icons. If not found, load the icon
	 * from the image loader.
	 * 
	 * @param fileName
	 * @param loadAsIcon
	 * @param width
	 * @param height
	 * @param shouldRecalcImageOnSizeChange
	 * @return
	 */
	public static BitmapDrawable getImage(String fileName, boolean loadAsIcon, int width, int height, GuiEnums.ImageStyle imageStyle, boolean shouldRecalcImageOnSizeChange) {
		BitmapDrawable image = null;
		
		String fileNameCaseInsensitive;

		if (width == 0 || height == 0) {
			return null; // no image when width/height is 0
		}

		fileNameCaseInsensitive = fileName.toLowerCase();
		CachedBitmapDrawable cachedImage = ImagesCache.getInstance().get(fileNameCaseInsensitive);
		boolean enforceBitmapRecalculation = false;

		if (cachedImage != null) {
			image = cachedImage.getDrawable();
			if (shouldRecalcImageOnSizeChange && (cachedImage.getSize().Width() != width || cachedImage.getSize().Height() != height))
				enforceBitmapRecalculation = true;
		}

		if (image == null || enforceBitmapRecalculation) {
			image = loadImage(fileName, loadAsIcon, width, height,imageStyle);
			if (image != null) {
				CachedBitmapDrawable imageToAdd = new CachedBitmapDrawable(image, new Size(width, height));
				ImagesCache.getInstance().put(fileNameCaseInsensitive, imageToAdd);
			}
		}

		return image;
	}
	
	public static InputStream getInputStream(String requestedUrl,String variablesToServer, boolean decryptResponse){
		InputStream retInputStream = null;
		try {
				byte[] content = Events.GetContent(requestedUrl,decryptResponse);
				retInputStream = new ByteArrayInputStream(content);
			} catch (Exception ex) {
				Events.writeExceptionToLog(ex.getMessage());
			} 
		return retInputStream;		
	}
	
	/**
	 * Calculates the in sample size of a given image i.e. image will be shrunk by a factor of this value.
	 * NOTE:<br>
	 * If the ratio comes out as one while the image reaches the maximum bitmap size
	 *  (see updateMaximumBitmapSize), the value is raised to two so that the image is still shrunk.
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			
			if (inSampleSize == 1) {	
				if (width >= ImageUtils.getMaximumBitmapSize().Width() || height >= ImageUtils.getMaximumBitmapSize().Height()){
					inSampleSize++;
				}
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Obtains the maximum bitmap size that can be used safely by the application
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	public static void updateMaximumBitmapSize (Canvas c) {
		maxBitmapSize.Width(c.getMaximumBitmapWidth());
		maxBitmapSize.Height(c.getMaximumBitmapHeight());
	}
	
	public static Size getMaximumBitmapSize() {
		return maxBitmapSize;
	}
	
	/**
	 * Obtains the pixel value of a density independent pixels.
	 * 
	 * @param dp
	 * @return The pixel value of a density independent pixels.
	 */
	public static int dpToPx(int dp){
		float density = CoreApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}
	
}
