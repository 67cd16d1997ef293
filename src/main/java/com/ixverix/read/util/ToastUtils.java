/*
 * Shows short toasts with the application context. It either reuses one static Toast and swaps its
 * text, so new messages replace the one on screen, or it builds a new Toast on each call.
 */
package com.ixverix.read.util;

import android.content.Context;
import android.widget.Toast;

import com.ixverix.read.AppContext;

/**
 * 封装静态toast
 *
 */

public class ToastUtils {

	private static Context context = AppContext.getContext();
	
	private static Toast toast;
	
	public static Toast obtainToast(String text, int length){
		if(toast == null){
			// The duration is fixed by the first call; later calls change only the text.
			toast = Toast.makeText(context, text, length);
		}else{
			toast.setText(text);
		}
		return toast;
	}
	
	public static void showToast(String text){
		obtainToast(text, Toast.LENGTH_SHORT).show();
	}
	
	public static Toast makeToast(String message, int type){
		return Toast.makeText(context, message, type);
	}
	
	public static void showNewToast(String text){
		makeToast(text, Toast.LENGTH_SHORT).show();
	}
	
}
