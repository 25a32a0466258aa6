/*
 * Stand-in for the support library's activity base class (obfuscated name n), which cannot be had
 * here. MainActivity extends it; it hands everything on to the framework's Activity.
 */
package a.a.c.a;

import android.app.Activity;

public class n extends Activity {
}
