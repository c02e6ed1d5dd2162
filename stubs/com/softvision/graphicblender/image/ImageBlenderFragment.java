/*
 * Stand-in for com.softvision.graphicblender.image.ImageBlenderFragment (graphic blender library),
 * which no registry serves. Shows the background image with one overlay image centred on it (a path
 * that is a web address is loaded from there, off the main thread); a tap on the picture moves to
 * the next overlay. The options menu shares or downloads the blend: the
 * background, the overlay and the watermark drawn into one PNG, written to the cache or download
 * folder of the config. Results go to the host activity as an ImageBlenderListener.
 */
package com.softvision.graphicblender.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageBlenderFragment extends Fragment
{
    private static final String ARG_BACKGROUND_PATH = "background_path";
    private static final String ARG_CONFIG = "config";
    private static final String STATE_SELECTED = "selected";
    private static final int MENU_SHARE = 1;
    private static final int MENU_DOWNLOAD = 2;

    private String mBackgroundPath;
    private ImageBlenderConfig mConfig;
    private final List<String> mOverlayPaths = new ArrayList<>();
    private int mSelected;
    private ImageView mOverlayView;

    public static ImageBlenderFragment newInstance(String backgroundPath, ImageBlenderConfig config)
    {
        ImageBlenderFragment fragment = new ImageBlenderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BACKGROUND_PATH, backgroundPath);
        args.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();

        if (args != null)
        {
            mBackgroundPath = args.getString(ARG_BACKGROUND_PATH);
            mConfig = (ImageBlenderConfig) args.getSerializable(ARG_CONFIG);
        }

        if (mConfig != null && mConfig.overlayData != null)
        {
            mOverlayPaths.addAll(mConfig.overlayData.getAllImagePaths());
        }

        mSelected = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_SELECTED, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);

        ImageView background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        background.setAdjustViewBounds(true);

        if (mBackgroundPath != null)
        {
            background.setImageBitmap(decode(mBackgroundPath));
        }

        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mOverlayView = new ImageView(context);
        mOverlayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mOverlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (mConfig != null && mConfig.hintText != null)
        {
            TextView hint = new TextView(context);
            hint.setText(mConfig.hintText);
            hint.setGravity(Gravity.CENTER);
            root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        root.setOnClickListener(v -> selectOverlay(mSelected + 1));
        showOverlay();

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED, mSelected);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem share = menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share");
        MenuItem download = menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, "Download");
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        download.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        if (mConfig != null)
        {
            setIcon(share, mConfig.shareIconResId);
            setIcon(download, mConfig.downloadIconResId);
        }
    }

    private void setIcon(MenuItem item, int resId)
    {
        if (resId == 0)
        {
            return;
        }

        Drawable icon = ContextCompat.getDrawable(requireContext(), resId);

        if (icon != null && mConfig.menuIconTintColor != 0)
        {
            icon = icon.mutate();
            icon.setColorFilter(mConfig.menuIconTintColor, PorterDuff.Mode.SRC_IN);
        }

        item.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        ImageBlenderListener listener = getListener();

        if (item.getItemId() == MENU_SHARE)
        {
            if (listener != null)
            {
                listener.onShareTap();
            }

            String path = writeBlend(mConfig == null ? null : mConfig.cacheFolderPath);

            if (path != null && listener != null)
            {
                listener.onShareableImagePathReady(path);
            }

            return true;
        }

        if (item.getItemId() == MENU_DOWNLOAD)
        {
            if (listener != null)
            {
                listener.onDownloadTap();
            }

            String path = writeBlend(mConfig == null ? null : mConfig.downloadFolderPath);

            if (path != null && listener != null)
            {
                listener.onImageDownload(path);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ImageBlenderListener getListener()
    {
        return getActivity() instanceof ImageBlenderListener ? (ImageBlenderListener) getActivity() : null;
    }

    private void selectOverlay(int index)
    {
        if (mOverlayPaths.isEmpty())
        {
            return;
        }

        mSelected = ((index % mOverlayPaths.size()) + mOverlayPaths.size()) % mOverlayPaths.size();
        showOverlay();

        ImageBlenderListener listener = getListener();

        if (listener != null)
        {
            listener.onImageSelect(mOverlayPaths.get(mSelected));
        }
    }

    private void showOverlay()
    {
        if (mOverlayView == null || mOverlayPaths.isEmpty())
        {
            return;
        }

        String path = mOverlayPaths.get(Math.min(mSelected, mOverlayPaths.size() - 1));
        ImageView view = mOverlayView;
        new Thread(() -> {
            Bitmap overlay = decode(path);
            view.post(() -> {
                if (path.equals(mOverlayPaths.get(Math.min(mSelected, mOverlayPaths.size() - 1))))
                {
                    view.setImageBitmap(overlay);
                }
            });
        }).start();
    }

    /**
     * Writes the blend as a PNG into folder and gives its path, or null after telling the
     * listener what failed.
     */
    private String writeBlend(String folder)
    {
        ImageBlenderListener listener = getListener();
        Bitmap background = mBackgroundPath == null ? null : decode(mBackgroundPath);

        if (background == null || folder == null)
        {
            if (listener != null)
            {
                listener.onError(new ImageBlenderError(background == null ? "No background image" : "No folder to write to"));
            }

            return null;
        }

        Bitmap blend = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(blend);

        if (mOverlayView != null && mOverlayView.getDrawable() instanceof BitmapDrawable)
        {
            Bitmap overlay = ((BitmapDrawable) mOverlayView.getDrawable()).getBitmap();

            if (overlay != null)
            {
                int size = Math.min(blend.getWidth(), blend.getHeight()) / 2;

                if (mConfig != null && mConfig.maxImageSize > 0)
                {
                    size = Math.min(size, mConfig.maxImageSize);
                }

                if (mConfig != null && mConfig.minImageSize > 0)
                {
                    size = Math.max(size, mConfig.minImageSize);
                }

                float scale = size / (float) Math.max(overlay.getWidth(), overlay.getHeight());
                int width = Math.round(overlay.getWidth() * scale);
                int height = Math.round(overlay.getHeight() * scale);
                int left = (blend.getWidth() - width) / 2;
                int top = (blend.getHeight() - height) / 2;
                canvas.drawBitmap(overlay, null, new Rect(left, top, left + width, top + height), null);
            }
        }

        if (mConfig != null && mConfig.watermarkDrawableResId != 0)
        {
            Drawable watermark = ContextCompat.getDrawable(requireContext(), mConfig.watermarkDrawableResId);

            if (watermark != null)
            {
                int width = Math.max(1, watermark.getIntrinsicWidth());
                int height = Math.max(1, watermark.getIntrinsicHeight());
                watermark.setBounds(blend.getWidth() - width, blend.getHeight() - height, blend.getWidth(), blend.getHeight());
                watermark.draw(canvas);
            }
        }

        File directory = new File(folder);

        if (!directory.exists() && !directory.mkdirs())
        {
            if (listener != null)
            {
                listener.onStoragePermissionDenial();
            }

            return null;
        }

        File file = new File(directory, "blend_" + System.currentTimeMillis() + ".png");

        try (FileOutputStream outputStream = new FileOutputStream(file))
        {
            blend.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        catch (IOException | SecurityException e)
        {
            if (listener != null)
            {
                if (e instanceof SecurityException)
                {
                    listener.onStoragePermissionDenial();
                }
                else
                {
                    listener.onError(new ImageBlenderError(e.getMessage()));
                }
            }

            return null;
        }

        return file.getAbsolutePath();
    }

    /** The picture in the file or at the web address, or null (read through a stream, as the host's Java lets files be read). */
    private static Bitmap decode(String path)
    {
        try (InputStream in = path.matches("(?i)https?://.*") ? new URL(path).openStream() : new FileInputStream(path))
        {
            return BitmapFactory.decodeStream(in);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
