/*
 * Binds the generic NativeService to the native caption backend. The native library is loaded when
 * the class initializes, and construction, destruction, synchronous requests and analytics setup
 * are forwarded to static native methods keyed by a native handle. Requests are CaptionQuery
 * objects and responses come back as CaptionResponse.
 */
package com.obsatro.online.sdk.map.copyrights;

import com.obsatro.online.sdk.common.service.NativeService;
import com.obsatro.online.sdk.common.util.StaticLibraryLoader;

class NativeCopyrightsCaptionService extends NativeService<CaptionResponse, CaptionQuery> {

	static {
		// Runs in the static initializer so that the library is in place before any native method
		// of this class is called.
		StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-android");
	}

	public NativeCopyrightsCaptionService(String url, String apiVersion, String key, String platformVersion,
			                              String applicationName, String applicationVersion) {
		super(url, apiVersion, key, platformVersion, applicationName, applicationVersion);
	}
	
	@Override
	protected long construct(String url, String apiVersion, String key) {
		return nativeConstruct(url, apiVersion, key);
	}

	@Override
	protected void destruct(long nativePtr) {
		nativeDestruct(nativePtr);
	}

	/**
	 * Empty, so nothing is sent to native code to stop a running request.
	 */
	@Override
	protected void cancel(long nativePtr) {
	}

	@Override
	@SuppressWarnings("unchecked")
	protected CaptionResponse requestSync(long nativePtr, long queryId) {
		return nativeRequestSync(nativePtr, queryId);
	}
	
	static native long nativeConstruct(String url, String apiVersion, String key);
	static native void nativeDestruct(long handler);
	static native CaptionResponse nativeRequestSync(long handler, long queryId);

    @Override
    protected void initializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId, String applicationClientVer) {
        nativeInitializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVer);
    }

    static native void nativeInitializeAnalytics(final long nativeHandle, final String sdkVersion,
                                                 final String applicationClientId, final String applicationClientVer);


}
