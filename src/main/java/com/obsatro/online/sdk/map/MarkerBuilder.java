package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

/**
 * Builder class for creating {@link Marker}.
 */
public class MarkerBuilder {

    /**
     * Scale 1 draws the icon at its own size. The builder has no setter for it, so every built
     * marker uses this value.
     */
    private static final float DEFAULT_ICON_SCALE = 1f;

    /**
     * Marker identifier.
     */
    private long id = -1L;
    /**
     * Marker's position on the map. See {@link Marker#getPosition()}.
     */
    private LatLng position;
    /**
     * Marker's tag object.
     */
    private Serializable tag = "";
    /**
     * Marker's icon scale.
     */
    private float iconScale = DEFAULT_ICON_SCALE;
    /**
     * Marker icon.
     */
    private Icon icon;
    /**
     * Anchor of the Marker icon.
     */
    private MarkerAnchor iconAnchor = MarkerAnchor.Bottom;
    /**
     * Marker balloon object.
     */
    private BaseMarkerBalloon markerBalloon;
    /**
     * Determines whether Marker is decal or not.
     * If not set by user, default value {@code false} is passed.
     */
    private boolean decal = false;
    /**
     * Determines whether Marker should be clustered with other markers.
     * If not set by user, default value {@code false} is passed.
     */
    private boolean shouldCluster = false;
    /**
     * Determines whether Marker is draggable or not.
     * If not set by user, default value {@code false} is passed.
     */
    private boolean isDraggable = false;

    /**
     * Creates marker with a given position.
     *
     * @param position marker's position on the map.
     */
    public MarkerBuilder(LatLng position) {
        // Position is the only required value. A null position fails at once, with this message,
        // rather than when the marker is built.
        Preconditions.checkNotNull(position, "Marker's position on the map has to be specified.");
        this.position = position;
    }

    /**
     * Tag object to be set to the {@link Marker}.
     *
     * @param tag object to be set to the {@link Marker}.
     * @return this builder class.
     */
    public MarkerBuilder tag(Serializable tag) {
        // The tag defaults to an empty string, not null. A null passed here is stored as it is.
        this.tag = tag;
        return this;
    }

    /**
     * Decal flag to be set to the {@link Marker}.
     *
     * @param decal determines if the icon should be decal.
     * @return this builder class.
     */
    public MarkerBuilder decal(boolean decal) {
        this.decal = decal;
        return this;
    }

    /**
     * Icon to be set to the {@link Marker}.
     *
     * @param icon appropriate icon to display {@link MarkerImpl}.
     * @return this builder class.
     */
    public MarkerBuilder icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Anchor to be set to the {@link Marker}.
     * In default the anchor point is at the bottom.
     *
     * @param iconAnchor anchor of the icon.
     * @return this builder class.
     */
    public MarkerBuilder iconAnchor(MarkerAnchor iconAnchor) {
        // A null anchor is not checked here and is passed on to MarkerImpl as it is.
        this.iconAnchor = iconAnchor;
        return this;
    }

    /**
     * Marker balloon to be set to the {@link Marker}.
     *
     * @param markerBalloon balloon to be set to the marker.
     * @return this builder class.
     */
    public MarkerBuilder markerBalloon(BaseMarkerBalloon markerBalloon) {
        this.markerBalloon = markerBalloon;
        return this;
    }

    /**
     * Determines whether Marker should be clustered with other markers.
     * If not set by user, default value {@code false} is passed.
     *
     * @param shouldCluster determines whether Marker should be clustered with other markers.
     * @return this builder class.
     */
    public MarkerBuilder shouldCluster(boolean shouldCluster) {
        this.shouldCluster = shouldCluster;
        return this;
    }

    /**
     * Determines whether Marker should be draggable or not.
     * If not set by user, default value {@code false} is passed.
     *
     * @param draggable sets Marker draggability.
     * @return this builder class
     */
    public MarkerBuilder draggable(boolean draggable) {
        isDraggable = draggable;
        return this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("position", position)
                .add("tag", tag)
                .add("iconScale", iconScale)
                .add("icon", icon)
                .add("iconAnchor", iconAnchor)
                .add("markerBalloon", markerBalloon)
                .add("decal", decal)
                .add("shouldCluster", shouldCluster)
                .add("isDraggable", isDraggable)
                .toString();
    }

    /**
     * Builder method that creates a new instance of {@link Marker}.
     *
     * @return marker created with given parameters.
     */
    public Marker build() {
        // id is always -1 here, because the builder has no way to set it.
        return new MarkerImpl(id, icon, position, tag, iconScale, iconAnchor, decal, markerBalloon,
                shouldCluster, isDraggable);
    }

}
