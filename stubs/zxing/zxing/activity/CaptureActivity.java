// Stand-in for the app's local zxing module (zxing.activity.CaptureActivity, no published artifact): the QR scanner
// screen. There is no camera here: the decoded text is typed into a field and confirmed. Started for a result, it
// returns the text under IntentKey.VALUE (RESULT_CANCELED on back); started with no mode (the gateway search), it opens
// the gateway SearchActivity with the text under IntentKey.VALUE. Started in the certification modes
// (intent_auth, intent_auth_apartment, intent_auth_park) it handles the property code itself, as the module did:
// "0,communityId,customerId" (community code) or "1,encryptData" (device code).
package zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnevio.community.ui.property.AuthenticationChooseActivity;
import com.telnevio.community.ui.property.CertificateActivity;
import com.telnevio.community.ui.smarthome.apartment.SearchActivity;
import com.telnevio.community.util.IntentKey;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;

import java.io.Serializable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CaptureActivity extends Activity {

    /** The decoded text (typed, as there is no camera). */
    public EditText text;
    /** Confirms the decoded text. */
    public Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> onDecoded(text.getText().toString()));
        layout.addView(text);
        layout.addView(confirm);
        setContentView(layout);
    }

    private void onDecoded(String decoded) {
        String mode = getIntent().getStringExtra(IntentKey.VALUE.getValue());
        if (mode == null) {
            // Started with no mode (the gateway search's scanner): a new search for the scanned serial.
            startActivity(new Intent(this, SearchActivity.class).putExtra(IntentKey.VALUE.getValue(), decoded.trim()));
            finish();
            return;
        }
        if (!mode.startsWith(IntentKey.AUTH.getValue())) {
            setResult(RESULT_OK, new Intent().putExtra(IntentKey.VALUE.getValue(), decoded));
            finish();
            return;
        }
        String[] parts = decoded.trim().split(",");
        String type = parts[0];
        if (!(type.equals("0") && parts.length == 3) && !(type.equals("1") && parts.length == 2)) {
            Toast.makeText(this, decoded, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode.equals(IntentKey.AUTH.getValue())) {
            Intent intent = new Intent(this, AuthenticationChooseActivity.class);
            intent.putExtra(IntentKey.IDENTIFY_TYPE.getValue(), type);
            if (type.equals("0")) {
                intent.putExtra(IntentKey.COMMUNITY_ID.getValue(), parts[1]);
                intent.putExtra(IntentKey.CUSTOMER_ID.getValue(), parts[2]);
            } else {
                intent.putExtra(IntentKey.ENCRYPT_DATA.getValue(), parts[1]);
            }
            startActivity(intent);
            finish();
            return;
        }
        NCService service = ((NCApplication) getApplication()).getService();
        Observable<? extends Serializable> data = type.equals("0")
                ? service.getCommunityInfo(parts[1], parts[2])
                : service.getWeijuApartment(parts[1]);
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    Intent intent = new Intent(this, CertificateActivity.class);
                    intent.putExtra(IntentKey.VALUE.getValue(), mode);
                    intent.putExtra(IntentKey.IDENTIFY_TYPE.getValue(), type);
                    if (type.equals("0")) {
                        intent.putExtra(IntentKey.COMMUNITY_ID.getValue(), parts[1]);
                        intent.putExtra(IntentKey.CUSTOMER_ID.getValue(), parts[2]);
                    } else {
                        intent.putExtra(IntentKey.ENCRYPT_DATA.getValue(), parts[1]);
                    }
                    intent.putExtra(IntentKey.DATA.getValue(), found);
                    startActivity(intent);
                    finish();
                }, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
