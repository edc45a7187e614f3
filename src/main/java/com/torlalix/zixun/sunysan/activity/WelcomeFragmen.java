/*
 * Provides one page of the welcome pager. Each page shows the background image for its position,
 * and on the last page a tap on the image goes to the main screen through enterMainActivity.
 * enterMainActivity keeps a per-version entry count in PrefUtils. Once the count read before an
 * entry is at least 2, it sets the flag WelcomActivity checks to skip the welcome on later
 * launches. The context captured in onAttach is what the tap passes to that method.
 */
package com.torlalix.zixun.sunysan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.MainActivity;
import com.torlalix.zixun.helper.PrefUtils;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.sunysan.util.PrefsHelper;

/**
 * The position is kept only in a field, not in fragment arguments, so a fragment recreated by the
 * system through the no-argument constructor gets position 0.
 */
@SuppressLint("ValidFragment")
public class WelcomeFragmen extends Fragment {
    ImageView backgroundImage;
    /**
     * Set in onAttach and null before it; the last page's tap handler passes it on, and it must be
     * a WelcomActivity.
     */
    private Context context;
    private int[] backgroundRes = { R.mipmap.welcome_bg_1,
            R.mipmap.welcome_bg_2};
    private LinearLayout videoLayout;
    /**
     * Starts true and follows the checkbox; only the start button's listener reads it.
     */
    private boolean agreed = true;
    // 背景图片序号
    private int position;

    public WelcomeFragmen() {
    }

    public WelcomeFragmen(int position) {
        this.position = position;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    public void clearImage() {
        // Requires onCreateView to have run first; before that backgroundImage is null.
        backgroundImage.setImageBitmap(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_welcome, null);
        backgroundImage = (ImageView) view.findViewById(R.id.start_top_relativie);
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two images only index 1 reacts to taps, so the first page never jumps.
                if (position == (backgroundRes.length - 1)) {
                    enterMainActivity(context);
                }
            }
        });
        Button button = (Button) view.findViewById(R.id.welcome_start_button);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.welcome_ll);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.welcome_checkbox);
        TextView agreementText = (TextView) view.findViewById(R.id.welcome_agreement);
        videoLayout = (LinearLayout) view.findViewById(R.id.welcome_video);
        // position indexes the two-element array, so only 0 and 1 are valid; any other value
        // throws ArrayIndexOutOfBoundsException.
        backgroundImage.setImageResource(backgroundRes[position]);
        if (position == backgroundRes.length - 1) {
            // Both branches hide the agreement row and start button.
            linearLayout.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        agreed = true;
                    } else {
                        agreed = false;
                    }
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!agreed) {

                        return;
                    }
                }
            });
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else {
            linearLayout.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void enterMainActivity(Context context) {
        // 判断是否执行
        int loop = PrefUtils.loadInt(context, "welcome_sum_"+ String.valueOf(AppExitState.getVersionCode(context)));

        // If the stored count starts at 0, successive entries read 0, 1 and 2, and the flag is set
        // on the third entry, which stores 3.
        if (loop >= 2) {
            PrefsHelper.init(context);
            PrefsHelper.putBoolean("welcome_"+ String.valueOf(AppExitState.getVersionCode(context)),true);
        }
        // Written after the check so the comparison above uses the value from before this entry.
        PrefUtils.saveInt(context, "welcome_sum_"+String.valueOf(AppExitState.getVersionCode(context)), loop + 1);
        // The cast on the next line throws ClassCastException for any context that is not a
        // WelcomActivity, after MainActivity has already been started.
        context.startActivity(new Intent(context, MainActivity.class));
        ((WelcomActivity) context).finish();

    }
}
