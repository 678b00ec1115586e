package com.obsatro.online.sdk.map.copyrights;

import com.obsatro.online.sdk.common.service.ResponseStatus;
import com.obsatro.online.sdk.common.service.ServiceResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The copyrights of the map data: lines for the whole map and lines per country. Its JSON form
 * (raw/default_copyrights) is
 * <pre>{"generalCopyrights": ["..."], "regions": [{"country": "...", "copyrights": ["..."]}]}</pre>
 */
public class CopyrightsResponse implements ServiceResponse, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are filled from the JSON form. A response made with the bare constructor has
     * empty lists and so reports an error.
     */
    private List<String> generalCopyrights = new ArrayList<>();
    private List<Region> regions = new ArrayList<>();

    public CopyrightsResponse() {
    }

    public List<String> getGeneralCopyrights() {
        return generalCopyrights;
    }

    public List<Region> getRegions() {
        return regions;
    }

    @Override
    public boolean hasError() {
        // Only missing or empty general lines make an error. A response without regions is OK.
        return generalCopyrights == null || generalCopyrights.isEmpty();
    }

    @Override
    public String getErrorMessage() {
        return hasError() ? "No copyrights" : null;
    }

    @Override
    public ResponseStatus getResponseStatus() {
        return hasError() ? ResponseStatus.ERROR : ResponseStatus.OK;
    }

    @Override
    public String toString() {
        return "CopyrightsResponse(generalCopyrights=" + generalCopyrights + ", regions=" + regions + ")";
    }

    /**
     * The copyrights of one country.
     */
    public static class Region implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Stays null unless the JSON form gives a country.
         */
        private String country;
        /**
         * Empty unless the JSON form gives lines for the country.
         */
        private List<String> copyrights = new ArrayList<>();

        public Region() {
        }

        public String getCountry() {
            return country;
        }

        public List<String> getCopyrights() {
            return copyrights;
        }

        @Override
        public String toString() {
            return "Region(country=" + country + ", copyrights=" + copyrights + ")";
        }
    }
}
