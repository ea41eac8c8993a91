/*
 * Welcome screen that loads the stored user, starts two server downloads and wires the sign-in and
 * register controls. downloadImg fetches image records newer than the local database's latest
 * timestamp and stores them, then flags HomeActivity to refresh its images. getBackgroundImg saves
 * a Base64 background to background.png, paints it, and then jumps to HomeActivity whenever the
 * stored user has an email. Register opens a terms dialog whose links come from getClickableSpan.
 * A Handler-driven carousel over images feeds a ViewPager through GuideAdapter and
 * GuidePagerListener; touches pause it, and onPause clears its pending messages.
 */
package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.ImageList;
import com.fenvania.app.osawatch.model.SettingItem;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UsersData;
import com.fenvania.app.osawatch.service.AuthorityService;
import com.fenvania.app.osawatch.service.MainService;
import com.fenvania.app.osawatch.service.SystemService;
import com.fenvania.app.osawatch.util.AsyncTaskUtils;
import com.fenvania.app.osawatch.util.HttpUtils;
import com.fenvania.app.osawatch.view.CustomDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	/**
	 * Carousel source: getCount, the Handler's wrap-around and the indicator modulo all use this
	 * length, so with two entries the index cycles 0, 1, 0, 1.
	 */
	private int[] images = new int[] {R.mipmap.login_pic1,
			R.mipmap.login_pic2};

	private ViewPager viewPager;
	private ArrayList<ImageView> mImageViewList;
	private LinearLayout group;
	private ImageView[] page_control;
	TextView tv_signin;
	RelativeLayout ll_register;
	private RelativeLayout activity_bg;
	/**
	 * Index of the carousel page shown next; the Handler advances it and wraps it to 0 after the
	 * last image.
	 */
	private int selectedItem = 0;
	private int FIRST_ITEM_INDEX;
	private int LAST_ITEM_INDEX;
	private boolean isChanged;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Request code passed with the Bluetooth enable intent so the result can be matched to this
	 * request.
	 */
	int REQUEST_ENABLE_BT = 1;
	User user;
	AlertDialog dialog;
	Boolean setting_is_new_game;
	String dbnewDatetime;
	int imgCount;
	List<ImageList> newImageList;
	/**
	 * Created at field initialisation with this activity as its context, before onCreate runs.
	 */
	DatabaseHelper databaseHelper = new DatabaseHelper(this);
	AuthorityService authorityService = new AuthorityService();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_welcome);
		// The user loaded here is read later by getBackgroundImg's onPostExecute and by SignIn, so
		// it must be set before either task finishes.
		MainService mainService = new MainService(getApplicationContext());
		user = mainService.loadUserDataItem();
		// Both downloads start before init assigns the views. Their onPostExecute runs on the main
		// thread only after onCreate returns, so activity_bg is already assigned by then.
		downloadImg();
		getBackgroundImg();
		init();

	}



	/**
	 * Scans the stored settings for setting_is_new_game. When it is false, it opens HomeActivity
	 * after a 200 ms delay and closes this screen.
	 */
	private void loadData() {

		SystemService systemService = new SystemService(this);
		List<SettingItem> settingItems = systemService.getSetting();
		for(int i = 0; i < settingItems.size(); i++) {
			String name = settingItems.get(i).getName();
			Log.d("tagA", "name = " + name);
			if(name.equals("setting_is_new_game")) {
				// Boolean.valueOf(String) yields true only for "true" in any letter case, so a
				// missing, null or malformed value counts as false and triggers the redirect.
				setting_is_new_game = Boolean.valueOf(settingItems.get(i).getValue());
				Log.d("tagA", "setting_is_new_game = " + setting_is_new_game);
				if(!setting_is_new_game) {
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							// The TimerTask runs on the Timer's own thread, so starting the
							// activity and finishing are posted back to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Intent i = new Intent();
									i.setClass(WelcomeActivity.this, HomeActivity.class);
									startActivity(i);
									finish();
								}
							});
						}
					};
					timer.schedule(task, 200);
				}
			}
		}
	}

	/**
	 * Syncs the image table with the server. The query carries the newest stored timestamp and the
	 * row count, and the reply is parsed into ImageList rows that are appended to the database.
	 * The background step returns "TIME_OUT", "Failed", "Success", or null on any exception.
	 */
	@SuppressLint("StaticFieldLeak")
	public void downloadImg() {

		imgCount = databaseHelper.ImgDataCount();
		dbnewDatetime = databaseHelper.checkImgdatetime();
		Log.d("tagA", "DBadtetime=" + dbnewDatetime);
		// The timestamp is appended unencoded, so its characters go into the query string exactly
		// as the database returns them.
		final String URL = ServerHelper.SERVER + "/getImageData.php?DateTime=" + dbnewDatetime + "&Count=" + imgCount;
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					Log.d("tagB", "doInBackground start!");
					String url = params[0];

					Log.d("tagA", "326_" + url);
					String db_all_data = HttpUtils.HttpGET(url);
					Log.d("tagA", "328_" + db_all_data);
					if (db_all_data != null) {
						if (db_all_data.equals("TIME_OUT")) {
							return "TIME_OUT";
						} else {

							// This local list shadows the field of the same name, so the field is
							// not filled by this download.
							List<ImageList> newImageList = new AuthorityService().downloadServerImage(db_all_data);
							// A null parse result means the reply could not be turned into images.
							// Nothing is written to the database in that case and the result is
							// "Failed".
							if (newImageList != null) {
								databaseHelper.addImageData(newImageList);
							} else {
								return "Failed";
							}
							return "Success";
						}
					} else {
						return "Failed";
					}
				} catch (Exception e) {
					Log.e("tagA", "download image error=" + e.getMessage());
					Log.e("tagB", "download image error");
					return null;
				}
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				SharedPreferences sharedPreferences = getSharedPreferences("IMAGE_SETTING", Context.MODE_PRIVATE);
				if (s == null) {
				} else if (s.equals("TIME_OUT")) {
				} else if (s.equals("Failed")) {

				} else if (s.equals("Success")) {
					// Only a successful sync sets both the persisted IMAGE_UPDATE preference and
					// the static HomeActivity flag. Time-outs, failures and exceptions leave both
					// unchanged.
					sharedPreferences.edit().putBoolean("IMAGE_UPDATE", true).commit();
					HomeActivity.imageUpdated = true;
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute(URL);
	}

	/**
	 * Downloads the app's background, keyed by the app_name string, and caches it in private
	 * storage. It then applies the image and, for a user with a stored email, moves straight on to
	 * HomeActivity.
	 */
	@SuppressLint("StaticFieldLeak")
	public void getBackgroundImg() {
		final String URL = ServerHelper.SERVER + "/getBackgroundImage.php?AppName=" + getString(R.string.app_name);
		new AsyncTaskUtils(this) {
			@Override
			protected String doInBackground(String... params) {
				try {
					Log.d("tagB", "doInBackground start!");
					String url = params[0];

					Log.d("tagA", "326_" + url);
					String db_all_data = HttpUtils.HttpGET(url);
					Log.d("tagA", "328_" + db_all_data);
					if (db_all_data != null) {
						if (db_all_data.equals("TIME_OUT")) {
							return "TIME_OUT";
						} else {

							// Expected reply shape: {"status": ..., "data": ...}, where data holds
							// an "ImageData" array of objects with an "Image" field carrying
							// Base64 text. A non-"Success" status returns null.
							JSONObject j = new JSONObject(db_all_data);
							String jstatus = j.getString("status");
							Log.d("tagA", "status=" + jstatus);
							final ArrayList<String> imageString = new ArrayList<>();
							if (jstatus.equals("Success")) {
								// The data value is read as a string and parsed again, so it may
								// arrive either as a nested object or as string-encoded JSON.
								String jdata = j.getString("data");
								JSONObject j2 = new JSONObject(jdata);
								JSONArray a = j2.getJSONArray("ImageData");
								Log.d("tagA", "a.length=" + a.length());
								for (int i = 0; i < a.length(); i++) {
									JSONObject j3 = a.getJSONObject(i);
									String image = j3.getString("Image");
									// Converting to bytes and back to a String leaves the Base64
									// text unchanged; decoding happens only inside StringToBitMap.
									byte[] decodedString = image.getBytes();
									// Every array entry writes to the same background.png, so the
									// last decodable entry in the array is what remains on disk.
									try (FileOutputStream out = openFileOutput("background.png", Context.MODE_PRIVATE)) {
										Bitmap bmp = StringToBitMap(new String(decodedString));
										// If the Base64 text is invalid or not an image,
										// StringToBitMap returns null and compress throws. The
										// inner catch logs that and moves on to the next entry, so
										// the task can still report "Success".
										bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								Log.d("tagA", "saveImage success");
							} else {
								Log.d("tagA", "download image error");
								return null;
							}
							return "Success";
						}
					} else {
						return "Failed";
					}
				} catch (Exception e) {
					Log.e("tagA", "download image error=" + e.getMessage());
					Log.e("tagB", "download image error");
					return null;
				}
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				SharedPreferences sharedPreferences = getSharedPreferences("IMAGE_SETTING", Context.MODE_PRIVATE);
				if (s == null) {
				} else if (s.equals("TIME_OUT")) {
				} else if (s.equals("Failed")) {

				} else if (s.equals("Success")) {
					// The cached file is read back instead of reusing the decoded bitmap, because
					// that bitmap only existed on the worker thread.
					try (FileInputStream fis = openFileInput("background.png")) {
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						Drawable drawable = new BitmapDrawable(getResources(),bitmap);
						activity_bg.setBackground(drawable);

					} catch(Exception e) {
						e.printStackTrace();
					}


				}

				// This check sits outside the status branches, so a remembered user reaches
				// HomeActivity after any outcome, including time-outs and errors. It only happens
				// once this request has finished.
				if(user.getEmail() != null) {
					Intent i = new Intent();
					i.setClass(WelcomeActivity.this, HomeActivity.class);
					startActivity(i);
					finish();
				}




			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute(URL);
	}



	/**
	 * Logs in with the stored user's credentials. Server replies map to "Success", "Failed",
	 * "TIME_OUT", the server's reason text, or null, and each maps to its own toast.
	 */
	@SuppressLint("StaticFieldLeak")
	public void SignIn() {
		String email = user.getEmail();
		String password = user.getPassword();
		// Email and password are URL-encoded before being put into the query string. The password
		// is the last parameter, which the log masking below depends on.
		final String URL = ServerHelper.SERVER + "/signinECG.php?UserEmail=" + HttpUtils.encode(email) + "&" + "UserPassword=" + HttpUtils.encode(password);
		new AsyncTaskUtils(this) {
			@Override
			protected String doInBackground(String... params) {
				try {
					Log.d("tagB", "doInBackground start!");
					String url = params[0];

					// 不把密碼寫進日誌
					Log.d("tagA", "326_" + url.replaceAll("UserPassword=.*", "UserPassword=***"));
					String db_all_data = HttpUtils.HttpPOST(url);
					Log.d("tagA", "328_" + db_all_data);
					if (db_all_data != null) {
						if (db_all_data.equals("TIME_OUT")) {
							return "TIME_OUT";
						} else {
							// 反轉成物件

							UsersData usersData = new ServerHelper().logIn(db_all_data);
							if (usersData == null) {
								Log.e("tagA", "login error : user = null");
								return "Failed";
							} else {
								if(usersData.getStatus().equals("Success")) {
									Log.d("tagA", "signin_userEmail=" + usersData.getData().UserEmail);
									return "Success";
								} else {
									// The server's reason text is passed up as the result. Unless
									// it happens to equal one of the fixed keywords, onPostExecute
									// shows the incorrect email or password message for it.
									return usersData.getReason();
								}
							}
						}

					} else {
						// A null reply falls through to the final return null, which shows the
						// unable-to-connect toast.
						Log.e("tagB", "login error : jsonString = null");
					}
				} catch (Exception e) {
					Log.e("tagA", "login error=" + e.getMessage());
					Log.e("tagB", "login error");
				}
				return null;
			}



			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.login_fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
				} else if (s.equals("TIME_OUT")) {
					Toast.makeText(getApplicationContext(), getString(R.string.internet_slow), Toast.LENGTH_SHORT).show();
				} else if (s.equals("Failed")) {
					Toast.makeText(WelcomeActivity.this, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
				} else if (s.equals("Success")) {
					Toast.makeText(WelcomeActivity.this, getString(R.string.login_success), Toast.LENGTH_LONG).show();


					Intent i = new Intent();
					i.setClass(WelcomeActivity.this, HomeActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(WelcomeActivity.this, getString(R.string.login_fail) + ": " + getString(R.string.incorrect_email_or_password), Toast.LENGTH_LONG).show();
				}



			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute(URL);
	}

	/**
	 * Looks up the views and attaches the handlers. Sign-in opens LoginActivity and leaves this
	 * screen on the back stack. Register must go through the policy dialog before RegisterActivity
	 * opens.
	 */
	public void init() {
		activity_bg = findViewById(R.id.activity_bg);
		tv_signin = findViewById(R.id.tv_login);
		ll_register = findViewById(R.id.ll_register);
		tv_signin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(WelcomeActivity.this, LoginActivity.class);
				startActivity(i);
			}
		});
		ll_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPolicyDialog();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("tagC", "on Pause");
		// Dropping every pending message stops the carousel from advancing while the screen is
		// hidden. Nothing in onResume restarts it.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Each message moves the pager to the next index and queues the following message 3000 ms
	 * later, so one message keeps the loop going. Example with two images: 0→1, then 1 equals
	 * length−1 and the index wraps to 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (selectedItem == images.length - 1) {

				selectedItem = 0;
				mHandler.sendEmptyMessageDelayed(0, 3000);
				viewPager.setCurrentItem(selectedItem, true);

			} else {
				selectedItem++;
				mHandler.sendEmptyMessageDelayed(0, 3000);
				viewPager.setCurrentItem(selectedItem, true);
			}

		}
	};

	@Override
	public void onBackPressed() {
		// System.exit(0) ends the whole process instead of finishing only this activity.
		System.exit(0);
	}

	/**
	 * Keeps the page-indicator dots in sync with the pager and applies a non-animated jump to
	 * selectedItem when the pager settles while isChanged is set.
	 */
	private class GuidePagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			System.out.println(position + "  dd " + positionOffset
					+ "  dddd  " + positionOffsetPixels);
		}

		// ViewPager 选中页面时回调，position 为第几个页面
		@Override
		public void onPageSelected(int position) {
			System.out.println("第几个页面" + position + "  "
					+ position % mImageViewList.size());

			for (int i = 0; i < page_control.length; i++) {

				// Only the dot at position modulo the image count gets the focused shape. For
				// example, position 3 with two images highlights dot 1.
				if (i == position % images.length) {
					page_control[i].setImageResource(R.drawable.shape);

				} else {
					page_control[i].setImageResource(R.drawable.shape_unfocused);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (isChanged) {
						isChanged = false;
						viewPager.setCurrentItem(selectedItem, false);
					}
					break;
			}
		}

	}

	/**
	 * Pauses auto-advance while a finger is down and re-arms it 3000 ms after release or cancel.
	 * It returns false so the image's click listener still receives the event.
	 */
	private class NewTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeCallbacksAndMessages(null);
					break;

				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessageDelayed(0, 3000);
					break;
				case MotionEvent.ACTION_CANCEL:
					mHandler.sendEmptyMessageDelayed(0, 3000);
					break;
			}
			return false;
		}

	}

	/**
	 * Serves the prebuilt ImageViews from mImageViewList, one per entry in images.
	 */
	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;// 页面个数
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {

			// The modulo keeps the lookup inside mImageViewList even if the pager asks for
			// positions past the image count.
			int index = position % images.length;

			ImageView imageView = mImageViewList.get(index);

			try {
				// An ImageView that is still attached to a parent cannot be added again, so a
				// reused view is added only when it is detached.
				if (imageView.getParent() == null) {
					container.addView(imageView);
				}

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("tagA", "click" + position);
					}
				});

				imageView.setOnTouchListener(new NewTouchListener());

			} catch (Exception e) {

			}
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	/**
	 * Asks the user to turn Bluetooth on only when the default adapter reports it is off. The
	 * answer comes back with REQUEST_ENABLE_BT.
	 */
	public void enableBT() {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
		}
	}

	/**
	 * Shows the terms and privacy text with tappable links. Agree opens RegisterActivity and
	 * closes the dialog, and Disagree only closes it.
	 */
	private void showPolicyDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

		TextView message = new TextView(this);
		final String terms_text = getString(R.string.text_terms_of_service);
		final String terms = getString(R.string.terms_of_service);
		final String privacy_text = getString(R.string.text_privacy_policy);
		final String privacy = getString(R.string.privacy_policy);
		message.setText(getClickableSpan(terms_text, terms, privacy_text, privacy));
		message.setMovementMethod(LinkMovementMethod.getInstance());

		// This local dialog shadows the field, so the dismiss check above only sees the field's
		// value.
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setLinkMessage(getClickableSpan(terms_text, terms, privacy_text, privacy));
		dialog.setTitle(getString(R.string.warning));
		dialog.setYesOnclickListener(getString(R.string.agree), new CustomDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				Intent i = new Intent();
				i.setClass(WelcomeActivity.this, RegisterActivity.class);
				startActivity(i);
				dialog.dismiss();
			}
		});
		dialog.setNoOnclickListener(getString(R.string.disagree), new CustomDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				dialog.dismiss();
			}
		});


		dialog.show();
	}

	/**
	 * Joins both headings and both link labels with line breaks and styles each label as an
	 * underlined, bold, black link. The link targets are the address_terms and address_privacy
	 * strings.
	 */
	private SpannableString getClickableSpan(String terms_text, String terms, String privacy_text, String privacy) {
		String sString = terms_text +
				"\n" + terms +
				"\n\n" + privacy_text +
				"\n" + privacy +
				"\n";
		SpannableString ss = new SpannableString(sString);
		// Each styled range starts 3 characters into the label, found via its first indexOf match,
		// and ends at the label's end. Example: a label of length 10 at index 20 is styled over 23
		// to 30. A label shorter than 3 characters gives an end before the start, which setSpan
		// rejects.
		ss.setSpan(new UnderlineSpan(), sString.indexOf(terms) + 3, sString.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), sString.indexOf(terms) + 3, sString.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.address_terms)));
				startActivity(web);
			}
		}, sString.indexOf(terms) + 3, sString.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), sString.indexOf(terms) + 3, sString.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// indexOf returns the first match in the combined text, so if the privacy label also
		// appears earlier, for example inside terms_text, the span lands on that earlier copy.
		ss.setSpan(new UnderlineSpan(), sString.indexOf(privacy) + 3, sString.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), sString.indexOf(privacy) + 3, sString.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.address_privacy)));
				startActivity(web);
			}
		}, sString.indexOf(privacy) + 3, sString.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), sString.indexOf(privacy) + 3, sString.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}



	/**
	 * Decodes standard Base64 into a Bitmap. It returns null when the text is not valid Base64,
	 * which the catch handles, and when BitmapFactory cannot read the bytes as an image.
	 */
	public static Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
}
