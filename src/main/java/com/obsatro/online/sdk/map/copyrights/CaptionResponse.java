package com.obsatro.online.sdk.map.copyrights;

import com.obsatro.online.sdk.common.service.ResponseStatus;
import com.obsatro.online.sdk.common.service.ServiceResponse;

import java.io.Serializable;

/**
 * The short copyright caption shown on the map.
 */
public class CaptionResponse implements ServiceResponse, Serializable {

    private static final long serialVersionUID = 1L;

    private final String copyrightsCaption;

    public CaptionResponse(String copyrightsCaption) {
        this.copyrightsCaption = copyrightsCaption;
    }

    public String getCopyrightsCaption() {
        return copyrightsCaption;
    }

    @Override
    public boolean hasError() {
        // Any non-null caption counts as success, whatever its content.
        return copyrightsCaption == null;
    }

    @Override
    public String getErrorMessage() {
        return hasError() ? "No copyrights caption" : null;
    }

    @Override
    public ResponseStatus getResponseStatus() {
        return hasError() ? ResponseStatus.ERROR : ResponseStatus.OK;
    }

    @Override
    public String toString() {
        return "CaptionResponse(copyrightsCaption=" + copyrightsCaption + ")";
    }
}
