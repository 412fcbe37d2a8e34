/*
 * Writes each message to the Android verbose log under one fixed tag; show's argument is the
 * message, not a tag.
 */
package zxc.com.gkdvr.etc;

public class Log {

    /**
     * Never changed here, so every show call logs.
     */
    private static boolean isRun = true;
    private static String TAG = "SHOWSHOWWS";

    public static void show(String tag){
        if(isRun){
            android.util.Log.v(TAG,tag);
        }
    }

}
