package com.qualatec.view;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	private static Context context = null;
	private static Toast toast=null;
	
	
    /**
     * Reuses one Toast per context. Repeat calls cancel it and change its text instead of queuing
     * new toasts.
     */
    public static Toast getToast(Context context, String msg){
		
		if(ToastFactory.context==context){
			toast.cancel();
			toast.setText(msg);
		}else{
			ToastFactory.context=context;
			toast=Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		return toast;
    }
	
}
