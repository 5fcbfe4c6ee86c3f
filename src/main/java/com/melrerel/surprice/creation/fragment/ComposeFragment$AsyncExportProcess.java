package com.melrerel.surprice.creation.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.Log;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.PathUtils;
import com.melrerel.surprice.creation.R$id;
import com.melrerel.surprice.creation.filter.FilterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the export from the current layout: trimmed text lines plus a JPEG file for every photo
 * item.
 */
abstract class ComposeFragment$AsyncExportProcess extends AsyncProcess {
    final ComposeFragment owner;
    private Context context;

    public ComposeFragment$AsyncExportProcess(ComposeFragment fragment)
    {
        owner = fragment;

        // Application context, so the background work does not hold the activity.
        context = fragment.getActivity().getApplicationContext();
    }

    private Void buildExport()
    {
        owner.exportedFiles = new ArrayList<>();
        owner.exportedText = "";

        final int childCount = owner.contentsLayout.getChildCount();

        // Walks every child, including the main item before index 2, so files come out in layout
        // order with the main photo first.
        for(int i = 0 ; i < childCount ; ++i)
        {
            final View layout = owner.contentsLayout.getChildAt(i);

            final TextView textView = (TextView) layout.findViewById(R$id.text);

            if(textView != null)
            {
                final String optText = textView.getText().toString().trim();

                // Blank text is skipped; every kept line ends with CRLF.
                if(!TextUtils.isEmpty(optText))
                    owner.exportedText += optText + "\r\n";
            }

            final ImageView imageView = (ImageView) layout.findViewById(R$id.image);

            if(imageView != null)
            {
                final ComposeFragment$Data data = (ComposeFragment$Data) layout.getTag();

                if(data == null)
                    continue;

                // Decoded to fit within 1024x1024, then saved as JPEG at quality 80.
                Bitmap bitmap = BitmapUtils.decodeScaledBitmap(data.file, Bitmap.Config.ARGB_8888, 1024, 1024);

                final FilterManager filterManager = FilterManager.getInstance();

                final Bitmap filteredBitmap = filterManager.getFilter(data.filterKey).apply(context, bitmap);

                if(bitmap != filteredBitmap)
                {
                    bitmap.recycle();

                    bitmap = filteredBitmap;
                }

                try
                {
                    final File createdFile = PathUtils.createFile(context, "Preview", ".jpg");

                    BitmapUtils.saveBitmap(bitmap, createdFile, Bitmap.CompressFormat.JPEG, 80);
                    owner.exportedFiles.add(createdFile);

                    // Only extra photos, at index 2 or later, also get a marker in the text,
                    // placing them among the text lines. A 1024x768 image gives a ratio of
                    // "1.333"; Locale.US keeps the dot separator.
                    if(i >= 2)
                    {
                        final float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                        owner.exportedText += String.format(Locale.US, "!!(file://%s,%3.3f)\r\n", createdFile.getAbsolutePath(), ratio);
                    }
                }
                catch(Exception e)
                {
                    // A failed save is logged and that photo is left out; the loop goes on and the
                    // bitmap is still recycled.
                    Log.logException(e);
                }

                bitmap.recycle();
            }
        }

        // Prices are read last, after all files are written.
        owner.exportedPrices = owner.priceTagsView.getPricesList();
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return buildExport();
    }

    @Override
    protected void onPostExecute(Object output)
    {
        onExportFinished((Void)output);
    }

    protected void onExportFinished(Void result)
    {
        super.onPostExecute(result);
        // Context dropped once the export is finished.
        context = null;
    }
}
