package com.obsatro.online.sdk.map.copyrights;

/**
 * Options of a copyrights query.
 */
public interface ICopyrightsQuery {

    /**
     * Returns the query type, so options can be chained.
     */
    ICopyrightsQuery withNoText(boolean noText);
}
