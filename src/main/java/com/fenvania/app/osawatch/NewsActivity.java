/*
 * Shows a list of image cards read from the local database, each with optional title, subtitle and
 * body text drawn over the image at positions, sizes and colours parsed from bracketed comma
 * lists. Each onResume rebuilds the list through showNews, which calls addImageView once per
 * record. Tapping a card either opens the record's URL in another app (type 1), rewritten for
 * Simplified or Traditional Chinese locales, or fills the overlay detail panel through showDetail.
 * Back first hides an open detail panel; otherwise it returns RESULT_OK and clears the
 * IMAGE_UPDATE preference. While resumed, HomeActivity.home_pressed is "disable", and while paused
 * it is "wait".
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.ImageList;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.DeviceConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsActivity extends Activity {
	/**
	 * Built at field initialisation with this activity as its context, and queried again on every
	 * showNews.
	 */
	DatabaseHelper databaseHelper=new DatabaseHelper(this);
	/**
	 * Replaced on each showNews; click handlers index it by the card's child position in
	 * ll_news_table, so the two must stay in the same order.
	 */
	List<ImageList> imageDataArray=new ArrayList<ImageList>();

	ImageView iv_list_back,iv_button_close,iv_detail_image;
	LinearLayout ll_news_table,ll_detail_bg;
	RelativeLayout ll_detail_table;

	TextView tv_detail_title,tv_detail_subtitle,tv_detail_substance;

	/**
	 * Multiplies every text size and the detail-image corner radius; a stored size of 20 becomes
	 * 24 dip.
	 */
	float ratio=1.2f;
	/**
	 * Scale from dp to pixels for padding offsets; init sets it to screenDPI / 160, so 480 dpi
	 * gives 3.0.
	 */
	float density=1.0f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_news);
        // init must follow setContentView, because it looks up views from that layout.
        init();

	}

	private void init() {
		density = (float) (DeviceConstant.screenDPI / 160.0);
		ll_detail_bg = (LinearLayout)findViewById(R.id.ll_detail_bg);
		iv_list_back = (ImageView)findViewById(R.id.iv_list_back);
		iv_button_close = (ImageView)findViewById(R.id.iv_button_close);
		ll_news_table = (LinearLayout)findViewById(R.id.ll_news_table);
		ll_detail_table = (RelativeLayout)findViewById(R.id.ll_detail_table);
		iv_detail_image = (ImageView)findViewById(R.id.iv_detail_image);
		tv_detail_title = (TextView)findViewById(R.id.tv_detail_title);
		tv_detail_subtitle= (TextView)findViewById(R.id.tv_detail_subtitle);
		tv_detail_substance= (TextView)findViewById(R.id.tv_detail_substance);


		iv_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception from ChangeView.onBack falls back to finishing this activity
					// directly.
					ChangeView.onBack();
				}catch (Exception e){
					finish();
				}
			}
		});

		iv_button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the overlay; onBackPressed tests this same visibility to decide what
				// back does.
				ll_detail_bg.setVisibility(View.INVISIBLE);
			}
		});
	}

	
	@Override
	 public void onBackPressed() {
		 // A back press while the detail overlay is open just closes it and keeps the screen.
		 if(ll_detail_bg.getVisibility() == View.VISIBLE){
			 ll_detail_bg.setVisibility(View.INVISIBLE);
		 }else {
			 // RESULT_OK is set before super finishes the screen, so that the caller receives it.
			 setResult(RESULT_OK);
			 super.onBackPressed();
			 // On leaving, the IMAGE_UPDATE flag is cleared.
			 SharedPreferences pref = getSharedPreferences("IMAGE_SETTING", MODE_PRIVATE);
			 Editor edit = pref.edit();
			 edit.putBoolean("IMAGE_UPDATE", false);
			 edit.commit();
			 overridePendingTransition(R.anim.slide_no,R.anim.slide_out_left);
		 }
	 }

	 @Override
	public void onResume() {
		 super.onResume();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
		// Runs on every resume, so records changed while away, for example after returning from
		// the browser, show up again.
		showNews();
		HomeActivity.home_pressed="disable";
	 }

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("robin", "on Pause");
		HomeActivity.home_pressed="wait";
	}

	@Override
	protected void onStop() {
		Log.d("casey", "on STOP");
		super.onStop();
	}

	public void showNews(){
		// Clearing first keeps repeated resumes from stacking duplicate cards.
		ll_news_table.removeAllViews();
		imageDataArray = databaseHelper.getImageData();

		// A null result leaves the list empty rather than failing.
		if(imageDataArray != null){
			for(int position=0;position<imageDataArray.size();position++){
				addImageView(position);
			}
		}
	}

	/**
	 * Builds one card for imageDataArray[position] from a scaled image plus up to three text
	 * overlays, attaches its click handler and appends it to ll_news_table.
	 */
	public void addImageView(final int position){

		// The image and all three text wrappers share mainParams, so they stack over one another
		// from the card's top-left corner.
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		mainParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		float screen_width = DeviceConstant.screenWidth;

		RelativeLayout ll = new RelativeLayout(this);
		ImageView iv = new ImageView(this);

		ImageList listData = imageDataArray.get(position);
		byte[] bytes =listData.image;
		// The image column holds Base64 text as bytes, which StringToBitMap decodes; the bitmap's
		// width is read right away, so the record must hold valid image data.
		Bitmap bitmap=StringToBitMap(new String(bytes));

		float img_width=bitmap.getWidth();
		float img_height=bitmap.getHeight();
		float p_img_width=screen_width-(10*4);
		// The target width is the screen width minus 40 px and the height keeps the aspect ratio:
		// screen 1080 and image 800x400 give 1040x520.
		float p_img_height= ((p_img_width * img_height) / img_width);
		// Card padding is 20 dp on each side and 10 dp above and below.
		ll.setPadding((int)(20*density), (int)(10*density), (int)(20*density), (int)(10*density));
		Bitmap scalebitmap=Bitmap.createScaledBitmap(bitmap, (int)p_img_width, (int)p_img_height, false);
		iv.setImageBitmap(scalebitmap);
		iv.setPadding(0,0,0,0);
		iv.setScaleType(ScaleType.FIT_CENTER);

		ll.addView(iv, mainParams);

		// A flat list of left,top pairs for title, subtitle and body: "(20,20),(20,60),(20,100)"
		// becomes six entries once StringToArray strips the brackets.
		String[] position_array;
		if(listData.fontPosition != null)
			position_array=StringToArray(listData.fontPosition);
		else
			position_array=StringToArray("");

		// A null size or colour string gives an empty array, and an empty string gives one empty
		// element; the checks below fall back to defaults in both cases.
		String[] size_array = StringToArray(listData.fontSize);
		
		String[] color_array = StringToArray(listData.fontColor);
		
		float Position_left=0.0f, Position_top=0.0f;
		float Position_height=0.0f;
		float text_width=p_img_width;
				
		if(listData.title != null){
			
			// The title uses entries 0 and 1, or 20,20 when fewer than two are given.
			if(position_array.length >=2){
				Position_left=Float.valueOf(position_array[0]);
				Position_top=Float.valueOf(position_array[1]);
			}else{
				Position_left=20;
				Position_top=20;
			}
			
			if((p_img_width-(Position_left+20))<0){
				text_width=p_img_width;
			}else if ((p_img_width-(Position_left+20))==0){
				text_width=0;
			}else{
				text_width=p_img_width-(Position_left+20);
			}
			
			
			float text_size;
			// The empty-element test covers "" input, which splits into a single empty string.
			if(size_array.length >= 1 && !size_array[0].equals("")){
				text_size=Float.valueOf(size_array[0]);
			}else{
				text_size=20;
			}
			
			String text_color;
			if(color_array.length >= 1 && !color_array[0].equals("")){
				text_color=color_array[0];
			}else{
				text_color="#565351";
			}

			TextView tv_title= new TextView(this);
			tv_title.setText(listData.title);
			// Stored sizes are in dip and scaled by ratio.
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size*ratio);
			tv_title.setTextColor(Color.parseColor(text_color));
			tv_title.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
			tv_title.setSingleLine(false);
			// The offset is applied as dp padding inside a full-size wrapper, so it is measured
			// from the card's content area.
			tv_title.setPadding((int) (Position_left * density), (int) (Position_top * density), 0, 0);
			tv_title.setMaxLines(2);
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_title.setGravity(Gravity.LEFT);
			tv_title.setGravity(Gravity.CENTER_VERTICAL);
			
			LinearLayout lltv_title = new LinearLayout(this);
			lltv_title.setOrientation(LinearLayout.VERTICAL);
			lltv_title.addView(tv_title, textParam);
			
			ll.addView(lltv_title, mainParams);
			// Title top plus the title view's current height; the body box height subtracts this
			// sum later.
			Position_height=Position_top+ tv_title.getHeight();
		}

		if(listData.subtitle != null){
			
			// The subtitle uses entries 2 and 3; without them it keeps the title's left and sits
			// 24 below the title's top, or at 0,24 when there is no title.
			if(position_array.length >=4){
				Position_left=Float.valueOf(position_array[2]);
				Position_top=Float.valueOf(position_array[3]);
			}else{
				Position_top=Position_top+24;
			}

			// When the left offset plus 20 exceeds the image width, the width falls back to 40 px
			// less than the image width.
			if((p_img_width-(Position_left+20))<0){
				text_width=p_img_width-40;
			}else{
				text_width=p_img_width-(Position_left+20);
			}

			float text_size;
			// With fewer than two sizes, or fewer than two colours, the subtitle defaults to 16
			// and #949494.
			if(size_array.length >= 2){
				text_size=Float.valueOf(size_array[1]);
			}else{
				text_size=16;
			}
			
			String text_color;
			if(color_array.length >= 2){
				text_color=color_array[1];
			}else{
				text_color="#949494";
			}
			
			TextView tv_subtitle= new TextView(this);
			tv_subtitle.setText(listData.subtitle);
			tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size*ratio);
			tv_subtitle.setTextColor(Color.parseColor(text_color));
			tv_subtitle.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
			tv_subtitle.setSingleLine(false);
			tv_subtitle.setPadding((int) (Position_left * density), (int) (Position_top * density), 0, 0);
			    // setWidth takes pixels, which fits text_width because it derives from the screen
			    // width in pixels.
			    tv_subtitle.setWidth((int) (text_width));
			tv_subtitle.setMaxLines(2);
			tv_subtitle.setEllipsize(TextUtils.TruncateAt.END);
			tv_subtitle.setGravity(Gravity.LEFT);
			tv_subtitle.setGravity(Gravity.CENTER_VERTICAL);
			
			
			LinearLayout lltv_subtitle = new LinearLayout(this);
			lltv_subtitle.setOrientation(LinearLayout.VERTICAL);
			lltv_subtitle.addView(tv_subtitle, textParam);

			ll.addView(lltv_subtitle, mainParams);
		}

		if(listData.substance != null){


			// The body uses entries 4 and 5; without them it sits 24 below the previous top.
			if(position_array.length >=6){
				Position_left=Float.valueOf(position_array[4]);
				Position_top=Float.valueOf(position_array[5]);
			}else{
				Position_top=Position_top+24;
			}

			if((p_img_width-(Position_left+20))<0){
				text_width=p_img_width-40;
			}else{
				text_width=p_img_width-(Position_left+20);
			}

			float text_size;
			if(size_array.length >= 3){
				text_size=Float.valueOf(size_array[2]);
			}else{
				text_size=12;
			}
			
			String text_color;
			if(color_array.length >= 3){
				text_color=color_array[2];
			}else{
				text_color="#565351";
			}

			// The box height is the image height left below the body's top minus Position_height:
			// image 520, top 100 and Position_height 20 give 400.
			float textViewHeight=p_img_height-Position_top-Position_height;

			TextView tv_substance= new TextView(this);

			tv_substance.setText(listData.substance);
			tv_substance.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size*ratio);
			tv_substance.setTextColor(Color.parseColor(text_color));
			tv_substance.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
			tv_substance.setSingleLine(false);

			tv_substance.setPadding((int) (Position_left*density), (int) (Position_top*density), 0, 0);
			    tv_substance.setWidth((int) (text_width));
			tv_substance.setHeight((int) (textViewHeight));

			// Lines that fit the box, rounded up: 400 / 50 gives 8; any overflow ends in an
			// ellipsis.
			tv_substance.setMaxLines((int)Math.ceil(textViewHeight/tv_substance.getLineHeight()));
			tv_substance.setEllipsize(TextUtils.TruncateAt.END);
			tv_substance.setGravity(Gravity.LEFT);
			tv_substance.setGravity(Gravity.CENTER_VERTICAL);
			
			LinearLayout lltv_substance = new LinearLayout(this);
			lltv_substance.setOrientation(LinearLayout.VERTICAL);
			lltv_substance.addView(tv_substance, textParam);

			ll.addView(lltv_substance, mainParams);
		}


		
		
		ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The index comes from the card's place among ll_news_table's children; cards are
				// appended in data order, so it matches imageDataArray.
				int index =ll_news_table.indexOfChild(v);
				// Type 1 records link out; every other type opens the in-app detail overlay.
				if(imageDataArray.get(index).type == 1){
					String app_url = imageDataArray.get(index).url;
					String news_language=getLanguageEnv();
					// For Chinese locales, the site-root prefix is cut by its length and replaced
					// with a language path segment, and the _EN/_en markers become SC or TC; the
					// URL is assumed to start with that root.
					if(news_language.equals("zh-CN")) {
						app_url = "http://www.news-site.example/sc/" + app_url.substring("http://www.news-site.example/".length());
						app_url = app_url.replace("_EN", "_SC").replace("_en", "_sc");
					}else if (news_language.equals("zh-TW")) {
						app_url = "http://www.news-site.example/tc/" + app_url.substring("http://www.news-site.example/".length());
						app_url = app_url.replace("_EN", "_TC").replace("_en", "_tc");
					}
					Intent viewIntent =
							new Intent(Intent.ACTION_VIEW,
									Uri.parse(app_url));
					startActivity(viewIntent);
				}else {
					ll_detail_bg.setVisibility(View.VISIBLE);
					showDetail(imageDataArray.get(index));
				}
            }
        });
		
		// Index -1 appends, keeping child order equal to data order.
		ll_news_table.addView(ll, -1);
	}

	/**
	 * Fills the fixed detail views from the record's detail* fields, with offsets defaulting to 30
	 * and the image's top corners rounded.
	 */
	public void showDetail(final ImageList listData){

		byte[] bytes =listData.detailImage;
		Bitmap bitmap=StringToBitMap(new String(bytes));

		float img_width=bitmap.getWidth();
		float img_height=bitmap.getHeight();
		// Width comes from the laid-out detail table minus ratio*5, which is 6 px; it is called
		// from a click, after layout, so the width is known.
		float p_img_width=ll_detail_table.getWidth()-(ratio*5);
		float p_img_height= ((p_img_width * img_height) / img_width);
		Bitmap scalebitmap=Bitmap.createScaledBitmap(bitmap, (int)Math.floor(p_img_width), (int)Math.floor(p_img_height), false);
		// Corner radius is 18 * ratio, which is 21.6 px.
		iv_detail_image.setImageBitmap(getTopRoundRectBitmap(scalebitmap,18));
		iv_detail_image.setScaleType(ScaleType.FIT_CENTER);

		String[] position_array=StringToArray(listData.detailPosition);
		String[] size_array = StringToArray(listData.detailFontSize);
		String[] color_array = StringToArray(listData.detailFontColor);

		float Position_left=0.0f,Position_top=0.0f,Position_Height=0.0f;

		float text_size=0;
		String text_color="";

		if(listData.detailTitle != null){

			if(position_array.length >=2){
				Position_left=Float.valueOf(position_array[0]);
				Position_top=Float.valueOf(position_array[1]);
			}else{
				Position_left=30;
				Position_top=30;
			}

			float text_width=p_img_width-(Position_left+30);
			if((p_img_width-(Position_left+30))<0){
				text_width=p_img_width;
			}else if ((p_img_width-(Position_left+30))==0){
				text_width=0;
			}else{
				text_width=p_img_width-(Position_left+30);
			}

			if(size_array.length >= 1 && !size_array[0].equals("")){
				text_size=Float.valueOf(size_array[0]);
			}else{
				text_size=20;
			}

			if(color_array.length >= 1 && !color_array[0].equals("")){
				text_color=color_array[0];
			}else{
				text_color="#4F918E";
			}

			tv_detail_title.setText(listData.detailTitle);
			tv_detail_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size*ratio);
			tv_detail_title.setTextColor(Color.parseColor(text_color));
			tv_detail_title.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
			tv_detail_title.setSingleLine(false);
			// The right padding equals the left, so the text is inset evenly on both sides.
			tv_detail_title.setPadding((int) (Position_left * density), (int) (Position_top * density), (int) (Position_left * density), 0);
			tv_detail_title.setMaxLines(2);
			tv_detail_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_detail_title.setGravity(Gravity.LEFT);
			Position_Height=tv_detail_title.getHeight();
		}

		if(listData.detailSubtitle != null){

			if(position_array.length >=4){
				Position_left=Float.valueOf(position_array[2]);
				Position_top=Float.valueOf(position_array[3]);
			}else{
				// Without explicit positions, each later text is placed below the previous one by
				// adding that view's height.
				Position_top=Position_top+Position_Height;
			}

			if((p_img_width-(Position_left+30))<0){
				p_img_width=p_img_width;
			}else{
				p_img_width=p_img_width-(Position_left+30);
			}

			if(size_array.length >= 2){
				text_size=Float.valueOf(size_array[1]);
			}else{
				text_size=18;
			}

			if(color_array.length >= 2){
				text_color=color_array[1];
			}else{
				text_color="#4F918E";
			}

			tv_detail_subtitle.setText(listData.detailSubtitle);
			tv_detail_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size*ratio);
			tv_detail_subtitle.setTextColor(Color.parseColor(text_color));
			tv_detail_subtitle.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
			tv_detail_subtitle.setSingleLine(false);
			tv_detail_subtitle.setPadding((int) (Position_left * density), (int) (Position_top * density), (int) (Position_left * density), 0);
			tv_detail_subtitle.setMaxLines(2);
			tv_detail_subtitle.setEllipsize(TextUtils.TruncateAt.END);

			tv_detail_subtitle.setGravity(Gravity.LEFT);
			tv_detail_subtitle.setGravity(Gravity.CENTER_VERTICAL);
			Position_Height=tv_detail_subtitle.getHeight();
		}

		if(listData.detailSubstance != null){



			if(position_array.length >=6){
				Position_left=Float.valueOf(position_array[4]);
				Position_top=Float.valueOf(position_array[5]);
			}else{
				Position_top=Position_top+Position_Height;
			}

			if((p_img_width-(Position_left+30))<0){
				p_img_width=p_img_width;
			}else{
				p_img_width=p_img_width-(Position_left+30);
			}

			if(size_array.length >= 3){
				text_size=Float.valueOf(size_array[2]);
			}else{
				text_size=16;
			}

			if(color_array.length >= 3){
				text_color=color_array[2];
			}else{
				text_color="#555555";
			}

			tv_detail_substance.setText(listData.detailSubstance);
			tv_detail_substance.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size*ratio);
			tv_detail_substance.setTextColor(Color.parseColor(text_color));
			// Body text gets 1.5x line spacing.
			tv_detail_substance.setLineSpacing(0f,1.5f);
			tv_detail_substance.setSingleLine(false);
			// The bottom padding of 30 dp leaves space below the body text.
			tv_detail_substance.setPadding((int) (Position_left * density), (int) (Position_top * density), (int) (Position_left * density), (int)(30* density));
			tv_detail_substance.setEllipsize(TextUtils.TruncateAt.END);

			tv_detail_substance.setGravity(Gravity.LEFT);
			tv_detail_substance.setGravity(Gravity.CENTER_VERTICAL);
			Position_Height=tv_detail_substance.getHeight();
		}

	}

	/**
	 * Decodes Base64 (DEFAULT flags) into bytes, then into a Bitmap; any exception returns null,
	 * and BitmapFactory also returns null for bytes it cannot decode.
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

	/**
	 * Removes every round and square bracket, then splits on commas; null gives an empty array, ""
	 * gives one empty string, and split drops trailing empty entries, so "1,2," gives two.
	 */
	public static String[] StringToArray(String data){
		String[] data_array;
		if(data != null){
			data=data.replace("(", "");
			data=data.replace(")", "");
			data=data.replace("[", "");
			data=data.replace("]", "");
			data_array = data.split(",");
		}else{
			data_array = new String[]{};
		}
		return data_array;

	}

	/**
	 * Clips the bitmap so only its top corners are rounded: a rounded rectangle plus a square
	 * bottom half form the mask, SRC_IN draws the image inside it, and DST_OVER redraws the bottom
	 * half behind what is already there.
	 */
	public Bitmap getTopRoundRectBitmap(Bitmap bitmap, int pixels) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap output = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(0, 0, w, h);
		// Covers the bottom half, so the lower corners stay square.
		RectF rectF_right = new RectF(0, h/2, w, h);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);						//设置画笔无锯齿
		paint.setFilterBitmap(true);
		paint.setXfermode(null);						//清空画笔

		canvas.drawRoundRect(rectF, pixels*ratio, pixels*ratio, paint);									//先画了一个带圆角的矩形
		canvas.drawRect(rectF_right, paint);									//再画下半部分矩形，使底部为直角
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));	//设置两张图片相交时的模式
		canvas.drawBitmap(bitmap, rect, rectF, paint);									//将bitmap画在圆角区域上
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		canvas.drawBitmap(bitmap, rect, rectF_right, paint);
		return output;
	}

	/**
	 * Maps the default locale to "zh-CN", "zh-TW" or "en"; any other language, or Chinese with
	 * another country such as "hk", returns the bare language code. The country is lowercased
	 * before comparison.
	 */
	private String getLanguageEnv() {

		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();

		if("zh".equals(language)){
			if("cn".equals(country)){
				language = "zh-CN";
			}else if("tw".equals(country)){
				language = "zh-TW";
			}

		}else if ("en".equals(language)){
			language = "en";
		}

		return language;
	}
}
