/*
 * Fetches XML replies from the device's CGI addresses by HTTP GET and turns them into card message
 * objects or an int array. getETCMessageGet picks the address and parser by serialType. Each
 * parser walks pull events, creates its object at START_DOCUMENT, fills it from matching start
 * tags, and closes the stream in finally. A failed request yields a null stream, which the parsers
 * turn into null or -1 values instead of throwing.
 */
package zxc.com.gkdvr.etc;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ETCxmlParse {

    /**
     * Only the connect timeout is set, at 5000 ms. A reply other than 200 disconnects and returns
     * null. On 200 the caller owns the stream and must close it, as every parser here does.
     */
    public static InputStream getInputStream(String address) throws IOException {

        InputStream inputStream = null;
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //如果连接成功  则获取字节输入流
            inputStream = connection.getInputStream();
        } else {
            connection.disconnect();
        }
        return inputStream;
    }

    /**
     * Returns null for a null stream. Otherwise returns the object created at START_DOCUMENT, with
     * null fields for absent tags. The stream is closed when parsing ends or fails.
     */
    public static ETCSpecialCardMessage getETCSpecialCardMessage(InputStream inputStream) throws XmlPullParserException, IOException {
        ETCSpecialCardMessage etcSpecialCardMessage = null;
        if (inputStream == null) {
            return null;
        }
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();//取到事件类型

        // After setInput the first event is START_DOCUMENT, so the object exists before any
        // START_TAG uses it.
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("CardStatus".equals(name)) {//判断开始节点
                        // nextText reads the element's text and leaves the parser on its END_TAG,
                        // so the next() below moves past the element. A repeated tag overwrites
                        // the earlier value.
                        etcSpecialCardMessage.setCardStatus(parser.nextText());
                    } else if ("CardType".equals(name)) {
                        etcSpecialCardMessage.setCardType(parser.nextText());
                    } else if ("PlateNumInfo".equals(name)) {
                        etcSpecialCardMessage.setPlateNumInfo(parser.nextText());
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                    etcSpecialCardMessage = new ETCSpecialCardMessage();
                    break;
            }

            //只需要判断开始标签，其它结束和无意义的忽略
            event = parser.next();//如果不调用next,容易陷入死循环
        }
        } finally {
            inputStream.close();
        }
        return etcSpecialCardMessage;
    }


    public static ETCardMessage getETCardMessage(InputStream inputStream) throws XmlPullParserException, IOException {
        ETCardMessage etcardMessage = null;
        if (inputStream == null) {
            return null;
        }
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();//取到事件类型
        // Unmatched tags fall through; tag names must match exactly, including case.
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    if ("LabelTearDown".equals(name)) {//判断开始节点
                        etcardMessage.setLabelStatus(parser.nextText());//nextText时,会跳到结束标签结束事件
                    } else if ("CardExist".equals(name)) {

                        String nextString = parser.nextText();
                        etcardMessage.setCardExist(nextString);
                    } else if ("CardType".equals(name)) {
                        etcardMessage.setCardType(parser.nextText());
                    } else if ("CardAccount".equals(name)) {
                        etcardMessage.setCardAccount(parser.nextText());
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                    etcardMessage = new ETCardMessage();
                    break;
            }
            event = parser.next();//让循环继续很重要
        }
        } finally {
            inputStream.close();
        }
        return etcardMessage;
    }

    public static ETCBackWriteMessage getETCBackWriteMessage(InputStream inputStream) throws XmlPullParserException, IOException {
        ETCBackWriteMessage etcBackWriteMessage = null;
        if (inputStream == null) {
            return null;
        }
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();//取到事件类型
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("LabelTearDown".equals(name)) {//判断开始节点
                        etcBackWriteMessage.setLabelStatus(parser.nextText());//nextText时,会跳到结束标签结束事件
                    } else if ("WriteBackStatus".equals(name)) {
                        etcBackWriteMessage.setWriteBackStatus(parser.nextText());
                    } else if ("WriteEntry".equals(name)) {
                        // The WriteEntry tag is stored through setWriteEnty.
                        etcBackWriteMessage.setWriteEnty(parser.nextText());
                    } else if ("CardType".equals(name)) {
                        etcBackWriteMessage.setCardType(parser.nextText());
                    } else if ("CardAccount".equals(name)) {
                        etcBackWriteMessage.setCardAccount(parser.nextText());
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                    etcBackWriteMessage = new ETCBackWriteMessage();
                    break;
            }
            event = parser.next();//让循环继续很重要
        }
        } finally {
            inputStream.close();
        }
        return etcBackWriteMessage;
    }

    public static int[] getETCCardInfoType(InputStream inputStream) throws XmlPullParserException, IOException {
        // Defaults of -1 mark values that were not read. Index 0 holds InfoType, 1 holds ESAM and
        // 2 holds Handle; a reply with only InfoType 2 and Handle 1 yields {2, -1, 1}.
        int[] getInts = {-1, -1, -1};
        if (inputStream == null) {
            return getInts;
        }
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();//取到事件类型

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("InfoType".equals(name)) {//判断开始节点
                        // Text that is not an integer throws NumberFormatException; the stream is
                        // still closed by finally.
                        getInts[0] = Integer.parseInt(parser.nextText());//nextText时,会跳到结束标签结束事件
                    } else if ("ESAM".equals(name)) {
                        getInts[1] = Integer.parseInt(parser.nextText());
                    } else if ("Handle".equals(name)) {
                        getInts[2] = Integer.parseInt(parser.nextText());
                    }
                    break;
            }
            //只需要判断开始标签，其它结束和无意义的忽略
            event = parser.next();//如果不调用next,容易陷入死循环
        }
        } finally {
            inputStream.close();
        }
        return getInts;
    }

    /**
     * 0 selects the special card, 1 the normal card and 2 the write-back card. Any other value
     * returns null without a request; a reply other than 200 also yields null.
     */
    public static ETCMessageGet getETCMessageGet(int serialType) throws IOException, XmlPullParserException {
        switch (serialType) {
            case 0:
                return getETCSpecialCardMessage(getInputStream(EtcConstant.importCard));

            case 1:
                return getETCardMessage(getInputStream(EtcConstant.normalCard));
            case 2:
                return getETCBackWriteMessage(getInputStream(EtcConstant.backWriteCard));

        }
        return null;
    }
}
