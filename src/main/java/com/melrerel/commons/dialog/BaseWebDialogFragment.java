/*
 * Loads the KEY_URL argument into a WebView, with extra headers from getAdditionalHeaders, and
 * shows the WebView in place of the progress view once a page finishes. PDF web links are handed
 * to ACTION_VIEW and mailto links to ACTION_SENDTO, while other links stay in the WebView.
 */
package com.melrerel.commons.dialog;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrerel.commons.R;

import java.util.Map;

public abstract class BaseWebDialogFragment extends BaseDialogFragment
{
    protected String url;

    @Override
    protected final int getContentLayoutId()
    {
        return R.layout.inc_web_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read in onCreate so onViewCreated can test it; an empty or missing URL leaves the
        // WebView never loaded.
        url = getArguments().getString("KEY_URL");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(!TextUtils.isEmpty(url))
        {
            final WebView webView = (WebView) getView().findViewById(R.id.web_view);
            Map<String,String> headers = getAdditionalHeaders();

            webView.loadUrl(url,headers);
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // The page can finish after the dialog's view is gone, when getView returns
                    // null, so nothing is touched then.
                    if(getView() != null)
                    {
                        getView().findViewById(R.id.progress).clearAnimation();
                        getView().findViewById(R.id.progress).setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    try
                    {
                        // Only a string matching Patterns.WEB_URL whose text ends in ".pdf" goes
                        // to an external viewer; returning true keeps the WebView from loading it.
                        if (!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches() && url.endsWith(".pdf"))
                        {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }
                        else if (MailTo.isMailTo(url))
                        {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e)
                    {
                        // fall back to the default handling
                    }
                    // The default tells the WebView to load the URL itself.
                    return super.shouldOverrideUrlLoading(view,url);
                }
            });
        }
    }

    /**
     * Subclasses override this to send extra request headers; null adds none.
     */
    protected Map<String, String> getAdditionalHeaders()
    {
        return null;

    }
}
