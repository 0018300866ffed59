/*
 * Stand-in for the Datouniao offer wall SDK's ReceiveNotifier (com.datouniao.AdPublisher), which can't be had here.
 */
package com.datouniao.AdPublisher;

public interface ReceiveNotifier {

	void GetReceiveResponse(String currencyName, float receiveAmount, float totalAmount, String serverOrderID);
}
