/*
 * Wraps a native caption request object: prepare creates it and stores its handle, getNativeHandle
 * reports that handle, and dispose destroys it. The query takes no parameters, and because
 * isAutoDisposable returns false it is released only by an explicit dispose call.
 */
package com.obsatro.online.sdk.map.copyrights;

import com.obsatro.online.sdk.common.jni.BaseRequestQuery;
import com.obsatro.online.sdk.common.util.StaticLibraryLoader;

import java.io.Serializable;

class CaptionQuery extends BaseRequestQuery implements Serializable {

	private static final long serialVersionUID = -8099491689966144926L;
	
	static {
		StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-android");
	}
	
	/**
	 * Stays 0 until prepare runs; dispose passes whatever is stored here to nativeDestruct.
	 */
	private long nativeHandle = 0;
	
	@SuppressWarnings("unused")
	public CaptionQuery() {
	}
	
	@Override
	public void dispose() {
		nativeDestruct(nativeHandle);
	}

	@Override
	public long prepare() {
		nativeHandle = nativeConstruct();
		return nativeHandle;
	}

	@Override
	public long getNativeHandle() {
		return nativeHandle;
	}

	private static native long nativeConstruct();

	private static native void nativeDestruct(long nativeHandle);

	@Override
	public boolean isAutoDisposable() {
		return false;
	}

}
