/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** Results on one page of a city search. */
    static final int PAGE_CAPACITY = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        result.place = PlaceList.byUid(option.uid);
        if (result.place == null)
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    /** One page of the places in the city whose name or address holds the keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PlaceList.Place> found = PlaceList.search(option.keyword, option.city);
        int from = option.pageNum * PAGE_CAPACITY;
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<>();
            for (PlaceList.Place p : found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY))) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.uid = p.uid;
                info.address = p.address;
                info.location = p.location;
                result.pois.add(info);
            }
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
