/*
 * Lets the image loader read a path that has no scheme by wrapping it as a file URI and using the
 * file reader; other unknown sources go to the base class.
 */
package evvirel.commons.ui.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader, also taking plain file paths ("/sdcard/...") as images.
 */
public class ExtraSourceImageDownloader extends BaseImageDownloader {

	public ExtraSourceImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		// Only absolute paths qualify; a relative one falls through to the base class.
		if (imageUri != null && imageUri.startsWith("/")) {
			return getStreamFromFile(Scheme.FILE.wrap(imageUri), extra);
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}
}
