package com.obsatro.online.sdk.map.copyrights;

import com.obsatro.online.sdk.common.jni.BaseRequestQuery;
import com.obsatro.online.sdk.common.util.StaticLibraryLoader;

import java.io.Serializable;

public class CopyrightsQuery extends BaseRequestQuery implements Serializable {
	
	private static final long serialVersionUID = -274014693368286218L;

	static {
		StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-android");
	}
	
	private long nativeHandle = 0;
	private CopyrightsContext context;
	private boolean noText;
	
	@Override
	public String toString() {
		// Reads the handle through getNativeHandle, so it shows 0 before prepare.
		return "CopyrightsQuery(nativeHandle=" + getNativeHandle() + ", context=" + context + ", noText=" + noText + ")";
	}

	public CopyrightsQuery(CopyrightsContext context, boolean noText) {
		this.context = context;
		this.noText = noText;
	}
	
	@Override
	public void dispose() {
		nativeDestruct(nativeHandle);
	}

	@Override
	public long prepare() {
		// The native object must exist before nativeWithNoText can set the flag on its handle, so
		// construction comes first.
		nativeHandle = nativeConstruct(context);
		nativeWithNoText(nativeHandle, noText);
		return nativeHandle;
	}

	@Override
	public long getNativeHandle() {
		return nativeHandle;
	}

	private static native long nativeConstruct(CopyrightsContext context);
	private static native void nativeDestruct(long nativeHandle);
	private static native void nativeWithNoText(long nativeHandle, boolean noText);

	@Override
	public boolean isAutoDisposable() {
		return false;
	}

}
