/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
    }
}
