/*
 * Collects a name and an account from two text fields and hands them back to the activity that
 * started this one. Closing returns a cancelled result with no data. Binding succeeds only when
 * both trimmed fields are non-empty; the values go back in two string extras with an OK result,
 * and the caller must read those same keys.
 */
package com.test.ad.demo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.test.ad.demo.R;

public class BindAccountActivity extends AppCompatActivity {
    private EditText etName, etAccount;
    private Button btnBind;
    private ImageView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        etName = findViewById(R.id.et_name);
        etAccount = findViewById(R.id.et_account);
        btnBind = findViewById(R.id.btn_bind);
        btnClose = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the cancelled result before finishing lets the caller tell a close apart
                // from a bind, and no intent comes back with it.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input made only of spaces count as empty, so "  " fails the check
                // below and the activity stays open.
                String name = etName.getText().toString().trim();
                String account = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    Toast.makeText(BindAccountActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("alipay_name", name);
                intent.putExtra("alipay_account", account);
                // The result must be set before finish so it is delivered when the activity
                // closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
