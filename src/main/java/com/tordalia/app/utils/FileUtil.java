/*
 * Writes images and raw bytes to files and prepares photo bitmaps. The saveFile overloads chain: a
 * Bitmap becomes JPEG bytes, which are written into the given directory or into a dated folder
 * under the app cache. The result is the file path, or "" on any failure. zoomBitmap downsamples
 * and scales a photo so its longer side matches a target size, optionally rotating it by an angle
 * such as the one getExifOrientation reads from the file's metadata.
 */
package com.tordalia.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class FileUtil {


	/**
	 * 保存到缓存目录下以日期命名的子目录中
	 * 
	 * @param context
	 * @param prefix
	 *            文件名
	 * @param fileBitmap
	 * @return
	 */
	public static String saveFile(Context context, String prefix, Bitmap fileBitmap) {
		// Passing "" makes the byte overload fall back to the dated cache directory.
		return saveFile(context,"", prefix, fileBitmap);
	}

	public static String saveFile(Context context, String dir, String prefix, Bitmap fileBitmap) {
		return saveFile(context, dir, prefix, bitmapToBytes(fileBitmap));
	}
	
	public static byte[] bitmapToBytes(Bitmap fileBitmap){
		ByteArrayOutputStream	baos=new ByteArrayOutputStream();   
		// JPEG at quality 100, the highest setting; the whole encoded image is held in memory
		// before writing.
		fileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		return  baos.toByteArray(); 
	}

	/**
	 * 简单封装IO 操作
	 * 
	 * @return 异常时，返回空，否则为文件路径
	 */
	public static String saveFile(Context context, String dir, String prefix, byte[] fileBytes) {
		// Stays "" if any step throws, since every exception is caught and dropped below.
		String ret = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String currentDate = df.format(new Date());
		FileOutputStream fos = null;
		try {
			if (dir == null || dir.trim().length() == 0) {
				// The folder is named by today's yyyyMMdd date, so files saved on different days
				// land in different subfolders.
				dir = context.getCacheDir().getAbsolutePath() + "/download/" + currentDate + "/";
			}
			File d = new File(dir);

			if (!d.exists())
				d.mkdirs();

			// Concatenating with "" turns a null prefix into the file name "null".
			File tmpFile = new File(dir, prefix + "");  
			String path = tmpFile.getPath();
			fos = new FileOutputStream(new File(dir, prefix + ""));
			fos.write(fileBytes);
			fos.close();
			ret = path;
		} catch (Exception ex) {
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}

		return ret;
	}

	/**
	 * The quoted 'IMG' is a literal, giving names like IMG_yyyyMMdd_HHmmss.jpg with the current
	 * time filled in.
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	
	/**
	 * 获取图片并压缩
	 * 
	 * @param fileSrc
	 * @param size
	 *            压缩目标值：长、宽值
	 * @param angle
	 *            旋转角度
	 * @return
	 */
	public static Bitmap zoomBitmap(String fileSrc, int size, int angle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileSrc, options);
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		if (outWidth >= outHeight) {
			// Integer division on the longer side: a 4000x3000 image with size 1000 gives 4,
			// decoding to 1000x750. If size exceeds the image, the result is 0, which
			// BitmapFactory treats as 1. size must be positive.
			options.inSampleSize = outWidth / size;
		}else {
			options.inSampleSize = outHeight / size;
		}

		options.inJustDecodeBounds = false;
		Bitmap sampled = BitmapFactory.decodeFile(fileSrc, options);

		int mWidth = sampled.getWidth();
		int mHeight = sampled.getHeight();
		// 缩放图片的尺寸
		float scaleWidth = 1;
		float scaleHeight = 1;

		if (mWidth >= mHeight) {
			// The same factor on both axes keeps the aspect ratio. For example, 3500x2000 with
			// size 1000 samples by 3 to about 1166x666, then scales by 1000/1166, about 0.857.
			scaleWidth = size / (float) mWidth;
			scaleHeight = size / (float) mWidth;
		}else {
			scaleWidth = size / (float) mHeight;
			scaleHeight = size / (float) mHeight;
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);
		
		if(angle!=0){
			matrix.postRotate(angle);// 旋转图
		}

		// createBitmap can return the source itself when the matrix changes nothing, hence the
		// identity check before recycling.
		Bitmap bitmap = Bitmap.createBitmap(sampled, 0, 0, mWidth, mHeight,
				matrix, false);
		if (bitmap != sampled) {
			sampled.recycle();
		}
		return bitmap;
	}

	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270. A missing tag, an
	 * unreadable file and any other value, mirrored ones included, all give 0.
	 */
	public static int getExifOrientation(String filepath) {
	    int degree = 0;
	    
	    ExifInterface exif = null;
	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	        Log.e("test", "cannot read exif", ex);
	    }
	    
	    if (exif != null) {
	        
	        // -1 is returned when the tag is absent.
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1) {

	            switch(orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                	degree = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }
	        }
	    }
	    return degree;
	}
	
}
