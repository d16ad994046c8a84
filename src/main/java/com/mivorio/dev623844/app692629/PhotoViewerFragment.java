/*
 * Builds one pager page from the arguments that newInstance sets: asset path, title, caption and
 * the starting caption visibility. The visibility then lives in captionsVisible.
 * onSaveInstanceState stores it and onCreate reads it back in preference to the arguments, so a
 * toggle survives recreation. onCreateView applies that state without animation, then asks the
 * shared ImageLoader for the photo, tagging the view with the path so that a late result lands
 * only on a view still waiting for it.
 */
package com.mivorio.dev623844.app692629;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption in a caption area that can
 * be hidden. A long press on the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private boolean captionsVisible;
    private View captionArea;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title,
            final String caption, final boolean captionsVisible, final ImageLoader imageLoader) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept only as a field because a Bundle cannot carry the loader object.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a toggle made after creation is what comes back;
        // a missing key reads as false.
        captionsVisible = (savedInstanceState != null ? savedInstanceState : getArguments())
                .getBoolean(CAPTIONS_VISIBLE);
        // A page that the pager restores after a recreation gets no loader handed in.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(CAPTION));
        captionArea = view.findViewById(R.id.captionArea);
        // captionArea is assigned first so that showCaption can apply the state; animate is false
        // because the page is only being built.
        showCaption(captionsVisible, false);

        final ImageView photo = view.findViewById(R.id.photo);
        final String path = getArguments().getString(ASSET_PATH);
        // The tag is set before load so that a callback running later finds the path it expects.
        photo.setTag(path);
        final BitmapDrawable drawable = imageLoader.load(path, new ImageLoadCallback(photo, path));
        // A cached drawable comes back at once and starts no request, so no callback follows; it
        // is set here, and the tag cleared, as the callback would do.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // Registering the photo makes a long press open the hosting activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
    }

    /** Shows or hides the caption area, fading it in or out when animate is set. */
    public void showCaption(final boolean visible, final boolean animate) {
        captionsVisible = visible;
        // Before onCreateView has run, only the flag changes, and the next onCreateView applies
        // it.
        if (captionArea != null) {
            if (animate) {
                captionArea.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
