package com.obsatro.core.maps;

/**
 * A map events listener that does nothing on each event; subclasses override the events they need.
 */
public class MapChangedListenerAdapter implements NativeOnMapChangedListener {

    @Override
    public void onCameraWillChange() {
    }

    @Override
    public void onCameraIsChanging() {
    }

    @Override
    public void onCameraDidChange() {
    }

    @Override
    public void onWillStartLoadingMap() {
    }

    @Override
    public void onDidFinishLoadingMap() {
    }

    @Override
    public void onDidFailLoadingMap() {
    }

    @Override
    public void onWillStartRenderingFrame() {
    }

    @Override
    public void onDidFinishRenderingFrame() {
    }

    @Override
    public void onWillStartRenderingMap() {
    }

    @Override
    public void onDidFinishRenderingMap() {
    }

    @Override
    public void onDidFinishLoadingStyle() {
    }

    @Override
    public void onSourceChanged() {
    }

    @Override
    public void onDidFinishInitializingMap() {
    }
}
