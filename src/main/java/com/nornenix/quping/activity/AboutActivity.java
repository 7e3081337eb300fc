/*
 * About screen that shows the app version and a contact number, and offers copying, sharing,
 * rating in the app market, a privacy page and an upgrade check. The views are looked up in
 * initData and filled in setupViews. setListeners hands every row's click to this activity, and
 * onUnDoubleClickView dispatches each click by view id. An upgrade check registers an observer on
 * the shared UpgradeChecker and then triggers it. When a newer version exists, a dialog's confirm
 * button passes the download URL to UpdateService.
 */
package com.nornenix.quping.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornenix.quping.R;
import com.nornenix.quping.bean.UpGradeInfo;
import com.nornenix.quping.manager.UpgradeChecker;
import com.nornenix.quping.server.UpdateService;
import com.nornenix.quping.ui.base.BaseActivity;
import com.nornenix.quping.ui.view.TitleView;
import com.nornenix.quping.utils.DialogUtils;
import com.nornenix.quping.utils.PackageUtils;
import com.nornenix.quping.utils.StatisticsUtils;
import com.nornenix.quping.utils.T;

import rx.Observer;

public class AboutActivity extends BaseActivity {

    /**
     * Holds the contact number that the rl_callwe row copies; it is bound in initData, so it is
     * null until that hook has run.
     */
    private TextView numberText;
    private TextView versionText;

    @Override
    protected void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void bindViews() {

    }

    @Override
    public void initData() {
        numberText = findViewById(R.id.tv_num);
        versionText = findViewById(R.id.tv_version);
    }

    @Override
    public void setupViews() {
        // Prefixes the installed version name with V, so a version name of 1.2.0 is shown as
        // V1.2.0; the privacy link below is drawn underlined so it reads as a link.
        versionText.setText("V" + PackageUtils.getAppVersionName(context));
        ((TextView) findViewById(R.id.tv_service)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.rl_callwe).setOnClickListener(this);
        findViewById(R.id.rl_checkupdate).setOnClickListener(this);
        findViewById(R.id.rl_share_us).setOnClickListener(this);
        findViewById(R.id.rl_value_us).setOnClickListener(this);
        ((TitleView) findViewById(R.id.view_title)).setClickBackFinish(this);
    }

    /**
     * The observer is set before check is called so that the result of this check reaches this
     * screen; onCompleted and onError are empty, so a failed check shows nothing at all.
     */
    private void checkUpdate() {
        UpgradeChecker.getInstance(context)
                .setObserver(new Observer<UpGradeInfo>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(final UpGradeInfo info) {
                        String maxversion = info.getData().getMaxversion();
                        // By these branches, false from compareVersion(installed, maxversion) is
                        // treated as already up to date and only gives a toast; otherwise the
                        // upgrade dialog is shown unless the activity is already finishing.
                        if (!PackageUtils.compareVersion(PackageUtils.getAppVersionName(context), maxversion)) {
                            T.show(context, "已经是最新版本", 500);
                        } else if (!isFinishing()) {
                            DialogUtils.showUpgradeDialog(context, info, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadUpdate(info.getData().getAppUrl());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        UpgradeChecker.getInstance(context).check();
    }

    /**
     * The URL travels under the extra key appURL, which has to match the key UpdateService reads
     * for the download to find it.
     */
    private void downloadUpdate(String appUrl) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("appURL", appUrl);
        context.startService(intent);
    }

    public void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            T.show(context, "您的手机没有安装Android应用市场", 500);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUnDoubleClickView(View v) {
        super.onUnDoubleClickView(v);
        switch (v.getId()) {
            case R.id.rl_callwe:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever numberText currently shows as plain text with the label "simple
                // text", then confirms with a toast.
                cm.setPrimaryClip(ClipData.newPlainText("simple text", numberText.getText()));
                T.show(context, getString(R.string.group_copy), 500);
                break;
            case R.id.rl_share_us:
                StatisticsUtils.generalEvent(context, "1024");
                DialogUtils.showAboutShareDialog(context);
                break;
            case R.id.rl_value_us:
                StatisticsUtils.generalEvent(context, "1033");
                openMarket();
                break;
            case R.id.rl_checkupdate:
                checkUpdate();
                break;
            case R.id.tv_service:
                // Opens the privacy page bundled in the app's assets, so it works without a
                // network.
                WebActivity.start(context, "file:///android_asset/privacy.html");
                break;
        }
    }
}
