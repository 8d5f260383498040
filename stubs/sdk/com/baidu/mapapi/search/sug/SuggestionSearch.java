/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Lists every PlaceList.search match, unpaged; none leaves the list null with RESULT_NOT_FOUND.
 * The listener is read when the posted answer runs, so an earlier destroy drops it.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        for (PlaceList.Place p : PlaceList.search(option.keyword, option.city)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.uid = p.uid;
            info.city = p.city;
            info.district = p.district;
            info.pt = p.location;
            if (result.suggestions == null)
                result.suggestions = new ArrayList<>();
            result.suggestions.add(info);
        }
        if (result.suggestions == null)
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
