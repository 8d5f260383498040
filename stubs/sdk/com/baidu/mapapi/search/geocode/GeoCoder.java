/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The place the address names in the city; an address that is the city's name gives its centre. */
    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        List<PlaceList.Place> found = PlaceList.search(option.address, option.city);
        if (found.isEmpty()) {
            for (PlaceList.Place p : PlaceList.all()) {
                if (PlaceList.inCity(p, option.city) && p.city.startsWith(option.address.replace("市", "")))
                    found.add(p);
            }
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // Several matches give their mean position, so latitudes 30 and 32 give 31, whereas
            // the real service locates the address itself.
            double lat = 0, lng = 0;
            for (PlaceList.Place p : found) {
                lat += p.location.latitude / found.size();
                lng += p.location.longitude / found.size();
            }
            result.location = new LatLng(lat, lng);
            result.address = found.size() == 1 ? found.get(0).address : option.address;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /** The address of the nearest listed place. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // The nearest listed place at any distance supplies the address, unlike the real service,
        // which describes the given point itself.
        PlaceList.Place p = option.location == null ? null : PlaceList.nearest(option.location, Double.MAX_VALUE);
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = option.location;
            result.address = p.address;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = p.city;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
