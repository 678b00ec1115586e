package com.obsatro.online.sdk.map.copyrights;

import java.io.Serializable;

/**
 * What the copyrights are asked for.
 */
public interface CopyrightsContext extends Serializable {
}
