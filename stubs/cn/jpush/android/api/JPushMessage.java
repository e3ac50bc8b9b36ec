// Stand-in for JPush (no push server).
package cn.jpush.android.api;

/**
 * Stand-in for JPush (no push server): the result of an alias operation; no server sends one, so
 * nothing fills it.
 */
public class JPushMessage {
}
