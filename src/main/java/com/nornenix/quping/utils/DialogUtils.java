package com.nornenix.quping.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.nornenix.quping.R;
import com.nornenix.quping.bean.UpGradeInfo;
import com.nornenix.quping.ui.ConfirmListener;

/**
 * The app's dialogs.
 */
public class DialogUtils {

    /**
     * Returns the dialog unshown. leftText's button calls left, rightText's calls right (either
     * may be null); both close the dialog.
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String content,
                                             final ConfirmListener left, final ConfirmListener right,
                                             String leftText, String rightText) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftText, confirm(left))
                .setPositiveButton(rightText, confirm(right))
                .create();
    }

    private static DialogInterface.OnClickListener confirm(final ConfirmListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
    }

    /**
     * Shows the new version; the upgrade button calls onUpgrade, the other onCancel (either may
     * be null).
     */
    public static Dialog showUpgradeDialog(Context context, UpGradeInfo info,
                                           View.OnClickListener onCancel, View.OnClickListener onUpgrade) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("V" + info.getData().getMaxversion())
                .setNegativeButton("以后再说", click(onCancel))
                .setPositiveButton("立即更新", click(onUpgrade))
                .create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    /**
     * Shows a dialog whose R.id.tv_progress the caller updates; it cannot be cancelled.
     */
    public static Dialog showDownloadProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_download_progress);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Opens the system's share dialog with a recommendation of the app.
     */
    public static void showAboutShareDialog(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getPackageName()));
        context.startActivity(Intent.createChooser(send, "分享"));
    }
}
