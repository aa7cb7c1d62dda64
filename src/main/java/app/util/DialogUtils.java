package app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;

public class DialogUtils {

    public static void safeDismissDialog(Dialog dialog) {
        if (null != dialog) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void safeDismissDialogInterface(DialogInterface dialogInterface) {
        if (null != dialogInterface) {
            try {
                dialogInterface.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void safeDismissPopupView(final PopupWindow popupWindow){
        if(null!= popupWindow){
            try {
                popupWindow.dismiss();
            }catch (Throwable ignored){}
        }
    }
}
