/*
 * Builds a composing screen made of one main photo with price tags, followed by extra text and
 * photo items the user can add, reorder and remove, and then exports it all. Each item view in
 * contentsLayout carries its Data as the view tag. collectItems copies the items into pricesList,
 * mainData and dataList whenever the view is destroyed or state is saved, and onViewCreated
 * rebuilds the items from those fields. Photo edits open a crop, filter or rotate fragment on the
 * back stack, and their results come back through ComposeActivity's static fields into
 * selectedData. Previews are decoded in the background into bitmapCache, and Done runs an export
 * that hands JPEG files, prices and text to a Callback.
 */
package com.melrerel.surprice.creation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.DisplayManager;
import com.melrerel.commons.Log;
import com.melrerel.commons.Recycler;
import com.melrerel.commons.SimpleTextWatcher;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.emoji.EmojiWindow;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.BundleUtils;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ImageViewUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.ParcelUtils;
import com.melrerel.commons.utils.PathUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.activity.ComposeSourceActivity;
import com.melrerel.surprice.creation.dialog.KeyPadDialogFragment;
import com.melrerel.surprice.creation.filter.FilterManager;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.setting.SettingManager;
import com.melrerel.surprice.spirit.view.PriceTagsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public final class ComposeFragment extends Fragment implements KeyPadDialogFragment.Callback, PriceTagsView.OnPriceTagsListener
{
    /**
     * Scroll container around the item list; Done scrolls it to the top when no price tag has been
     * placed yet.
     */
    private ScrollView contentsScroll;
    /**
     * Item list: indexes 0 and 1 hold fixed items, with the main photo item among them, and the
     * last child is also fixed; extra items live between them, at indexes 2 to childCount - 2.
     */
    ViewGroup contentsLayout;
    PriceTagsView priceTagsView;

    private EmojiWindow emojiWindow = new EmojiWindow();
    /**
     * Preview bitmaps keyed by Data, whose equality and hash use only the UUID, so an entry still
     * matches after its file or filter key changes.
     */
    HashMap<Data, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Snapshot of the view state taken by collectItems; it survives view recreation and is saved
     * in the instance state.
     */
    private ArrayList<Price> pricesList;
    private Data mainData;
    private ArrayList<Data> dataList;

    /**
     * Photo item currently open in a crop, filter or rotate fragment; the edit result is applied
     * to it when the view is rebuilt.
     */
    private Data selectedData;

    private Menu optionsMenu;

    /**
     * Filled by the background export, passed to the Callback, then set back to null.
     */
    ArrayList<File> exportedFiles;
    ArrayList<Price> exportedPrices;
    String exportedText;

    /**
     * Kept public for the framework's re-creation of fragments; callers should use newInstance so
     * that the KEY_FILE argument is present.
     */
    @Deprecated
    public ComposeFragment()
    {
        setHasOptionsMenu(true);
    }

    /**
     * Stores the main photo file under KEY_FILE; onViewCreated reads it only when no mainData has
     * been restored.
     */
    public static Fragment newInstance(File file)
    {
        final Fragment fragment = new ComposeFragment();

        final Bundle args = new Bundle();
        BundleUtils.putFile(args, "KEY_FILE", file);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns null when the fragment is unavailable. Otherwise the new item goes just before the
     * last child, so the trailing fixed child always stays last.
     */
    private View inflateItem(int layout)
    {
        if(FragmentUtils.isUnavailable(this))
            return null;

        final Activity activity = getActivity();
        final LayoutInflater inflater = activity.getLayoutInflater();

        final View view = inflater.inflate(layout, contentsLayout, false);

        contentsLayout.addView(view, contentsLayout.getChildCount() - 1);

        // Refreshed on every insert, because the old last extra item must now allow moving down.
        updateMoveButtons(contentsLayout);

        if(layout == R.layout.cre_item_compose_photo)
        {
            ListenerUtils.setClickHandler(view, R.id.filter, this, "onFilter");
            ListenerUtils.setClickHandler(view, R.id.crop, this, "onCrop");
            ListenerUtils.setClickHandler(view, R.id.rotate, this, "onRotate");
        }
        else
        {
            ListenerUtils.setClickHandler(view, R.id.emoji, this, "onEmoji");

            final TextView textView = ButterKnife.findById(view, R.id.text);

            textView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    final TextView textView = (TextView) v;

                    // Once the text is longer than 8 lines, the outer ScrollView is asked not to
                    // steal the gesture so the field itself can scroll; returning false leaves
                    // normal touch handling in place.
                    if(textView.getLayout().getLineCount() > 8)
                    {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    return false;
                }
            });

            final TextView characterCountView = ButterKnife.findById(view, R.id.characters_left);

            textView.addTextChangedListener(new SimpleTextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count)
                {
                    // Counts down from a 500 character budget and can go negative.
                    final int remainingCharacters = 500 - sequence.length();
                    TextViewUtils.setFormattedText(characterCountView, R.string.cre_characters_left, remainingCharacters);

                    // the counter becomes more opaque as the limit nears
                    final int colorAlpha = Math.min(Math.max(255 - remainingCharacters, 0), 255);
                    // Puts the alpha in the top byte over the grey 0x757575, so the value is an
                    // ARGB color.
                    final int alphaColor = (colorAlpha << 24) | 0x757575;
                    characterCountView.setTextColor(alphaColor);
                }
            });
        }

        ListenerUtils.setClickHandler(view, R.id.move_up, this, "onMoveUp");
        ListenerUtils.setClickHandler(view, R.id.move_down, this, "onMoveDown");

        ListenerUtils.setClickHandler(view, R.id.remove, this, "onRemove");

        return view;
    }

    /**
     * Walks up the parents from a clicked child to its enclosing item view, which has the id item;
     * returns null if no ancestor has that id.
     */
    private static View findItemView(View view)
    {
        while(view != null && view.getId() != R.id.item)
            view = (View) view.getParent();

        return view;
    }

    private void showFragment(Fragment fragment)
    {
        // The editor fragment replaces this one and goes on the back stack, so this fragment's
        // view is destroyed and rebuilt when the user comes back.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);

        transaction.commit();

        // Runs the replace at once instead of on a later frame.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * The offset is +1 or -1, and the move buttons keep the result inside the extra range: an item
     * at index 3 moved up lands at index 2.
     */
    private static void moveItem(View view, int offset)
    {
        final ViewGroup layout = (ViewGroup) view.getParent();

        for(int i = 0 ; i < layout.getChildCount() ; ++i)
        {
            final View itemLayout = layout.getChildAt(i);

            if(itemLayout == view)
            {
                layout.removeView(itemLayout);
                layout.addView(view, i + offset);

                break;
            }
        }

        updateMoveButtons(layout);
    }

    private static void updateMoveButtons(ViewGroup layout)
    {
        final int childCount = layout.getChildCount();

        for(int i = 0 ; i < childCount ; ++i)
        {
            final View child = layout.getChildAt(i);
            final View moveUp = child.findViewById(R.id.move_up);

            if(moveUp != null)
            {
                // The first extra item, at index 2, cannot move up into the fixed items; the fixed
                // items at 0 and 1 also end up disabled if they have this button.
                moveUp.setEnabled(i > 2);
            }

            final View moveDown = child.findViewById(R.id.move_down);

            if(moveDown != null)
            {
                // Only items before index childCount - 2 can move down; with 5 children, the item
                // at 2 can and the item at 3 cannot, so nothing passes the trailing fixed child.
                final boolean enabled = i < childCount - 1 - 1;

                moveDown.setEnabled(enabled);
            }
        }
    }

    /**
     * Recycles and removes the cached preview for this Data. A text item has no tag, so a null key
     * finds nothing and nothing happens.
     */
    void recycleBitmap(Data data)
    {
        final Bitmap cachedBitmap = bitmapCache.get(data);

        if(cachedBitmap != null)
            cachedBitmap.recycle();

        bitmapCache.remove(data);
    }

    private void loadPreview(final Data data, final MeasuredImageView imageView)
    {
        final View itemView = findItemView(imageView);
        // The tag is how collectItems, the edit handlers and the export find the item's Data.
        itemView.setTag(data);

        final Bitmap cachedBitmap = bitmapCache.get(data);

        if(cachedBitmap != null)
        {
            // A cached bitmap sets the aspect ratio itself and is shown at once, with no decoding.
            imageView.setRatio((double) cachedBitmap.getWidth() / cachedBitmap.getHeight());
            imageView.setImageBitmap(cachedBitmap);
            return;
        }

        final Context context = getActivity();

        final Point size = BitmapUtils.getImageSize(data.file);
        // The ratio comes from the file's image size before decoding, so the view can size itself
        // first; a 4000 by 3000 image gives 1.333.
        imageView.setRatio((double) size.x / size.y);

        new PreviewTask(this, context, data, imageView).execute();
    }

    /**
     * Shows the header hint only while the stored setting allows it; tapping it hides it and turns
     * the setting off.
     */
    private void maybeShowHeaderInfo()
    {
        final Context context = getActivity();
        final SettingManager settingManager = SettingManager.getInstance();

        if(!settingManager.isShowHeaderInfo(context))
            return;

        final View headerInfo = getView().findViewById(R.id.header_info);
        headerInfo.setVisibility(View.VISIBLE);

        ListenerUtils.setClickHandler(headerInfo, this, "onHeaderInfo");
    }

    private void collectItems()
    {
        // price tags
        pricesList = priceTagsView.getPricesList();

        // main data
        final View itemView = findItemView(priceTagsView);
        // The main photo's Data comes back from the tag that loadPreview put on its item view.
        mainData = (Data) itemView.getTag();

        // extra data
        dataList = new ArrayList<>();

        final int childCount = contentsLayout.getChildCount();

        // Skips the two fixed leading items and the trailing fixed child, so only extra items are
        // read, in their on-screen order.
        for(int i = 2 ; i < childCount - 1 ; ++i)
        {
            final View layout = contentsLayout.getChildAt(i);

            final TextView textView = (TextView) layout.findViewById(R.id.text);

            if(textView != null)
            {
                final String text = textView.getText().toString().trim();
                // Text items get a new Data with a fresh UUID on every snapshot; only photo items
                // keep their tagged Data, so the cache and edit results still match them.
                final Data data = new Data(text);
                dataList.add(data);
            }

            final ImageView imageView = (ImageView) layout.findViewById(R.id.image);

            if(imageView != null)
            {
                final Data tagData = (Data) layout.getTag();
                dataList.add(tagData);
            }
        }
    }

    private boolean hasPriceTags()
    {
        // With no view there is no price tag view to ask, so this counts as having no price tags.
        if(getView() == null)
            return false;

        final ArrayList<Price> pricesList = priceTagsView.getPricesList();
        return pricesList.size() > 0;
    }

    private void updateDoneIcon()
    {
        final int iconRes = hasPriceTags() ? R.drawable.cre_ic_action_done_ok : R.drawable.cre_ic_action_done_no;

        // The menu is null until onCreateOptionsMenu runs, and that method calls this again.
        if(optionsMenu != null)
        {
            final MenuItem doneMenuItem = optionsMenu.findItem(R.id.action_done);
            doneMenuItem.setIcon(iconRes);
        }
    }

    /**
     * Result of the keypad dialog opened in onPriceSelected.
     */
    @Override
    public final void onPriceConfirmed(Price price)
    {
        priceTagsView.updatePrice(price);
    }

    @Override
    public final boolean onBeforePriceAdded()
    {
        return true;
    }

    @Override
    public final boolean shouldAddPrice(PriceTagsView view)
    {
        // No more than 5 price tags; a sixth is refused with a toast.
        if(view.getPricesCount() >= 5)
        {
            ToastUtils.makeInfoToast(getActivity(), Toast.LENGTH_SHORT, R.string.cre_info_attach_maximum_prices).show();
            return false;
        }

        return true;
    }

    @Override
    public final void onPriceMoved()
    {

    }

    @Override
    public final void onPriceSelected(Price price)
    {
        updateDoneIcon();

        final FragmentManager fragmentManager = getChildFragmentManager();
        // Opens the keypad for the tapped price and sets this fragment as its target, so the
        // entered value arrives through onPriceConfirmed.
        KeyPadDialogFragment.newInstance(fragmentManager, price).setTargetFragment(this, 0);
    }

    @Override
    public final void onPriceLongPress()
    {
        updateDoneIcon();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(FragmentUtils.isUnavailable(this))
            return;

        // A cancelled or empty result adds no item.
        if(resultCode != Activity.RESULT_OK || data == null)
            return;

        // Result of the source picker started in onAddPhoto: a new photo item is added for the
        // picked file, with a new Data.
        final View itemView = inflateItem(R.layout.cre_item_compose_photo);

        final File file = ComposeSourceActivity.getTargetFile(data);
        final Data itemData = new Data(file);

        final MeasuredImageView imageView = (MeasuredImageView) itemView.findViewById(R.id.image);
        loadPreview(itemData, imageView);
    }

    @CalledByReflection
    public final void onAddPhoto(View view)
    {
        final Context context = getActivity();
        final ViewGroup layout = contentsLayout;

        final int childCount = layout.getChildCount();
        int counter = 0;

        for(int i = 0 ; i < childCount ; ++i)
        {
            final View childView = layout.getChildAt(i);
            final View imageView = childView.findViewById(R.id.image);

            if(imageView == null)
                continue;

            ++counter;
        }

        // Takes away the main photo's image from the count, so at most 5 extra photos are allowed.
        --counter;

        if(counter >= 5)
        {
            ToastUtils.makeInfoToast(getActivity(), Toast.LENGTH_SHORT, R.string.cre_info_add_maximum_extra_photos).show();
        }
        else
        {
            final Intent intent = ComposeSourceActivity.createIntent(context);
            startActivityForResult(intent, 0);
        }
    }

    @CalledByReflection
    public final void onAddText(View view)
    {
        final ViewGroup layout = contentsLayout;

        final int childCount = layout.getChildCount();
        int counter = 0;

        for(int i = 0 ; i < childCount ; ++i)
        {
            final View childView = layout.getChildAt(i);
            final View textView = childView.findViewById(R.id.text);

            if(textView == null)
                continue;

            ++counter;
        }

        // Counts every item that has a text field, allowing no more than 10.
        if(counter >= 10)
        {
            ToastUtils.makeInfoToast(getActivity(), Toast.LENGTH_SHORT, R.string.cre_info_add_maximum_texts).show();
        }
        else
        {
            inflateItem(R.layout.cre_item_compose_text);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The keys must match those written in onSaveInstanceState.
        if(savedInstanceState != null)
        {
            pricesList = savedInstanceState.getParcelableArrayList("KEY_PRICES_LIST");
            mainData = savedInstanceState.getParcelable("MAIN_DATA");
            dataList = savedInstanceState.getParcelableArrayList("DATA_LIST");
            selectedData = savedInstanceState.getParcelable("RESULT_DATA");
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_creation, menu);
        optionsMenu = menu;

        TextViewUtils.setActivityText(getActivity(), R.id.actionbar_title, R.string.cre_actionbar_title_compose);

        updateDoneIcon();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.cre_fragment_compose, container, false);
    }

    /**
     * Like onFilter and onRotate: remembers the edited item's Data and opens its editor with the
     * current file and filter key.
     */
    @CalledByReflection
    public final void onCrop(View view)
    {
        final View itemView = findItemView(view);

        selectedData = (Data) itemView.getTag();
        final Fragment fragment = CropFragment.newInstance(selectedData.file, selectedData.filterKey);
        fragment.setTargetFragment(this, 0);

        showFragment(fragment);

    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // Clearing the values view clears the whole map, after every cached bitmap has been
        // recycled.
        final Collection<Bitmap> bitmapCollection = bitmapCache.values();

        for(Bitmap cachedBitmap : bitmapCollection)
        {
            if(cachedBitmap == null)
                continue;

            cachedBitmap.recycle();
        }

        bitmapCollection.clear();

        System.gc();

        if(emojiWindow != null)
        {
            emojiWindow.release();
            emojiWindow = null;
        }
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Snapshots the items before the view references are cleared, so the view can be rebuilt
        // when this fragment comes back from the back stack.
        collectItems();

        contentsScroll = null;
        contentsLayout = null;
        priceTagsView = null;

        Recycler.recycle(this);
    }

    @CalledByReflection
    public final void onEmoji(View view)
    {
        final View itemView = findItemView(view);
        final EditText textView = (EditText) itemView.findViewById(R.id.text);

        final Activity activity = getActivity();
        final View rootView = getView();
        // The emoji window is attached to the text field of the item whose emoji button was
        // tapped.
        emojiWindow.attach(activity, rootView, textView);
    }

    @CalledByReflection
    public final void onFilter(View view)
    {
        final View itemView = findItemView(view);

        selectedData = (Data) itemView.getTag();
        final Fragment fragment = FilterFragment.newInstance(selectedData.file, selectedData.filterKey);
        fragment.setTargetFragment(this, 0);

        showFragment(fragment);
    }

    @CalledByReflection
    public final void onHeaderInfo(View view)
    {
        view.setVisibility(View.GONE);

        final Context context = getActivity();
        final SettingManager settingManager = SettingManager.getInstance();
        settingManager.setShowHeaderInfo(context, false);
    }

    @CalledByReflection
    public final void onMoveDown(View view)
    {
        final View itemView = findItemView(view);
        moveItem(itemView, +1);
    }

    @CalledByReflection
    public final void onMoveUp(View view)
    {
        final View itemView = findItemView(view);
        moveItem(itemView, -1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        final int itemId = item.getItemId();

        // Without a price tag, Done turns the header hint back on, shows it, scrolls up to it and
        // explains with a toast; with price tags it starts the export behind a progress dialog.
        if(itemId == R.id.action_done)
        {
            if(!hasPriceTags())
            {
                final Context context = getActivity();
                final SettingManager settingManager = SettingManager.getInstance();
                settingManager.setShowHeaderInfo(context, true);

                maybeShowHeaderInfo();

                contentsScroll.smoothScrollTo(0, 0);
                ToastUtils.makeInfoToast(getActivity(), Toast.LENGTH_SHORT, R.string.cre_info_at_least_one_price).show();
            }
            else
            {
                final FragmentManager fragmentManager = getChildFragmentManager();

                final AsyncExportProcess process = new CallbackExportProcess(this);

                process.executeWithProgress(fragmentManager, R.string.processing);
            }
        }
        else
        {
            handled = false;
        }

        return handled;
    }

    @CalledByReflection
    public final void onRemove(View view)
    {
        final View itemView = findItemView(view);

        final ViewGroup iLayout = (ViewGroup) itemView.getParent();
        // The item is removed before its image is released; its cached bitmap and the move buttons
        // of the items that remain are updated too.
        iLayout.removeView(itemView);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        ImageViewUtils.recycleImage(imageView);

        final Data data = (Data) itemView.getTag();
        recycleBitmap(data);

        updateMoveButtons(iLayout);
    }

    @CalledByReflection
    public final void onRotate(View view)
    {
        final View itemView = findItemView(view);

        selectedData = (Data) itemView.getTag();
        final Fragment fragment = RotateFragment.newInstance(selectedData.file, selectedData.filterKey);
        fragment.setTargetFragment(this, 0);

        showFragment(fragment);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // When the view is gone, this saves the snapshot taken in onDestroyView instead.
        if(!FragmentUtils.isUnavailable(this))
            collectItems();

        outState.putParcelableArrayList("KEY_PRICES_LIST", pricesList);
        outState.putParcelable("MAIN_DATA", mainData);
        outState.putParcelableArrayList("DATA_LIST", dataList);

        // Saved as well, so an edit that is still open can still be applied after the process is
        // re-created.
        outState.putParcelable("RESULT_DATA", selectedData);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        contentsScroll = ButterKnife.findById(view, R.id.contents_scroll);
        contentsLayout = ButterKnife.findById(view, R.id.contents);
        priceTagsView = ButterKnife.findById(view, R.id.price_tags);

        if(ComposeActivity.selectedFile != null)
            recycleBitmap(selectedData);

        maybeShowHeaderInfo();

        // On first creation the main Data comes from the KEY_FILE argument; a restored mainData
        // keeps its UUID and filter key.
        if(mainData == null)
        {
            final File mainFile = BundleUtils.getFile(getArguments(), "KEY_FILE");
            mainData = new Data(mainFile);
        }

        priceTagsView.setOnPriceTagsListener(this);

        if(pricesList != null)
            priceTagsView.setPricesList(pricesList);

        ListenerUtils.setClickHandler(view, R.id.filter, this, "onFilter");
        ListenerUtils.setClickHandler(view, R.id.crop, this, "onCrop");
        ListenerUtils.setClickHandler(view, R.id.rotate, this, "onRotate");

        ListenerUtils.setClickHandler(view, R.id.add_text, this, "onAddText");
        ListenerUtils.setClickHandler(view, R.id.add_photo, this, "onAddPhoto");

        if(dataList != null)
        {
            // Applies the editor's result, passed through static fields, to the edited Data, then
            // clears the fields so that it is applied only once.
            if(ComposeActivity.selectedFile != null)
            {
                selectedData.file = ComposeActivity.selectedFile;
                ComposeActivity.selectedFile = null;
            }

            if(ComposeActivity.selectedName != null)
            {
                selectedData.filterKey = ComposeActivity.selectedName;
                ComposeActivity.selectedName = null;
            }

            // Equality is by UUID, so this finds the list entry for the edited photo even when it
            // is a different instance.
            final int index = dataList.indexOf(selectedData);

            if(index != -1)
                dataList.set(index, selectedData);

            // Likewise for the main photo, whose item is tagged with mainData.
            if(mainData.equals(selectedData))
                mainData = selectedData;
        }

        // Loaded once an edit result is applied: the preview task reads the filter key.
        final MeasuredImageView mainImageView = (MeasuredImageView) getView().findViewById(R.id.image);
        loadPreview(mainData, mainImageView);

        // With no snapshot, the screen starts with one empty text item; otherwise items are
        // rebuilt in their saved order.
        if(dataList == null)
        {
            inflateItem(R.layout.cre_item_compose_text);
        }
        else
        {
            for(Data data : dataList)
            {
                // A Data with text and no file is a text item; anything else is rebuilt as a photo
                // item.
                if(data.text != null && data.file == null)
                {
                    final View itemView = inflateItem(R.layout.cre_item_compose_text);

                    final TextView textView = (TextView) itemView.findViewById(R.id.text);
                    TextViewUtils.setText(textView, data.text);
                }
                else
                {
                    final View itemView = inflateItem(R.layout.cre_item_compose_photo);
                    final MeasuredImageView imageView = (MeasuredImageView) itemView.findViewById(R.id.image);
                    loadPreview(data, imageView);
                }
            }
        }

        // Turned on only after the rebuild, so restoring items is not animated.
        ViewUtils.enableLayoutTransition(contentsLayout);
    }

    /**
     * Value for one item: text for a text item, or a file with an optional filter key for a photo
     * item. Its identity is a random UUID that survives parceling and edits.
     */
    public static final class Data implements Parcelable
    {
        private final String uuid;
        String text;
        File file;
        String filterKey;

        Data(String text)
        {
            uuid = UUID.randomUUID().toString();
            this.text = text;
        }

        Data(File file)
        {
            uuid = UUID.randomUUID().toString();
            this.file = file;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: uuid, text, file,
         * filterKey.
         */
        public Data(Parcel in)
        {
            uuid = in.readString();
            text = in.readString();
            file = ParcelUtils.readFile(in);
            filterKey = in.readString();
        }

        public final static Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public final Data createFromParcel(Parcel source)
            {
                return new Data(source);
            }

            @Override
            public final Data[] newArray(int size)
            {
                return new Data[size];
            }
        };

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags)
        {
            parcel.writeString(uuid);
            parcel.writeString(text);
            ParcelUtils.writeFile(parcel, file);
            parcel.writeString(filterKey);
        }

        @Override
        public final int hashCode()
        {
            return uuid.hashCode();
        }

        @Override
        public final boolean equals(Object o)
        {
            if(!(o instanceof Data))
                return false;

            if(o == this)
                return true;

            final Data d = (Data)o;
            return uuid.equals(d.uuid);
        }
    }

    /**
     * Decodes one photo's preview in the background, applies its filter, then shows and caches the
     * result on the main thread.
     */
    static final class PreviewTask extends AsyncTask {
        final ComposeFragment fragment;
        final Context context;
        final Data data;
        final MeasuredImageView imageView;

        PreviewTask(ComposeFragment fragment, Context context, Data data, MeasuredImageView view)
        {
            super();

            this.fragment = fragment;
            this.context = context;
            this.data = data;
            this.imageView = view;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            DisplayManager.getInstance();
            final Point windowSize = DisplayManager.getDisplaySize(context);

            // Scaled to the display width; the height argument is -1.
            final Bitmap bitmap = BitmapUtils.decodeScaledBitmap(data.file, Bitmap.Config.ARGB_8888, windowSize.x, -1);

            if(data.filterKey == null)
                return bitmap;

            final FilterManager filterManager = FilterManager.getInstance();

            final Bitmap filteredBitmap = filterManager.getFilter(data.filterKey).applyFilter(context, bitmap);

            // The unfiltered bitmap is recycled only when the filter returned a different bitmap.
            if(bitmap != filteredBitmap)
                bitmap.recycle();

            return filteredBitmap;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            final Bitmap filteredBitmap = (Bitmap)result;

            // If the fragment is gone by now, the result is neither shown nor cached.
            if(FragmentUtils.isUnavailable(fragment))
                return;

            imageView.setImageBitmap(filteredBitmap);

            // Any older preview for the same Data is recycled before the new one takes its place.
            fragment.recycleBitmap(data);
            fragment.bitmapCache.put(data, filteredBitmap);
        }
    }

    /**
     * Writes the composed items to files and text in the background, in on-screen order. Results
     * go into the owner's exported fields for onExportFinished.
     */
    abstract static class AsyncExportProcess extends AsyncProcess {
        final ComposeFragment owner;
        private Context context;

        public AsyncExportProcess(ComposeFragment fragment)
        {
            owner = fragment;

            // The application context is held for the background work instead of the activity.
            context = fragment.getActivity().getApplicationContext();
        }

        private Void buildExport()
        {
            owner.exportedFiles = new ArrayList<>();
            // The text starts empty and gets one line, ending in CRLF, for each non-blank text
            // item and each extra photo.
            owner.exportedText = "";

            final int childCount = owner.contentsLayout.getChildCount();

            for(int i = 0 ; i < childCount ; ++i)
            {
                final View layout = owner.contentsLayout.getChildAt(i);

                final TextView textView = (TextView) layout.findViewById(R.id.text);

                if(textView != null)
                {
                    final String optText = textView.getText().toString().trim();

                    if(!TextUtils.isEmpty(optText))
                        owner.exportedText += optText + "\r\n";
                }

                final ImageView imageView = (ImageView) layout.findViewById(R.id.image);

                if(imageView != null)
                {
                    final Data data = (Data) layout.getTag();

                    if(data == null)
                        continue;

                    // Each photo is decoded to fit within 1024 by 1024, filtered, and saved as a
                    // new JPEG at quality 80.
                    Bitmap bitmap = BitmapUtils.decodeScaledBitmap(data.file, Bitmap.Config.ARGB_8888, 1024, 1024);

                    final FilterManager filterManager = FilterManager.getInstance();

                    final Bitmap filteredBitmap = filterManager.getFilter(data.filterKey).applyFilter(context, bitmap);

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

                        // Photos at index 2 and above are extra items, so a marker with the file
                        // path and the width-to-height ratio goes into the text in order; 1024 by
                        // 768 gives 1.333. The main photo only goes into the file list.
                        if(i >= 2)
                        {
                            final float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                            owner.exportedText += String.format(Locale.US, "!!(file://%s,%3.3f)\r\n", createdFile.getAbsolutePath(), ratio);
                        }
                    }
                    catch(Exception e)
                    {
                        // A failed save is logged and that photo is skipped; the bitmap below is
                        // recycled either way.
                        Log.logException(e);
                    }

                    bitmap.recycle();
                }
            }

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

        /**
         * Runs AsyncProcess's own completion step, then drops the context.
         */
        protected void onExportFinished(Void result)
        {
            super.onPostExecute(result);
            context = null;
        }
    }

    static final class CallbackExportProcess extends AsyncExportProcess
    {
        final ComposeFragment fragment;

        CallbackExportProcess(ComposeFragment fragment)
        {
            super(fragment);
            this.fragment = fragment;
        }

        @Override
        protected final void onExportFinished(Void result)
        {
            // After the base cleanup, results reach the Callback only if the fragment is still
            // available; the exported fields are cleared in every case.
            super.onExportFinished(result);

            if(!FragmentUtils.isUnavailable(fragment))
            {
                final Callback callback = CallbackUtils.findCallback(fragment, Callback.class);

                if(callback != null)
                    callback.onExported(fragment.exportedFiles, fragment.exportedPrices, fragment.exportedText);
            }

            fragment.exportedFiles = null;
            fragment.exportedPrices = null;
            fragment.exportedText = null;
        }

        @Override
        protected void onPostExecute(Object object)
        {
            onExportFinished((Void)object);
        }
    }

    /**
     * Receives the JPEG files in layout order, the price tags, and the text with one marker line
     * for each extra photo.
     */
    public interface Callback {
        void onExported(ArrayList<File> files, ArrayList<Price> prices, String text);
    }
}
