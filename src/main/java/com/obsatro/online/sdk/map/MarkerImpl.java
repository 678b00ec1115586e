/*
 * Holds the data of one map marker: its id, icon, position, anchor, balloon and tag, plus flags
 * for selection, dragging, clustering and balloon display. Most values come from the full
 * constructor. The package-private setters let code in the same package change the id, icon and
 * position afterwards. Selection is a two-state flag, and each real change is reported to at most
 * one listener. Equality and hashing rest on the id alone.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.obsatro.online.sdk.common.location.LatLng;

import java.io.Serializable;

import timber.log.Timber;

/**
 * Default {@link Marker} implementation delivered by the SDK.
 */
class MarkerImpl implements Marker {

    private static final long serialVersionUID = 5376826711471952278L;

    /**
     * Starts false and changes only through select and deselect. Each of those notifies the
     * listener only on an actual change.
     */
    private boolean selected = false;

    /**
     * Defaults to true, and neither constructor sets it, so only canShowBalloon(boolean) changes
     * it.
     */
    private boolean canShowBalloon = true;
    private LatLng position;
    private MarkerAnchor anchor;
    private Icon icon;
    private long id;
    /**
     * Transient, so Java serialization leaves it out. A deserialized marker has no listener until
     * setSelectedListener is called again, and until then select and deselect change state without
     * notifying anyone.
     */
    private transient OnMarkerSelectedListener selectedListener;
    private boolean decal;
    private BaseMarkerBalloon markerBalloon;
    private Object tag;
    private float iconScale;
    private boolean shouldCluster;
    private boolean draggable;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public boolean isDecal() {
        return decal;
    }

    /**
     * Leaves every reference field null and every number at zero. The icon must be set through
     * setIcon before getIconWidth or getIconHeight are called, because both dereference it.
     */
    public MarkerImpl() {
        // empty
    }

    /**
     * Stores each argument as given, with no null or range checks. The tag has to be Serializable
     * here, although the field keeps it as a plain Object.
     */
    public MarkerImpl(long id,
                      Icon icon,
                      LatLng position,
                      Serializable tag,
                      float iconScale,
                      MarkerAnchor iconAnchor,
                      boolean isDecal,
                      BaseMarkerBalloon markerBalloon,
                      boolean shouldCluster,
                      boolean draggable) {
        this.id = id;
        this.icon = icon;
        this.position = position;
        this.tag = tag;
        this.iconScale = iconScale;
        this.anchor = iconAnchor;
        this.decal = isDecal;
        this.markerBalloon = markerBalloon;
        this.shouldCluster = shouldCluster;
        this.draggable = draggable;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isDraggable() {
        return this.draggable;
    }

    @Override
    public void select() {
        Timber.v("select()");
        if (selected) {
            Timber.i("Marker already selected");
            return;
        }

        selected = true;

        // Reads the field once, so the null check and the call use the same reference even if
        // setSelectedListener runs between them.
        OnMarkerSelectedListener listener = selectedListener;
        if (listener != null) {
            listener.onMarkerSelected(this);
        }
    }

    @Override
    public void deselect() {
        Timber.v("deselect()");
        if (!selected) {
            Timber.i("Marker is already deselected");
            return;
        }

        selected = false;

        OnMarkerSelectedListener listener = selectedListener;
        if (listener != null) {
            listener.onMarkerDeselected(this);
        }
    }

    @Override
    public Optional<? extends MarkerBalloon> getMarkerBalloon() {
        return Optional.fromNullable(markerBalloon);
    }

    @Override
    public int getIconWidth() {
        return icon.getWidth();
    }

    @Override
    public int getIconHeight() {
        return icon.getHeight();
    }

    @Override
    public MarkerAnchor getAnchor() {
        return this.anchor;
    }

    @Override
    public boolean canShowBalloon() {
        return canShowBalloon;
    }

    @Override
    public void canShowBalloon(boolean canShowBalloon) {
        this.canShowBalloon = canShowBalloon;
    }

    /**
     * Returns the same anchor as getAnchor.
     */
    MarkerAnchor getMarkerAnchor() {
        return anchor;
    }

    Icon getIcon() {
        return icon;
    }

    void setIcon(final Icon icon) {
        this.icon = icon;
    }

    /**
     * Changing the id changes equals and hashCode. Do not change it while the marker sits in a
     * hash-based collection.
     */
    void setId(long id) {
        this.id = id;
    }

    float getIconScale() {
        return iconScale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        Annotation annotation = (Annotation) o;

        return id == annotation.getId();
    }

    /**
     * Derived from the id alone, so two instances that equals treats as equal hash the same.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(Long.valueOf(id));
    }

    @Override
    public void setSelectedListener(OnMarkerSelectedListener selectedListener) {
        Timber.v("setSelectedListener(selectedListener = " + selectedListener + ")");
        this.selectedListener = selectedListener;
    }

    @Override
    public boolean shouldCluster() {
        return shouldCluster;
    }

    @Override
    public void markAsDraggable() {
        this.draggable = true;
    }

    @Override
    public void unmarkAsDraggable() {
        this.draggable = false;
    }

    void setPosition(LatLng p) {
        position = p;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("id", id)
            .add("tag", tag)
            .add("position", position)
            .add("decal", decal)
            .add("selected", selected)
            .add("shouldCluster", shouldCluster)
            .add("draggable", draggable)
            .toString();
    }
}
