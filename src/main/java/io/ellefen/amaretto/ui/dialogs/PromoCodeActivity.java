/*
 * Lets the user type a promo code and sends it to the SDK, closing with RESULT_OK once the server
 * accepts it.
 */
package io.ellefen.amaretto.ui.dialogs;

import adult.dating.amaretto.R;

import android.os.Bundle;
import android.widget.EditText;

import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.sdk.ELLEFEN;

public class PromoCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        EditText code = findViewById(R.id.code);
        findViewById(R.id.apply).setOnClickListener(v -> {
            String text = code.getText().toString().trim();
            // Blank or whitespace-only input is rejected on the device, without a request.
            if (text.isEmpty()) {
                code.setError(getString(R.string.promo_empty));
                return;
            }
            // A server error is shown on the input field and the screen stays open for another
            // try.
            ELLEFEN.applyPromoCode(text).subscribe(res -> {
                setResult(RESULT_OK);
                finish();
            }, err -> code.setError(err.getMessage()));
        });
    }
}
