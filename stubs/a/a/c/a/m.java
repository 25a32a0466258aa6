/*
 * Stand-in for the support library's AlertDialog (obfuscated name m) and its Builder (m.a_2),
 * which cannot be had here. The builder hands on to the framework's AlertDialog.Builder, so the
 * dialogs are real framework dialogs. Only the members that MainActivity calls.
 */
package a.a.c.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class m {

    public static class a_2 {

        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2(Context context, int theme) {
            builder = new AlertDialog.Builder(context, theme);
        }

        /** The title. */
        public a_2 b(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** The icon. */
        public a_2 a(Drawable icon) {
            builder.setIcon(icon);
            return this;
        }

        /** The message. */
        public a_2 a(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** The content view. */
        public a_2 b(View view) {
            builder.setView(view);
            return this;
        }

        /** The positive button. */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** The negative button. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** The neutral button. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog a() {
            return builder.create();
        }

        /** Creates the dialog and shows it. */
        public AlertDialog c() {
            return builder.show();
        }
    }
}
