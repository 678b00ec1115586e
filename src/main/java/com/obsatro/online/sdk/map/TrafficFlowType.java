/*
 * Deprecated string identifiers for traffic flow rendering styles, each carried by a small class
 * whose getTrafficStyle and toString return the raw style. The raster factory accepts four style
 * strings and the vector factory accepts three, because ReducedSensitivityTrafficFlowStyle
 * implements only the raster type. Any other string, including null, makes either factory throw
 * UnsupportedOperationException.
 */
package com.obsatro.online.sdk.map;

@Deprecated
public interface TrafficFlowType {
    /**
     * @return traffic flow style.
     */
    String getTrafficStyle();

    @Deprecated
    class BaseTrafficFlowStyle implements TrafficFlowType {

        /**
         * The default value equals RelativeTrafficFlowStyle.STYLE, so the no-argument constructor
         * behaves like the relative style.
         */
        private String style = "relative";

        public BaseTrafficFlowStyle() {
        }

        public BaseTrafficFlowStyle(String style) {
            this.style = style;
        }

        @Override
        public String getTrafficStyle() {
            return style;
        }

        /**
         * Returning the raw style lets an instance be used directly wherever its string form is
         * concatenated or printed.
         */
        @Override
        public String toString() {
            return style;
        }
    }

    @Deprecated
    interface RasterTrafficFlowType extends TrafficFlowType {

        class Factory {

            /**
             * The comparisons are written as constant.equals(style), so a null style reaches the
             * throw instead of causing a NullPointerException.
             */
            public static TrafficFlowType.RasterTrafficFlowType create(String style) {
                if (AbsoluteTrafficFlowStyle.STYLE.equals(style)) {
                    return new AbsoluteTrafficFlowStyle();
                } else if (RelativeTrafficFlowStyle.STYLE.equals(style)) {
                    return new RelativeTrafficFlowStyle();
                } else if (RelativeDelayTrafficFlowStyle.STYLE.equals(style)) {
                    return new RelativeDelayTrafficFlowStyle();
                } else if (ReducedSensitivityTrafficFlowStyle.STYLE.equals(style)) {
                    return new ReducedSensitivityTrafficFlowStyle();
                }
                throw new UnsupportedOperationException("Wrong style is set");
            }
        }
    }

    @Deprecated
    interface VectorTrafficFlowType extends TrafficFlowType {

        class Factory {

            /**
             * Unlike the raster factory, this one has no branch for "reduced-sensitivity", so that
             * string throws here.
             */
            public static TrafficFlowType.VectorTrafficFlowType create(String style) {
                if (AbsoluteTrafficFlowStyle.STYLE.equals(style)) {
                    return new AbsoluteTrafficFlowStyle();
                } else if (RelativeTrafficFlowStyle.STYLE.equals(style)) {
                    return new RelativeTrafficFlowStyle();
                } else if (RelativeDelayTrafficFlowStyle.STYLE.equals(style)) {
                    return new RelativeDelayTrafficFlowStyle();
                } else {
                    throw new UnsupportedOperationException("Wrong style is set");
                }
            }
        }
    }

    @Deprecated
    class AbsoluteTrafficFlowStyle extends BaseTrafficFlowStyle implements RasterTrafficFlowType, VectorTrafficFlowType {
        public static final String STYLE = "absolute";

        public AbsoluteTrafficFlowStyle() {
            super(STYLE);
        }
    }

    @Deprecated
    class RelativeTrafficFlowStyle extends BaseTrafficFlowStyle implements RasterTrafficFlowType, VectorTrafficFlowType {
        public static final String STYLE = "relative";

        public RelativeTrafficFlowStyle() {
            super(STYLE);
        }
    }

    @Deprecated
    class RelativeDelayTrafficFlowStyle extends BaseTrafficFlowStyle implements RasterTrafficFlowType, VectorTrafficFlowType {
        public static final String STYLE = "relative-delay";

        public RelativeDelayTrafficFlowStyle() {
            super(STYLE);
        }
    }


    @Deprecated
    class ReducedSensitivityTrafficFlowStyle extends BaseTrafficFlowStyle implements RasterTrafficFlowType {
        public static final String STYLE = "reduced-sensitivity";

        public ReducedSensitivityTrafficFlowStyle() {
            super(STYLE);
        }
    }
}
