/*
 * Empty common supertype, so getETCMessageGet can return any card message.
 */
package zxc.com.gkdvr.etc;

public class ETCMessageGet {
}
