package com.qualatec.view;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	private static Context context = null;
	private static Toast toast=null;
	
	
    /**
     * Reuses one Toast, made with the application context so that no activity is kept. Repeat
     * calls cancel it and change its text instead of queuing new toasts.
     */
    public static Toast getToast(Context context, String msg){
		
		if(ToastFactory.context==context.getApplicationContext()){
			toast.cancel();
			toast.setText(msg);
		}else{
			ToastFactory.context=context.getApplicationContext();
			toast=Toast.makeText(ToastFactory.context, msg, Toast.LENGTH_SHORT);
		}
		return toast;
    }
	
}
