/*
 * Builds and shows the upgrade prompt from values saved in the version store: whether the upgrade
 * is mandatory, and the update notes. A mandatory prompt cannot be cancelled, and either of its
 * buttons then finishes the host screen. The upgrade button also starts DownLoadNewVersionService
 * to fetch the new build.
 */
package cn.norrozo.mircocomment.utils.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.service.DownLoadNewVersionService;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

import java.io.Serializable;

public class VersionDialog implements Serializable {
    private static final long serialVersionUID = 1L;
    private VersionDialog dLJDialogManager;

    /**
     * Used both to build the dialog and, for a mandatory upgrade, cast to Activity so the screen
     * can be finished; in that case it must be an Activity.
     */
    Context context;

    public VersionDialog(Context context) {
        this.context = context;

    }

    /**
     * 版本升级对话框
     */
    public void versionCompare() {
        // Read once and captured as final, so both click listeners act on the value that shaped
        // the dialog even if the stored flag changes while the dialog is shown.
        final boolean isMandatoryUpgrade = ShareValueUtils
                .getMandatoryUpgrade(context);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (isMandatoryUpgrade) {
            alertDialog.setCancelable(false);
        }
        alertDialog.setTitle(R.string.new_version_code).setIcon(
                android.R.drawable.ic_dialog_info);
        String updateContent = ShareValueUtils.getUpdateContent(context);
        if (isMandatoryUpgrade) {
            alertDialog.setMessage(context
                    .getString(R.string.is_mandatory_upgrade));
        } else {
            alertDialog.setMessage(context.getString(R.string.new_version)
                    + context.getString(R.string.is_update_new_version));
        }
        // Null and empty notes both skip the custom view, leaving only the plain message.
        // Otherwise the notes get a heading followed by an HTML line break, are substituted into
        // the R.string.html template and are rendered through Html.fromHtml.
        if (updateContent != null && !"".equals(updateContent)) {
            String content = "更新内容:<br>"
                    + updateContent;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.update_content, null);
            TextView textview = (TextView) view
                    .findViewById(R.id.update_content);
            textview.setText(Html.fromHtml(String.format(
                    context.getString(R.string.html),
                    content)));
            alertDialog.setView(view);
        }
        alertDialog.setPositiveButton(R.string.now_upgrade,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The service is started before finishing, so the download has already
                        // been requested when a mandatory prompt closes its screen.
                        openDownService();
                        if (isMandatoryUpgrade) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .setNegativeButton(R.string.alater_date,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Declining a mandatory upgrade still closes the screen, so the
                                // user cannot stay on it without upgrading.
                                if (isMandatoryUpgrade) {
                                    ((Activity) context).finish();
                                }
                            }
                        }).show();
    }

    /**
     * 升级服务
     */
    private void openDownService() {
        Intent intent = new Intent(context,
                DownLoadNewVersionService.class);
        context.startService(intent);
    }

}
