/*
 * Stand-in for the sign-in pages of the services the account SDK signs players in with (Facebook,
 * Twitter, Google, Naver), which can't be had: the player types the name of the account to sign in
 * as and signs in, or cancels. The same name is the same user of that service (its id is made from
 * service and name); each sign-in gets a new token.
 */
package standin.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInActivity extends Activity {
    private static final String EXTRA_SERVICE = "service";
    private static final Map<String, Listener> LISTENERS = new ConcurrentHashMap<>();

    /** Hears the page's result, for a service whose library hears its page itself. */
    public interface Listener {
        void onResult(int resultCode, Intent data);
    }

    private String mService;
    private EditText mName;

    /**
     * The page of the service. Its result: the request's extras and "user_id" (a long),
     * "user_name", "token", "secret".
     */
    public static Intent intent(Context context, String service) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_SERVICE, service);
    }

    /** The listener hears the next result of the service's page. */
    public static void listen(String service, Listener listener) {
        LISTENERS.put(service, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService = getIntent().getStringExtra(EXTRA_SERVICE);
        TextView title = new TextView(this);
        title.setText("Sign in to " + mService);
        mName = new EditText(this);
        mName.setHint("Account name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String name = mName.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                finish(RESULT_OK, user(name));
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish(RESULT_CANCELED, null));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(mName);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish(RESULT_CANCELED, null);
    }

    private Intent user(String name) {
        UUID id = UUID.nameUUIDFromBytes((mService + ":" + name).getBytes(StandardCharsets.UTF_8));
        return new Intent().putExtras(getIntent())
                .putExtra("user_id", id.getMostSignificantBits() & Long.MAX_VALUE)
                .putExtra("user_name", name)
                .putExtra("token", UUID.randomUUID().toString())
                .putExtra("secret", UUID.randomUUID().toString());
    }

    private void finish(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
        Listener listener = LISTENERS.remove(mService);
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }
}
