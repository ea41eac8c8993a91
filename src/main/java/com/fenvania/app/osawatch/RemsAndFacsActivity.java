/*
 * Shows two grids of toggle icons, nine remedies and ten factors, whose states are held as "0"/"1"
 * strings in two arrays loaded from the stored setting. Tapping an icon flips its array slot and
 * swaps its image between the off and on resource at the same index, and the two tab buttons swap
 * which grid is visible. Save joins each array into a ";"-separated string and writes it to the
 * setting. When the activity was started with extras, it also writes the strings to the record
 * named by the "DateTime" extra, then navigates back. getsetting must fill the arrays before
 * init's grid loops, because those loops index them directly.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.SettingList;
import com.fenvania.app.osawatch.util.ChangeView;

public class RemsAndFacsActivity extends Activity {


    Context context;
    GridLayout gl_remedies, gl_factors;
    ImageView iv_remedies, iv_factors, iv_list_back;
    RelativeLayout remedies_button, factors_button;
    TextView tv_remedies, tv_factors, tv_save;
    /**
     * Slot i corresponds to child i of its grid and to index i of the matching image arrays: "0"
     * is off, and anything else is on.
     */
    String[] remedies_array, factors_array;
    DatabaseHelper databaseHelper = new DatabaseHelper(this);

    /**
     * Each off/on pair is indexed like the grid children; the 9 remedy and 10 factor entries match
     * the loop bounds in init.
     */
    int[] id_image_remedies_off = {
            R.mipmap.remedies_1_off,
            R.mipmap.remedies_2_off,
            R.mipmap.remedies_3_off,
            R.mipmap.remedies_4_off,
            R.mipmap.remedies_5_off,
            R.mipmap.remedies_6_off,
            R.mipmap.remedies_7_off,
            R.mipmap.remedies_8_off,
            R.mipmap.remedies_9_off,
    };

    int[] id_image_remedies_on = {
            R.mipmap.remedies_1_on,
            R.mipmap.remedies_2_on,
            R.mipmap.remedies_3_on,
            R.mipmap.remedies_4_on,
            R.mipmap.remedies_5_on,
            R.mipmap.remedies_6_on,
            R.mipmap.remedies_7_on,
            R.mipmap.remedies_8_on,
            R.mipmap.remedies_9_on,
    };

    int[] id_image_factors_off = {
            R.mipmap.factors_1_off,
            R.mipmap.factors_2_off,
            R.mipmap.factors_3_off,
            R.mipmap.factors_4_off,
            R.mipmap.factors_5_off,
            R.mipmap.factors_6_off,
            R.mipmap.factors_7_off,
            R.mipmap.factors_8_off,
            R.mipmap.factors_9_off,
            R.mipmap.factors_10_off,
    };

    int[] id_image_factors_on = {
            R.mipmap.factors_1_on,
            R.mipmap.factors_2_on,
            R.mipmap.factors_3_on,
            R.mipmap.factors_4_on,
            R.mipmap.factors_5_on,
            R.mipmap.factors_6_on,
            R.mipmap.factors_7_on,
            R.mipmap.factors_8_on,
            R.mipmap.factors_9_on,
            R.mipmap.factors_10_on,
    };

    /**
     * Stays null when no extras were passed, or when the extras lack "DateTime".
     */
    String record_datetime;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rems_and_facs);

        context = getApplicationContext();

        // Kept as a field because Save uses bundle != null to decide whether the selection is also
        // attached to a record.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            record_datetime = bundle.getString("DateTime");
        }

        init();

    }

    public void init() {
        gl_remedies = findViewById(R.id.gl_remedies);
        gl_factors = findViewById(R.id.gl_factors);
        iv_remedies = findViewById(R.id.iv_remedies);
        tv_remedies = findViewById(R.id.tv_remedies);
        iv_factors = findViewById(R.id.iv_factors);
        tv_factors = findViewById(R.id.tv_factors);

        // Must run before the grid loops below, which read remedies_array and factors_array by
        // index.
        getsetting();  // get stored data

        iv_list_back = findViewById(R.id.iv_list_back);
        iv_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ChangeView.onBack();
                } catch (Exception e) {
                    finish();
                }
            }
        });

        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry is followed by ";". For example, a remedies array of "1" then eight
                // "0" becomes "1;0;0;0;0;0;0;0;0;". On reload, split(";") drops the trailing empty
                // piece and gives back nine entries.
                String selectedRemedies = "", selectedFactors = "";
                for (String s : remedies_array) {
                    selectedRemedies += s + ";";
                }
                for (String s : factors_array) {
                    selectedFactors += s + ";";
                }

                // save to setting
                databaseHelper.saveRemsAndFacs(selectedRemedies, selectedFactors);


                if (bundle != null) {
                    // save to record
                    databaseHelper.addRemsAndFacsToRecord(record_datetime, selectedRemedies, selectedFactors);
                }

                try {
                    ChangeView.onBack();
                } catch (Exception e) {
                    finish();
                }
            }
        });

        // Opening state: the remedies tab is visible and highlighted in white, and the factors tab
        // is hidden and shown in black.
        gl_remedies.setVisibility(View.VISIBLE);
        iv_remedies.setVisibility(View.VISIBLE);
        tv_remedies.setTextColor(ContextCompat.getColor(context, R.color.white));
        gl_factors.setVisibility(View.INVISIBLE);
        iv_factors.setVisibility(View.INVISIBLE);
        tv_factors.setTextColor(ContextCompat.getColor(context, R.color.black));

        remedies_button = findViewById(R.id.remedies_button);
        remedies_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gl_remedies.setVisibility(View.VISIBLE);
                iv_remedies.setVisibility(View.VISIBLE);
                tv_remedies.setTextColor(ContextCompat.getColor(context, R.color.white));
                gl_factors.setVisibility(View.INVISIBLE);
                iv_factors.setVisibility(View.INVISIBLE);
                tv_factors.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        });

        factors_button = findViewById(R.id.factors_button);
        factors_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gl_remedies.setVisibility(View.INVISIBLE);
                iv_remedies.setVisibility(View.INVISIBLE);
                tv_remedies.setTextColor(ContextCompat.getColor(context, R.color.black));
                gl_factors.setVisibility(View.VISIBLE);
                iv_factors.setVisibility(View.VISIBLE);
                tv_factors.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        });

        // Relies on the first nine children of gl_remedies each being a LinearLayout whose first
        // child is an ImageView, and on remedies_array holding at least nine entries.
        for (int i = 0; i < 9; i++) {
            LinearLayout linearLayout = (LinearLayout) gl_remedies.getChildAt(i);
            ImageView iv_temp = (ImageView) linearLayout.getChildAt(0);
            if (remedies_array[i].equals("0")) {
                iv_temp.setImageResource(id_image_remedies_off[i]);
            } else {
                iv_temp.setImageResource(id_image_remedies_on[i]);
            }
            iv_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is worked out from the tapped cell's position in the grid, which
                    // equals the loop's i for that cell.
                    LinearLayout linearLayout = (LinearLayout) v.getParent();
                    ImageView iv = (ImageView) v;
                    int index = gl_remedies.indexOfChild(linearLayout);
                    // Only "0" counts as off. Any other stored value is treated as on, so a tap
                    // sets it to "0".
                    if (remedies_array[index].equals("0")) {
                        iv.setImageResource(id_image_remedies_on[index]);
                        remedies_array[index] = "1";
                    } else {
                        iv.setImageResource(id_image_remedies_off[index]);
                        remedies_array[index] = "0";
                    }
                }
            });
        }

        // Same binding for the factors grid, which needs ten cells and at least ten entries in
        // factors_array.
        for (int i = 0; i < 10; i++) {
            LinearLayout linearLayout = (LinearLayout) gl_factors.getChildAt(i);
            ImageView iv_temp = (ImageView) linearLayout.getChildAt(0);
            if (factors_array[i].equals("0")) {
                iv_temp.setImageResource(id_image_factors_off[i]);
            } else {
                iv_temp.setImageResource(id_image_factors_on[i]);
            }
            iv_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout linearLayout = (LinearLayout) v.getParent();
                    ImageView iv = (ImageView) v;
                    int index = gl_factors.indexOfChild(linearLayout);
                    if (factors_array[index].equals("0")) {
                        iv.setImageResource(id_image_factors_on[index]);
                        factors_array[index] = "1";
                    } else {
                        iv.setImageResource(id_image_factors_off[index]);
                        factors_array[index] = "0";
                    }
                }
            });
        }

    }

    public void getsetting() {
        // Each list is rebuilt from the stored semicolon string when one exists; otherwise it
        // starts as all "0" with the size init expects.
        SettingList setting = databaseHelper.getSetting();
        // remedies
        if (setting.selectedRemedies != null) {
            try {
                // For example, "0;1;0;0;0;0;0;0;0;" splits into nine entries, with remedy 2 on.
                remedies_array = setting.selectedRemedies.split(";");

            } catch (Exception ex) {
                Log.d("sandy", "error=" + ex);
            }
        } else {
            // Nine slots, matching the nine remedy cells and images.
            remedies_array = new String[9];
            for (int i = 0; i < remedies_array.length; i++) {
                remedies_array[i] = "0";
            }
        }

        // factors
        if (setting.selectedFactors != null) {
            try {
                factors_array = setting.selectedFactors.split(";");

            } catch (Exception ex) {
                Log.d("sandy", "error=" + ex);
            }
        } else {
            // Ten slots, matching the ten factor cells and images.
            factors_array = new String[10];
            for (int i = 0; i < factors_array.length; i++) {
                factors_array[i] = "0";
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // HomeActivity.home_pressed is a shared static: it holds "disable" while this screen is in
        // front and is set to "wait" in onPause.
        HomeActivity.home_pressed = "disable";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("alex", "on Pause");
        HomeActivity.home_pressed = "wait";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("sandy", "unregisterReceiver() on onDestroy");
    }
}
