/*
 * Converts pieces of map state to and from JSON strings with Gson. List state (chevrons, overlays,
 * markers, routes) goes through BaseDataConverter. Its subclasses supply only the Gson types for
 * writing and reading and, for overlays, a customised Gson. Single-object state (tracking screen
 * position, gesture configuration, LatLng, traffic selected state) has its own small converter.
 * Every converter builds a fresh Gson per call and holds no instance state, so one instance can be
 * reused between calls.
 */
package com.obsatro.online.sdk.map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsatro.online.sdk.common.gson.GsonFactory;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.driving.ChevronScreenPosition;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

class MapStateDataConverters {

    /**
     * Writes chevron lists with the type ArrayList<Chevron> and reads them back as NativeChevron
     * objects, which the base class hands out as Chevron.
     */
    static class ChevronDataConverter extends BaseDataConverter<Chevron, NativeChevron> {
        private static final long serialVersionUID = -5773224878919051L;

        public String fromChevrons(ArrayList<Chevron> chevrons) {
            return toString(chevrons);
        }

        /**
         * Copies the base result into a further ArrayList; for example toChevrons("[]") yields an
         * empty list.
         */
        public ArrayList<Chevron> toChevrons(String chevronsString) {
            return new ArrayList<>(toObject(chevronsString));
        }

        @Override
        Type getFromType() {
            return new TypeToken<ArrayList<Chevron>>() {
            }.getType();
        }

        @Override
        Type getToType() {
            return new TypeToken<NativeChevron[]>() {
            }.getType();
        }
    }

    /**
     * Null handling differs by direction: writing null gives null, while reading null gives an
     * empty list, just as reading "[]" does.
     */
    static class OverlaysDataConverter extends BaseDataConverter<Overlay, AbstractOverlay> {
        private static final long serialVersionUID = 589807983616975798L;

        public String fromOverlays(ArrayList<Overlay> overlays) {
            if (overlays == null){
                return null;
            }
            return toString(overlays);
        }

        public ArrayList<Overlay> toOverlays(String overlaysString) {
            if (overlaysString == null){
                return new ArrayList<>();
            }
            return toObject(overlaysString);
        }

        /**
         * Writes with AbstractOverlay as the element type rather than Overlay, so the Gson from
         * createGson applies its AbstractOverlay handling to every element.
         */
        @Override
        Type getFromType() {
            return new TypeToken<ArrayList<AbstractOverlay>>() {
            }.getType();
        }

        @Override
        Type getToType() {
            return new TypeToken<AbstractOverlay[]>() {
            }.getType();
        }

        /**
         * Overrides the plain Gson of the base class for both writing and reading. It gives
         * GsonFactory AbstractOverlay as the base type and CircleOverlay, PolylineOverlay and
         * PolygonOverlay as the classes it is built for.
         */
        @Override
        Gson createGson() {
            return new GsonFactory()
                    .createGsonSupportInheritingClasses(AbstractOverlay.class, new Class[]{CircleOverlay.class, PolylineOverlay.class, PolygonOverlay.class});
        }
    }

    /**
     * Same pattern for markers: written as ArrayList<Marker>, read as a MarkerImpl array.
     */
    static class MarkersDataConverter extends BaseDataConverter<Marker, MarkerImpl> {
        private static final long serialVersionUID = -495754839086587886L;

        public String fromMarkers(ArrayList<Marker> markers) {
            return toString(markers);
        }

        public ArrayList<Marker> toMarkers(String markersString) {
            return new ArrayList<>(toObject(markersString));
        }

        @Override
        Type getFromType() {
            return new TypeToken<ArrayList<Marker>>() {
            }.getType();
        }

        @Override
        Type getToType() {
            return new TypeToken<MarkerImpl[]>() {
            }.getType();
        }
    }

    /**
     * Same pattern for routes, read back as RouteImpl objects.
     */
    static class RoutesDataConverter extends BaseDataConverter<Route, RouteImpl> {
        private static final long serialVersionUID = -5773224878919051L;

        public String fromRoutes(ArrayList<Route> routes) {
            return toString(routes);
        }

        public ArrayList<Route> toRoutes(String routesString) {
            return new ArrayList<>(toObject(routesString));
        }

        @Override
        Type getFromType() {
            return new TypeToken<ArrayList<Route>>() {
            }.getType();
        }

        @Override
        Type getToType() {
            return new TypeToken<RouteImpl[]>() {
            }.getType();
        }
    }

    /**
     * Generic core for the list converters: F is the element type callers see and T the concrete
     * type Gson creates when reading. T must extend F so that an array read as T[] can be returned
     * as a list of F.
     */
    abstract static class BaseDataConverter<F, T extends F> implements Serializable {
        private static final long serialVersionUID = 8956391196902187622L;

        abstract Type getFromType();

        abstract Type getToType();

        /**
         * Returns null for null input. Otherwise it serialises with getFromType so Gson sees the
         * full generic list type; for example, an empty list becomes "[]".
         */
        public String toString(ArrayList<F> data) {
            if (data == null) {
                return null;
            }
            Gson gson = createGson();
            return gson.toJson(data, getFromType());
        }

        /**
         * Reads into getToType, an array of T, so Gson has a concrete class to build each element
         * from JSON that carries no type. The array is then copied into a mutable ArrayList. Null
         * input returns null and "[]" gives an empty list.
         */
        public ArrayList<F> toObject(String data) {
            if (data == null) {
                return null;
            }
            Gson gson = createGson();
            Object[] objects = gson.fromJson(data, getToType());
            // The cast is unchecked; it holds because the array's real type is T[] and T extends
            // F.
            return new ArrayList<>(Arrays.asList((F[]) objects));
        }

        /**
         * Hook called on every toString and toObject; subclasses override it to change how Gson
         * writes and reads in both directions.
         */
        Gson createGson() {
            return new Gson();
        }
    }

    /**
     * The single-object converters from here on share one form: null maps to null, otherwise Gson
     * writes or reads the one class named in the TypeToken.
     */
    static class MapTrackingScreenPositionConverter implements Serializable {
        private static final long serialVersionUID = -7184746573002735560L;

        public String fromMapTrackingScreenPosition(ChevronScreenPosition mapTrackingScreenPosition) {
            if (mapTrackingScreenPosition == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.toJson(mapTrackingScreenPosition, new TypeToken<ChevronScreenPosition>() {
            }.getType());
        }

        public ChevronScreenPosition toMapTrackingScreenPosition(String mapTrackingScreenPositionString) {
            if (mapTrackingScreenPositionString == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(mapTrackingScreenPositionString, new TypeToken<ChevronScreenPosition>() {
            }.getType());
        }
    }

    static class GesturesConfigurationDataConverter implements Serializable {
        private static final long serialVersionUID = 1715729447515127624L;

        public String fromGesturesConfiguration(GesturesConfiguration settings) {
            if (settings == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.toJson(settings, new TypeToken<GesturesConfiguration>() {
            }.getType());
        }

        public GesturesConfiguration toGesturesConfiguration(String settingsString) {
            if (settingsString == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(settingsString, new TypeToken<GesturesConfiguration>() {
            }.getType());
        }
    }

    static class LatLngDataConverter implements Serializable {
        private static final long serialVersionUID = 1708360452052329569L;

        public String fromObj(LatLng latLng) {
            if (latLng == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.toJson(latLng, new TypeToken<LatLng>() {
            }.getType());
        }

        public LatLng toObj(String latLng) {
            if (latLng == null) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(latLng, new TypeToken<LatLng>() {
            }.getType());
        }
    }

    /**
     * Uses createGson in both directions, so writing and reading share the
     * GsonFactory.createGsonSupportOptional configuration.
     */
    static class TrafficSelectedStateModelDataConverter implements Serializable {
        private static final long serialVersionUID = -3998464136665298786L;

        public String fromObj(TrafficSelectedState trafficSelectedState) {
            if (trafficSelectedState == null) {
                return null;
            }
            Gson gson = createGson();
            return gson.toJson(trafficSelectedState, new TypeToken<TrafficSelectedState>() {
            }.getType());
        }

        public TrafficSelectedState toObj(String trafficSelectedState) {
            if (trafficSelectedState == null) {
                return null;
            }
            Gson gson = createGson();
            return gson.fromJson(trafficSelectedState, new TypeToken<TrafficSelectedState>() {
            }.getType());
        }

        Gson createGson() {
            return new GsonFactory().createGsonSupportOptional();
        }
    }
}
