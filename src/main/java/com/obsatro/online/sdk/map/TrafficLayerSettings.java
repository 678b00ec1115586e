package com.obsatro.online.sdk.map;

/**
 * The traffic service of one kind of map styles (legacy bundled styles or map styles).
 */
interface TrafficLayerSettings extends TrafficService {
}
