/*
 * Declares an activity that takes all its behavior from startact unchanged.
 */
package jp.co.torrazo.magicxpa30;

import com.torrazo.core.startact;

public class DevActivity extends startact {

}
