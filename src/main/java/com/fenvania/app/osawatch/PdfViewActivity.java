package com.fenvania.app.osawatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.util.ChangeView;
import com.pdfview.PDFView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PdfViewActivity extends Activity {

	PDFView pdfView;
	String path;
	RecordDetailReady detailData;

	ImageView iv_list_back;
	ImageView button_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spo2pdf);

		// One fixed file name is used, so each report opened overwrites the last one.
		path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/Report.pdf";
		Bundle extraData = getIntent().getExtras();
		String datetime = extraData.getString("DateTime");
		DatabaseHelper databaseHelper= new DatabaseHelper(PdfViewActivity.this);
		detailData = databaseHelper.getRecordDetail(datetime);
		Log.d("robin","Spo2pdf_datetime="+datetime);
        init();
	}

	public void init(){
		pdfView = (PDFView)findViewById(R.id.pdfView);

		iv_list_back = (ImageView)findViewById(R.id.iv_list_back);
		iv_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ChangeView.onBack();
				}catch (Exception e){
					finish();
				}
			}
		});

		button_email = (ImageView)findViewById(R.id.button_email);
		button_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File report = new File(path);
				Log.d("robin","send");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setData(Uri.parse("mailto:"));
					i.putExtra(Intent.EXTRA_SUBJECT, "Report");
					i.setType("application/pdf");
					i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PdfViewActivity.this, getApplicationInfo().packageName + ".fileprovider", report));
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.putExtra(Intent.EXTRA_TEXT   , "Send Report from "+getResources().getString(R.string.app_name));
					startActivity(Intent.createChooser(i, "Send email..."));

				}else {
					Uri uri = Uri.parse("mailto:");
					final Intent emailIntent = new Intent(Intent.ACTION_SEND, uri);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
					emailIntent.setData(Uri.parse(""));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report");
					emailIntent.setType("application/pdf");
					emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" +report.getAbsolutePath()));
					emailIntent.putExtra(Intent.EXTRA_TEXT, "Send Report from "+getResources().getString(R.string.app_name));
					startActivity(emailIntent);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The file is rewritten on every resume, so it exists before it is shown or sent.
		byte[] data = Base64.decode(detailData.pdfFile,Base64.DEFAULT);

		File file=new File(path);
		// try-with-resources closes the stream; write failures are only logged, and the file is
		// still shown.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bos.write(data);
			bos.flush();
		} catch (Exception e) {
			Log.d("robin", e.getMessage());
		}

		pdfView.fromFile(file).show();
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the screen, so that the caller receives it.
		setResult(RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_no,R.anim.slide_out_left);
	}

}
