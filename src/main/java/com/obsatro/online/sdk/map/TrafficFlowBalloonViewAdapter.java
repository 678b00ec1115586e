/*
 * Fills a traffic flow balloon view from the first traffic flow held by a TrafficFlowMapBalloon.
 * Default supplies the layout and, in onBindView, passes the flow chosen by findBestTrafficFlow to
 * a block that binds road type, coverage, travel mode and toll road into four TextViews, then logs
 * the traffic level. Each public getter turns one Optional field of the flow into display text and
 * falls back to a localized "not available" string when the field is absent. Because the getters
 * are public, the same text can be built without a view.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.func.FuncUtils;
import com.obsatro.online.sdk.common.util.StringUtils;
import com.obsatro.online.sdk.map.traffic.TrafficFlow;

import timber.log.Timber;

public abstract class TrafficFlowBalloonViewAdapter extends MapBalloonViewAdapter<TrafficFlowMapBalloon> {
    @Override
    public View onCreateView(final ViewGroup parent,
                             final MapPoint origin,
                             final TrafficFlowMapBalloon model) {
        return super.onCreateView(parent, origin, model);
    }

    /**
     * Concrete adapter that inflates traffic_flow_balloon_layout and fills its value fields from a
     * single TrafficFlow.
     */
    public static class Default extends TrafficFlowBalloonViewAdapter {
        @Override
        public int getLayout(final MapPoint origin, final TrafficFlowMapBalloon model) {
            return R.layout.traffic_flow_balloon_layout;
        }

        @Override
        public void onBindView(final View view, final MapPoint origin, final TrafficFlowMapBalloon model) {
            super.onBindView(view, origin, model);

            // The binding order below matters only for logging, which runs last. When the balloon
            // list is empty, findBestTrafficFlow yields an absent Optional, so no field is bound
            // from a flow.
            FuncUtils.apply(findBestTrafficFlow(model), trafficFlow -> {
                bindRoadType(view, trafficFlow);
                bindTrafficCoverage(view, trafficFlow);
                bindSpecialRoadType(view, trafficFlow);
                bindTollRoad(view, trafficFlow);

                logTrafficLevel(trafficFlow);
            });
        }

        void bindTollRoad(final View view, final TrafficFlow trafficFlow) {
            final Context context = view.getContext();
            final TextView tollRoadValue = (TextView) view.findViewById(R.id.toll_road_val);
            tollRoadValue.setText(getTollRoadType(context, trafficFlow));
        }

        /**
         * Builds the toll road label from an optional Boolean. For example, true gives the btn_yes
         * string and false gives btn_no. The second block passed to FuncUtils.apply appends
         * data_not_available for the other case. A StringBuilder is used because the lambdas
         * cannot reassign a local String.
         */
        public String getTollRoadType(final Context context, final TrafficFlow trafficFlow) {
            final StringBuilder tollRoadTypeBuilder = new StringBuilder();
            final String dataNotAvailable = context.getString(R.string.data_not_available);
            FuncUtils.apply(
                trafficFlow.getIsTollRoad(),
                aBoolean -> {
                    final String yesLabel = context.getString(R.string.btn_yes);
                    final String noLabel = context.getString(R.string.btn_no);

                    tollRoadTypeBuilder.append(aBoolean ? yesLabel : noLabel);
                },
                () -> tollRoadTypeBuilder.append(dataNotAvailable)
            );
            return tollRoadTypeBuilder.toString();
        }

        void logTrafficLevel(final TrafficFlow trafficFlow) {
            Timber.i(getTrafficLevel(trafficFlow));
        }

        /**
         * Produces text such as "traffic level 0.5" for a level of 0.5. If the level is absent,
         * nothing is appended and the empty builder yields "", which is then what gets logged at
         * info level.
         */
        public String getTrafficLevel(final TrafficFlow trafficFlow) {
            final StringBuilder trafficLevelBuilder = new StringBuilder();
            FuncUtils.apply(
                trafficFlow.getTrafficLevel(),
                aDouble -> trafficLevelBuilder.append("traffic level ").append(aDouble)
            );
            return trafficLevelBuilder.toString();
        }

        void bindSpecialRoadType(final View view, final TrafficFlow trafficFlow) {
            String specialRoadType = getSpecialRoadInfo(view.getContext(), trafficFlow);
            final TextView specialRoadTypeValue = (TextView) view.findViewById(R.id.special_road_type_val);
            specialRoadTypeValue.setText(specialRoadType);
        }

        /**
         * Despite the method name, the text comes from the flow's travel mode, with
         * data_travel_mode_not_available as the fallback.
         */
        public String getSpecialRoadInfo(final Context context, final TrafficFlow trafficFlow) {
            String travelModeNotAvailable = context.getString(R.string.data_travel_mode_not_available);
            return trafficFlow.getTravelMode().or(travelModeNotAvailable);
        }

        void bindTrafficCoverage(final View view, final TrafficFlow trafficFlow) {
            final Context context = view.getContext();
            final TextView trafficCoverageForValue = (TextView) view.findViewById(R.id.traffic_info_for_val);
            trafficCoverageForValue.setText(getTrafficCoverageInfo(context, trafficFlow));
        }

        /**
         * Underscores in the coverage value become spaces before it is inserted into the
         * traffic_coverage_road format. For example, "one_side" becomes "one side". The formatted
         * string is then parsed as HTML into a Spanned. When coverage is absent, a plain
         * SpannedString of data_not_available is returned, so the caller always receives a
         * Spanned.
         */
        public Spanned getTrafficCoverageInfo(final Context context, final TrafficFlow trafficFlow) {
            final String dataNotAvailable = context.getString(R.string.data_not_available);
            return trafficFlow.getTrafficRoadCoverage().transform(
                new Function<String, Spanned>() {
                    @Override
                    public Spanned apply(String coverage) {
                        final String formatString = context.getString(R.string.traffic_coverage_road, coverage.replace("_", " "));
                        return StringUtils.fromHtml(formatString);
                    }
                }
            ).or(SpannedString.valueOf(dataNotAvailable));
        }

        void bindRoadType(final View view, final TrafficFlow trafficFlow) {
            final Context context = view.getContext();
            String roadType = getRoadType(context, trafficFlow);
            final TextView roadTypeValue = (TextView) view.findViewById(R.id.type_of_road_val);
            roadTypeValue.setText(roadType);
        }

        /**
         * Returns the raw road type string unchanged, or data_not_available when it is absent.
         */
        public String getRoadType(final Context context, final TrafficFlow trafficFlow) {
            final String dataNotAvailable = context.getString(R.string.data_not_available);
            return trafficFlow.getRoadType().or(dataNotAvailable);
        }

        /**
         * No ranking takes place: the flow at index 0 is always the one used. A null first element
         * also yields an absent Optional. model.getList() must be non-null, since isEmpty is
         * called on it directly.
         */
        public Optional<TrafficFlow> findBestTrafficFlow(final TrafficFlowMapBalloon model) {
            if (model.getList().isEmpty()) {
                return Optional.absent();
            } else {
                return Optional.fromNullable(model.getList().get(0));
            }
        }
    }
}
