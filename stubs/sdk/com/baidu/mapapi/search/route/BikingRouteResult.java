/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.route;

public class BikingRouteResult extends com.baidu.mapapi.search.core.SearchResult {
}
