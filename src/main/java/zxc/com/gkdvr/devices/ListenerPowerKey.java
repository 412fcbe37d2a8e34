/*
 * Implemented by anything that can report a power-key value as an int.
 */
package zxc.com.gkdvr.devices;

public interface ListenerPowerKey {

    public int getPowerkeyValue();
}
