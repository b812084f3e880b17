/*
 * Eager, process-wide singleton carrying three public listener fields that any code may read or
 * replace directly.
 */
package com.lenovo.lsf.lenovoid;

public final class ListenerRegistry {
	
	public OnPhotoCallBackListener photoCallBackListener;
	public OnThirdLoginListener thirdLoginListener;
	public OnVerifyListener verifyListener;
	
	private static final ListenerRegistry instance = new ListenerRegistry();
	
	private ListenerRegistry() {
	}
	
	public static ListenerRegistry getInstance() {
		return instance;
	}
	
}
