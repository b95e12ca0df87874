/*
 * Stand-in for Mob's SMSSDK (an SMS service, not rebuilt here): the callback the app registers.
 */
package cn.smssdk;

public class EventHandler {

	/** event: 1 countries, 2 code sent, 3 code checked; result: -1 done, 0 error (data is the Throwable). */
	public void afterEvent(int event, int result, Object data) {
	}
}
