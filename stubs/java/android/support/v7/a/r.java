// Stand-in for the shrunk support library's AlertDialog.Builder (obfuscated name r). It keeps
// its values in the params object a and builds a framework android.app.AlertDialog from them.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class r {

    /** Stand-in for AlertController.AlertParams. */
    public static class a {
        /** Context. */
        public final Context a;
        /** Title. */
        public CharSequence f;
        /** Message. */
        public CharSequence h;
        /** Positive button text and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** Negative button text and listener. */
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        /** Neutral button text and listener. */
        public CharSequence m;
        public DialogInterface.OnClickListener n;
        /** Cancelable. */
        public boolean o = true;

        a(Context context) {
            this.a = context;
        }
    }

    public final a a;

    public r(Context context) {
        a = new a(context);
    }

    /** setTitle(int). */
    public r a(int titleId) {
        a.f = a.a.getText(titleId);
        return this;
    }

    /** setMessage(int). */
    public r b(int messageId) {
        a.h = a.a.getText(messageId);
        return this;
    }

    /** setPositiveButton(int, listener). */
    public r a(int textId, DialogInterface.OnClickListener listener) {
        a.i = a.a.getText(textId);
        a.j = listener;
        return this;
    }

    /** setNegativeButton with the fixed text android.R.string.cancel. */
    public r a(DialogInterface.OnClickListener listener) {
        a.k = a.a.getText(android.R.string.cancel);
        a.l = listener;
        return this;
    }

    /** create. */
    public AlertDialog a() {
        AlertDialog.Builder builder = new AlertDialog.Builder(a.a)
                .setTitle(a.f)
                .setMessage(a.h)
                .setCancelable(a.o);
        if (a.i != null) {
            builder.setPositiveButton(a.i, a.j);
        }
        if (a.k != null) {
            builder.setNegativeButton(a.k, a.l);
        }
        if (a.m != null) {
            builder.setNeutralButton(a.m, a.n);
        }
        return builder.create();
    }
}
