/*
 * Callback that receives a single int status value.
 */
package zxc.com.gkdvr.etc;

public interface ETCDataListen {
    void disposeintStutas(int Ints);
}
