package zxc.com.gkdvr.devices;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import zxc.com.gkdvr.etc.ETCxmlParse;

/**
 * System requests to the device CGI: the power button status and the app interface status. The
 * GET itself (getInputStream) is the one of ETCxmlParse.
 */
public class RecordData extends ETCxmlParse {

    /**
     * The value of the Status tag, or -1 for a null stream, a missing or non-numeric tag or an
     * unreadable body.
     */
    public static int xmlParse(InputStream inputStream) throws IOException {
        int status = -1;
        if (inputStream == null) {
            return status;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "Status".equals(parser.getName())) {
                    status = Integer.parseInt(parser.nextText().trim());
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            inputStream.close();
        }
        return status;
    }

    /**
     * Sends one setAppUserInterfaceStatus URL; the answer is not read, and a failed request is
     * only logged.
     */
    public static void setStatus(String url) {
        try {
            InputStream inputStream = getInputStream(url);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
