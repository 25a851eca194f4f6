/*
 * Shows a dialog with a grid of share icons and routes a tap to ShareUtils. In onViewCreated it
 * reads the share type and an optional video path from the arguments, then builds the icon list
 * from Play Services availability and the share type. Each grid item is a drawable resource id,
 * and the click handler maps that id back to a ShareUtils.SharePlatform. APP shares go to
 * ShareUtils.share, VIDEO shares go to ShareUtils.shareVideo, and the dialog then dismisses
 * itself.
 */
package com.lordavia.thermometerhygrometer.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.utils.DisplayUtils;
import com.lordavia.thermometerhygrometer.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs for sharing
 */
public class ShareDialogFragment extends DialogFragment {

    /**Build to share type.*/
    private ShareUtils.ShareType shareType;
    
    /**
     * Read from "ARGS_SHARE_VIDEO_PATH"; it is null when that argument is absent, as it is for
     * instances made by newInstance.
     */
    private String videoPath;
    
    private GridView gridView;

    /**
     * Produces only APP-type dialogs; a VIDEO dialog needs "ARGS_SHARE_TYPE" and
     * "ARGS_SHARE_VIDEO_PATH" set in the arguments by the caller.
     */
    public static ShareDialogFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ARGS_SHARE_TYPE", ShareUtils.ShareType.APP);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Initializing the component
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	
        // Arguments are read here instead of in onCreate, so they must be set before the view is
        // created.
        shareType = (ShareUtils.ShareType) getArguments().getSerializable("ARGS_SHARE_TYPE");
        videoPath = getArguments().getString("ARGS_SHARE_VIDEO_PATH");
        
        gridView = (GridView) view.findViewById(R.id.grid_view);
        ShareIconAdapter adapter = new ShareIconAdapter(getActivity());

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        // List order sets grid positions. An APP dialog with Play Services shows facebook, google,
        // twitter (3 cells); a VIDEO dialog without it shows facebook, youtube, instagram, other.
        List<Integer> icons = new ArrayList<Integer>();

        icons.add(R.drawable.icon_facebook);
        
        // Judging whether the Google Play Services is available or not and displaying the Google+ icon
        
        if(status == ConnectionResult.SUCCESS){
        	// Google+ is offered only when the Play Services check returns SUCCESS, which the
        	// Google+ share activity also needs.
        	icons.add(R.drawable.icon_google);
        }
        
        if (shareType == ShareUtils.ShareType.VIDEO) {
            icons.add(R.drawable.icon_youtube);
            icons.add(R.drawable.icon_instagram);
            icons.add(R.drawable.icon_other);
        } else {
        	icons.add(R.drawable.icon_twitter);
        }
        adapter.addIcons(icons);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the drawable id itself, so the switch below compares it
                // against R.drawable constants.
                int icon = (Integer) parent.getAdapter().getItem(position);
                // Every icon this fragment adds has a case below, so platform is set for any
                // tapped cell.
                ShareUtils.SharePlatform platform = null;

                // Select which social platform to share
                switch (icon) {
                    case R.drawable.icon_facebook:
                        platform = ShareUtils.SharePlatform.FACEBOOK;
                        break;
                    case R.drawable.icon_google:
                        platform = ShareUtils.SharePlatform.GOOGLE_PLUS;
                        break;
                    case R.drawable.icon_twitter:
                        platform = ShareUtils.SharePlatform.TWITTER;
                        break;
                    case R.drawable.icon_youtube:
                        platform = ShareUtils.SharePlatform.YOUTUBE;
                        break;
                    case R.drawable.icon_instagram:
                        platform = ShareUtils.SharePlatform.INSTAGRAM;
                        break;
                    case R.drawable.icon_other:
                        platform = ShareUtils.SharePlatform.OTHER;
                        break;
                }

                // share content
                if (shareType == ShareUtils.ShareType.APP) {
                    ShareUtils.share(getActivity(), platform);
                } else if (shareType == ShareUtils.ShareType.VIDEO) {
                    ShareUtils.shareVideo(getActivity(), platform, videoPath);
                }
                // Dismisses after any tap, including for IMAGE or CONTENT types, where neither
                // branch runs.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.grid_view, which onViewCreated looks up.
        return inflater.inflate(R.layout.share_grid, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.default_dialog;
    }

    /**Adapter of the GridView for the icons of the social network sharing*/
    private static final class ShareIconAdapter extends BaseAdapter {
        private Context context;
        /**
         * Set once in the constructor to 50dp converted to pixels; used as both width and height
         * of every cell.
         */
        private int iconSize = 0;

        public ShareIconAdapter(Context ctx) {
            this.context = ctx;
            iconSize = DisplayUtils.dpToPx(ctx, 50.0F);
        }

        /**
         * Only addIcons appends to this list and nothing clears it, so adding the same list twice
         * duplicates the cells.
         */
        private List<Integer> icons = new ArrayList<Integer>();

        @Override
        public Object getItem(int position) {
            // Returns the boxed resource id, which the click handler unboxes.
            return getIcon(position);
        }

        public void addIcons(List<Integer> icons) {
            this.icons.addAll(icons);
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        public Integer getIcon(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; the click handler works from the position and getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iconView;
            // Recycled views keep the square layout params they got on creation; only the image is
            // replaced.
            if (convertView == null) {
                iconView = new ImageView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(iconSize, iconSize);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setLayoutParams(params);
            } else {
                iconView = (ImageView) convertView;
            }

            iconView.setImageResource(getIcon(position));

            return iconView;
        }
    }

}
