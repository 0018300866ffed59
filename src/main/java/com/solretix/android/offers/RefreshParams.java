/*
 * Immutable pair given to RefreshTask, so its Timer thread can call back into the receiver with an
 * application context.
 */
package com.solretix.android.offers;

import android.content.Context;

/**
 * What a RefreshTask needs: the receiver that scheduled it and a context.
 */
class RefreshParams {
	final AlarmReceiver receiver;
	final Context context;

	RefreshParams(AlarmReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}
}
