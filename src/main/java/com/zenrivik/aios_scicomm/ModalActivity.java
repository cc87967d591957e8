/*
 * Shows a fixed description text in a simple screen with a Close button that finishes the
 * activity. The "Type" extra of the launching intent selects the text.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ModalActivity extends Activity {

    private Button btnClose;
    private TextView lblDesc;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);


        // The title is the same for every Type value.
        setTitle("Physical Posters");

        btnClose = (Button) findViewById(R.id.btnClose);
        lblDesc = (TextView) findViewById(R.id.lblDesc);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            type = bd.getString("Type");
        }

        // Only "PP" fills in a description; any other Type, or none at all, leaves the layout's
        // default text. Comparing from the literal side avoids a crash when type is null.
        if ("PP".equals(type)) {

            lblDesc.setText("-20 categories.  Approx 20 posters selected in each category.\n\n-For the first time, an award has been instituted for each category in the form of - Free registration for AIOC 2018 and travel grant for the same.\n\n-The best of the e-poster shall win the coveted E.T.Selvam Award.\n\n-Encourage members and delegates to submit physical posters in the forthcoming AIOC.");
        }

        btnClose.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
    }
}
