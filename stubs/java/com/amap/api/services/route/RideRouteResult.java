// Stand-in for the AMap search SDK class (search service not available here): only driving routes are searched.
package com.amap.api.services.route;

public class RideRouteResult {
}
