/*
 * Plain AlertDialog subclass; its one constructor only passes the context through.
 */
package com.dalvedor.zhuandou1;

import android.app.AlertDialog;
import android.content.Context;

public class MyDialog extends AlertDialog {
	
    public MyDialog(Context context) {  
        super(context);  
    };

}
