// Stand-in for the support library's NotificationCompat (android.support.v4.app.NotificationCompat), on the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder mBuilder;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        @SuppressWarnings("deprecation")
        public Builder setContent(RemoteViews views) {
            mBuilder.setContent(views);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
