/*
 * String identifiers for traffic incidents styles. "S1" is the default and is also the starting
 * value of BaseTrafficIncidentsStyle. The vector factory never throws: "S1" yields
 * DefaultTrafficIncidentsStyle, and every other string yields CustomTrafficIncidentsStyle wrapping
 * it.
 */
package com.obsatro.online.sdk.map;

public interface TrafficIncidentsType {

    String getIncidentsStyle();

    class BaseTrafficIncidentsStyle implements TrafficIncidentsType {

        /**
         * Initialized from the default style's constant, so the no-argument constructor reports
         * "S1".
         */
        private String style = DefaultTrafficIncidentsStyle.STYLE;

        public BaseTrafficIncidentsStyle() {

        }

        public BaseTrafficIncidentsStyle(String style) {
            this.style = style;
        }

        @Override
        public String getIncidentsStyle() {
            return style;
        }

        @Override
        public String toString() {
            return style;
        }
    }

    interface VectorTrafficIncidentsType extends TrafficIncidentsType {

        class Factory {
            /**
             * Any other input, including null or an empty string, is wrapped as a custom style, so
             * no value is rejected.
             */
            public static TrafficIncidentsType.VectorTrafficIncidentsType create(String style) {
                if (DefaultTrafficIncidentsStyle.STYLE.equals(style)) {
                    return new DefaultTrafficIncidentsStyle();
                }
                return new CustomTrafficIncidentsStyle(style);
            }
        }
    }

    class DefaultTrafficIncidentsStyle extends BaseTrafficIncidentsStyle implements VectorTrafficIncidentsType {

        public static final String STYLE = "S1";

        public DefaultTrafficIncidentsStyle() {
            super(STYLE);
        }
    }

    class CustomTrafficIncidentsStyle extends BaseTrafficIncidentsStyle implements VectorTrafficIncidentsType {

        public CustomTrafficIncidentsStyle(String style) {
            super(style);
        }
    }
}
