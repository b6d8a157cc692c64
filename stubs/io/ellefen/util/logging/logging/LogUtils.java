/*
 * Opens a mail app with the reason's subject and body plus the recent log lines, or shows a toast
 * when no mail app is found.
 */
package io.ellefen.util.logging.logging;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import io.privivex.R;

/** Stand-in for the maker's log mailer: an e-mail to customer care with the recent log lines. */
public class LogUtils {

    public enum EMAIL_REASON {
        PAYGATE(R.string.customer_care_paygate, R.string.paygate_text_body),
        NOSOUL_FEEDBACK(R.string.no_one_around, R.string.no_one_around_text_body),
        CUSTOMER_CARE(R.string.customer_care, R.string.customer_care_error);

        final int subject;
        final int body;

        EMAIL_REASON(int subject, int body) {
            this.subject = subject;
            this.body = body;
        }
    }

    public static void sendLogs(Context context, EMAIL_REASON reason) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.mail_address_for_customer_care)))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(reason.subject))
                .putExtra(Intent.EXTRA_TEXT, context.getString(reason.body) + "\n\n" + Log.recentLines());
        try {
            context.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_setup_mail_app, Toast.LENGTH_LONG).show();
        }
    }
}
