// Stand-in for the shrunk support library's NotificationCompat.Builder (obfuscated name bm).
// It collects the values and builds a framework android.app.Notification through
// android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class bm {

    /** Content intent (setContentIntent). */
    public PendingIntent d;
    /** Large icon (setLargeIcon). */
    public Bitmap g;

    private final Context context;
    private int smallIcon;
    private CharSequence title;
    private CharSequence text;
    private CharSequence ticker;
    private boolean autoCancel;

    public bm(Context context) {
        this.context = context;
    }

    /** setSmallIcon. */
    public bm a(int icon) {
        smallIcon = icon;
        return this;
    }

    /** setContentTitle. */
    public bm a(CharSequence title) {
        this.title = title;
        return this;
    }

    /** setContentText. */
    public bm b(CharSequence text) {
        this.text = text;
        return this;
    }

    /** setTicker. */
    public bm c(CharSequence ticker) {
        this.ticker = ticker;
        return this;
    }

    /** setAutoCancel(true). */
    public bm a() {
        autoCancel = true;
        return this;
    }

    /** build. */
    public Notification b() {
        return new Notification.Builder(context)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(autoCancel)
                .setContentIntent(d)
                .setLargeIcon(g)
                .build();
    }
}
