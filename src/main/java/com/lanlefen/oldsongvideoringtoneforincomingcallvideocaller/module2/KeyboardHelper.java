/*
 * Hides the soft keyboard for an activity by passing a window token to the input method service.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
    public static void hideSoftKeyboard(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        // With no focused view, a new View that is not attached to any window stands in, and its
        // window token is null.
        if(null == view){
            view = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
