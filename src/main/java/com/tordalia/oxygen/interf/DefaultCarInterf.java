package com.tordalia.oxygen.interf;

/**
 * A listener kept by ApplicationCallBack for the current car.
 */
public interface DefaultCarInterf {
}
