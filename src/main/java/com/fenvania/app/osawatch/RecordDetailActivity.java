package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.model.RecordList;
import com.fenvania.app.osawatch.model.SleepData;
import com.fenvania.app.osawatch.model.SnoreAnalysisData;
import com.fenvania.app.osawatch.model.SoundDetailList;
import com.fenvania.app.osawatch.model.SoundList;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.service.MainService;
import com.fenvania.app.osawatch.service.rt_snore2posture_fcn;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.DateUtils;
import com.fenvania.app.osawatch.util.DeviceConstant;
import com.fenvania.app.osawatch.util.PcmToWavUtil;
import com.fenvania.app.osawatch.view.CustomHorizontalScrollView;
import com.fenvania.app.osawatch.view.CustomViewPager;
import com.fenvania.app.osawatch.view.DataCircleUIView;
import com.fenvania.app.osawatch.view.OverAllTrendUIView;
import com.fenvania.app.osawatch.view.OverBottomBarUIView;
import com.fenvania.app.osawatch.view.OverClickView;
import com.fenvania.app.osawatch.view.OverLabelUIView;
import com.fenvania.app.osawatch.view.OverLineUIView;
import com.fenvania.app.osawatch.view.OverSoundUIView;
import com.fenvania.app.osawatch.view.OverSpo2UIView;
import com.fenvania.app.osawatch.view.PlayLineView;
import com.fenvania.app.osawatch.view.SKVoiceWaveView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity holding all state for the detail screen; fields are shared freely between click
 * handlers, gesture callbacks, layout listeners and delayed Runnables, so most methods depend on
 * what earlier calls have filled in.
 */
public class RecordDetailActivity extends Activity {
    private static final String TAG = "RecordDetail";
    private static final String PAGER_TAG = "DetailDebug";

    // Common
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    /**
     * Used only to request SpO2 results for the sleep record; this class never reads a return
     * value, it re-reads the detail row from the database after a delay instead.
     */
    ServerHelper serverHelper = new ServerHelper();
    /**
     * Reassigned to this again in onCreate; used as the Context for the loading dialog, the
     * timeline GestureDetector and the bitmap background colour.
     */
    Context context = this;

    private Bundle bundle;

    /**
     * Null until setMediaPlayer runs for a selected clip; onPause releases it and onResume
     * rebuilds it from recordFilePath when hasRecordFile is set.
     */
    private MediaPlayer mediaPlayer;
    private BaseAdapter adapter;

    // UI
    LinearLayout ll_rems_and_facs_images, ll_rems_images, ll_facs_images, ll_ResPanel, ll_spo2_result, ll_snore_result, ll_all_trend, ll_main_bg, ll_content_bg;
    RelativeLayout ll_overView, ll_overSound, ll_overSpo2, ll_overTrend, ll_display_sound_view;
    /**
     * Static, filled by init from the window's display; its width, height and density are copied
     * into DeviceConstant, which every width calculation here reads.
     */
    public static DisplayMetrics dm = new DisplayMetrics();
    /**
     * iv_overSoundView, iv_overSoundView_exp, iv_overSpo2View, iv_overSpo2View_exp and
     * iv_overTrendView are created in code, not found in the layout; they show the bitmaps the
     * layout listeners render, the _exp ones at orgWidth.
     */
    ImageView iv_button_close, iv_overSoundView, iv_overSoundView_exp, iv_overSpo2View, iv_overSpo2View_exp, iv_overTrendView, iv_overClickView, iv_button_next, iv_button_pre, iv_button_play, iv_button_cancel, iv_button_mark, iv_odi_close, iv_list_back, iv_openTrend, iv_pdf;
    CustomHorizontalScrollView snorePage, spo2Page;
    private LinearLayout group;
    /**
     * One dot per pager page; doPinch reads its length to decide whether the dot row comes back.
     */
    private ImageView[] page_control; // Page Control Buttons
    /**
     * Pages in display order; modeArray holds the matching name ("Snore" or "SpO2") at the same
     * index, which switchView reads through the pager's current item.
     */
    ArrayList<CustomHorizontalScrollView> mViewList; // An Array of ViewPager Items (CarouselViews)
    ArrayList<String> modeArray;
    private CustomViewPager viewPager;
    ListView lvDetail;
    OverSpo2UIView overSpo2View, detailSpo2UIView;
    OverSoundUIView overSoundView;
    OverAllTrendUIView overTrendView;
    OverBottomBarUIView overBarView;
    OverLineUIView overLineView;
    OverClickView overClickView;
    TextView tv_dateTime_start, tv_dateTime_end, tv_page_title, tv_spo2_event, tv_avg_pulse, tv_min_spo2, tv_avg_spo2, tv_odi_label, tv_snore_label, tv_snore_quiet, tv_snore_light, tv_snore_loud, tv_snore_epic, tv_dateTime_soundwave1, tv_dateTime_soundwave2, tv_dateTime_soundwave3, tv_record_title;
    RelativeLayout ll_dateTime_all, ll_odi_info, ll_odi_circle, ll_dateTime, ll_click_more;
    DataCircleUIView snoreCircle, spo2Circle;
    SKVoiceWaveView SKVoiceWave;
    OverLabelUIView overLabelView;
    PlayLineView playLine;
    LinearLayout playSoundUIView;
    SeekBar volumeSeekbar;
    AnimationDrawable _animation;
    AudioManager audioManager;

    PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();

    private boolean isChanged;
    private int selectedItem = 0;

    /**
     * Drives the play/pause toggle; timerUpdate only moves the play line while this is true.
     */
    private boolean isPlaying = false;
    /**
     * Set at the end of LoadingData so that later onResume calls skip reloading and re-adding the
     * page listener.
     */
    private boolean dataLoaded = false;
    /**
     * Set by setMediaPlayer; the play button shows a message instead of starting playback while it
     * is false.
     */
    private boolean hasRecordFile;
    /**
     * Path of the last clip given to setMediaPlayer, kept so onResume can rebuild the player after
     * onPause released it.
     */
    private String recordFilePath;

    // Snore
    private boolean isExpandView = false;
    
    /**
     * recordData, sleepData and soundData are database rows; soundData.soundPower,
     * isDisplaySoundPower and detailDateTimeData are ";"-joined strings with one field per 30 s
     * session, read by index selectSnore.
     */
    RecordList recordData;
    SleepData sleepData;
    SoundList soundData;
    User user;
    /**
     * Seconds per snore-power session and per posture entry; duration / SESSION_SEC gives the
     * session count used to step the marker.
     */
    int SESSION_SEC = 30;
    /**
     * Number of g-sensor samples grouped into one activity entry in getRecordData.
     */
    int ACTIVITY_SESSION_SEC = 2 * 60;
    final int SNORE_LIGHT_TH = 5;
    final int SNORE_LOUD_TH = 10;
    final int SNORE_EPIC_TH = 15;
    final int SNORE_MAX = 20;
    /**
     * Parsed from the record's yyMMddHHmmss start; displayDateTime uses it for the title and the
     * quarter-hour labels.
     */
    Date recordDate;

    /**
     * String lists built by splitting ";"-joined columns. markLineArr slot 0 holds the current
     * cursor position and slots 1 onward hold saved marks, all as String.valueOf of a fraction of
     * chart width.
     */
    List<String> postureArr, positionArr, stageArr, gArr, pulseArr, spo2Arr, odiEventArr, markLineArr, activityArr, soundPowerArr, isDisplayArr;
    /**
     * Timestamps in yyMMddHHmmss form; substring(6, 8), (8, 10) and (10, 12) give hour, minute and
     * second throughout the class.
     */
    String soundDate, sleepDate, startDateTime, endDateTime, middleDateTime, posDate;
    /**
     * Seconds from the record start to the later of the sound end and the sleep end, set by
     * getRecordTime; every x mapping divides by it.
     */
    float duration;
    /**
     * Number of rows the trend chart stacks, counted in displayOverViews (SpO2 counts as two); the
     * trend layout listener multiplies the row height by it.
     */
    int dataCount;
    /**
     * Each array is {offset of that source from the record start in seconds, duration}, handed to
     * the chart views so late-starting data is drawn shifted right.
     */
    float[] delayTime_stage, delayTime_posture, delayTime_spo2, delayTime_sound;
    /**
     * Summary strings from the detail row; displaySpo2Panel replaces null with "0" and cuts them
     * at the decimal point before showing them.
     */
    String spo2Min, spo2Avg, pulseAvg, events, pdfData, viewMode;
    float odi;
    /**
     * Seconds between the record start and the start of the sound, sleep and position data
     * respectively.
     */
    float sound_preTime, sleep_preTime, posture_preTime;

    /**
     * Marker x as a fraction of chart width (0 to 1); the mark button compares its String form
     * with saved marks, so a mark matches only when the float text is identical.
     */
    float lineX;
    /**
     * Selected index, shared by both pages: a 30 s session index on the Snore page and a
     * one-second sample index on the SpO2 page.
     */
    int selectSnore;
    /**
     * Every stop path cancels this Timer, and a cancelled Timer cannot schedule again, so the play
     * button creates a new one each time playback starts.
     */
    Timer timer = new Timer(true);

    String record_datetime;
    /**
     * Snore level counts from the analysis or from the cached detail row; displaySnorePanel turns
     * them into percentages.
     */
    int quietCount, lightCount, loudCount, epicCount, totalSnoreCnt;

    // Position codes
    final int UNKNOWN = 0; // Unknown position.
    final int UPWARD = 1; // Supine or oblique upward.
    final int SUPINE = 2; // Supine.
    final int PRONE = 3; // Prone.
    final int LEFT = 4; // Left lateral.
    final int RIGHT = 5; // Right lateral.
    final int SUPINE_LEFT = 6; // Supine incline left.
    final int SUPINE_RIGHT = 7; // Supine incline right.
    final int PRONE_LEFT = 8; // Prone incline left.
    final int PRONE_RIGHT = 9; // Prone incline right.
    /**
     * Four values copied from SnoreAnalysisData and saved as the detail row's posture string, e.g.
     * {3, 10, 1, 5} becomes "3;10;1;5".
     */
    short[] posture_snore;

    // Just for Remedies
    int[] id_image_remedies = {
            R.mipmap.remedies_1, R.mipmap.remedies_2, R.mipmap.remedies_3,
            R.mipmap.remedies_4, R.mipmap.remedies_5, R.mipmap.remedies_6,
            R.mipmap.remedies_7, R.mipmap.remedies_8, R.mipmap.remedies_9
    };
    /**
     * Field i of recordData.factors selects id_image_factors[i]; id_image_remedies works the same
     * way for recordData.remedies.
     */
    int[] id_image_factors = {
            R.mipmap.factors_1, R.mipmap.factors_2, R.mipmap.factors_3, R.mipmap.factors_4,
            R.mipmap.factors_5, R.mipmap.factors_6, R.mipmap.factors_7, R.mipmap.factors_8,
            R.mipmap.factors_9, R.mipmap.factors_10
    };

    /**
     * Width in pixels of the expanded chart, duration / 1800 × screen width, so 30 minutes fill
     * one screen; an 8-hour record (28800 s) on a 1080 px screen gives 17280 px.
     */
    static float orgWidth, orgHeight;
    /**
     * Computed when the object is built, from whatever DeviceConstant.screenDPI held before init
     * refreshes it; posStaH converts 35.5 dp to pixels this way.
     */
    float ratio = (float) DeviceConstant.screenDPI / 160f;
    /**
     * Height in pixels subtracted from the chart's bottom whenever the marker's y is placed.
     */
    float posStaH = ratio * 35.5f;
    /**
     * Stays 0 in this class; it is subtracted together with posStaH when computing the usable
     * chart height.
     */
    float phoneMaxTopH = 0;

    /**
     * Created in onResume and set to null in onPause; dispatchTouchEvent and onTouchEvent feed
     * every event to both.
     */
    ScaleGestureDetector mScaleGestureDetector;
    GestureDetector mGestureDetector;
    /**
     * Page names stored in modeArray; viewMode holds one of them and selects the Snore or SpO2
     * branch everywhere.
     */
    static String Snore = "Snore";
    static String SpO2 = "SpO2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_detail);

        // The launcher must put the record key under "DateTime"; it is kept in record_datetime so
        // onResume can re-read the record and onRemsAndFacsClick can pass it on.
        bundle = this.getIntent().getExtras();
        record_datetime = bundle.getString("DateTime");

        recordData = databaseHelper.getRecord(record_datetime);

        // A MainService is built here only to load the stored user, whose email and password are
        // later sent with SpO2 requests.
        MainService mainService = new MainService(getApplicationContext());
        user = mainService.loadUserDataItem();

        context = this;
        // Only views and listeners are set up here; data loading waits for onResume so that it
        // runs after the pager listener and gesture detectors have their targets.
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        // DeviceConstant is updated before any width is used, so orgWidth in LoadingData and all
        // layout listeners see this screen's size.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DeviceConstant.screenWidth = dm.widthPixels;
        DeviceConstant.screenHeight = dm.heightPixels;
        DeviceConstant.screenDPI = dm.densityDpi;

        ll_main_bg = (LinearLayout) findViewById(R.id.ll_main_bg);
        ll_content_bg = (LinearLayout) findViewById(R.id.ll_content_bg);
        ll_all_trend = (LinearLayout) findViewById(R.id.ll_all_trend);

        ll_overView = (RelativeLayout) findViewById(R.id.ll_overView);
        ll_overSound = (RelativeLayout) findViewById(R.id.ll_overSound);
        ll_overSpo2 = (RelativeLayout) findViewById(R.id.ll_overSpo2);
        snorePage = (CustomHorizontalScrollView) findViewById(R.id.pageSoundView);

        spo2Page = (CustomHorizontalScrollView) findViewById(R.id.pageSpo2View);

        overSoundView = (OverSoundUIView) findViewById(R.id.overSoundView);
        // These ImageViews are not in the layout; the ll_overView layout listener adds them to
        // ll_overSound once the chart bitmaps exist.
        iv_overSoundView = new ImageView(this);
        iv_overSoundView_exp = new ImageView(this);

        iv_overSpo2View = new ImageView(this);
        iv_overSpo2View_exp = new ImageView(this);

        playSoundUIView = (LinearLayout) findViewById(R.id.playSoundUIView);
        overSpo2View = (OverSpo2UIView) findViewById(R.id.overSpo2View);
        detailSpo2UIView = (OverSpo2UIView) findViewById(R.id.detailSpo2UIView);
        overLabelView = (OverLabelUIView) findViewById(R.id.overLabelView);

        overTrendView = (OverAllTrendUIView) findViewById(R.id.overTrendView);
        iv_overTrendView = new ImageView(this);

        ll_overTrend = (RelativeLayout) findViewById(R.id.ll_overTrend);

        // Draws the cursor and mark lines from markLineArr; it is added on top of the sound
        // bitmaps, so it must be added after them.
        overLineView = new OverLineUIView(this);

        ll_dateTime = (RelativeLayout) findViewById(R.id.ll_dateTime);
        ll_dateTime_all = (RelativeLayout) findViewById(R.id.ll_dateTime_all);
        tv_dateTime_start = (TextView) findViewById(R.id.tv_dateTime_start);
        tv_dateTime_end = (TextView) findViewById(R.id.tv_dateTime_end);

        tv_record_title = (TextView) findViewById(R.id.tv_record_title);

        // Facs and Remes
        ll_ResPanel = (LinearLayout) findViewById(R.id.ll_ResPanel);
        ll_rems_and_facs_images = (LinearLayout) findViewById(R.id.ll_rems_and_facs_images);
        ll_rems_images = (LinearLayout) findViewById(R.id.ll_rems_images);
        ll_facs_images = (LinearLayout) findViewById(R.id.ll_facs_images);
        ll_click_more = (RelativeLayout) findViewById(R.id.ll_click_more);

        // Snore
        ll_snore_result = (LinearLayout) findViewById(R.id.ll_snore_result);
        ll_spo2_result = (LinearLayout) findViewById(R.id.ll_spo2_result);

        SKVoiceWave = (SKVoiceWaveView) findViewById(R.id.SKVoiceWave);
        playLine = (PlayLineView) findViewById(R.id.playLine);
        tv_dateTime_soundwave1 = (TextView) findViewById(R.id.tv_dateTime_soundwave1);
        tv_dateTime_soundwave2 = (TextView) findViewById(R.id.tv_dateTime_soundwave2);
        tv_dateTime_soundwave3 = (TextView) findViewById(R.id.tv_dateTime_soundwave3);

        snoreCircle = (DataCircleUIView) findViewById(R.id.snoreCircle);
        tv_snore_label = (TextView) findViewById(R.id.tv_snore_label);
        tv_snore_quiet = (TextView) findViewById(R.id.tv_snore_quiet);
        tv_snore_light = (TextView) findViewById(R.id.tv_snore_light);
        tv_snore_loud = (TextView) findViewById(R.id.tv_snore_loud);
        tv_snore_epic = (TextView) findViewById(R.id.tv_snore_epic);

        ll_odi_circle = (RelativeLayout) findViewById(R.id.ll_odi_circle);
        ll_odi_info = (RelativeLayout) findViewById(R.id.ll_odi_info);
        spo2Circle = (DataCircleUIView) findViewById(R.id.spo2Circle);
        tv_odi_label = (TextView) findViewById(R.id.tv_odi_label);
        tv_spo2_event = (TextView) findViewById(R.id.tv_spo2_event);
        tv_avg_pulse = (TextView) findViewById(R.id.tv_avg_pulse);
        tv_min_spo2 = (TextView) findViewById(R.id.tv_min_spo2);
        tv_avg_spo2 = (TextView) findViewById(R.id.tv_avg_spo2);

        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        iv_button_close = (ImageView) findViewById(R.id.iv_button_close);
        iv_overClickView = (ImageView) findViewById(R.id.iv_overClickView);
        iv_overClickView.setBackgroundResource(R.drawable.click_image);
        iv_list_back = (ImageView) findViewById(R.id.iv_list_back);
        // Mirrors onBackPressed: with the trend overlay hidden it leaves through
        // ChangeView.onBack, falling back to finish if that throws; otherwise it only closes the
        // overlay.
        iv_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_all_trend.getVisibility() == View.INVISIBLE) {
                    try {
                        ChangeView.onBack();
                    } catch (Exception e) {
                        finish();
                    }
                } else {
                    ll_all_trend.setVisibility(View.INVISIBLE);
                    ll_content_bg.setVisibility(View.VISIBLE);
                    tv_page_title.setVisibility(View.VISIBLE);
                }
            }
        });

        // One-time listener: it removes itself first so the heavy bitmap rendering runs on the
        // first layout pass only; the sound data set in displayOverViews must already be in
        // overSoundView when it fires.
        ll_overView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_overView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Microphone and Snore
                overSoundView.layout(0, 0, DeviceConstant.screenWidth, ll_overView.getHeight());
                overSoundView.invalidate();
                // The view is forced to screen width and the container height, then drawn into a
                // bitmap; the view itself is only a renderer and what the user sees is this
                // bitmap.
                Bitmap bitmap = createBitmap(overSoundView, overSoundView.getWidth(), overSoundView.getHeight());

                iv_overSoundView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, DeviceConstant.screenWidth, overSoundView.getHeight(), false));
                iv_overSoundView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ll_overSound.addView(iv_overSoundView, lp);
                iv_overSoundView.setVisibility(View.VISIBLE);

                Log.d(TAG, "overSoundView global layout: getWidth: " + overSoundView.getWidth() + " getHeight: " + overSoundView.getHeight() + " deviceWidth: " + DeviceConstant.screenWidth + " deviceHeight: " + DeviceConstant.screenHeight);

                // Large snore
                overSoundView.layout(0, 0, (int) orgWidth, overSoundView.getHeight());
                // Second render at orgWidth for the expanded view; it stays hidden until a double
                // tap swaps it in.
                overSoundView.invalidate();
                Bitmap bitmap_exp = createBitmap(overSoundView, overSoundView.getWidth(), overSoundView.getHeight());

                iv_overSoundView_exp.setImageBitmap(Bitmap.createScaledBitmap(bitmap_exp, (int) orgWidth, overSoundView.getHeight(), false));
                iv_overSoundView_exp.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_overSound.addView(iv_overSoundView_exp, lp);
                iv_overSoundView_exp.setVisibility(View.INVISIBLE);

                // Clean data
                overSoundView.setSoundData(null, null, null, null, 0, null, null);

                // Laid out at screen width and added last so the line overlay sits above both
                // bitmaps in ll_overSound.
                overLineView.layout(0, 0, DeviceConstant.screenWidth, ll_overView.getHeight());
                overLineView.invalidate();
                ll_overSound.addView(overLineView, lp);

                // Moves the shared time row and marker into the page now current; the SpO2
                // listener calls it again, so the last one to run decides.
                switchView();
            }
        });

        ll_overSpo2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_overSpo2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Same two-bitmap rendering as for sound, using ll_overSpo2's height; data is
                // cleared afterwards because only the bitmaps are shown.
                overSpo2View.layout(0, 0, DeviceConstant.screenWidth, ll_overSpo2.getHeight());
                overSpo2View.invalidate();
                Bitmap bitmap = createBitmap(overSpo2View, overSpo2View.getWidth(), overSpo2View.getHeight());

                iv_overSpo2View.setImageBitmap(Bitmap.createScaledBitmap(bitmap, DeviceConstant.screenWidth, overSpo2View.getHeight(), false));
                iv_overSpo2View.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ll_overSpo2.addView(iv_overSpo2View, lp);
                iv_overSpo2View.setVisibility(View.VISIBLE);

                Log.d(TAG, "overSpo2View global layout: getWidth: " + overSpo2View.getWidth() + " getHeight: " + overSpo2View.getHeight() + " deviceWidth: " + DeviceConstant.screenWidth + " deviceHeight: " + DeviceConstant.screenHeight);

                // Large SpO2
                overSpo2View.layout(0, 0, (int) orgWidth, overSpo2View.getHeight());
                overSpo2View.invalidate();
                Bitmap bitmap_exp = createBitmap(overSpo2View, overSpo2View.getWidth(), overSpo2View.getHeight());

                iv_overSpo2View_exp.setImageBitmap(Bitmap.createScaledBitmap(bitmap_exp, (int) orgWidth, overSpo2View.getHeight(), false));
                iv_overSpo2View_exp.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_overSpo2.addView(iv_overSpo2View_exp, lp);
                iv_overSpo2View_exp.setVisibility(View.INVISIBLE);

                // Clean data
                overSpo2View.setSpo2Data(null, null, null, null, 0, null, null);

                switchView();
            }
        });

        // Trend height is a third (screen height ≤ 1080) or a quarter of the content height per
        // row; with content 900 px and dataCount 5 that is 900 / 3 × 5 = 1500 px, with the integer
        // division done first.
        ll_overTrend.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_overTrend.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height;
                if (DeviceConstant.screenHeight <= 1080) {
                    height = ll_content_bg.getHeight() / 3 * dataCount;
                } else {
                    height = ll_content_bg.getHeight() / 4 * dataCount;
                }

                overTrendView.layout(0, 0, DeviceConstant.screenWidth, height);
                overTrendView.invalidate();

                Bitmap bitmap = createBitmap(overTrendView, overTrendView.getWidth(), overTrendView.getHeight());

                iv_overTrendView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, DeviceConstant.screenWidth, height, false));
                iv_overTrendView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ll_overTrend.addView(iv_overTrendView, lp);
                // After snapshotting, the view is collapsed to zero height and emptied so that
                // only iv_overTrendView is drawn.
                overTrendView.layout(0, 0, DeviceConstant.screenWidth, 0);
                overTrendView.setData(null, null, null, null, null, null, null, null, null, null, null, 0);
            }
        });

        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
        // Opens PdfViewActivity for this record with request code 136; the icon starts hidden and
        // is shown by switchView or displaySpo2Panel only when a report exists and the SpO2 page
        // is current.
        iv_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RecordDetailActivity.this, PdfViewActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("DateTime", recordData.dateTime);
                intent.putExtras(bundle);

                startActivityForResult(intent, 136);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
            }
        });
        iv_pdf.setVisibility(View.INVISIBLE);

        iv_openTrend = (ImageView) findViewById(R.id.iv_openTrend);
        // Toggles the full trend overlay. Hiding plays scale_up first and waits 180 ms before
        // hiding the views, so the animation is visible before the swap.
        iv_openTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_all_trend.getVisibility() == View.INVISIBLE) {
                    tv_page_title.setVisibility(View.INVISIBLE);

                    ll_all_trend.setVisibility(View.VISIBLE);

                    iv_overTrendView.clearAnimation();
                    iv_overTrendView.startAnimation(AnimationUtils.loadAnimation(RecordDetailActivity.this, R.anim.scale_down));
                    ll_content_bg.setVisibility(View.INVISIBLE);
                    iv_openTrend.setImageResource(R.mipmap.expand_close);
                } else {
                    iv_overTrendView.clearAnimation();
                    iv_overTrendView.startAnimation(AnimationUtils.loadAnimation(RecordDetailActivity.this, R.anim.scale_up));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_all_trend.setVisibility(View.INVISIBLE);
                            ll_content_bg.setVisibility(View.VISIBLE);
                            tv_page_title.setVisibility(View.VISIBLE);
                            iv_openTrend.setImageResource(R.mipmap.expand_open);
                        }
                    }, 180L);
                }
            }
        });

        ll_odi_circle = (RelativeLayout) findViewById(R.id.ll_odi_circle);
        // Shows the ODI explanation overlay in place of the main background; iv_odi_close reverses
        // it.
        ll_odi_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_odi_info.setVisibility(View.VISIBLE);
                ll_main_bg.setVisibility(View.INVISIBLE);
            }
        });
        iv_odi_close = (ImageView) findViewById(R.id.iv_odi_close);
        iv_odi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_odi_info.setVisibility(View.INVISIBLE);
                ll_main_bg.setVisibility(View.VISIBLE);
            }
        });
        iv_button_mark = (ImageView) findViewById(R.id.iv_button_mark);
        // Toggles a saved mark at the cursor. The search starts at index 1 because slot 0 is the
        // cursor itself; the whole list is then saved to the detail row as a ";"-joined string and
        // redrawn.
        iv_button_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean exist = false;
                for (int i = 1; i < markLineArr.size(); i++) {
                    if (markLineArr.get(i).equals(String.valueOf(lineX))) {
                        markLineArr.remove(i);
                        exist = true;
                        iv_button_mark.setImageResource(R.mipmap.button_mark);
                        break;
                    }
                }

                if (!exist) {
                    iv_button_mark.setImageResource(R.mipmap.button_markcancel);
                    markLineArr.add(String.valueOf(lineX));
                }

                RecordDetailReady recordDetail = databaseHelper.getRecordDetail(recordData.dateTime);
                recordDetail.isDisplayMarkLine = ListToString(markLineArr, ";");
                databaseHelper.updateRecordDetail(recordDetail);

                overLineView.setLineData(markLineArr, 40f);
                overLineView.invalidate();
            }
        });
        iv_button_cancel = (ImageView) findViewById(R.id.iv_button_cancel);
        // Flips the selected session's display flag between "1" and "0" and writes the sound row
        // back; the string is rebuilt with a trailing ";", which split drops on the next read.
        iv_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] isDisplayArr = soundData.isDisplaySoundPower.split(";");

                if (Integer.valueOf(isDisplayArr[selectSnore]) == 1) {
                    isDisplayArr[selectSnore] = "0";
                    iv_button_cancel.setImageResource(R.mipmap.button_reset_snore);
                } else {
                    isDisplayArr[selectSnore] = "1";
                    iv_button_cancel.setImageResource(R.mipmap.button_cancel_snore);
                }

                String strSave = "";
                for (int i = 0; i < isDisplayArr.length; i++) {
                    strSave += isDisplayArr[i] + ";";
                }

                soundData.isDisplaySoundPower = strSave;
                databaseHelper.saveSound(soundData);
            }
        });
        iv_button_play = (ImageView) findViewById(R.id.iv_button_play);
        // Pauses or starts the current clip; while playing, a fresh Timer runs timerUpdate every
        // 100 ms to move the play line.
        iv_button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying == true) {
                    iv_button_play.setImageResource(R.mipmap.button_play);
                    timer.cancel();
                    mediaPlayer.pause();
                    isPlaying = false;
                } else {
                    iv_button_play.setImageResource(R.mipmap.button_pause);
                    if (hasRecordFile) {
                        mediaPlayer.start();
                        isPlaying = true;
                        timer = new Timer();
                        timer.schedule(new timerUpdate(), 0, 100);
                    } else {
                        showMessage(RecordDetailActivity.this, "Sorry", "Please Record a file first.");
                    }
                }


            }
        });
        iv_button_pre = (ImageView) findViewById(R.id.iv_button_pre);
        // Steps to the previous 30 s session: it loads and shows that clip, then recentres the
        // expanded scroll, moves the marker and refreshes both buttons.
        iv_button_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectSnore - 1 < 0) {
                    return;
                }

                selectSnore = selectSnore - 1;
                displaySnoreView();
                shiftScrollView();

                String[] soundPowerArr = soundData.soundPower.split(";");

                // One session step in width fraction is 1 / (sessions − 1); for duration 28800 s
                // there are 960 sessions, so lineX moves by 1/959.
                lineX = lineX - (1f / ((duration / SESSION_SEC) - 1f));
                markLineArr.set(0, String.valueOf(lineX));
                overLineView.setLineData(markLineArr, 40f);
                float data = 0;
                data = Float.valueOf(soundPowerArr[selectSnore]) - 160f;

                // The power minus 160 is capped at 20 but has no lower bound, so low powers give a
                // negative height and the marker falls below the baseline.
                if (data >= 20) {
                    data = 20f;
                }

                float offsetY;
                if (isExpandView) {
                    offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
                } else {
                    offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
                }

                // The marker rises 4/6 of the usable height at the cap; with offsetY 600 and data
                // 10 it is 600 / 6 × 4 / 20 × 10 = 200 px above the bottom band.
                float yy = offsetY / 6f * 4f / 20f * data;
                // The expanded chart is orgWidth wide and scrolled, so x is measured in its
                // coordinates; otherwise x is a fraction of the screen width.
                if (isExpandView) {
                    iv_overClickView.layout(
                            (int) (orgWidth * lineX - iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                            (int) (orgWidth * lineX + iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
                    );
                } else {
                    iv_overClickView.layout(
                            (int) (DeviceConstant.screenWidth * lineX - iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                            (int) (DeviceConstant.screenWidth * lineX + iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
                    );
                }

                // Sets the mark icon from whether any saved mark equals the new cursor text; if
                // only the cursor slot exists, the loop does not run and the icon is left as it
                // was.
                for (int i = 1; i < markLineArr.size(); i++) {
                    if (markLineArr.get(i).equals(String.valueOf(lineX))) {
                        iv_button_mark.setImageResource(R.mipmap.button_markcancel);
                        break;
                    } else {
                        iv_button_mark.setImageResource(R.mipmap.button_mark);
                    }
                }

                String[] isDisplayArr = soundData.isDisplaySoundPower.split(";");
                if (Integer.valueOf(isDisplayArr[selectSnore]) == 1) {
                    iv_button_cancel.setImageResource(R.mipmap.button_cancel_snore);
                } else {
                    iv_button_cancel.setImageResource(R.mipmap.button_reset_snore);
                }

                // A new clip was loaded by displaySnoreView, so playback state is reset to
                // stopped.
                iv_button_play.setImageResource(R.mipmap.button_play);
                timer.cancel();
                mediaPlayer.pause();
                isPlaying = false;
            }
        });
        iv_button_next = (ImageView) findViewById(R.id.iv_button_next);
        // Same as the previous-session handler but one step forward, bounded by the number of
        // sessions in detailDateTimeData.
        iv_button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] detailDateTimeArr = soundData.detailDateTimeData.split(";");
                if (selectSnore + 1 > detailDateTimeArr.length - 1) {
                    return;
                }

                selectSnore = selectSnore + 1;
                displaySnoreView();
                shiftScrollView();

                String[] soundPowerArr = soundData.soundPower.split(";");

                lineX = lineX + (1f / ((duration / SESSION_SEC) - 1f));
                markLineArr.set(0, String.valueOf(lineX));
                overLineView.setLineData(markLineArr, 40f);
                overLineView.invalidate();
                float data = 0;
                data = Float.valueOf(soundPowerArr[selectSnore]) - 160f;

                if (data >= 20) {
                    data = 20f;
                }

                float offsetY;
                if (isExpandView) {
                    offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
                } else {
                    offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
                }

                float yy = offsetY / 6f * 4f / 20f * data;
                if (isExpandView) {
                    iv_overClickView.layout(
                            (int) (orgWidth * lineX - iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                            (int) (orgWidth * lineX + iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
                    );
                } else {
                    iv_overClickView.layout(
                            (int) (DeviceConstant.screenWidth * lineX - iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                            (int) (DeviceConstant.screenWidth * lineX + iv_overClickView.getWidth() / 2),
                            (int) (ll_overSound.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
                    );
                }

                for (int i = 1; i < markLineArr.size(); i++) {
                    if (markLineArr.get(i).equals(String.valueOf(lineX))) {
                        iv_button_mark.setImageResource(R.mipmap.button_markcancel);
                        break;
                    } else {
                        iv_button_mark.setImageResource(R.mipmap.button_mark);
                    }
                }

                String[] isDisplayArr = soundData.isDisplaySoundPower.split(";");
                if (Integer.valueOf(isDisplayArr[selectSnore]) == 1) {
                    iv_button_cancel.setImageResource(R.mipmap.button_cancel_snore);
                } else {
                    iv_button_cancel.setImageResource(R.mipmap.button_reset_snore);
                }

                iv_button_play.setImageResource(R.mipmap.button_play);
                timer.cancel();
                mediaPlayer.pause();
                isPlaying = false;
            }
        });

        // Timeline
        ll_display_sound_view = (RelativeLayout) findViewById(R.id.ll_display_sound_view);
        // Tapping the waveform area seeks the clip; the detector is held by the listener so it
        // keeps tap state across events.
        ll_display_sound_view.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Log.d(TAG, "onSingleTapOn: " + e.getAction() + ", (" + e.getRawX() + ", " + e.getRawY() + ")");

                    soundSingleTap(e.getX());

                    return super.onSingleTapConfirmed(e);
                }
            });

            @Override
            public boolean onTouch(View v, final MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // The seek bar maps directly onto the music stream's volume range; any failure here only
        // leaves the seek bar unwired.
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.volumeSeekbar);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeSeekbar.setMax(max);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekbar.setProgress(streamVolume);

            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    Log.d(TAG, "Change Volume");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        // group is the row holding the page dots, filled in displayOverViews.
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        group = (LinearLayout) findViewById(R.id.ll_viewpagerBottom);
    }

    /**
     * Closes the trend overlay if it is open; otherwise returns RESULT_OK and leaves with a
     * slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (ll_all_trend.getVisibility() == View.INVISIBLE) {
            setResult(RESULT_OK);
            super.onBackPressed();

            overridePendingTransition(R.anim.slide_no, R.anim.slide_out_left);
        } else {
            ll_all_trend.setVisibility(View.INVISIBLE);
            ll_content_bg.setVisibility(View.VISIBLE);
            tv_page_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Taps use raw screen coordinates and only count inside the chart area while the trend
        // overlay is hidden; a single tap selects and a double tap zooms in.
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onSingleTapOn: " + e.getAction() + ", (" + e.getRawX() + ", " + e.getRawY() + ")");
                if (isTouchPointInOverView((int) e.getRawX(), (int) e.getRawY()) && ll_all_trend.getVisibility() == View.INVISIBLE) {
                    singleTap(e.getRawX());
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d(TAG, "onDoublezapOn: " + e.getAction() + ", (" + e.getRawX() + ", " + e.getRawY() + ")");
                if (isTouchPointInOverView((int) e.getRawX(), (int) e.getRawY()) && ll_all_trend.getVisibility() == View.INVISIBLE) {
                    doubleTap(e.getRawX());
                }
                return super.onDoubleTap(e);
            }
        };

        // Any pinch is forwarded to doPinch, which does nothing unless the chart is expanded.
        ScaleGestureDetector.SimpleOnScaleGestureListener pinchListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Log.d("TAG", "PINCH! OUCH!");
                doPinch();
                return true;
            }
        };

        // Fresh lists are needed before loading because LoadingData and getRecordData clear, set
        // and append to them; the page listener is added only on this first load.
        if (!dataLoaded) {
            postureArr = new ArrayList<>();
            stageArr = new ArrayList<>();
            positionArr = new ArrayList<>();
            gArr = new ArrayList<>();
            pulseArr = new ArrayList<>();
            spo2Arr = new ArrayList<>();
            activityArr = new ArrayList<>();
            markLineArr = new ArrayList<>();
            soundPowerArr = new ArrayList<>();
            isDisplayArr = new ArrayList<>();
            odiEventArr = new ArrayList<>();

            posture_snore = new short[4];

            LoadingData();
            viewPager.addOnPageChangeListener(new GuidePagerListener());
        }

        // The marker's background is a frame animation set in init; it is made to loop and is
        // restarted on every selection.
        _animation = (AnimationDrawable) iv_overClickView.getBackground();
        _animation.setOneShot(false);

        mGestureDetector = new GestureDetector(this, listener);
        mScaleGestureDetector = new ScaleGestureDetector(this, pinchListener);

        // Re-read on every resume so remedy and factor changes made in RemsAndFacsActivity appear
        // in the panel.
        recordData = databaseHelper.getRecord(record_datetime);

        displayRemsAndFacsPanel();

        // onPause released the player; it is rebuilt from the last clip file so playback works
        // after returning.
        if (hasRecordFile && mediaPlayer == null) {
            setMediaPlayer(recordFilePath);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is released on pause and made again from the session's file in onResume.
        releasePlayer();

        // The animation and detectors are dropped here and rebuilt in onResume, so touch dispatch
        // relies on onResume having run.
        _animation.stop();
        _animation = null;
        mGestureDetector = null;
        mScaleGestureDetector = null;
    }

    /**
     * True when the raw point lies inside the chart rectangle: pager left to right edge, from just
     * below the open-trend button down to the pager bottom, edges included.
     */
    private boolean isTouchPointInOverView(int x, int y) {
        int[] location1 = new int[2];
        viewPager.getLocationOnScreen(location1);

        int[] location2 = new int[2];
        iv_openTrend.getLocationOnScreen(location2);

        int Past_Button_Range_Left = location1[0];
        int Past_Button_Range_Top = location2[1] + iv_openTrend.getMeasuredHeight();
        int Past_Button_Range_Right = location1[0] + viewPager.getMeasuredWidth();
        int Past_Button_Range_Bottom = location1[1] + viewPager.getMeasuredHeight();

        if (y >= Past_Button_Range_Top && y <= Past_Button_Range_Bottom) {
            if (x >= Past_Button_Range_Left && x <= Past_Button_Range_Right) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both detectors see every event before normal dispatch; the return value is always false,
     * whatever the views did with the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //First dispatch the event for our GestureDetector to examine -
        //make sure to call both!
        this.mGestureDetector.onTouchEvent(ev);
        this.mScaleGestureDetector.onTouchEvent(ev);

        super.dispatchTouchEvent(ev);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the scale detector only sees an event here when the gesture
        // detector returned true for it.
        boolean retVal = this.mGestureDetector.onTouchEvent(ev) && this.mScaleGestureDetector.onTouchEvent(ev);

        return retVal;
    }

    /**
     * Seeks by the tap's share of screen width; a tap at 540 px on a 1080 px screen with a 30000
     * ms clip seeks to 15000 ms.
     */
    public void soundSingleTap(float XX) {
        float offset = XX / (float) DeviceConstant.screenWidth;

        mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * offset));
        playLine.setPlayPosition(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        playLine.invalidate();
    }

    /**
     * Maps a tap x to an index on the current page, places the marker and opens that page's detail
     * panel; doubleTap calls it both before and after zooming.
     */
    public void singleTap(float XX) {
        String[] snorePowerArr = new String[0];
        // With no sound row the array stays empty, which fails the snore length test below.
        if (soundData != null) {
            snorePowerArr = soundData.soundPower.split(";");
        }

        // Snore
        if (snorePowerArr.length > 60 / SESSION_SEC && viewMode.contains(Snore)) {
            // The Snore branch needs more than 60 / SESSION_SEC = 2 sessions and the Snore page;
            // otherwise the SpO2 branch is tried.
            int index;
            float tmp = 0;
            float screenWidth = (float) DeviceConstant.screenWidth;

            if (isExpandView == false) {
                // The sound span in pixels is sessions × 30 / duration × width, offset by its
                // start; with 960 sessions, duration 28800, no offset and width 1080, a tap at 540
                // gives tmp 0.5 and index 479.
                tmp = (XX - sound_preTime / duration * screenWidth) / (snorePowerArr.length * SESSION_SEC / duration * screenWidth);
                index = (int) (tmp * (snorePowerArr.length - 1f));
            } else {
                // In expanded mode the width becomes the orgWidth scale and the scroll offset is
                // added, so the same mapping works on the scrolled chart.
                screenWidth = (float) (screenWidth * (duration / 1800.0));
                tmp = (snorePage.getScrollX() + XX - sound_preTime / duration * screenWidth) / (snorePowerArr.length * SESSION_SEC / duration * screenWidth);
                index = (int) (tmp * (snorePowerArr.length - 1));
            }

            // Taps left or right of the data, including negative results from the offset, are
            // ignored.
            if (index < 0 || index >= snorePowerArr.length) {
                return;
            }

            selectSnore = index;

            // X is the session's position as a fraction, with session 0 at 0 and the last at 1;
            // index 479 of 960 with no offset gives 479 / 959 ≈ 0.4995.
            float interval = (float) DeviceConstant.screenWidth / ((duration / (float) SESSION_SEC) - 1f);
            float X;

            X = (selectSnore + sound_preTime / (float) SESSION_SEC) * interval / (float) DeviceConstant.screenWidth;

            // Detail mode: close button on, open-trend button and summary panel off, line overlay
            // and player panel on.
            iv_button_close.setVisibility(View.VISIBLE);

            // Hide open button.
            iv_openTrend.setVisibility(View.INVISIBLE);

            iv_overClickView.setVisibility(View.VISIBLE);

            animation_restart();
            ll_ResPanel.setVisibility(View.INVISIBLE);
            overLineView.setVisibility(View.VISIBLE);
            detailSpo2UIView.setVisibility(View.INVISIBLE);
            playSoundUIView.setVisibility(View.VISIBLE);
            // The cursor slot and lineX are updated together; the mark and cancel buttons compare
            // against them.
            markLineArr.set(0, String.valueOf(X));
            overLineView.setLineData(markLineArr, 40f);
            overLineView.invalidate();
            lineX = X;
            float data = 0;
            // The marker height uses the same capped power formula as the step buttons; here
            // screenWidth is the widened width when expanded.
            data = Float.valueOf(snorePowerArr[selectSnore]) - 160f;

            if (data >= 20) {
                data = 20f;
            }

            float offsetY;
            if (isExpandView) {
                offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
            } else {
                offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
            }

            float yy = offsetY / 6f * 4f / 20f * data;
            iv_overClickView.layout(
                    (int) (X * screenWidth - iv_overClickView.getWidth() / 2),
                    (int) (ll_overSound.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                    (int) (X * screenWidth + iv_overClickView.getWidth() / 2),
                    (int) (ll_overSound.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
            );
            // Same mark-icon refresh as in the step buttons.
            for (int i = 1; i < markLineArr.size(); i++) {
                if (markLineArr.get(i).equals(String.valueOf(lineX))) {
                    iv_button_mark.setImageResource(R.mipmap.button_markcancel);
                    break;
                } else {
                    iv_button_mark.setImageResource(R.mipmap.button_mark);
                }
            }

            String[] isDisplayArr = soundData.isDisplaySoundPower.split(";");
            if (Integer.valueOf(isDisplayArr[selectSnore]) == 1) {
                iv_button_cancel.setImageResource(R.mipmap.button_cancel_snore);
            } else {
                iv_button_cancel.setImageResource(R.mipmap.button_reset_snore);
            }

            // Writes the chosen session as a WAV, draws its waveform and prepares the player.
            displaySnoreView();
        } else if (spo2Arr.size() >= 60 && viewMode.contains(SpO2)) {
            // SpO2
            int index;
            // The SpO2 branch needs at least 60 one-second samples; each sample is one second, so
            // the span is samples / duration × width.
            float tmp1 = 0;
            float screenWidth = (float) DeviceConstant.screenWidth;
            if (isExpandView == false) {
                tmp1 = (XX - sleep_preTime / duration * screenWidth) / (spo2Arr.size() / duration * screenWidth);
                index = (int) (tmp1 * (spo2Arr.size() - 1f));
            } else {
                screenWidth = (float) (screenWidth * (duration / 1800.0));
                tmp1 = (spo2Page.getScrollX() + XX - sleep_preTime / duration * screenWidth) / (spo2Arr.size() / duration * screenWidth);
                index = (int) (tmp1 * (spo2Arr.size() - 1));
            }

            // Out-of-range taps are ignored; pulseArr is indexed with the same range below, so it
            // must be at least as long as spo2Arr.
            if (index < 0 || index >= spo2Arr.size()) {
                return;
            }

            selectSnore = index;

            // One step per second: interval is width / (duration − 1), so X is (index + offset) /
            // (duration − 1) as a fraction.
            float interval1 = (float) DeviceConstant.screenWidth / ((duration / 1f) - 1f);
            float X1;

            X1 = (selectSnore + sleep_preTime / 1f) * interval1 / (float) DeviceConstant.screenWidth;

            iv_button_close.setVisibility(View.VISIBLE);

            // Hide open button.
            iv_openTrend.setVisibility(View.INVISIBLE);

            iv_overClickView.setVisibility(View.VISIBLE);

            animation_restart();
            ll_ResPanel.setVisibility(View.INVISIBLE);
            // SpO2 detail mode shows the detail SpO2 chart and hides the sound player and line
            // overlay.
            overLineView.setVisibility(View.INVISIBLE);
            detailSpo2UIView.setVisibility(View.VISIBLE);
            playSoundUIView.setVisibility(View.INVISIBLE);

            markLineArr.set(0, String.valueOf(X1));
            lineX = X1;

            float data = 0;
            data = Float.valueOf(spo2Arr.get(selectSnore));

            // SpO2 is clamped to 100, and anything under 70 sits at the floor; 95 gives data 25
            // and 65 gives 0.
            if (data > 100f) {
                data = 100f;
            }

            if (data < 70f) {
                data = 0f;
            } else {
                data = data - 70f;
            }

            // totalH is one sixth of the usable height; the 70–100 range spans three sixths above
            // a one-sixth floor, so 95 gives 25 / 30 × 3 + 1 = 3.5 × totalH.
            float totalH = (ll_overSpo2.getHeight() - phoneMaxTopH - posStaH) / 6f;
            float yy = totalH * 3f / (100f - 70f) * data + totalH;

            iv_overClickView.layout(
                    (int) (X1 * screenWidth - iv_overClickView.getWidth() / 2),
                    (int) (ll_overSpo2.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                    (int) (X1 * screenWidth + iv_overClickView.getWidth() / 2),
                    (int) (ll_overSpo2.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
            );

            int statIndex, length;
            // The detail window is 30 samples from the selection, shortened near the end; at index
            // 7190 of 7200 samples it is 10 samples.
            if (selectSnore + 30 > spo2Arr.size()) {
                statIndex = selectSnore;
                length = spo2Arr.size() - selectSnore;
            } else {
                statIndex = selectSnore;
                length = 30;
            }

            // subList returns views over spo2Arr and pulseArr, joined to strings at once, so
            // nothing holds them afterwards.
            List<String> newSpo2Arr = spo2Arr.subList(statIndex, statIndex + length);
            List<String> newPulseArr = pulseArr.subList(statIndex, statIndex + length);

            // Start, middle and end time of the detail range.
            String s1 = DateUtils.addTimeBySeconds(sleepDate, statIndex);
            // Labels mark the start, the middle and the end of the window; a 30-sample window
            // gives start, +15 s and +30 s.
            String s2 = DateUtils.addTimeBySeconds(s1, length / 2);
            String s3 = DateUtils.addTimeBySeconds(s2, length / 2);

            // Each label is HH:mm:ss cut from the yyMMddHHmmss string.
            String displayDataTime = s1.substring(6, 8) + ':' + s1.substring(8, 10) + ':' + s1.substring(10, 12) + ';' +
                    s2.substring(6, 8) + ':' + s2.substring(8, 10) + ':' + s2.substring(10, 12) + ';' +
                    s3.substring(6, 8) + ':' + s3.substring(8, 10) + ':' + s3.substring(10, 12);

            detailSpo2UIView.setDetailSpo2Data(ListToString(newSpo2Arr, ";"), ListToString(newPulseArr, ";"), displayDataTime);

            detailSpo2UIView.invalidate();
        }
    }

    /**
     * Zooms into the expanded chart around the tap, or just reselects if already expanded; zoom
     * needs more than 60 sessions (30 minutes) of sound or more than 1800 SpO2 samples.
     */
    public void doubleTap(final float XX) {
        int index;

        String[] snorePowerArr = new String[0];
        if (soundData != null) {
            snorePowerArr = soundData.soundPower.split(";");
        }

        float offsetX = snorePage.getScrollX();

        float screenWidth = (float) DeviceConstant.screenWidth;

        // Snore
        if (viewMode.contains(Snore) && snorePowerArr.length > 60 / SESSION_SEC * 30) {
            // Same index mapping as singleTap, repeated so that out-of-range taps return before
            // any view changes.
            if (isExpandView == true) {
                screenWidth = screenWidth * (duration / 1800f);
                index = (int) ((snorePage.getScrollX() + XX - sound_preTime / duration * screenWidth) / (snorePowerArr.length * SESSION_SEC / duration * screenWidth) * (snorePowerArr.length - 1));
            } else {
                index = (int) ((XX - sound_preTime / duration * screenWidth) / (snorePowerArr.length * SESSION_SEC / duration * screenWidth) * (snorePowerArr.length - 1));
            }

            if (index < 0 || index >= snorePowerArr.length) {
                return;
            }

            // The page dots are hidden while zoomed; doPinch shows them again when there is more
            // than one page.
            group.setVisibility(View.INVISIBLE);

            iv_button_close.setVisibility(View.VISIBLE);

            // hide the button.
            iv_openTrend.setVisibility(View.INVISIBLE);

            iv_overClickView.setVisibility(View.VISIBLE);

            animation_restart();
            ll_ResPanel.setVisibility(View.INVISIBLE);
            detailSpo2UIView.setVisibility(View.INVISIBLE);
            playSoundUIView.setVisibility(View.VISIBLE);
            overLineView.setVisibility(View.VISIBLE);
            ll_dateTime_all.setVisibility(View.VISIBLE);
            ll_dateTime.setVisibility(View.INVISIBLE);

            selectSnore = index;

            float displayWidth = (float) DeviceConstant.screenWidth;

            float time = duration / (float) SESSION_SEC;
            float itemTime = selectSnore + sound_preTime / (float) SESSION_SEC;
            float interval = (float) DeviceConstant.screenWidth / (time - 1f);
            final float X;

            X = itemTime * interval / displayWidth;
            // singleTap places the marker and opens the panel now; it is called again after the
            // zoom with the expanded mapping.
            singleTap(XX);

            if (isExpandView) {
                displaySnoreView();
            } else {
                // The scroll target centres the session: session 100 with no offset on 1080 px
                // gives 3000 / 1800 × 1080 − 540 = 1260, clamped to 0..orgWidth − width.
                float tmpXX = (selectSnore * SESSION_SEC + sound_preTime) / 1800f * screenWidth - screenWidth / 2;

                if (tmpXX < 0) {
                    tmpXX = 0;
                }

                if (tmpXX > orgWidth - screenWidth) {
                    tmpXX = orgWidth - screenWidth;
                }

                final int newXX = (int) tmpXX;

                // Stretches the screen-width bitmap horizontally to the orgWidth scale, pivoting
                // at the tap's share of the width, so the zoom appears to grow from the finger.
                ScaleAnimation animation = new ScaleAnimation(1, orgWidth / screenWidth, 1.0f, 1.0f, XX / screenWidth, 0.5f);
                animation.setDuration(500);
                animation.setFillAfter(false);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // At the end the stretched bitmap is swapped for the real wide bitmap; the
                        // line overlay and time row are widened to orgWidth to match, and the page
                        // scrolls to the target.
                        iv_overSoundView.clearAnimation();
                        iv_overSoundView.setVisibility(View.INVISIBLE);
                        iv_overSoundView_exp.setVisibility(View.VISIBLE);
                        iv_overSoundView_exp.getLayoutParams().width = (int) (orgWidth);
                        iv_overSoundView_exp.requestLayout();
                        snorePage.setEnableScrolling(true);
                        snorePage.smoothScrollTo(newXX, 0);

                        overLineView.clearAnimation();
                        overLineView.getLayoutParams().width = (int) (orgWidth);
                        overLineView.requestLayout();

                        ll_dateTime_all.getLayoutParams().width = (int) (orgWidth);
                        ll_dateTime_all.requestLayout();

                        // Set only after the swap, so taps during the 500 ms animation still use
                        // the screen-width mapping.
                        isExpandView = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv_overSoundView.startAnimation(animation);
                overLineView.startAnimation(animation);

                // 800 ms is after the 500 ms animation; paging is disabled so horizontal swipes
                // scroll the chart, and singleTap reruns with isExpandView true to place the
                // marker on the wide chart.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setEnableScrolling(false);

                        singleTap(XX);
                    }
                }, 800);
            }
        } else if (viewMode.contains(SpO2) && spo2Arr.size() > 1800) {
            // SpO2
            if (isExpandView == true) {
                // The SpO2 zoom follows the same steps with one sample per second; only the sound
                // view is replaced by the SpO2 bitmaps and no line overlay is widened.
                screenWidth = screenWidth * (duration / 1800f);
                index = (int) ((spo2Page.getScrollX() + XX - sleep_preTime / duration * screenWidth) / (spo2Arr.size() * 1 / duration * screenWidth) * (spo2Arr.size() - 1));
            } else {
                index = (int) ((XX - sleep_preTime / duration * screenWidth) / (spo2Arr.size() * 1 / duration * screenWidth) * (spo2Arr.size() - 1));
            }

            if (index < 0 || index >= spo2Arr.size()) {
                return;
            }

            group.setVisibility(View.INVISIBLE);

            iv_button_close.setVisibility(View.VISIBLE);

            // hide the button.
            iv_openTrend.setVisibility(View.INVISIBLE);

            iv_overClickView.setVisibility(View.VISIBLE);

            animation_restart();
            ll_ResPanel.setVisibility(View.INVISIBLE);
            detailSpo2UIView.setVisibility(View.VISIBLE);
            playSoundUIView.setVisibility(View.INVISIBLE);
            overLineView.setVisibility(View.INVISIBLE);
            ll_dateTime_all.setVisibility(View.VISIBLE);
            ll_dateTime.setVisibility(View.INVISIBLE);

            selectSnore = index;

            singleTap(XX);

            if (!isExpandView) {
                // Centres the selected second: second 3600 with no offset on 1080 px gives 2160 −
                // 540 = 1620, then clamped.
                float tmpXX = (selectSnore + sleep_preTime / 1.0f) * 1.0f / 1800f * screenWidth - screenWidth / 2;

                if (tmpXX < 0) {
                    tmpXX = 0;
                }

                if (tmpXX > orgWidth - screenWidth) {
                    tmpXX = orgWidth - screenWidth;
                }

                final int newXX = (int) tmpXX;

                ScaleAnimation animation = new ScaleAnimation(1, orgWidth / screenWidth, 1.0f, 1.0f, XX / screenWidth, 0.5f);
                animation.setDuration(500);
                animation.setFillAfter(false);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_overSpo2View.clearAnimation();
                        iv_overSpo2View.setVisibility(View.INVISIBLE);
                        iv_overSpo2View_exp.setVisibility(View.VISIBLE);
                        iv_overSpo2View_exp.getLayoutParams().width = (int) (orgWidth);
                        iv_overSpo2View_exp.requestLayout();
                        spo2Page.setEnableScrolling(true);
                        spo2Page.smoothScrollTo(newXX, 0);

                        ll_dateTime_all.getLayoutParams().width = (int) (orgWidth);
                        ll_dateTime_all.requestLayout();

                        isExpandView = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv_overSpo2View.startAnimation(animation);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setEnableScrolling(false);

                        singleTap(XX);
                    }
                }, 800);
            }
        }
    }

    /**
     * Returns from the expanded chart to screen width; it is a no-op unless expanded, so
     * onCloseButtonClick and switchView can call it unconditionally.
     */
    public void doPinch() {
        if (!isExpandView) {
            return;
        }

        float displayWidth = (float) DeviceConstant.screenWidth;

        // Snore Sound Pinch
        if (viewMode.contains(Snore)) {
            float offsetX = (selectSnore * SESSION_SEC + sound_preTime) / 1800f * displayWidth - displayWidth / 2;
            if (offsetX < 0) {
                offsetX = 0;
            }

            if (offsetX > orgWidth - displayWidth) {
                offsetX = orgWidth - displayWidth;
            }

            // The marker height is taken from the current selection before the animation, so it
            // lands on the same session once the narrow bitmap is back.
            String[] snorePowerArr = soundData.soundPower.split(";");
            float data = Float.valueOf(snorePowerArr[selectSnore]) - 160f;

            if (data >= 20) {
                data = 20f;
            }

            float offsetY;
            if (isExpandView) {
                offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
            } else {
                offsetY = ll_overSound.getHeight() - phoneMaxTopH - posStaH;
            }

            final float yy = offsetY / 6f * 4f / 20f * data;

            // Shrinks the wide bitmap by width / orgWidth about its centre; on end the narrow
            // bitmap returns, the scroll resets to 0 and scrolling is locked so the pager can page
            // again.
            ScaleAnimation animation = new ScaleAnimation(1, displayWidth / orgWidth, 1.0f, 1.0f, 0.5f, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_overSoundView_exp.clearAnimation();
                    iv_overSoundView.getLayoutParams().width = (int) (displayWidth);
                    iv_overSoundView.requestLayout();
                    iv_overSoundView_exp.setVisibility(View.INVISIBLE);
                    iv_overSoundView.setVisibility(View.VISIBLE);

                    overLineView.clearAnimation();
                    overLineView.getLayoutParams().width = (int) (displayWidth);
                    overLineView.requestLayout();

                    // The marker goes back to screen coordinates using lineX as a fraction of the
                    // screen width.
                    iv_overClickView.layout(
                            (int) (displayWidth * lineX - iv_overClickView.getWidth()/2),
                            (int) (ll_overSound.getHeight() - yy - posStaH - iv_overClickView.getWidth()/2),
                            (int) (DeviceConstant.screenWidth * lineX + iv_overClickView.getWidth()/2),
                            (int) (ll_overSound.getHeight() - yy - posStaH + iv_overClickView.getWidth()/2)
                    );
                    iv_overClickView.requestLayout();

                    snorePage.scrollTo(0, 0);
                    snorePage.setEnableScrolling(false);

                    isExpandView = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            iv_overSoundView_exp.startAnimation(animation);
            overLineView.startAnimation(animation);
        }

        // SpO2 Pinch
        if (viewMode.contains(SpO2)) {
            // viewMode is exactly "Snore" or "SpO2", so only one of the two branches runs; here
            // selectSnore is read as an SpO2 sample index.
            float data = 0;
            data = Float.valueOf(spo2Arr.get(selectSnore));

            if (data > 100f) {
                data = 100f;
            }

            if (data < 70f) {
                data = 0f;
            } else {
                data = data - 70f;
            }

            // Same SpO2 height mapping as singleTap, measured on the narrow bitmap view.
            float totalH = (iv_overSpo2View.getHeight() - phoneMaxTopH - posStaH) / 6f;
            final float yy = totalH * 3f / (100f - 70f) * data + totalH;

            ScaleAnimation animation = new ScaleAnimation(1, displayWidth / orgWidth, 1.0f, 1.0f, 0.5f, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(false);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_overSpo2View_exp.clearAnimation();
                    iv_overSpo2View.getLayoutParams().width = (int) (displayWidth);
                    iv_overSpo2View.requestLayout();
                    iv_overSpo2View_exp.setVisibility(View.INVISIBLE);
                    iv_overSpo2View.setVisibility(View.VISIBLE);

                    iv_overClickView.layout(
                            (int) (displayWidth * lineX - iv_overClickView.getWidth() / 2),
                            (int) (iv_overSpo2View.getHeight() - yy - posStaH - iv_overClickView.getWidth() / 2),
                            (int) (DeviceConstant.screenWidth * lineX + iv_overClickView.getWidth() / 2),
                            (int) (iv_overSpo2View.getHeight() - yy - posStaH + iv_overClickView.getWidth() / 2)
                    );
                    iv_overClickView.requestLayout();

                    spo2Page.scrollTo(0, 0);
                    spo2Page.setEnableScrolling(false);

                    isExpandView = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            iv_overSpo2View_exp.startAnimation(animation);
        }

        // Restores the compact time row and pager paging whichever branch ran.
        ll_dateTime_all.setVisibility(View.INVISIBLE);
        ll_dateTime.setVisibility(View.VISIBLE);
        viewPager.setEnableScrolling(true);

        if (page_control.length > 1) {
            group.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads all data on the calling thread behind a non-cancelable dialog. It reuses the cached
     * detail row when present, otherwise analyses the raw data; then it fills the views and marks
     * the data as loaded.
     */
    public void LoadingData() {
        final ProgressDialog dialog = new ProgressDialog(context, R.style.AlertDialog);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();

        // Start Voice.
        if (recordData.soundDateTime != null) {
            // The sound and sleep rows must be loaded before getRecordTime, which reads both to
            // find the end time and offsets.
            soundDate = recordData.soundDateTime;
            soundData = databaseHelper.getSound(soundDate);
            soundPowerArr = new ArrayList<>(Arrays.asList(soundData.soundPower.split(";")));
            isDisplayArr = new ArrayList<>(Arrays.asList(soundData.isDisplaySoundPower.split(";")));
        }

        // Start Spo2.
        if (recordData.sleepDateTime != null) {
            sleepDate = recordData.sleepDateTime;
            sleepData = databaseHelper.getSleepRecord(sleepDate);
        }

        getRecordTime();
        // orgWidth depends on duration, so it is set here, before any layout listener renders the
        // wide bitmaps.
        orgWidth = duration / 1800f * (float) DeviceConstant.screenWidth;

        RecordDetailReady recordDetail = databaseHelper.getRecordDetail(recordData.dateTime);

        // A cached detail row means the analysis ran before; its ";"-joined columns are split back
        // into the lists, and null columns keep the empty lists from onResume.
        if (recordDetail != null) {
            if (recordDetail.postureArr != null) {
                postureArr = new ArrayList<>(Arrays.asList(recordDetail.postureArr.split(";")));
            }

            if (recordDetail.stageArr != null) {
                stageArr = new ArrayList<>(Arrays.asList(recordDetail.stageArr.split(";")));
            }

            quietCount = recordDetail.quietCount;
            lightCount = recordDetail.lightCount;
            loudCount = recordDetail.loudCount;
            epicCount = recordDetail.epicCount;

            if (recordDetail.isDisplayMarkLine != null) {
                markLineArr = new ArrayList<>(Arrays.asList(recordDetail.isDisplayMarkLine.split(";")));
            }

            // Slot 0 is the cursor and is reset to the left edge on each load; saved marks from
            // slot 1 onward are kept.
            markLineArr.set(0, "0");

            if (recordDetail.pulseArr != null) {
                pulseArr = new ArrayList<>(Arrays.asList(recordDetail.pulseArr.split(";")));
            }

            if (recordDetail.spo2Arr != null) {
                spo2Arr = new ArrayList<>(Arrays.asList(recordDetail.spo2Arr.split(";")));
            }

            if (recordDetail.odiEventArr != null) {
                odiEventArr = new ArrayList<>(Arrays.asList(recordDetail.odiEventArr.split(";")));
            }

            spo2Min = recordDetail.spo2Min;
            events = recordDetail.spo2DropCount;

            // A missing odi is shown as 0; otherwise the stored text is parsed as a float.
            if (recordDetail.odi == null) {
                odi = 0;
            } else {
                odi = Float.valueOf(recordDetail.odi);
            }

            spo2Avg = recordDetail.spo2Avg;
            pulseAvg = recordDetail.pulseAvg;
            pdfData = recordDetail.pdfFile;

            if (recordDetail.activityArr != null) {
                activityArr = new ArrayList<>(Arrays.asList(recordDetail.activityArr.split(";")));
            }

            if (recordDetail.gArr != null) {
                gArr = new ArrayList<>(Arrays.asList(recordDetail.gArr.split(";")));
            }

            if (recordDetail.positionArr != null) {
                positionArr = new ArrayList<>(Arrays.asList(recordDetail.positionArr.split(";")));
            }

            // Start Spo2 data.
            if (sleepDate != null) {
                // Sleep data with neither positions nor stages in the cache is reprocessed from
                // the raw sleep row.
                if (positionArr.size() == 0 && stageArr.size() == 0) {
                    // JNI data not complete.
                    Log.d(TAG, "Record need to download all data.");
                    getRecordData();
                } else {
                    // If decode spo2 data: spo2Min, spo2Avg, pulseAvg, spo2DropCount, odiEventArr.
                    if (recordDetail.spo2Min == null || recordDetail.spo2Avg == null || recordDetail.pulseAvg == null || recordDetail.spo2DropCount == null || recordDetail.odiEventArr == null) {
                        // Download Resp data.

                        final String email = user.getEmail();
                        final String password = user.getPassword();
                        final String datetime = recordData.sleepDateTime;

                        serverHelper.getSpO2Data(email, password, datetime, databaseHelper);

                        // The detail row is read again 2000 ms after the request; only what the
                        // database holds at that moment reaches the SpO2 chart and panel.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RecordDetailReady recordDetail = databaseHelper.getRecordDetail(recordData.dateTime);
                                if (recordDetail.odiEventArr != null) {
                                    odiEventArr = new ArrayList<>(Arrays.asList(recordDetail.odiEventArr.split(";")));
                                }

                                spo2Min = recordDetail.spo2Min;
                                events = recordDetail.spo2DropCount;

                                if (recordDetail.odi == null) {
                                    odi = 0;
                                } else {
                                    odi = Float.valueOf(recordDetail.odi);
                                }

                                spo2Avg = recordDetail.spo2Avg;
                                pulseAvg = recordDetail.pulseAvg;
                                pdfData = recordDetail.pdfFile;

                                overSpo2View.setSpo2Data(
                                        ListToString(spo2Arr, ";"),
                                        ListToString(pulseArr, ";"),
                                        ListToString(odiEventArr, ";"),
                                        ListToString(stageArr, ";"),
                                        OverSpo2UIView.StageBar,
                                        delayTime_spo2,
                                        delayTime_stage);

                                displaySpo2Panel();
                            }
                        }, 2000L);
                    }
                }
            } else {
                Log.d(TAG, "'Sleep' does not have this data.");
            }
        } else {
            // First entry record detail page.
            Log.d(TAG, "First entry record.");
            // No cached row: the full analysis runs and saves one, so the next visit takes the
            // cached path.
            getRecordData();
        }

        // Called from the UI thread, so this Runnable runs at once, before switchView below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayDateTime();
                displayOverViews();
                displaySnorePanel();
                displaySpo2Panel();
            }
        });

        switchView();

        dialog.dismiss();

        // Set last, so a failure part way leaves the next onResume to try again.
        dataLoaded = true;
    }

    /**
     * Rebuilds every derived array from the raw sound and sleep rows, runs the snore analysis,
     * writes the .md and .bin files, and saves the results as the record's detail row.
     */
    public void getRecordData() {
        SoundList soundList = databaseHelper.getSound(recordData.soundDateTime);

        SleepData sleepData = databaseHelper.getSleepRecord(recordData.sleepDateTime);
        String sleepRecordDate = "";

        // Counters and lists are reset because this method replaces whatever the cached path
        // loaded.
        postureArr.clear();
        stageArr.clear();
        markLineArr.clear();
        quietCount = 0;
        lightCount = 0;
        loudCount = 0;
        epicCount = 0;
        totalSnoreCnt = 0;
        odi = 0;

        // ---------- Process for display chart ----------
        // Get display data.
        if (sleepData != null) {
            sleepRecordDate = sleepData.Datetime;
            if (sleepData.PositionData != null) {
                positionArr = new ArrayList<>(Arrays.asList(sleepData.PositionData.split(";")));
            }

            if (sleepData.GSensorData != null) {
                gArr = new ArrayList<>(Arrays.asList(sleepData.GSensorData.split(";")));
            }

            if (sleepData.PulseData != null) {
                pulseArr = new ArrayList<>(Arrays.asList(sleepData.PulseData.split(";")));
            }

            if (sleepData.SpO2Data != null) {
                spo2Arr = new ArrayList<>(Arrays.asList(sleepData.SpO2Data.split(";")));
            }
        }

        // Set Activity Data.
        if (gArr != null) {
            // An empty g column splits into a single "", which is treated like no data; only sleep
            // stages are taken then.
            if (gArr.size() > 0 && !gArr.get(0).equals("")) {
                int basleGDiff = 0;
                int maxG = 0;
                int lastG = 0;
                int multiple = 0;
                List<String> ActArr = new ArrayList<>();
                // g samples are grouped by ACTIVITY_SESSION_SEC and each group's peak is kept; the
                // last partial group also counts, so 250 samples give entries at 120, 240 and 250,
                // three in all.
                for (int i = 0; i < gArr.size(); ) {
                    int g = Integer.valueOf(gArr.get(i));

                    multiple += g;

                    if (g > maxG) {
                        maxG = g;
                    }

                    i++;

                    if (i == ACTIVITY_SESSION_SEC) {
                        basleGDiff = Math.abs(multiple / ACTIVITY_SESSION_SEC - lastG / ACTIVITY_SESSION_SEC);
                        ActArr.add(String.valueOf(maxG));
                    } else if (i % ACTIVITY_SESSION_SEC == 0) {
                        basleGDiff = Math.abs(multiple - lastG) / ACTIVITY_SESSION_SEC;
                        ActArr.add(String.valueOf(maxG));
                    } else {
                        if (i == gArr.size()) {
                            basleGDiff = Math.abs(multiple / (i % ACTIVITY_SESSION_SEC) - lastG / ACTIVITY_SESSION_SEC);
                            ActArr.add(String.valueOf(maxG));
                        } else {
                            // Mid-group samples skip the reset below, so maxG keeps the running
                            // peak for the whole group.
                            continue;
                        }
                    }



                    maxG = 0;
                    lastG = multiple;
                }

                activityArr = ActArr;
                if (sleepData != null) {
                    // The text "null" is stripped from the stage column before splitting, so those
                    // entries become empty strings.
                    stageArr = new ArrayList<>(Arrays.asList(sleepData.SleepStageData.replace("null", "").split(";")));
                }
            } else {
                // Just in case, middle the empty data.
                if (sleepData != null) {
                    List<String> stageList = new ArrayList<>(Arrays.asList(sleepData.SleepStageData.replace("null", "").split(";")));
                    stageArr = stageList;
                }
            }
        } else {
            // Just in case, middle the empty data.
            if (sleepData != null) {
                List<String> stageList = new ArrayList<>(Arrays.asList(sleepData.SleepStageData.replace("null", "").split(";")));
                stageArr = stageList;
            }
        }

        int cnt = 0;
        int data = 0;
        int UNKNOWN_CNT = 0, UPWARD_CNT = 0, SUPINE_CNT = 0, PRONE_CNT = 0, LEFT_CNT = 0, RIGHT_CNT = 0, SUPINE_LEFT_CNT = 0, SUPINE_RIGHT_CNT = 0, PRONE_LEFT_CNT = 0, PRONE_RIGHT_CNT = 0, MAX_CNT = 0;
        int MaxIndex = 0;
        // Each block of 30 position samples becomes its most frequent code; a tie goes to the code
        // that reached the count first, and a final block under 30 samples is dropped.
        for (int i = 0; i < positionArr.size(); i++) {
            data = Integer.valueOf(positionArr.get(i));

            // With 16 samples of code 2 and 14 of code 4 the block yields "2"; codes outside 0–9
            // match no case and are not counted.
            switch (data) {
                case UNKNOWN: // 0
                    UNKNOWN_CNT++;
                    if (UNKNOWN_CNT > MAX_CNT) {
                        MAX_CNT = UNKNOWN_CNT;
                        MaxIndex = data;
                    }
                    break;
                case UPWARD: // 1
                    UPWARD_CNT++;
                    if (UPWARD_CNT > MAX_CNT) {
                        MAX_CNT = UPWARD_CNT;
                        MaxIndex = data;
                    }
                    break;
                case SUPINE: // 2
                    SUPINE_CNT++;
                    if (SUPINE_CNT > MAX_CNT) {
                        MAX_CNT = SUPINE_CNT;
                        MaxIndex = data;
                    }
                    break;
                case PRONE: // 3
                    PRONE_CNT++;
                    if (PRONE_CNT > MAX_CNT) {
                        MAX_CNT = PRONE_CNT;
                        MaxIndex = data;
                    }
                    break;
                case LEFT: // 4
                    LEFT_CNT++;
                    if (LEFT_CNT > MAX_CNT) {
                        MAX_CNT = LEFT_CNT;
                        MaxIndex = data;
                    }
                    break;
                case RIGHT: // 5
                    RIGHT_CNT++;
                    if (RIGHT_CNT > MAX_CNT) {
                        MAX_CNT = RIGHT_CNT;
                        MaxIndex = data;
                    }
                    break;
                case SUPINE_LEFT: // 6
                    SUPINE_LEFT_CNT++;
                    if (SUPINE_LEFT_CNT > MAX_CNT) {
                        MAX_CNT = SUPINE_LEFT_CNT;
                        MaxIndex = data;
                    }
                    break;
                case SUPINE_RIGHT: // 7
                    SUPINE_RIGHT_CNT++;
                    if (SUPINE_RIGHT_CNT > MAX_CNT) {
                        MAX_CNT = SUPINE_RIGHT_CNT;
                        MaxIndex = data;
                    }
                    break;
                case PRONE_LEFT: // 8
                    PRONE_LEFT_CNT++;
                    if (PRONE_LEFT_CNT > MAX_CNT) {
                        MAX_CNT = PRONE_LEFT_CNT;
                        MaxIndex = data;
                    }
                    break;
                case PRONE_RIGHT: // 9
                    PRONE_RIGHT_CNT++;
                    if (PRONE_RIGHT_CNT > MAX_CNT) {
                        MAX_CNT = PRONE_RIGHT_CNT;
                        MaxIndex = data;
                    }
                    break;
            }

            cnt++;
            if (cnt % SESSION_SEC == 0) {
                postureArr.add(String.valueOf(MaxIndex));
                MAX_CNT = 0;
                MaxIndex = 0;

                UNKNOWN_CNT = 0;
                UPWARD_CNT = 0;
                SUPINE_CNT = 0;
                PRONE_CNT = 0;
                LEFT_CNT = 0;
                RIGHT_CNT = 0;
                SUPINE_LEFT_CNT = 0;
                SUPINE_RIGHT_CNT = 0;
                PRONE_LEFT_CNT = 0;
                PRONE_RIGHT_CNT = 0;
            }
        }

        // ---------- JNI for snore position ----------
        // Process position array
        byte[] position = new byte[positionArr.size()];
        // Positions are narrowed to bytes for the analyser and for the .bin file.
        for (int i = 0; i < positionArr.size(); i++) {
            position[i] = (byte) (Integer.valueOf(positionArr.get(i)).intValue());
        }

        // JNI handle
        if (soundList != null) {
            soundDate = soundList.Datetime;

            String path = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/";
            String mdfileName = soundDate + ".md";
            String filePath = path + mdfileName;

            soundData = soundList;
            soundDate = soundData.Datetime;

            // The analyser is reset before each run so that counts from an earlier record do not
            // carry over.
            rt_snore2posture_fcn JNI = new rt_snore2posture_fcn();

            // Initial JNI variable.
            JNI.rt_allVariable_rst();

            byte[] bAudio;
            byte[] bHeader = new byte[6];
            byte[] bEndHeader = new byte[6];

            int audioLen = 0;
            // The .md file must be rewritten from the database before it is read back as the
            // analyser's audio input.
            convert2mdFile();

            // Read audio record file to JNI.
            try {
                // The file length sets audioLen; if opening or reading fails, a 36000-byte zero
                // buffer is used instead and audioLen keeps the length already taken from the
                // file.
                File file = new File(filePath);
                audioLen = (int) file.length();

                bAudio = new byte[audioLen];
                FileInputStream is = new FileInputStream(filePath);
                is.read(bAudio);
                is.close();
            } catch (IOException e) {
                bAudio = new byte[36000];
                System.out.println("Have no audio record");
            }

            // Read snore position data to JNI
            for (byte i = 0; i < 6; i++) {
                // The start header is the first six bytes of the audio file, which convert2mdFile
                // fills with the sound start's two-digit date and time fields.
                bHeader[i] = bAudio[i];
                // The end header takes each two-digit field of the sleep record's start as one
                // byte; with no sleep record it copies the start header.
                if (!sleepRecordDate.equals("")) {
                    bEndHeader[i] = (byte) (Integer.valueOf(sleepRecordDate.substring(i * 2, i * 2 + 2)).intValue());
                } else {
                    bEndHeader[i] = bHeader[i];
                }
            }

            SnoreAnalysisData snoreData = null;

            // The analyser takes the audio, its start header, the position bytes and the end
            // header, and returns the snore counts copied below.
            snoreData = JNI.snore2Posture_shell(bAudio, audioLen, bHeader, position, position.length, bEndHeader, new byte[36000], new byte[36000], new byte[1200], new byte[1200]);

            Log.d(TAG, String.format("supine_snore: %h & " + "total_snore: %h & " + "epoch_supine_snore: %h & " + "epoch_total_snore: %h", snoreData.supine_snore, snoreData.total_snore, snoreData.epoch_supine_snore, snoreData.total_epoch_snore));
            Log.d(TAG, String.format("Quiet: %h, " + "Light: %h, " + "Loud: %h, " + "Epic: %h", snoreData.quiet_cnt, snoreData.light_cnt, snoreData.loud_cnt, snoreData.epic_cnt));

            quietCount = snoreData.quiet_cnt;
            lightCount = snoreData.light_cnt;
            loudCount = snoreData.loud_cnt;
            epicCount = snoreData.epic_cnt;

            // Prepare [Big Circle].
            posture_snore[0] = (short) (snoreData.supine_snore & 0xFFFF);
            // Each count is masked to its low 16 bits before narrowing to short.
            posture_snore[1] = (short) (snoreData.total_snore & 0xFFFF);
            posture_snore[2] = (short) (snoreData.epoch_supine_snore & 0xFFFF);
            posture_snore[3] = (short) (snoreData.total_epoch_snore & 0xFFFF);

            totalSnoreCnt = snoreData.total_snore;
        }

        // Write JNI Position Flag File.
        if (soundList != null && position.length > 0) {
            // The raw position bytes are stored as <soundDate>.bin next to the .md file,
            // overwriting any earlier copy.
            soundDate = soundData.Datetime;

            String path = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/";
            String fileName = soundDate + ".bin";
            String filePath = path + fileName;

            File dir = new File(path);
            File file = new File(filePath);

            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(position);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ---------- Prepare saving data to database ----------
        markLineArr.add("0");

        // Arrays.toString gives "[a, b, c, d]", which becomes "a;b;c;d" to match the other
        // ";"-joined columns.
        String strPostureArr = posture_snore != null ? Arrays.toString(posture_snore).replace("[", "").replace("]", "").replace(" ", "").replace(",", ";") : "";
        String strpostureArr = ListToString(postureArr, ";");
        String strStageArr = ListToString(stageArr, ";");
        String strMarkLineArr = ListToString(markLineArr, ";");
        String strSpo2Arr = ListToString(spo2Arr, ";");
        String strPulseArr = ListToString(pulseArr, ";");
        String strgArr = ListToString(gArr, ";");
        String strActArr = ListToString(activityArr, ";");
        String strPositionArr = ListToString(positionArr, ";");

        // Empty lists join to null through ListToString, so those columns are stored as null and
        // the cached path later keeps its empty lists.
        RecordDetailReady recordDetailReady = new RecordDetailReady();

        recordDetailReady.dateTime = recordData.dateTime;
        recordDetailReady.totalSnoreCnt = totalSnoreCnt;
        recordDetailReady.posture = strPostureArr;
        recordDetailReady.postureArr = strpostureArr;
        recordDetailReady.stageArr = strStageArr;
        recordDetailReady.quietCount = quietCount;
        recordDetailReady.lightCount = lightCount;
        recordDetailReady.loudCount = loudCount;
        recordDetailReady.epicCount = epicCount;
        recordDetailReady.isDisplayMarkLine = strMarkLineArr;
        recordDetailReady.spo2Arr = strSpo2Arr;
        recordDetailReady.pulseArr = strPulseArr;
        recordDetailReady.gArr = strgArr;
        recordDetailReady.positionArr = strPositionArr;
        recordDetailReady.activityArr = strActArr;
        recordDetailReady.soundDateTime = soundDate;
        recordDetailReady.sleepDateTime = sleepDate;

        databaseHelper.updateRecordDetail(recordDetailReady);

        // SpO2 results are requested only when samples exist; the panel is refreshed from the
        // detail row 2000 ms later, as in LoadingData.
        if (spo2Arr.size() > 0) {
            // Download Resp data.

            final String email = user.getEmail();
            final String password = user.getPassword();
            final String datetime = recordData.sleepDateTime;

            serverHelper.getSpO2Data(email, password, datetime, databaseHelper);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecordDetailReady recordDetail = databaseHelper.getRecordDetail(recordData.dateTime);
                    if (recordDetail.odiEventArr != null) {
                        odiEventArr = new ArrayList<>(Arrays.asList(recordDetail.odiEventArr.split(";")));
                    }

                    spo2Min = recordDetail.spo2Min;
                    events = recordDetail.spo2DropCount;

                    if (recordDetail.odi == null) {
                        odi = 0;
                    } else {
                        odi = Float.valueOf(recordDetail.odi);
                    }

                    spo2Avg = recordDetail.spo2Avg;
                    pulseAvg = recordDetail.pulseAvg;
                    pdfData = recordDetail.pdfFile;

                    displaySpo2Panel();
                }
            }, 2000L);
        }
    }

    /**
     * Finds the record's end as the latest of its start, the sound end (sessions × 30 s after the
     * sound start) and the sleep end (one second per SpO2 sample). It then derives duration, the
     * midpoint and each source's offset.
     */
    public void getRecordTime() {
        startDateTime = recordData.dateTime;
        endDateTime = recordData.dateTime;

        // If parsing fails, the current time stands in, and the title shows that instead.
        recordDate = new Date();
        try {
            recordDate = DateUtils.stringToDate(startDateTime, "yyMMddHHmmss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();

        // Microphone end time.
        if (soundDate != null) {
            String[] soundPowerArr = soundData.soundPower.split(";");

            Date soundStartDate = new Date();
            try {
                soundStartDate = DateUtils.stringToDate(soundDate, "yyMMddHHmmss");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 960 sound sessions end 28800 s after the sound start; that end replaces endDateTime
            // only when it compares later.
            c.setTime(soundStartDate);
            c.add(Calendar.SECOND, soundPowerArr.length * SESSION_SEC);

            Date soundEndDate = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            String sEndTime = sdf.format(soundEndDate);

            if (DateUtils.compareDateString(sEndTime, endDateTime) == DateUtils.Descend) {
                endDateTime = sEndTime;
            }
        }

        // Sleep end time.
        if (sleepDate != null) {
            // The sleep end uses one second per SpO2 sample, so this needs sleepData set whenever
            // sleepDate is.
            String[] soundPowerArr = sleepData.SpO2Data.split(";");

            Date soundStartDate = new Date();
            try {
                soundStartDate = DateUtils.stringToDate(sleepDate, "yyMMddHHmmss");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            c.setTime(soundStartDate);
            c.add(Calendar.SECOND, soundPowerArr.length * 1);

            Date soundEndDate = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            String sEndTime = sdf.format(soundEndDate);

            if (DateUtils.compareDateString(sEndTime, endDateTime) == DateUtils.Descend) {
                endDateTime = sEndTime;
            }

            // Positions share the sleep record's start time.
            posDate = sleepDate;
        }

        duration = DateUtils.getTimeExpend(startDateTime, endDateTime);
        // Middle time is start plus half the duration, in whole seconds, used for the centre trend
        // label.
        middleDateTime = DateUtils.addTimeBySeconds(startDateTime, (int) (duration / 2));

        if (soundDate != null) {
            // Each offset is seconds from the record start; a sound that starts 300 s late gives
            // sound_preTime 300, which the tap mapping adds back.
            sound_preTime = DateUtils.getTimeExpend(startDateTime, soundDate);
            delayTime_sound = new float[2];
            delayTime_sound[0] = sound_preTime;
            delayTime_sound[1] = duration;
        }

        if (sleepDate != null) {
            sleep_preTime = DateUtils.getTimeExpend(startDateTime, sleepDate);
            delayTime_spo2 = new float[2];
            delayTime_spo2[0] = sleep_preTime;
            delayTime_spo2[1] = duration;

            delayTime_stage = new float[2];
            delayTime_stage[0] = sleep_preTime;
            delayTime_stage[1] = duration;
        }

        if (posDate != null) {
            posture_preTime = DateUtils.getTimeExpend(startDateTime, posDate);
            delayTime_posture = new float[2];
            delayTime_posture[0] = posture_preTime;
            delayTime_posture[1] = duration;
        }
    }

    /**
     * Sets the title, the start and end labels, and a row of quarter-hour labels across the
     * expanded chart's width.
     */
    public void displayDateTime() {
        Calendar c = Calendar.getInstance();
        c.setTime(recordDate);
        // Chinese locales get a month-day-weekday order; everything else uses weekday, month and
        // day.
        String language = getLanguageEnv();

        String dateFormat = "EEEE, MMM dd";
        if (language.equals("zh-CN") || language.equals("zh-TW")) {
            dateFormat = "MMM d日 EEEE";
        }

        SimpleDateFormat timeFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String strDate = String.valueOf(timeFormatter.format(c.getTime()));

        tv_record_title.setText(strDate);

        tv_dateTime_start.setText(startDateTime.substring(6, 8) + ":" + startDateTime.substring(8, 10));
        tv_dateTime_end.setText(endDateTime.substring(6, 8) + ":" + endDateTime.substring(8, 10));

        // The time row is made as wide as the expanded chart so its labels line up with the wide
        // bitmap.
        ll_dateTime_all.getLayoutParams().width = (int) (orgWidth);
        ll_dateTime_all.requestLayout();

        String datetime = startDateTime.substring(0, 6);

        int hr = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        int roundHr = 0, roundMin = 0, roundSec = 0;

        // The first label is the next quarter hour after the start: 23:07 rounds to 23:15, and
        // 23:50 rounds to 00 past the next hour.
        if (min < 15) {
            roundHr = hr;
            roundMin = 15;
        } else if (min < 30) {
            roundHr = hr;
            roundMin = 30;
        } else if (min < 45) {
            roundHr = hr;
            roundMin = 45;
        } else {
            roundHr = hr + 1;
            roundMin = 0;
        }

        String str0 = datetime + String.format("%02d%02d%02d", hr, min, sec);
        String str1 = datetime + String.format("%02d%02d%02d", roundHr, roundMin, roundSec);

        // mm is the seconds from the exact start to the first label; a 23:07:20 start gives 460 s.
        float mm = DateUtils.getTimeExpend(str0, str1);
        int intervalToFifteenMin = 15;
        // Seconds per pixel on the expanded chart; since orgWidth is duration / 1800 × width, this
        // equals 1800 / width, e.g. 1.667 s/px on 1080 px.
        float intervalTopixel = duration / orgWidth;

        RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_params.addRule(RelativeLayout.ALIGN_PARENT_START);

        // One label every 900 s from the first quarter hour; 460 s on 1080 px puts the first one
        // at 276 px.
        for (int i = (int) mm; i < duration; i += 60 * intervalToFifteenMin) {
            float leftValue = i / intervalTopixel;

            // A label within 40 dp of the right edge is moved left by 40 dp so its text stays
            // inside the row.
            if ((leftValue + 40 * ratio) > orgWidth)
                leftValue -= 40 * ratio;

            final TextView tv_dateTime = new TextView(this);
            tv_dateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            tv_dateTime.setTextColor(getResources().getColor(R.color.textwhite));
            tv_dateTime.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_dateTime.setSingleLine(true);
            tv_dateTime.setPadding((int) leftValue, 0, 0, 0);

            // Hour 24 is shown as 0 only when printed; the counter itself keeps climbing after 45
            // minutes.
            if (roundHr == 24) {
                roundHr = 0;
            }

            tv_dateTime.setText(String.format("%02d:%02d", roundHr, roundMin));
            ll_dateTime_all.addView(tv_dateTime, tv_params);
            if (roundMin == 45) {
                roundHr = roundHr + 1;
                roundMin = 0;
            } else {
                roundMin = roundMin + intervalToFifteenMin;
            }
        }
    }

    /**
     * Feeds the data to the chart views for the layout listeners to snapshot, counts the trend
     * rows, and builds the pager pages and dots from the sources present.
     */
    public void displayOverViews() {
        dataCount = 0;

        ll_dateTime.setVisibility(View.VISIBLE);
        ll_dateTime_all.setVisibility(View.INVISIBLE);

        // Rows: posture 1, SpO2 2 (SpO2 and pulse), sound 1, stages 1, activity 1; the trend
        // listener sizes its bitmap from this total.
        if (postureArr.size() != 0) {
            dataCount += 1;
        }

        // Sound is checked after SpO2, so when both exist the snore result panel wins; switchView
        // then sets it again for the current page.
        if (spo2Arr.size() != 0) {
            dataCount += 2;

            overSpo2View.setSpo2Data(
                    ListToString(spo2Arr, ";"),
                    ListToString(pulseArr, ";"),
                    ListToString(odiEventArr, ";"),
                    ListToString(stageArr, ";"),
                    OverSpo2UIView.StageBar,
                    delayTime_spo2,
                    delayTime_stage
            );

            ll_snore_result.setVisibility(View.INVISIBLE);
            ll_spo2_result.setVisibility(View.VISIBLE);
        }

        if (soundData != null) {
            dataCount += 1;

            overSoundView.setSoundData(
                    soundData.soundPower,
                    soundData.isDisplaySoundPower,
                    "",
                    ListToString(stageArr, ";"),
                    OverSoundUIView.StageBar,
                    delayTime_sound,
                    delayTime_stage);

            ll_snore_result.setVisibility(View.VISIBLE);
            ll_spo2_result.setVisibility(View.INVISIBLE);
        }

        if (stageArr.size() != 0) {
            dataCount += 1;
        }

        if (activityArr.size() != 0) {
            dataCount += 1;
        }

        overLineView.setLineData(markLineArr, 40f);
        overLineView.invalidate();

        // Each load starts unzoomed, which the tap mappings and doPinch rely on.
        isExpandView = false;

        // 创建ArrayList对象
        modeArray = new ArrayList<String>();
        mViewList = new ArrayList<>();

        // 将要分页显示的View装入数组中
        if (soundData != null) {
            // Only sources with data get a page; a missing one is removed from its parent so it is
            // not drawn outside the pager.
            mViewList.add(snorePage);
            modeArray.add(Snore);
            snorePage.setEnableScrolling(false);
            snorePage.setHorizontalScrollBarEnabled(false);
        } else {
            if (snorePage.getParent() != null) {
                ((ViewGroup) snorePage.getParent()).removeView(snorePage);
            }
        }

        if (sleepData != null) {
            mViewList.add(spo2Page);
            modeArray.add(SpO2);
            spo2Page.setEnableScrolling(false);
            spo2Page.setHorizontalScrollBarEnabled(false);
        } else {
            if (spo2Page.getParent() != null) {
                ((ViewGroup) spo2Page.getParent()).removeView(spo2Page);
            }
        }

        // Start, middle and end as HH:mm for the trend chart's axis.
        String[] timeArr = new String[3];
        timeArr[0] = startDateTime.substring(6, 8) + ":" + startDateTime.substring(8, 10);
        timeArr[1] = middleDateTime.substring(6, 8) + ":" + middleDateTime.substring(8, 10);
        timeArr[2] = endDateTime.substring(6, 8) + ":" + endDateTime.substring(8, 10);

        overTrendView.setData(
                ListToString(soundPowerArr, ";"),
                ListToString(isDisplayArr, ";"),
                ListToString(spo2Arr, ";"),
                ListToString(pulseArr, ";"),
                ListToString(positionArr, ";"),
                ListToString(stageArr, ";"),
                ListToString(activityArr, ";"),
                delayTime_sound,
                delayTime_spo2,
                delayTime_posture,
                timeArr,
                dataCount
        );

        // Remove all page control images, and re-init.
        group.removeAllViews();

        // 有几个图像View就有几个page control button
        page_control = new ImageView[mViewList.size()];

        // 生成控制页面中的小按钮图片
        for (int i = 0; i < mViewList.size(); i++) {
            // The first dot starts focused to match page 0; GuidePagerListener updates the dots on
            // each page change.
            page_control[i] = new ImageView(this);

            // 根据分页显示的View的数量动态生成相应小按钮图片
            if (i == 0) {
                page_control[i].setImageResource(R.drawable.shape);
            } else {
                page_control[i].setImageResource(R.drawable.shape_unfocused);
            }
            page_control[i].setPadding(8, 8, 8, 8);
            group.addView(page_control[i]);// 将小图片加载到GroupView中
        }

        // A new adapter is set on each load; the pager then asks GuideAdapter for the pages in
        // mViewList.
        viewPager.setAdapter(new GuideAdapter()); // 设置ViewPager的适配器

        // Dots are shown only when there is more than one page.
        if (mViewList.size() > 1) {
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the share of sessions at each snore level. Light, loud and epic are rounded up, quiet
     * gets the rest of 100, and the big label shows the summed snoring share.
     */
    public void displaySnorePanel() {
        // The Circle
        float total = quietCount + lightCount + loudCount + epicCount;
        // With all counts 0, total is 0 and these divisions give NaN; the int casts below turn NaN
        // into 0, so the panel shows quiet 100 and snoring 0%.
        float light = lightCount * 100 / total;
        float loud = loudCount * 100 / total;
        float epic = epicCount * 100 / total;

        snoreCircle.setDrawSnore(light, loud, epic);
        snoreCircle.invalidate();

        // For quiet 50, light 30, loud 15, epic 5 the total is 100, so the levels show 30, 15 and
        // 5, snoring 50 and quiet 50.
        int lightPercent = (int) Math.ceil(((float) lightCount / total) * 100);
        int loudPercent = (int) Math.ceil(((float) loudCount / total) * 100);
        int epicPercent = (int) Math.ceil(((float) epicCount / total) * 100);
        int snorePercent = lightPercent + loudPercent + epicPercent;

        // Quiet
        tv_snore_quiet.setText(String.valueOf(100 - snorePercent));

        // Light
        tv_snore_light.setText(String.valueOf(lightPercent));

        // Loud
        tv_snore_loud.setText(String.valueOf(loudPercent));

        // Epic
        tv_snore_epic.setText(String.valueOf(epicPercent));

        // The "%" sign is given a fixed 20 dip size and normal style while the number keeps the
        // TextView's own style.
        String strValue = String.valueOf(snorePercent);
        String strPercent = strValue + "%";
        SpannableString ss = new SpannableString(strPercent);
        ss.setSpan(new AbsoluteSizeSpan(20, true), strValue.length(), strPercent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置字体大小 true表示前面的字体大小单位为dip
        ss.setSpan(new StyleSpan(Typeface.NORMAL), strValue.length(), strPercent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_snore_label.setText(ss);
    }

    /**
     * Shows ODI and the SpO2 summary values as whole numbers; it runs at load time and again from
     * the delayed Runnables once server results are stored.
     */
    public void displaySpo2Panel() {
        // 設定ODI值
        spo2Circle.setDrawODI(odi);
        spo2Circle.invalidate();

        // delete "."
        if (spo2Avg == null) {
            // Missing values show "0", and decimals are cut rather than rounded, so "95.6" shows
            // "95".
            spo2Avg = "0";
        } else {
            if (spo2Avg.contains(".")) {
                int index = spo2Avg.indexOf(".");
                spo2Avg = spo2Avg.substring(0, index);
            }
        }

        if (pulseAvg == null) {
            pulseAvg = "0";
        } else {
            if (pulseAvg.contains(".")) {
                int index = pulseAvg.indexOf(".");
                pulseAvg = pulseAvg.substring(0, index);
            }
        }

        if (spo2Min == null) {
            spo2Min = "0";
        } else {
            if (spo2Min.contains(".")) {
                int index = spo2Min.indexOf(".");
                spo2Min = spo2Min.substring(0, index);
            }
        }

        if (events == null) {
            events = "0";
        } else {
            if (events.contains(".")) {
                int index = events.indexOf(".");
                events = events.substring(0, index);
            }
        }

        tv_spo2_event.setText(events);
        tv_avg_pulse.setText(pulseAvg);
        tv_min_spo2.setText(spo2Min);
        tv_avg_spo2.setText(spo2Avg);

        // A report that arrives while the SpO2 page is shown gets its icon at once.
        if (pdfData != null && SpO2.equals(viewMode)) {
            // The report icon appears only on the SpO2 page; on the Snore page switchView keeps it
            // hidden until the user pages over.
            iv_pdf.setEnabled(true);
            iv_pdf.setVisibility(View.VISIBLE);
        }

        // Values at or under 0.001 show "0"; others use the float's own text, e.g. 3.5 shows
        // "3.5".
        if (odi > 0.001) {
            tv_odi_label.setText(String.valueOf(odi));
        } else {
            tv_odi_label.setText("0");
        }

    }

    public void displayInformation() {

    }

    /**
     * Shows up to three chosen remedy and factor icons per row, plus a "more" icon in the fourth
     * slot when a fourth or later item is chosen. A missing column counts as nothing chosen.
     */
    public void displayRemsAndFacsPanel() {
        String[] order_remedies;
        String[] order_factors;

        if (recordData.remedies != null) {
            try {
                order_remedies = recordData.remedies.split(";");
            } catch (Exception e) {
                Log.d(PAGER_TAG, "error=" + e);
                order_remedies = new String[9];
                for (int i = 0; i < order_remedies.length; i++) {
                    order_remedies[i] = "0";
                }
            }
        } else {
            order_remedies = new String[9];
            for (int i = 0; i < order_remedies.length; i++) {
                order_remedies[i] = "0";
            }
        }

        if (recordData.factors != null) {
            try {
                order_factors = recordData.factors.split(";");
            } catch (Exception e) {
                Log.d(PAGER_TAG, "error=" + e);
                order_factors = new String[10];
                for (int i = 0; i < order_factors.length; i++) {
                    order_factors[i] = "0";
                }
            }

        } else {
            order_factors = new String[10];
            for (int i = 0; i < order_factors.length; i++) {
                order_factors[i] = "0";
            }
        }

        // Everything is made visible first; the end of the method then hides what has no content.
        ll_rems_images.setVisibility(View.VISIBLE);
        ll_facs_images.setVisibility(View.VISIBLE);
        ll_rems_and_facs_images.setVisibility(View.VISIBLE);
        ll_click_more.setVisibility(View.VISIBLE);

        int i = 0;
        // Four slots per row; they are found on each call and cleared, so icons from an earlier
        // call do not remain.
        ImageView[] remes_images = {
                (ImageView) findViewById(R.id.rems_1), (ImageView) findViewById(R.id.rems_2),
                (ImageView) findViewById(R.id.rems_3), (ImageView) findViewById(R.id.rems_4)
        };

        ImageView[] facs_images = {
                (ImageView) findViewById(R.id.facs_1), (ImageView) findViewById(R.id.facs_2),
                (ImageView) findViewById(R.id.facs_3), (ImageView) findViewById(R.id.facs_4)
        };

        // ImageView 清空
        for (ImageView iv_img : remes_images) {
            if (iv_img.getResources() != null) {
                iv_img.setImageResource(0);
            }
        }

        for (ImageView iv_img : facs_images) {
            if (iv_img.getResources() != null) {
                iv_img.setImageResource(0);
            }
        }

        // Any field other than "0" counts as chosen and field i picks image i; with fields 2, 5, 6
        // and 8 chosen, slots 1–3 get their images and slot 4 gets "more".
        int count = 0, max_count = 4;
        for (i = 0; i < order_remedies.length; i++) {
            if (!order_remedies[i].equals("0")) {
                count += 1;

                if (count == max_count) {
                    remes_images[count - 1].setImageResource(R.mipmap.remedies_more);
                } else if (count < max_count) {
                    remes_images[count - 1].setImageResource(id_image_remedies[i]);
                }
            }
        }
        // The count includes chosen items beyond the fourth, which are not shown.
        int count_remes = count; // count of remedies on a record

        count = 0; // reset and reusage
        for (i = 0; i < order_factors.length; i++) {
            if (!order_factors[i].equals("0")) {
                count += 1;
                if (count == max_count) {
                    facs_images[count - 1].setImageResource(R.mipmap.factors_more);
                } else if (count < max_count) {
                    facs_images[count - 1].setImageResource(id_image_factors[i]);
                }
            }
        }
        int count_facts = count;
        // With nothing chosen the image block hides and the "click more" prompt stays; otherwise
        // the prompt hides and an empty row collapses with GONE so the other row moves up.
        if (count_remes == 0 && count_facts == 0) {
            ll_rems_and_facs_images.setVisibility(View.INVISIBLE);
        } else {
            ll_click_more.setVisibility(View.INVISIBLE);

            if (count_remes == 0) {
                ll_rems_images.setVisibility(View.GONE);
            }
            if (count_facts == 0) {
                ll_facs_images.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One-time listener that renders both the sound and SpO2 bitmaps in a single pass, both sized
     * from ll_overView's height, then calls switchView.
     */
    public void displayOverImages() {
        ll_overView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_overView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Microphone and Snore
                overSoundView.layout(0, 0, DeviceConstant.screenWidth, ll_overView.getHeight());
                overSoundView.invalidate();
                Bitmap bitmap = createBitmap(overSoundView, overSoundView.getWidth(), overSoundView.getHeight());

                iv_overSoundView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, DeviceConstant.screenWidth, overSoundView.getHeight(), false));
                iv_overSoundView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ll_overSound.addView(iv_overSoundView, lp);
                iv_overSoundView.setVisibility(View.VISIBLE);

                Log.d(TAG, "overSoundView global layout: getWidth: " + overSoundView.getWidth() + " getHeight: " + overSoundView.getHeight() + " deviceWidth: " + DeviceConstant.screenWidth + " deviceHeight: " + DeviceConstant.screenHeight);

                // Large snore
                overSoundView.layout(0, 0, (int) orgWidth, overSoundView.getHeight());
                overSoundView.invalidate();
                Bitmap bitmap_exp = createBitmap(overSoundView, overSoundView.getWidth(), overSoundView.getHeight());

                iv_overSoundView_exp.setImageBitmap(Bitmap.createScaledBitmap(bitmap_exp, (int) orgWidth, overSoundView.getHeight(), false));
                iv_overSoundView_exp.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_overSound.addView(iv_overSoundView_exp, lp);
                iv_overSoundView_exp.setVisibility(View.INVISIBLE);

                // Clean data
                overSoundView.setSoundData(null, null, null, null, 0, null, null);

                overLineView.layout(0, 0, DeviceConstant.screenWidth, ll_overView.getHeight());
                overLineView.invalidate();
                ll_overSound.addView(overLineView, lp);

                // SpO2
                overSpo2View.layout(0, 0, DeviceConstant.screenWidth, ll_overView.getHeight());
                overSpo2View.invalidate();
                Bitmap bitmap_spo2 = createBitmap(overSpo2View, overSpo2View.getWidth(), overSpo2View.getHeight());

                iv_overSpo2View.setImageBitmap(Bitmap.createScaledBitmap(bitmap_spo2, DeviceConstant.screenWidth, overSpo2View.getHeight(), false));
                iv_overSpo2View.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_overSpo2.addView(iv_overSpo2View, lp);
                iv_overSpo2View.setVisibility(View.VISIBLE);

                Log.d(TAG, "overSpo2View global layout: getWidth: " + overSpo2View.getWidth() + " getHeight: " + overSpo2View.getHeight() + " deviceWidth: " + DeviceConstant.screenWidth + " deviceHeight: " + DeviceConstant.screenHeight);

                // Large SpO2
                overSpo2View.layout(0, 0, (int) orgWidth, overSpo2View.getHeight());
                overSpo2View.invalidate();
                Bitmap bitmap_spo2_exp = createBitmap(overSpo2View, overSpo2View.getWidth(), overSpo2View.getHeight());

                iv_overSpo2View_exp.setImageBitmap(Bitmap.createScaledBitmap(bitmap_spo2_exp, (int) orgWidth, overSpo2View.getHeight(), false));
                iv_overSpo2View_exp.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_overSpo2.addView(iv_overSpo2View_exp, lp);
                iv_overSpo2View_exp.setVisibility(View.INVISIBLE);

                // Clean data
                overSpo2View.setSpo2Data(null, null, null, null, 0, null, null);

                switchView();
            }
        });
    }

    /**
     * Writes the sound session audio to <sound start>.md: a 256-byte header, the first 4096 bytes
     * of session 0 once, then for each session a 32-byte block followed by that session's bytes
     * after its first 4096.
     */
    public void convert2mdFile() {
        // prepare snore info.
        String[] detailDateTime = soundData.detailDateTimeData.split(";");

        // prepare header info.
        byte[] header = new byte[256];
        // The six two-digit fields of the sound start become six header bytes, which getRecordData
        // reads back as the analyser's start header.
        int yy = Integer.valueOf(soundData.Datetime.substring(0, 2)).intValue();
        int mm = Integer.valueOf(soundData.Datetime.substring(2, 4)).intValue();
        int dd = Integer.valueOf(soundData.Datetime.substring(4, 6)).intValue();
        int hr = Integer.valueOf(soundData.Datetime.substring(6, 8)).intValue();
        int mi = Integer.valueOf(soundData.Datetime.substring(8, 10)).intValue();
        int se = Integer.valueOf(soundData.Datetime.substring(10, 12)).intValue();

        header[0] = (byte) yy;
        header[1] = (byte) mm;
        header[2] = (byte) dd;
        header[3] = (byte) hr;
        header[4] = (byte) mi;
        header[5] = (byte) se;
        header[6] = 0;
        header[7] = 1;
        // Number of sessions, little endian.
        header[8] = (byte) (detailDateTime.length & 0xFF);
        // The session count takes four bytes, lowest first; 960 sessions give 0xC0, 0x03, 0, 0.
        header[9] = (byte) ((detailDateTime.length >> 8) & 0xFF);
        header[10] = (byte) ((detailDateTime.length >> 16) & 0xFF);
        header[11] = (byte) ((detailDateTime.length >> 24) & 0xFF);
        header[12] = 0x00;
        header[13] = 0x40;
        header[14] = 0x1F;

        String powerStr = soundData.Datetime;
        String path = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/";
        String fileName = powerStr + ".md";
        String filePath = path + fileName;

        File dir = new File(path);
        File file = new File(filePath);

        // write header
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates, so each call replaces the whole file; if opening fails,
            // fos stays null and the writes below throw.
            fos = new FileOutputStream(file);
            fos.write(header);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String SessionDateTime = soundData.Datetime;

        for (int i = 0; i < detailDateTime.length; i++) {
            String dateTime = detailDateTime[i];

            // Each session's stored bytes are fetched by the sound start and the session's own
            // timestamp; every session must hold at least 4096 bytes for the copies below.
            SoundDetailList sounddetail = databaseHelper.getSoundDetail(soundData.Datetime, dateTime);
            String SessionsoundDetailDateTime = sounddetail.Datetime;

            // prepare pcm info.
            byte[] PCMData = sounddetail.soundData;

            // Only session 0's leading 4096 bytes are written, once, after the header; every
            // session including 0 then drops its own first 4096 bytes.
            if (i == 0) {
                byte[] head = new byte[4096];
                System.arraycopy(PCMData, 0, head, 0, head.length);

                try {
                    fos.write(head);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // prepare session info.
            int dev_power = Integer.valueOf(soundData.soundPower.split(";")[i]).intValue();
            byte[] post = new byte[32];

            // The session's time is its offset in seconds from the start of the sound.
            int sessionTime = (int) DateUtils.getTimeExpend(SessionDateTime, sounddetail.Datetime);

            // PCM_bias is the block plus the trimmed audio; a 64096-byte session gives 64096 + 32
            // − 4096 = 60032, stored as 0x80, 0xEA, 0, 0.
            int PCM_bias = sounddetail.soundData.length + 32 - 4096;
            // Session index in two bytes, lowest first.
            post[0] = (byte) (i & 0xFF);
            post[1] = (byte) ((i >> 8) & 0xFF);

            post[2] = 32;

            post[3] = (byte) yy;
            post[4] = (byte) mm;
            post[5] = (byte) dd;
            post[6] = (byte) hr;
            post[7] = (byte) mi;
            post[8] = (byte) se;

            post[9] = (byte) (sessionTime & 0xFF);
            post[10] = (byte) ((sessionTime >> 8) & 0xFF);

            // The session's power is stored as one byte, so values above 127 are kept as their low
            // 8 bits.
            post[11] = (byte) dev_power;

            post[12] = (byte) (PCM_bias & 0xFF);
            post[13] = (byte) ((PCM_bias >> 8) & 0xFF);
            post[14] = (byte) ((PCM_bias >> 16) & 0xFF);
            post[15] = (byte) ((PCM_bias >> 24) & 0xFF);

            post[16] = 1;
            try {
                fos.write(post);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The trimmed audio follows its block directly, so the next block starts PCM_bias
            // bytes after this block's start.
            byte[] PCM = new byte[PCMData.length - 4096];

            System.arraycopy(PCMData, 4096, PCM, 0, PCMData.length - 4096);

            try {
                fos.write(PCM);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the selected session: three time labels 15 s apart, its audio written to a WAV and
     * drawn as a waveform, and the player reloaded with the play line reset.
     */
    public void displaySnoreView() {
        String[] detailDateTime = soundData.detailDateTimeData.split(";");

        String newDateTime1 = detailDateTime[selectSnore];
        String newDateTime2 = DateUtils.addTimeBySeconds(newDateTime1, SESSION_SEC / 2);
        String newDateTime3 = DateUtils.addTimeBySeconds(newDateTime2, SESSION_SEC / 2);

        tv_dateTime_soundwave1.setText(newDateTime1.substring(6, 8) + ':' + newDateTime1.substring(8, 10) + ':' + newDateTime1.substring(10, 12));
        tv_dateTime_soundwave2.setText(newDateTime2.substring(6, 8) + ':' + newDateTime2.substring(8, 10) + ':' + newDateTime2.substring(10, 12));
        tv_dateTime_soundwave3.setText(newDateTime3.substring(6, 8) + ':' + newDateTime3.substring(8, 10) + ':' + newDateTime3.substring(10, 12));

        // The session is looked up by the sound start and its own timestamp from
        // detailDateTimeData at index selectSnore.
        SoundDetailList sounddetail = databaseHelper.getSoundDetail(soundDate, newDateTime1);
        byte[] sound = sounddetail.soundData;

        String path = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/";
        // One fixed file name is reused, so each selection overwrites the previous clip.
        String fileName = "RecordedFile.wav";
        String filePath = path + fileName;

        pcmToWavUtil.writeByteToWav(sound, filePath);

        // Display Snore data
        SKVoiceWave.setSoundData(sound);

        // setMediaPlayer releases the old player first, so a clip that was playing stops and the
        // play icon resets.
        setMediaPlayer(filePath);
        playLine.setPlayPosition(0, 30);
    }

    /**
     * Resets detail mode for the current page: it zooms out if needed, reads viewMode from the
     * pager, and moves the shared time row and marker into that page's container.
     */
    public void switchView() {
        if (isExpandView == true) {
            onCloseButtonClick(null);
        }

        ll_ResPanel.setVisibility(View.VISIBLE);
        iv_button_close.setVisibility(View.INVISIBLE);
        playSoundUIView.setVisibility(View.INVISIBLE);
        detailSpo2UIView.setVisibility(View.INVISIBLE);
        iv_overClickView.setVisibility(View.INVISIBLE);

        // The animation can be null after onPause, hence the check.
        if (_animation != null && _animation.isRunning() == true) {
            _animation.stop();
        }
        iv_openTrend.setVisibility(View.VISIBLE);
        viewMode = modeArray.get(viewPager.getCurrentItem());

        if (viewMode.equals(Snore)) {
            tv_page_title.setText(getString(R.string.title_snore));
        } else if (viewMode.equals(SpO2)) {
            tv_page_title.setText(getString(R.string.title_spo2));
        }

        // A View can belong to only one parent, so the time row and marker are detached before
        // being added to the current page's container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Snore
        if (viewMode.contains(Snore)) {
            if (ll_dateTime_all.getParent() != null) {
                ((ViewGroup) ll_dateTime_all.getParent()).removeView(ll_dateTime_all);
            }

            if (iv_overClickView.getParent() != null) {
                ((ViewGroup) iv_overClickView.getParent()).removeView(iv_overClickView);
            }

            ll_overSound.addView(ll_dateTime_all, lp);
            ll_overSound.addView(iv_overClickView);

            ll_snore_result.setVisibility(View.VISIBLE);
            ll_spo2_result.setVisibility(View.INVISIBLE);
            iv_pdf.setVisibility(View.INVISIBLE);
            overLabelView.setLabelMode(OverLabelUIView.Snore);
        } else if (viewMode.contains(SpO2)) {
            // SpO2
            if (ll_dateTime_all.getParent() != null) {
                ((ViewGroup) ll_dateTime_all.getParent()).removeView(ll_dateTime_all);
            }

            if (iv_overClickView.getParent() != null) {
                ((ViewGroup) iv_overClickView.getParent()).removeView(iv_overClickView);
            }

            ll_overSpo2.addView(ll_dateTime_all, lp);
            ll_overSpo2.addView(iv_overClickView);

            ll_snore_result.setVisibility(View.INVISIBLE);
            ll_spo2_result.setVisibility(View.VISIBLE);

            // The report icon depends on a report path having been loaded; displaySpo2Panel can
            // show it later when results arrive.
            if (pdfData != null) {
                iv_pdf.setEnabled(true);
                iv_pdf.setVisibility(View.VISIBLE);
            } else {
                iv_pdf.setVisibility(View.INVISIBLE);
            }

            overLabelView.setLabelMode(OverLabelUIView.Spo2);
        }
    }

    /**
     * Leaves detail mode: it restores the summary panel and page result, stops the marker
     * animation and zooms out through doPinch.
     */
    public void onCloseButtonClick(View view) {
        viewMode = modeArray.get(viewPager.getCurrentItem());
        iv_button_close.setVisibility(View.INVISIBLE);
        ll_ResPanel.setVisibility(View.VISIBLE);
        playSoundUIView.setVisibility(View.INVISIBLE);
        detailSpo2UIView.setVisibility(View.INVISIBLE);
        iv_overClickView.setVisibility(View.INVISIBLE);

        iv_openTrend.setVisibility(View.VISIBLE);
        _animation.stop();
        doPinch();

        if (viewMode.contains(Snore)) {
            ll_snore_result.setVisibility(View.VISIBLE);
            ll_spo2_result.setVisibility(View.INVISIBLE);
        } else if (viewMode.contains(SpO2)) {
            ll_snore_result.setVisibility(View.INVISIBLE);
            ll_spo2_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the remedies and factors editor for this record with request code 134; onResume
     * re-reads the record and refreshes the icons on return.
     */
    public void onRemsAndFacsClick(View view) {
        Intent intent = new Intent();
        intent.setClass(RecordDetailActivity.this, RemsAndFacsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("DateTime", record_datetime);
        intent.putExtras(bundle);

        startActivityForResult(intent, 134);
    }

    public void setMediaPlayer(String filePath) {
        releasePlayer();
        recordFilePath = filePath;
        // Builds the player from the WAV path and resets the play icon and timer when the clip
        // ends; hasRecordFile then enables the play button.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_button_play.setImageResource(R.mipmap.button_play);
                timer.cancel();

                isPlaying = false;
            }
        });

        hasRecordFile = true;
    }

    /** Stops a playing session, with its icon and timer, and releases the player. */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (isPlaying) {
                iv_button_play.setImageResource(R.mipmap.button_play);
                timer.cancel();
                isPlaying = false;
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs on the Timer's thread every 100 ms; the play line gets the new position there, but the
     * redraw is posted to the UI thread.
     */
    public class timerUpdate extends TimerTask {

        @Override
        public void run() {
            if (isPlaying == true) {
                // Position 0 is skipped, so the line stays put until playback has started.
                if (mediaPlayer.getCurrentPosition() > 0) {
                    playLine.setPlayPosition(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playLine.invalidate();
                        }
                    });
                }
            }
        }

    }

    /**
     * Recentres the expanded chart on the selected session with the same centring and clamping as
     * doubleTap; it does nothing when not expanded.
     */
    public void shiftScrollView() {
        if (isExpandView) {
            float screenWidth = (float) DeviceConstant.screenWidth;
            float offset = (selectSnore * SESSION_SEC + sound_preTime) / 1800f * screenWidth - screenWidth / 2;
            if (offset < 0) {
                offset = 0;
            }

            if (offset > orgWidth - screenWidth) {
                offset = orgWidth - screenWidth;
            }

            snorePage.smoothScrollTo((int) offset, 0);
        }
    }

    /**
     * Joins with the separator between items, e.g. ["a", "b"] gives "a;b"; an empty list gives
     * null, not "", so callers store or pass null for missing data.
     */
    public String ListToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list.size() > 0) {
            int i = 0;
            for (i = 0; i < list.size() - 1; i++) {
                sb.append(list.get(i)).append(separator);
            }
            sb.append(list.get(i));
            return sb.toString();
        }

        return null;
    }

    /**
     * Pages are the existing views in mViewList; the pager only adds and removes them, it never
     * creates any.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps any position within the page list; a view is added only when it has
            // no parent, so a page already attached is not added twice.
            int currentItem = position % mViewList.size();
            Log.e(PAGER_TAG, "currentItem=" + currentItem);
            View view = mViewList.get(currentItem);
            try {
                if (view.getParent() == null) {
                    container.addView(view);
                }
            } catch (Exception e) {

            }

            return view;

        }
    }

    /**
     * Updates the dots and calls switchView on each page change; when idle it jumps to
     * selectedItem if isChanged is set.
     */
    private class GuidePagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager.SCROLL_STATE_IDLE静止状态  ViewPager.SCROLL_STATE_DRAGGING拖动状态
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (isChanged) {
                    isChanged = false;
                    viewPager.setCurrentItem(selectedItem, false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            System.out.println(position + "  dd " + positionOffset + "  dddd  " + positionOffsetPixels);

        }

        @Override
        public void onPageSelected(int position) {
            Log.d(PAGER_TAG, "onPageSelected=" + position);
            System.out.println("第几个页面" + position + "  " + position % mViewList.size());
            for (int i = 0; i < page_control.length; i++) {
                // 将当前显示的图片设置为focused
                if (i == position % mViewList.size()) {
                    page_control[i].setImageResource(R.drawable.shape);
                } else {
                    page_control[i].setImageResource(R.drawable.shape_unfocused);
                }
            }

            switchView();
        }
    }

    /**
     * Stopping first makes the marker's frame animation begin again from its first frame.
     */
    public void animation_restart() {
        if (_animation != null) {
            _animation.stop();
            _animation.start();
        }
    }

    /**
     * Plain dialog whose OK button only dismisses it.
     */
    public void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context, R.style.AlertDialog).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();
    }


    /**
     * Draws the view at its current layout size into an ARGB_8888 bitmap filled with the alpha
     * colour first; the view must already be laid out at the given size.
     */
    public Bitmap createBitmap(View v, double width, double height) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas bitCanvas = new Canvas(bitmap);
        bitCanvas.drawColor(ContextCompat.getColor(context, R.color.alpha));
        v.draw(bitCanvas);

        return bitmap;
    }

    /**
     * Returns "zh-CN" or "zh-TW" for those Chinese locales; any other locale returns its bare
     * language code, so Chinese with another country gives "zh".
     */
    public static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();

        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("en".equals(language)) {
            language = "en";
        }

        return language;
    }
}
