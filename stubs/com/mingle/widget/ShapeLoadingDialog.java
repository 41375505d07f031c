// Stand-in for the loading dialog library com.mingle.widget, which no registry serves: a dialog that
// shows the loading text, without the library's animated shapes.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class ShapeLoadingDialog extends Dialog {
    private ShapeLoadingDialog(Context context, String text) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(48, 48, 48, 48);
        setContentView(textView);
    }

    public static class Builder {
        private final Context context;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder loadText(String text) {
            this.text = text;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(context, text);
        }
    }
}
