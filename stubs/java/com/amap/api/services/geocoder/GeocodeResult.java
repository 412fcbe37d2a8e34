// Stand-in for the AMap search SDK class (search service not available here): a geocoding answer (no caller geocodes).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
