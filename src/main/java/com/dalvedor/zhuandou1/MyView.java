/*
 * Subclass of BvzlfrGoogleActivity that adds no members, so all its behaviour is inherited.
 */
package com.dalvedor.zhuandou1;

import com.zhuanjind.BvzlfrGoogleActivity;

public class MyView extends BvzlfrGoogleActivity{

}
