/*
 * Callback through which the purchase task hands its result code to the current activity.
 */
package jp.co.alnovio.byakkotai;

interface ResultListener
{
	public void onOHLib(int result);
}
