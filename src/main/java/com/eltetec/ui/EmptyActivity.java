/*
 * An activity with no behaviour beyond the platform Activity defaults.
 */
package com.eltetec.ui;

import android.app.Activity;

public class EmptyActivity extends Activity {
}
