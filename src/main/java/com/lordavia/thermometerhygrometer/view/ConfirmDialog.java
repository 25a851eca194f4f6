/*
 * Builds its layout once, from the constructor, then lets callers fill in the title and the
 * buttons. Both title overloads write to the layout's own title view, and the positive and
 * negative setters just forward to confirm and cancel. Every button goes through one private
 * setButton, which shows the button and wraps its click.
 */
package com.lordavia.thermometerhygrometer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.pro.R;

/**
 * A title with up to two buttons, confirm (positive) and cancel (negative); a button shows once
 * it is set. A button's listener runs on click; a button set without a listener dismisses.
 */
public class ConfirmDialog extends Dialog {
    private TextView titleText;
    private Button confirmButton;
    private Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Public, so it can be called again; the guard returns early when the views are already found.
     */
    public void initViews() {
        // Without this check a second call would run setContentView again and replace the layout
        // the fields point to.
        if (titleText != null) {
            return;
        }
        // Must come before setContentView; Android refuses window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleText = (TextView) findViewById(R.id.dialog_title);
        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Dialog's own window title is removed by FEATURE_NO_TITLE, so the text goes to the
        // layout's title view.
        titleText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        // Resolves the resource id and shares the String path, so both setters end in setButton.
        setConfirmButtonText(getContext().getString(textId), listener);
    }

    public void setConfirmButtonText(String text, View.OnClickListener listener) {
        setButton(confirmButton, text, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setConfirmButton(textId, listener);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        setButton(cancelButton, getContext().getString(textId), listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setCancelButton(textId, listener);
    }

    /**
     * Each call replaces the button's previous click listener, so the last setter for a button
     * wins.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Setting a button makes it visible; nothing in this class hides it again.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open; that listener must call dismiss itself if
                // the dialog should close.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
