/*
 * Shows or hides the soft keyboard for an EditText, showing it after a delay and hiding it at
 * once.
 */
package com.luojilab.you1ke.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class InputMethodUtil {

    public static void show(EditText editor){
        final EditText editorToshow = editor;
        final Timer timer = new Timer();
        // The keyboard request runs 500 ms later on the Timer's own background thread, not on the
        // caller's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One show per timer: its thread ends after this run.
                timer.cancel();
                InputMethodManager inputMethodManager = (InputMethodManager) editorToshow.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editorToshow, 0);
            }
        }, 500);

    }

    public static void hidden(EditText editor){
        // Hides whatever keyboard is attached to the editor's window, found through its window
        // token.
        InputMethodManager inputMethodManager =(InputMethodManager) editor.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        //隐藏输入法
        inputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(),0);
    }

}
