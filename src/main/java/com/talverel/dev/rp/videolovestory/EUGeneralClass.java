/*
 * Static helpers with no shared state: a connectivity check, a yes/no exit dialog, and the
 * ad-consent flow. The consent path starts in DoConsentProcess, which reads the consent SDK's
 * stored status and either records it through SaveConsent or opens ShowConsentDialog. The two
 * consent choices in that dialog also end in SaveConsent. SaveConsent is the only place that
 * writes both the SDK status and the FastSave flags, so the two stay in step. Both dialogs use the
 * transparent style, drop the title bar and pass their text views through setFont.
 */
package com.talverel.dev.rp.videolovestory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Shared helpers for the screens: connectivity, the exit dialog, the consent step and toasts.
 */
public class EUGeneralClass {

    /**
     * Reports a connection only when there is an active network that says it is connected; a
     * missing ConnectivityManager or no active network both give false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks whether to leave. Yes finishes the first activity and, when given, the second one.
     */
    public static void ExitDialog(final Activity activity, final Activity start_activity) {
        // A fresh dialog is built on every call and no reference to it is kept, so repeated calls
        // show separate dialogs.
        final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);
        setFont(activity, btn_yes, btn_no, txt_header, txt_message);
        txt_header.setText(activity.getString(R.string.app_name));
        // The message and button labels are fixed English strings set in code, replacing whatever
        // text the layout holds.
        txt_message.setText("Are you sure you want to exit?");
        btn_yes.setText("Yes");
        btn_no.setText("No");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finishing so it is not left attached to the
                // window of a finishing activity.
                dialog.dismiss();
                activity.finish();
                // A null start_activity is allowed, and then only activity is finished.
                if (start_activity != null) {
                    start_activity.finish();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Consent step for an EEA user without stored consent. A known status is recorded at once,
     * UNKNOWN asks through the consent dialog.
     */
    public static void DoConsentProcess(final Activity activity, final Context context) {
        // PERSONALIZED and NON_PERSONALIZED are saved again so the FastSave flags match the SDK.
        // Any other value, including UNKNOWN, opens the dialog.
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        if (consentStatus == ConsentStatus.PERSONALIZED) {
            SaveConsent(context, ConsentStatus.PERSONALIZED);
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            SaveConsent(context, ConsentStatus.NON_PERSONALIZED);
        } else {
            ShowConsentDialog(activity, context);
        }
    }

    /**
     * Records a choice in two places: the consent SDK and three FastSave flags. REMOVE_ADS is
     * always reset to false here, SHOW_NON_PERSONALIZE_ADS is true only for NON_PERSONALIZED, and
     * ADS_CONSENT_SET marks that a choice exists. For example, NON_PERSONALIZED stores false, true
     * and true.
     */
    private static void SaveConsent(Context context, ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", status == ConsentStatus.NON_PERSONALIZED);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    private static void ShowConsentDialog(final Activity activity, final Context context) {
        final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_custom);
        // Not cancelable, so the back key and taps outside do nothing; the dialog closes only
        // through one of the four choices below.
        dialog.setCancelable(false);
        TextView txt_appName = (TextView) dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = (TextView) dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_ask_continue = (TextView) dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = (TextView) dialog.findViewById(R.id.eudialog_txt_desc);
        TextView txt_learn = (TextView) dialog.findViewById(R.id.eudialog_lbl_learnmore);
        // The four choice labels are looked up only to set their font; their texts come from the
        // layout.
        setFont(activity, txt_appName, txt_care, txt_ask_continue, txt_desc, txt_learn,
                (TextView) dialog.findViewById(R.id.eudialog_lbl_continue),
                (TextView) dialog.findViewById(R.id.eudialog_lbl_irrelevant),
                (TextView) dialog.findViewById(R.id.eudialog_lbl_removeads),
                (TextView) dialog.findViewById(R.id.eudialog_lbl_exit));

        txt_appName.setText(activity.getString(R.string.app_name));
        txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        txt_ask_continue.setText("This app uses your data to serve you personalized ads.");
        txt_desc.setText("You need to click 'yes, continue' to use this app else you can pay for ad free version.Without your consent you will not be able to use this app.");
        txt_learn.setText("Privacy & Policy\nHow App & our partners uses your data!");

        RelativeLayout rel_continue = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irrelevant = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_removeads = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit = (RelativeLayout) dialog.findViewById(R.id.eudialog_rel_exit);

        // Personalized ads are recorded through SaveConsent, the same path used for a stored
        // PERSONALIZED status.
        rel_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                ShowSuccessToast(context, "Thank you for continue to see personalize ads!");
                SaveConsent(context, ConsentStatus.PERSONALIZED);
            }
        });

        // Non-personalized ads: SaveConsent sets SHOW_NON_PERSONALIZE_ADS to true.
        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                ShowSuccessToast(context, "Thank you for continue to see non-personalize ads!");
                SaveConsent(context, ConsentStatus.NON_PERSONALIZED);
            }
        });

        // No billing client lives on the inner screens: the dialog closes, nothing is recorded,
        // and the question comes back on the next check. The purchase is offered on the home screen.
        rel_removeads.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Leaving records nothing. finishAffinity closes this activity and the ones below it in
        // the task that share its affinity.
        rel_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                activity.finishAffinity();
            }
        });

        // The dialog is not dismissed here, so after the browser the user comes back to the same
        // choice.
        txt_learn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy_policy.html")));
            }
        });

        dialog.show();
    }

    /**
     * A short toast; here it carries the thanks after a consent choice.
     */
    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the asset typeface again on every call and sets it on each view in order. If an
     * exception is thrown part way, the remaining views keep their current typeface.
     */
    private static void setFont(Context context, TextView... views) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.roboto_font_path);
            for (TextView view : views) {
                view.setTypeface(typeface);
            }
        } catch (Exception e) {
            // The default font stays when the asset is missing.
        }
    }
}
