/*
 * Every call here goes straight to Android's own Notification.Builder or
 * Notification.BigPictureStyle, without the support library's handling for each Android version.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the support library's NotificationCompat, which is not served here: the calls
 * that NotificationUtil makes, handed on to Android's own Notification.Builder and BigPictureStyle.
 */
@SuppressWarnings("deprecation")
public class NotificationCompat {
    public static class Builder {
        final Notification.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setDefaults(int defaults) { mBuilder.setDefaults(defaults); return this; }

        public Builder setVibrate(long[] pattern) { mBuilder.setVibrate(pattern); return this; }

        public Builder setLights(int argb, int onMs, int offMs) { mBuilder.setLights(argb, onMs, offMs); return this; }

        public Builder setAutoCancel(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }

        public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }

        public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }

        public Builder setSound(Uri sound) { mBuilder.setSound(sound); return this; }

        public Builder setWhen(long when) { mBuilder.setWhen(when); return this; }

        public Builder setContentIntent(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }

        public Notification build() { return mBuilder.build(); }
    }

    public static class BigPictureStyle {
        final Notification.BigPictureStyle mStyle;

        public BigPictureStyle(Builder builder) {
            mStyle = new Notification.BigPictureStyle(builder.mBuilder);
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) { mStyle.setBigContentTitle(title); return this; }

        public BigPictureStyle setSummaryText(CharSequence text) { mStyle.setSummaryText(text); return this; }

        public BigPictureStyle bigPicture(Bitmap picture) { mStyle.bigPicture(picture); return this; }

        public BigPictureStyle bigLargeIcon(Bitmap icon) { mStyle.bigLargeIcon(icon); return this; }

        public Notification build() { return mStyle.build(); }
    }
}
