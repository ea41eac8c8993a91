/*
 * Lists the stored records with a filter for All, Snore or SpO2, opens a record's detail screen on
 * tap, and deletes checked records after the user confirms. init loads every record from
 * DatabaseHelper into newRecordList, and classifyRecords splits them into two filtered lists that
 * share the same RecordList objects. mode names the list on screen, and showRecords resets that
 * list's month headers and gives it a fresh adapter. A long press enters delete mode by checking a
 * row and showing the button bar; taps then toggle checks until onCancelClick or onDelClick ends
 * the mode. The position the list listeners receive indexes whichever list mode names, so mode and
 * the shown adapter must change together, as the filter handlers and showRecords do.
 */
package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.RecordList;
import com.fenvania.app.osawatch.service.MyBaseAdapter;
import com.fenvania.app.osawatch.util.ChangeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordsActivity extends Activity
{
    /**
     * Static, so that other classes can read it; each new screen starts out of delete mode.
     */
    public static boolean bDelMode = false;
    Context context = this;
    LinearLayout ll_records_back;
    LinearLayout ll_records_filter;
    LinearLayout ll_filter_view;
    LinearLayout ll_loadingPanel;
    ProgressDialog mdialog;
    ListView lvDetail;
    TextView message;
    LinearLayout ll_filter_all, ll_filter_snore, ll_filter_spo2;
    ImageView iv_check_all, iv_check_snore, iv_check_spo2;
    LinearLayout ll_rec_button;

    /**
     * Replaced by a new list from getRecords in init and after each delete; classifyRecords fills
     * the two lists below from it.
     */
    List<RecordList> newRecordList = new ArrayList<>();
    List<RecordList> snoreRecordList = new ArrayList<>();
    List<RecordList> spo2RecordList = new ArrayList<>();

    /**
     * Each one stays null until showRecords first runs in its mode, and it is built anew on every
     * call.
     */
    private BaseAdapter adapter_all, adapter_snore, adapter_spo2;

    String ALL = "All";
    String SNORE = "Snore";
    String SPO2 = "SpO2";
    /**
     * Empty until init sets it to ALL. Every branch below compares it against the three strings
     * above, so any other value makes the listeners and showRecords do nothing.
     */
    String mode = "";

    /**
     * Created with this activity as its context when the activity object is built, before onCreate
     * runs.
     */
    DatabaseHelper databaseHelper = new DatabaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_records);
        bDelMode = false;

        // init must follow setContentView, since it looks its views up in that layout.
        init();
    }

    public void init() {
        ll_records_back = findViewById(R.id.ll_records_back);
        ll_records_filter = findViewById(R.id.ll_records_filter);
        ll_filter_view = findViewById(R.id.ll_filter_view);
        ll_loadingPanel = findViewById(R.id.ll_loadingPanel);
        lvDetail = findViewById(R.id.listView);
        message = findViewById(R.id.message);
        ll_filter_all = findViewById(R.id.ll_filter_all);
        ll_filter_snore = findViewById(R.id.ll_filter_snore);
        ll_filter_spo2 = findViewById(R.id.ll_filter_spo2);
        iv_check_all = findViewById(R.id.iv_check_all);
        iv_check_snore = findViewById(R.id.iv_check_snore);
        iv_check_spo2 = findViewById(R.id.iv_check_spo2);
        ll_rec_button = findViewById(R.id.ll_rec_button);

        // Records are loaded only here and after a delete; onResume rebuilds the adapter from
        // these lists but does not reload them.
        newRecordList = databaseHelper.getRecords();
        classifyRecords();

        // Starts on All; the list first appears in onResume, which runs after onCreate.
        mode = ALL;

        ll_records_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If going back through ChangeView throws, finish closes this screen directly.
                    ChangeView.onBack();
                }catch (Exception e){
                    finish();
                }
            }
        });

        ll_records_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than INVISIBLE, GONE included, hides the panel, so repeated taps
                // alternate between showing and hiding it.
                if (ll_filter_view.getVisibility()==View.INVISIBLE){
                    ll_filter_view.setVisibility(View.VISIBLE);
                }else {
                    ll_filter_view.setVisibility(View.INVISIBLE);
                }
            }
        });

        ll_filter_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter choice closes the panel, moves the check mark to itself and rebuilds
                // the list for its mode; the Snore and SpO2 handlers repeat these steps.
                ll_filter_view.setVisibility(View.INVISIBLE);
                iv_check_all.setVisibility(View.VISIBLE);
                iv_check_snore.setVisibility(View.INVISIBLE);
                iv_check_spo2.setVisibility(View.INVISIBLE);
                mode = ALL;
                showRecords();
            }
        });

        ll_filter_snore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_filter_view.setVisibility(View.INVISIBLE);
                iv_check_all.setVisibility(View.INVISIBLE);
                iv_check_snore.setVisibility(View.VISIBLE);
                iv_check_spo2.setVisibility(View.INVISIBLE);
                mode = SNORE;
                showRecords();
            }
        });

        ll_filter_spo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_filter_view.setVisibility(View.INVISIBLE);
                iv_check_all.setVisibility(View.INVISIBLE);
                iv_check_snore.setVisibility(View.INVISIBLE);
                iv_check_spo2.setVisibility(View.VISIBLE);
                mode = SPO2;
                showRecords();
            }
        });

        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap flips the row's checked flag between 0 and 1 instead of
                // opening the record; position indexes the list named by mode, whose adapter
                // showRecords set.
                if (bDelMode){
                    if(mode.equals(ALL)){
                        if (newRecordList.get(position).checked == 1){
                            newRecordList.get(position).checked = 0;
                        }else {
                            newRecordList.get(position).checked = 1;
                        }
                        // Redraws the rows so that the new check state shows.
                        adapter_all.notifyDataSetChanged();
                    }else if (mode.equals(SNORE)){
                        if (snoreRecordList.get(position).checked == 1){
                            snoreRecordList.get(position).checked = 0;
                        }else {
                            snoreRecordList.get(position).checked = 1;
                        }
                        adapter_snore.notifyDataSetChanged();
                    }else if (mode.equals(SPO2)){
                        if (spo2RecordList.get(position).checked == 1){
                            spo2RecordList.get(position).checked = 0;
                        }else {
                            spo2RecordList.get(position).checked = 1;
                        }
                        adapter_spo2.notifyDataSetChanged();
                    }

                }else {
                    // The loading panel stays up while the detail screen starts, and onStop hides
                    // it again.
                    ll_loadingPanel.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    intent.setClass(RecordsActivity.this, RecordDetailActivity.class);
                    Bundle bundle = new Bundle();
                    if (mode.equals(ALL)){
                        // The record is passed by its dateTime string under the key DateTime; if
                        // mode matched none of the three, the bundle goes out empty.
                        bundle.putString("DateTime",newRecordList.get(position).dateTime);
                    }else if (mode.equals(SNORE)){
                        bundle.putString("DateTime",snoreRecordList.get(position).dateTime);
                    }else if (mode.equals(SPO2)){
                        bundle.putString("DateTime",spo2RecordList.get(position).dateTime);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        lvDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press always sets checked to 1, even on a row that is already checked,
                // and does so whether or not delete mode is already on.
                if(mode.equals(ALL)){
                    newRecordList.get(position).checked = 1;
                    adapter_all.notifyDataSetChanged();
                }else if (mode.equals(SNORE)){
                    snoreRecordList.get(position).checked = 1;
                    adapter_snore.notifyDataSetChanged();
                }else if (mode.equals(SPO2)){
                    spo2RecordList.get(position).checked = 1;
                    adapter_spo2.notifyDataSetChanged();
                }
                ll_rec_button.setVisibility(View.VISIBLE);
                bDelMode = true;
                // Returning true marks the long press as handled, so the list does not also
                // deliver an item click for it, which would now toggle the check straight back
                // off.
                return true;
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Each time the screen comes back, for example from the detail screen, the filter panel is
        // closed and the list rebuilt.
        ll_filter_view.setVisibility(View.INVISIBLE);

        showRecords();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Hides the panel shown by an item tap so it is gone when the user returns, and sets the
        // animation pair for the transition.
        ll_loadingPanel.setVisibility(View.INVISIBLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
    }

    /**
     * Builds a 12-digit stamp of two-digit year, month, day, hour, minute and second from the
     * current local time.
     */
    public String getDatetime(){
        Calendar calendar = Calendar.getInstance();
        // Keeps the last two digits of years 2000 to 2099; month is raised by one because Calendar
        // counts months from 0.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR is the 12-hour clock field, 0 to 11, so at 2:07:09 in the afternoon the last six
        // digits are 020709.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Each %02d pads its value to two digits, so a month of 3 gives 03; the byte casts leave
        // values below 128 unchanged.
        String RecordedTime = String.format("%02d%02d%02d%02d%02d%02d", (byte)year, (byte)month, (byte)day, (byte)hour, (byte)minute, (byte)second);
        Log.d("sandy", "RecordedTime=" + RecordedTime);
        return RecordedTime;
    }

    /**
     * Leaves delete mode. Every record is unchecked, since All holds the objects of every filter.
     */
    public void onCancelClick(View v){
        bDelMode = false;
        for (RecordList record : newRecordList) {
            record.checked = 0;
        }
        // Only the shown list's adapter is notified; the other lists get new adapters from
        // showRecords when their mode is chosen.
        if (mode.equals(ALL)){
            for(int i=0; i<newRecordList.size(); i++){
                newRecordList.get(i).checked = 0;
            }
            adapter_all.notifyDataSetChanged();
        }else if (mode.equals(SNORE)){
            for(int i=0; i<snoreRecordList.size(); i++){
                snoreRecordList.get(i).checked = 0;
            }
            adapter_snore.notifyDataSetChanged();
        }else if (mode.equals(SPO2)){
            for(int i=0; i<spo2RecordList.size(); i++){
                spo2RecordList.get(i).checked = 0;
            }
            adapter_spo2.notifyDataSetChanged();
        }
        // GONE rather than INVISIBLE gives the button bar's space back to the list.
        ll_rec_button.setVisibility(View.GONE);
    }

    public void onDelClick(View v){
        // Nothing is deleted until OK is pressed; Cancel leaves the checks and delete mode as they
        // are.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.delete_data_message)
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(mode.equals(ALL)){
                            // Walks the shown list, deleting each checked record from the database
                            // by its dateTime and then from the list. With rows A, B and C where A
                            // and B are checked, A is removed at i=0, B slides into slot 0, and
                            // i-- followed by i++ brings i back to 0, so B is removed too.
                            for(int i=0; i<newRecordList.size(); i++){
                                if (newRecordList.get(i).checked != 0){
                                    databaseHelper.deleteRecord(newRecordList.get(i).dateTime);
                                    RecordList removed = newRecordList.remove(i);
                                    // A removed month start hands its header to the row that takes
                                    // its place.
                                    if (i < newRecordList.size() && removed.monthStart){
                                        newRecordList.get(i).monthStart = true;
                                    }
                                    // the next record has moved into slot i, check it again
                                    i--;
                                    adapter_all.notifyDataSetChanged();
                                }
                            }
                        }else if (mode.equals(SNORE)){
                            for(int i=0; i<snoreRecordList.size(); i++){
                                if (snoreRecordList.get(i).checked != 0){
                                    databaseHelper.deleteRecord(snoreRecordList.get(i).dateTime);
                                    RecordList removed = snoreRecordList.remove(i);
                                    // Same removal and header hand-over as in the All branch.
                                    if (i < snoreRecordList.size() && removed.monthStart){
                                        snoreRecordList.get(i).monthStart = true;
                                    }
                                    i--;
                                    adapter_snore.notifyDataSetChanged();
                                }
                            }
                        }else if (mode.equals(SPO2)){
                            for(int i=0; i<spo2RecordList.size(); i++){
                                if (spo2RecordList.get(i).checked != 0){
                                    databaseHelper.deleteRecord(spo2RecordList.get(i).dateTime);
                                    RecordList removed = spo2RecordList.remove(i);
                                    if (i < spo2RecordList.size() && removed.monthStart){
                                        spo2RecordList.get(i).monthStart = true;
                                    }
                                    i--;
                                    adapter_spo2.notifyDataSetChanged();
                                }
                            }
                        }

                        // The deleted records leave every filter's list, and the month headers are
                        // worked out again over what is left.
                        newRecordList = databaseHelper.getRecords();
                        // Must follow the reload so that the filtered lists hold the new objects;
                        // showRecords then gives the shown list fresh month headers and a new
                        // adapter.
                        classifyRecords();
                        showRecords();
                        // Runs after showRecords, so it leaves delete mode, clears checks on the
                        // reloaded records and notifies the new adapter; onCancelClick does not
                        // use v, so null is passed.
                        onCancelClick(null);
                    }
                })
                .show();
    }

    @SuppressLint("StaticFieldLeak")
    public void showRecords(){
        if(mode.equals(ALL)){
            // An empty list shows the message but still gets an adapter, so no rows from the
            // previous mode stay on screen.
            if(newRecordList.size()==0)
                message.setVisibility(View.VISIBLE);
            else
                message.setVisibility(View.INVISIBLE);

            // Headers are reset before the adapter reads them because the same objects may have
            // been marked for another list. With a snore row in month 01, an SpO2 row in month 02
            // and a snore row in month 02, the second snore row begins a month under Snore but not
            // under All.
            markMonthStarts(newRecordList);
            adapter_all = new MyBaseAdapter(context, newRecordList, databaseHelper);

            lvDetail.setAdapter(adapter_all);
        }else if (mode.equals(SNORE)){
            if(snoreRecordList.size()==0)
                message.setVisibility(View.VISIBLE);
            else
                message.setVisibility(View.INVISIBLE);

            markMonthStarts(snoreRecordList);
            adapter_snore = new MyBaseAdapter(context, snoreRecordList, databaseHelper);

            lvDetail.setAdapter(adapter_snore);
        }else if (mode.equals(SPO2)){
            if(spo2RecordList.size()==0)
                message.setVisibility(View.VISIBLE);
            else
                message.setVisibility(View.INVISIBLE);

            markMonthStarts(spo2RecordList);
            adapter_spo2 = new MyBaseAdapter(context, spo2RecordList, databaseHelper);

            lvDetail.setAdapter(adapter_spo2);
        }
    }

    /**
     * Rebuilds the two filtered lists from newRecordList. They hold the same RecordList objects
     * rather than copies, so a checked change made through one list is seen in the others. The
     * month headers are set by markMonthStarts for the list that is shown.
     */
    public void classifyRecords(){
        // Cleared first so that repeated calls, as after a delete, do not add records twice.
        snoreRecordList.clear(); spo2RecordList.clear();
        for(int i=0; i<newRecordList.size(); i++){
            RecordList recordList = newRecordList.get(i);
            // Only a record with a sound time alone is Snore, and only one with a sleep time alone
            // is SpO2; a record with a vibration time, with both times or with neither appears
            // only under All.
            if (recordList.soundDateTime!=null && recordList.sleepDateTime==null && recordList.vibrationDateTime==null){
                snoreRecordList.add(recordList);
            }else if (recordList.soundDateTime==null && recordList.sleepDateTime!=null && recordList.vibrationDateTime==null){
                spo2RecordList.add(recordList);
            }
        }
    }

    /**
     * The first row begins a month, and so does each row whose yyMM differs from the row above it
     * in this list. The filtered lists share their rows with All, so this runs for the list shown.
     */
    void markMonthStarts(List<RecordList> list){
        for(int i=0; i<list.size(); i++){
            // Compares the first four characters of dateTime, so each dateTime needs at least four
            // characters or substring throws. Rows whose first four characters are P, P and Q get
            // true, false and true.
            list.get(i).monthStart = i==0 || !list.get(i).dateTime.substring(0,4).equals(list.get(i-1).dateTime.substring(0,4));
        }
    }
}
