/*
 * Renders a traffic incidents balloon as a single line of text in balloon_layout.
 * Default.onBindView checks whether the balloon holds POIs. It formats the first POI if so, and
 * the first flow otherwise. Four formatter classes each keep a Context for resource lookups.
 * TrafficFlowFormatter builds its text from coverage, lowercased road type, magnitude and a
 * suffix, delegating the coverage part to TrafficRoadCoverageFormatter and the magnitude part to
 * MagnitudeFormatter. TrafficIncidentPoiFormatter builds its text from description, a delay prefix
 * and a formatted delay.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.util.AndroidStringFormatter;
import com.obsatro.online.sdk.common.util.TimeLengthFormatter;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentFlow;
import com.obsatro.online.sdk.map.traffic.TrafficIncidentPoi;

public abstract class TrafficIncidentsBalloonViewAdapter extends MapBalloonViewAdapter<TrafficIncidentsMapBalloon> {

    @Override
    public View onCreateView(ViewGroup container, MapPoint mapPoint, TrafficIncidentsMapBalloon clickModel) {
        return super.onCreateView(container, mapPoint, clickModel);
    }

    /**
     * The layout method is redeclared abstract and protected, so every concrete subclass must name
     * its own layout.
     */
    @Override
    protected abstract int getLayout(MapPoint mapPoint, TrafficIncidentsMapBalloon clickModel);

    public static class Default extends TrafficIncidentsBalloonViewAdapter {

        @Override
        protected int getLayout(MapPoint mapPoint, TrafficIncidentsMapBalloon clickModel) {
            return R.layout.balloon_layout;
        }

        @Override
        public void onBindView(final View view,
                               final MapPoint mapPoint,
                               final TrafficIncidentsMapBalloon clickModel) {
            super.onBindView(view, mapPoint, clickModel);

            TextView textView = (TextView) view.findViewById(R.id.text);
            final Context context = textView.getContext();
            // isPois is true only for a non-null, non-empty POI list. A balloon created from an
            // empty POI list therefore takes the flows branch. Only the first element of either
            // list is shown; the rest are ignored.
            if (clickModel.isPois()) {
                FuncUtils.apply(FuncUtils.first(clickModel.getPois()), poi -> {
                    final String text = new TrafficIncidentPoiFormatter(context).format(poi);
                    textView.setText(text);
                });
            } else {
                FuncUtils.apply(FuncUtils.first(clickModel.getFlows()), flow -> {
                    final String text = new TrafficFlowFormatter(context).format(flow);
                    textView.setText(text);
                });
            }
        }
    }

    public static class TrafficFlowFormatter implements AndroidStringFormatter<TrafficIncidentFlow> {

        private final Context context;

        public TrafficFlowFormatter(final Context context) {
            this.context = context;
        }

        @Override
        public String format(final TrafficIncidentFlow value) {
            final StringBuilder sb = new StringBuilder();
            sb.append(new TrafficRoadCoverageFormatter(context).format(value.getTrafficRoadCoverage()));
            sb.append(
                    value.getRoadType().transform(new Function<String, String>() {
                        @Override
                        public String apply(String s) {
                            // toLowerCase() without arguments uses the device's default locale.
                            return s.toLowerCase() + context.getString(R.string.space);
                        }
                    }).or(context.getString(R.string.empty_route_type))
            );
            sb.append(new MagnitudeFormatter(context).format(value.getMagnitude()));
            sb.append(context.getString(R.string.traffic_flow_label_sufix));
            return sb.toString();
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    public static class TrafficIncidentPoiFormatter implements AndroidStringFormatter<TrafficIncidentPoi> {

        private final Context context;

        public TrafficIncidentPoiFormatter(final Context context) {
            this.context = context;
        }

        @Override
        public String format(final TrafficIncidentPoi value) {
            final StringBuilder sb = new StringBuilder();
            sb.append(
                    value.getDescription().transform(new Function<String, String>() {
                        @Override
                        public String apply(String s) {
                            return s + context.getString(R.string.space);
                        }
                    }).or("")
            );

            sb.append(context.getString(R.string.traffic_delay_prefix));
            sb.append(
                    value.getDelay().transform(new Function<Integer, String>() {
                        @Override
                        public String apply(Integer delay) {
                            // The Integer delay is widened to a Long because TimeLengthFormatter
                            // formats Long values.
                            return new TimeLengthFormatter(context).format(Long.valueOf(delay));
                        }
                    }).or(context.getString(R.string.unknown_delay_label))
            );

            return sb.toString();
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    /**
     * Maps a raw coverage code to a label. Its constructor is package-private, so only code in
     * this package creates it.
     */
    public static class TrafficRoadCoverageFormatter implements AndroidStringFormatter<Optional<String>> {

        public static final String ONE_SIDE = "one_side";
        public static final String FULL = "full";

        private final Context context;

        TrafficRoadCoverageFormatter(final Context context) {
            this.context = context;
        }

        @Override
        public String format(final Optional<String> value) {
            return value.transform(new Function<String, String>() {
                @Override
                public String apply(String trafficRoadCoverage) {
                    // Codes are compared in their raw underscore form, with no replacement step.
                    // "one_side" gives one_way_road_label and "full" gives full_road_label. Any
                    // other value, or an absent one, gives the empty_string resource.
                    if (ONE_SIDE.equals(trafficRoadCoverage)) {
                        return getContext().getString(R.string.one_way_road_label);
                    } else if (FULL.equals(trafficRoadCoverage)) {
                        return getContext().getString(R.string.full_road_label);
                    }
                    return context.getString(R.string.empty_string);
                }
            }).or(context.getString(R.string.empty_string));
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    public static class MagnitudeFormatter implements AndroidStringFormatter<Optional<Integer>> {

        private final Context context;

        public MagnitudeFormatter(final Context context) {
            this.context = context;
        }

        @Override
        public String format(final Optional<Integer> value) {
            // Magnitudes 1 to 3 map to minor, moderate and major. Magnitude 4 maps to a separate
            // "undefined" label. Any other number, such as 0 or 5, and an absent value both map to
            // magnitude_unknown_label.
            return value.transform(new Function<Integer, String>() {
                @Override
                public String apply(Integer in) {
                    switch (in) {
                        case 1: return getContext().getString(R.string.magnitude_minor_label);
                        case 2: return getContext().getString(R.string.magnitude_moderate_label);
                        case 3: return getContext().getString(R.string.magnitude_major_label);
                        case 4: return getContext().getString(R.string.magnitude_undefined_label);
                        default: return getContext().getString(R.string.magnitude_unknown_label);
                    }
                }
            }).or(getContext().getString(R.string.magnitude_unknown_label));
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
