/*
 * Shows the whole text of an asset file in a dialog with the negative button hidden. showAssetText
 * stores the asset path and a fixed title, the open-source licenses string, in the arguments.
 * onCreate reads both back, and onViewCreated reads the asset at once and hands the text to the
 * dialog_text view.
 */
package com.melrerel.commons.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrerel.commons.R;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

public final class TextDialogFragment extends BaseDialogFragment
{
    private int titleResId;

    private String assetPath;

    @Deprecated
    public TextDialogFragment()
    {
    }

    public static TextDialogFragment showAssetText(FragmentManager fm, String assetPath)
    {
        TextDialogFragment fragment = new TextDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TITLE_RES_ID", R.string.dialog_open_source_licenses);
        bundle.putString("KEY_TEXT_ASSET_PATH", assetPath);

        fragment.setArguments(bundle);
        fragment.show(fm, "TEXT_DIALOG");

        return fragment;
    }

    @Override
    protected final int getContentLayoutId()
    {
        return R.layout.inc_text_dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        titleResId = getArguments().getInt("KEY_TITLE_RES_ID");
        assetPath = getArguments().getString("KEY_TEXT_ASSET_PATH");
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        if (titleResId != 0)
        {
            setTitle(titleResId);
        }

        // A null or empty path skips loading and leaves the text view as the layout defines it.
        if (!TextUtils.isEmpty(assetPath))
        {
            try
            {
                final InputStream in = getActivity().getAssets().open(assetPath);
                final String text;

                try
                {
                    // IOUtils.toString reads the whole stream into one String using the platform
                    // default charset; the finally closes the stream even when reading throws.
                    text = IOUtils.toString(in);
                }
                finally
                {
                    in.close();
                }

                final TextView textView = (TextView) getView().findViewById(R.id.dialog_text);

                // setText is posted to the view's queue, so the text is set on a later pass of the
                // main thread after this method returns.
                textView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        textView.setText(text);
                    }
                });
            }
            catch (Exception e)
            {
                // An unreadable asset leaves the text empty.
            }
        }

        // Runs whether the text loaded or not, so the negative button is hidden in both cases.
        hideNegativeButton();
    }
}
