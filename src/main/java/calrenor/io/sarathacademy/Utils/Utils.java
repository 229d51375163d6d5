/*
 * Builds and shows an AlertDialog from the caller's title, message and button labels. The same
 * context both hosts the dialog and starts the settings screen, so it must be able to show a
 * window and start activities.
 */
package calrenor.io.sarathacademy.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class Utils {

    // Both callers pass 1, the no-connection alert: the positive button opens the wireless settings.
    public void alertDialog(int type, final Context context, String title, String message, String positive, String negative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs after alertDialog has returned, which is why it uses
                        // the captured final context.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only closes the dialog and starts nothing.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
