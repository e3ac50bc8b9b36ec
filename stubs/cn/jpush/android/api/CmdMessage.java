// Stand-in for JPush (no push server).
package cn.jpush.android.api;

/**
 * Stand-in for JPush (no push server): the result of a push command; no server sends one, so
 * nothing fills it.
 */
public class CmdMessage {
}
