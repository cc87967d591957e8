package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks a question on the abstract given by the "abs_id" extra. The question is saved with a null
 * QueryId, so the next query sync sends it.
 */
public class NewQueryActivity extends Activity {
    Database db;
    Integer abs_id = null;
    Abstract_v1 abs = null;

    EditText txtQuery;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_query);
        setTitle("New Query");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            abs_id = b.getInt("abs_id");
        }
        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        abs = db.getAbstract(abs_id);

        txtQuery = findViewById(R.id.txtQuery);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is ignored. A question has no reply fields: ReplyforId and the
                // replier are null.
                if (!txtQuery.getText().toString().trim().isEmpty()) {
                    db.saveQuery(null, MyApplication.UserId, MyApplication.Name, txtQuery.getText().toString().trim(),
                            abs.abs_type, abs.abs_id, null, null, null);
                    finish();
                }
            }
        });
    }
}
