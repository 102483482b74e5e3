/*
 * Builds an Android notification from public fields that callers fill in beforehand: title,
 * message, colors, icon and picture resource names, sound name and launch intent. buildResult()
 * first calls applyTemplate(), which creates a fresh builder and a custom RemoteViews layout
 * resolved by resource name. It then calls settingSoundFile(), and returns a big-picture
 * notification when a big picture and a resolved small icon are both set, otherwise a plain one.
 * build() also attaches the custom layout as the notification's contentView. getInstance() hands
 * out one shared instance, and inputContentClear() resets most per-notification fields between
 * uses.
 */
package com.pridalio.android.analytics.common.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pridalio.android.analytics.ui.ResourceUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

public final class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    public Context mContext;

    public int mSmallIcon;
    public boolean mShowWhen = true;
    /**
     * Overwritten with the current time in applyTemplate(), so a value assigned by a caller has no
     * effect.
     */
    public long mWhen;
    public boolean mUseChronometer = false;
    public String mSoundFileNm;
    public String mSubText;

    /**
     * Color strings may be given with or without a leading "#"; they are parsed with
     * Color.parseColor.
     */
    public String mTitleColor = null;
    public String mMessageColor = null;
    public String mLargeIcon_url = null;
    public String mSmall_icon_label = null;
    public String mBig_picture_url = null;
    public String mBackgoundColor = null;

    public int mPackageIcon;
    public String mTitle;
    public String mMessage;
    public String mSmall_icon_url = null;
    public RemoteViews mContentView;
    public PendingIntent mPendingIntent;
    /**
     * The builder is static, so all instances share it. applyTemplate() replaces it, and the sound
     * and vibration setters need it to exist first.
     */
    public static NotificationCompat.Builder mBuilder;

    private Intent mNotificationIntent;
    /**
     * Created from the context of the first getInstance() call; contexts passed in later calls are
     * ignored.
     */
    private static NotificationUtil mInstance;
    /**
     * The resource id chosen for the large icon. It is reused as the fallback status-bar icon and
     * decoded as the large icon bitmap of the big-picture style.
     */
    private int mLargeIconId = 0;

    /**
     * Defaults: the title is the app name from ManifestUtil, the message is empty, the sound is
     * "default" and the icon is the application icon. The package's own launch intent is copied
     * and wrapped in a PendingIntent.
     */
    public NotificationUtil(Context c) {
        mContext = c;
        mSmallIcon = 0;
        mTitle = ManifestUtil.getDefaultAppName(mContext);
        mMessage = "";
        setNotificationIntent(new Intent(mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName())));
        mSoundFileNm = "default";
        mPackageIcon = mContext.getApplicationInfo().icon;
    }

    /**
     * Lazily creates the shared instance on the first call and returns the same object on every
     * later call.
     */
    public static NotificationUtil getInstance(final Context c) {
        if (mInstance == null) {
            mInstance = new NotificationUtil(c);
        }
        return mInstance;
    }

    public void applyTemplate() {
        // A new builder for each notification, so settings from the previous notification do not
        // carry over.
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        settingDefaultVibrateAndLed();

        // Layout and view ids are looked up by name at run time; the code treats an id of 0 as a
        // resource that does not exist.
        int contentViewId = ResourceUtil.getResourceId("notification_layout", "layout");
        int titleId = ResourceUtil.getResourceId("notification.title", "id");
        int timeId = ResourceUtil.getResourceId("notification.time", "id");
        int chronometerId = ResourceUtil.getResourceId("notification.chronometer", "id");
        int textId = ResourceUtil.getResourceId("notification.text", "id");
        int text2Id = ResourceUtil.getResourceId("notification.text2", "id");
        int iconId = ResourceUtil.getResourceId("notification.icon", "id");
        int rightIconId = ResourceUtil.getResourceId("notification.right_icon", "id");
        int infoId = ResourceUtil.getResourceId("notification.info", "id");
        int line3Id = ResourceUtil.getResourceId("notification.line3", "id");
        int bgId = ResourceUtil.getResourceId("notification.background", "id");

        mContentView = new RemoteViews(mContext.getPackageName(), contentViewId);

        if (mBackgoundColor != null) {
            try {
                // The "#" prefix is added when missing, so "FF0000" becomes "#FF0000", and the
                // field keeps the prefixed form. An unparsable color is swallowed and leaves the
                // background unchanged.
                if (!mBackgoundColor.startsWith("#")) {
                    mBackgoundColor = "#" + mBackgoundColor;
                }
                int bgColor = Color.parseColor(mBackgoundColor);
                mContentView.setInt(iconId, "setBackgroundColor", bgColor);
                mContentView.setInt(bgId, "setBackgroundColor", bgColor);
            } catch (Exception e) {
            }
        }

        // Uses the named drawable when it resolves; otherwise falls back to the application icon
        // and clears the name.
        if (mLargeIcon_url != null) {
            int mLargeIconTemp = ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
            if (mLargeIconTemp != 0) {

                mContentView.setImageViewResource(iconId, mLargeIconTemp);
                mLargeIconId = mLargeIconTemp;
            } else {
                mContentView.setImageViewResource(iconId, mPackageIcon);
                mLargeIconId = mPackageIcon;
                mLargeIcon_url = null;
            }
        } else {
            mLargeIconId = mPackageIcon;
            mContentView.setImageViewResource(iconId, mPackageIcon);
        }

        // A resolved small icon is shown in the right-hand view and used as the status-bar icon.
        // Otherwise the right view is hidden and the large icon id is used. Clearing
        // mSmall_icon_url here also disables the big-picture branch of buildResult().
        if (mSmall_icon_url != null) {
            int mSmall_icon_id = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
            if (mSmall_icon_id != 0) {
                mContentView.setImageViewResource(rightIconId, mSmall_icon_id);
                mContentView.setViewVisibility(rightIconId, View.VISIBLE);
                mBuilder.setSmallIcon(mSmall_icon_id);
            } else {
                mBuilder.setSmallIcon(mLargeIconId);
                mContentView.setViewVisibility(rightIconId, View.GONE);
                mSmall_icon_url = null;
            }
        } else {
            mBuilder.setSmallIcon(mLargeIconId);
            mContentView.setViewVisibility(rightIconId, View.GONE);
        }

        // Tracks whether the third line has anything to show. Because mMessage defaults to "", it
        // normally becomes false.
        boolean empty = true;

        if (mTitle != null) {

            mBuilder.setContentTitle(mTitle);

            mContentView.setTextViewText(titleId, mTitle);
        }

        if (mTitleColor != null) {
            // Any leading "#" is stripped and then re-added, so "#336699" and "336699" both parse
            // as "#336699". Unlike the background color, an unparsable value here throws out of
            // applyTemplate().
            mContentView.setTextColor(titleId, Color.parseColor("#" + mTitleColor.replaceFirst("^#", "")));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContentView.setTextColor(titleId, Color.BLACK);
        }

        if (mMessage != null) {

            mBuilder.setContentText(mMessage);

            mContentView.setTextViewText(textId, mMessage);

            // Only logs the byte length once it reaches 48; the text itself is not shortened.
            if (StringUtil.getTextByteLength(mMessage) >= 48) {
                Tracer.debug(TAG, "mMessage length :: " + StringUtil.getTextByteLength(mMessage));
            }

            empty = false;
        }

        if (mMessageColor != null) {
            mContentView.setTextColor(textId, Color.parseColor("#" + mMessageColor.replaceFirst("^#", "")));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContentView.setTextColor(textId, Color.BLACK);
        }

        if (mSmall_icon_label != null) {
            mContentView.setTextViewText(infoId, mSmall_icon_label);
            mContentView.setViewVisibility(infoId, View.VISIBLE);
            empty = false;
        } else {
            mContentView.setViewVisibility(infoId, View.GONE);
        }

        // With a subtext, the main text view shows the subtext and the message moves to the second
        // text line. The builder's content text stays the message.
        if (mSubText != null) {
            mContentView.setTextViewText(textId, mSubText);
            if (mMessage != null) {
                mContentView.setTextViewText(text2Id, mMessage);
                mContentView.setViewVisibility(text2Id, View.VISIBLE);
                if (mMessageColor != null) {
                    mContentView.setTextColor(text2Id, Color.parseColor("#" + mMessageColor.replaceFirst("^#", "")));
                }
            } else {
                mContentView.setViewVisibility(text2Id, View.GONE);
            }
        } else {
            mContentView.setViewVisibility(text2Id, View.GONE);
        }

        // Always set to the current time, so the mWhen != 0 test holds and only mShowWhen decides
        // whether a time is shown.
        mWhen = System.currentTimeMillis();

        if (mWhen != 0 && mShowWhen) {
            if (mUseChronometer) {
                mContentView.setViewVisibility(chronometerId, View.VISIBLE);
                // The wall-clock time is converted to the elapsedRealtime base that Chronometer
                // counts from. Example: wall clock 1 000 000 and elapsed 5 000 give a base of 1
                // 000 000 + (5 000 − 1 000 000) = 5 000, so the display starts near zero.
                mContentView.setLong(chronometerId,
                        "setBase",
                        mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
                mContentView.setBoolean(chronometerId, "setStarted", true);
            } else {
                mContentView.setViewVisibility(timeId, View.VISIBLE);
                mContentView.setLong(timeId, "setTime", mWhen);
            }
        } else {
            mContentView.setViewVisibility(timeId, View.GONE);
        }
        // The third line is hidden only when neither a message nor a small-icon label was set.
        mContentView.setViewVisibility(line3Id, empty ? View.GONE : View.VISIBLE);
    }

    public Notification build() {
        Notification n = buildResult();
        // The custom layout is attached after building, so both plain and big-picture results
        // carry it.
        n.contentView = mContentView;
        return n;
    }

    public Notification buildResult() {
        Bitmap b_pic = null;

        // applyTemplate() must run first because it creates the builder that settingSoundFile()
        // writes to.
        applyTemplate();
        settingSoundFile();

        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(mPendingIntent);

        // The expanded style needs both a big picture and a small icon that resolved in
        // applyTemplate().
        if ((mBig_picture_url != null)
                && (mSmall_icon_url != null)) {
            // big_picture & small_icon 있을경우 -> expand
            try {
                // Percent-escapes are decoded as UTF-8, for example "a%20b" becomes "a b". A
                // decoding failure falls back to the plain notification.
                mBig_picture_url = URLDecoder.decode(mBig_picture_url, "UTF-8");
            } catch (Exception e) {
                mBig_picture_url = null;
                return mBuilder.build();
            }

            // The test uses contains, not startsWith. The download runs on the calling thread, and
            // a failed download falls back to the plain notification.
            if (mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")) {
                b_pic = downloadImgBitmap(mBig_picture_url);
                if (b_pic == null)
                    return mBuilder.build();

                return build(mTitle, mMessage, b_pic,
                        BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId), mBuilder);
            }

            //앱에서 추가한 자원
            int mBig_picture_id = ResourceUtil.getResourceId(mBig_picture_url, "drawable");

            if (mBig_picture_id != 0) {
                b_pic = BitmapFactory.decodeResource(mContext.getResources(), mBig_picture_id);
                return build(mTitle, mMessage, b_pic,
                        BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId), mBuilder);

            } else {
                // An unresolved picture name is cleared and the plain notification is returned.
                mBig_picture_url = null;
                return mBuilder.build();
            }

        } else {
            return mBuilder.build();
        }
    }

    /**
     * Sound 파일을 세팅한다.
     */
    public void settingSoundFile() {
        // "default" is matched case-insensitively. It sets DEFAULT_SOUND together with an internal
        // media URI ending in "0".
        if ("default".equalsIgnoreCase(mSoundFileNm)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
        } else {
            int fileNum;
            // Sound 파일 번호 가져오기
            fileNum = ResourceUtil.getResourceId(mSoundFileNm, "raw");

            if (fileNum == 0) { // 0이면 리소스 없는거임.
                Tracer.debug(TAG, "no Sound File : " + mSoundFileNm + ", fileNum : " + fileNum);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
            } else {
                // The sound is addressed by the raw resource's numeric id inside this package.
                mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum));
            }
            // A custom sound applies to one notification only; the next one reverts to "default"
            // unless the name is set again.
            mSoundFileNm = "default";
        }
    }

    /**
     * Vibration pattern: 0 ms delay, 100 ms on, 200 ms off, 200 ms on. The LED is green, 300 ms on
     * and 1000 ms off, and tapping dismisses the notification.
     */
    public void settingDefaultVibrateAndLed() {
        // Vibrate 세팅
        mBuilder.setVibrate(new long[] {
                0, 100, 200, 200
        });
        mBuilder.setLights(Color.GREEN, 300, 1000);
        mBuilder.setAutoCancel(true);
    }

    /**
     * Big Picture 를 설정하기 위해 사용
     * 
     * @param title String
     * @param message String
     * @param bigPicture Bitmap
     * @param icon Bitmap
     * @param mBuilder Builder
     * @return Notification
     */
    @SuppressWarnings("deprecation")
    public static Notification build(String title,
            String message,
            Bitmap bigPicture,
            Bitmap icon,
            NotificationCompat.Builder mBuilder) {

        // The style is bound to the given builder, so style.build() returns that builder's
        // notification with the big picture attached. The message appears as the summary text.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(mBuilder);

        style.setBigContentTitle(title).bigPicture(bigPicture).bigLargeIcon(icon);
        style.setSummaryText(message);

        return style.build();
    }

    /**
     * Input된 Bundle Data 들을 초기화 시킨다.
     */
    public void inputContentClear() {
        // Restores the optional fields and the title and sound defaults. mMessage, mSubText,
        // mShowWhen, mUseChronometer, mSmallIcon and the intent are left as they were.
        mTitleColor = null;
        mMessageColor = null;
        mLargeIcon_url = null;
        mSmall_icon_label = null;
        mSmall_icon_url = null;
        mBig_picture_url = null;
        mBackgoundColor = null;
        mTitle = ManifestUtil.getDefaultAppName(mContext);
        mSoundFileNm = "default";
    }

    public Bitmap downloadImgBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // URL.getContent() is cast to InputStream. Any exception, including a failed cast, is
            // logged, and the method returns null.
            InputStream input = (InputStream) new URL(url).getContent();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        }

        return bitmap;
    }

    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    public void setNotificationIntent(Intent intent) {
        mNotificationIntent = intent;
        // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent has its
        // extras replaced instead of a new one being created.
        mPendingIntent = PendingIntent.getActivity(mContext, 0, mNotificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
