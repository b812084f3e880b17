/*
 * Shows a consent prompt whose body text holds two clickable phrases, the privacy title and the
 * user-agreement title, and reports the user's choice through ConsentListener. onCreate builds the
 * list of link phrases from string resources and passes it to linkify. It also wires the agree and
 * refuse buttons, and each button dismisses the dialog before calling the listener. setListener
 * must be called before either button is tapped, because both handlers call the listener without a
 * null check.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.browser.PrivacyActivity;
import com.lenovo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialog extends Dialog {

    /**
     * Captured in the constructor; onCreate reads strings from it, and each link span uses it to
     * start PrivacyActivity.
     */
    private Context context = null;
    private ConsentListener listener;

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns content with a clickable, colored and non-underlined span over the first occurrence
     * of each link phrase. Empty content gives an empty string. An empty entry in links stops the
     * loop and returns content with no spans at all, including spans for links handled earlier.
     */
    public SpannableString linkify(Context context, final String content, List<String> links) {
        final SpannableString spannableString;
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        } else {
            spannableString = new SpannableString(content);

            for (final String link : links) {
                if (TextUtils.isEmpty(link)) {
                    return new SpannableString(content);
                }

                // When the phrase is absent, start and end both become 0, so the spans cover an
                // empty range and nothing is clickable for that link.
                int linkPoi = content.indexOf(link) == -1 ? -1 : content.indexOf(link);
                int start = linkPoi == -1 ? 0 : linkPoi;
                int end = linkPoi == -1 ? 0 : start + link.length();
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The URL is chosen by comparing the tapped phrase with the two title
                        // strings. Any other phrase keeps the empty URL, which is still passed to
                        // PrivacyActivity.start together with the phrase as its title.
                        String url = "";
                        if (TextUtils.equals(link, context.getString(R.string.privacy_title))) {
                            url = "https://policy.example/products/privacy.html";
                        } else if (TextUtils.equals(link, context.getString(R.string.user_protocol_title))) {
                            url = "https://agreement.example/browser/privacy";
                        }

                        PrivacyActivity.start(context, url, link);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the color set by ForegroundColorSpan but removes the underline
                        // that ClickableSpan draws by default.
                        ds.setUnderlineText(false);
                    }

                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Gives the link phrase a fixed text color over the same range as the clickable
                // span.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3367D6")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            return spannableString;
        }


    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anthorty_prompt);

        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvAgree = findViewById(R.id.tv_agree);
        TextView tvRefuse = findViewById(R.id.tv_refuse);

        String content = context.getString(R.string.anthorty_prompt_content);
        List<String> links = new ArrayList<>();
        links.add(context.getString(R.string.privacy_title));
        links.add(context.getString(R.string.user_protocol_title));
        tvContent.setText(linkify(context, content, links));
        // ClickableSpans in a TextView only receive taps when LinkMovementMethod is set.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAgree();
            }
        });

        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRefuse();
            }
        });

        // Makes the dialog window as wide as the screen, as tall as its content, and centered.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public interface ConsentListener {
        void onAgree();
        void onRefuse();
    }

}
