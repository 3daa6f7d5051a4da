/*
 * Updates a header layout shared by activities: an app icon swapped with a back icon, the title
 * text, a drawer icon and a loading spinner. setupHeader sets all of them at once, while the
 * toggle methods change one element afterwards. Each view is found by id in the activity and
 * skipped when the current layout lacks it, so the methods work on screens with a partial header.
 */
package com.pelmetor.android.aeromania.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetor.android.aeromania.R;

public class HeaderUtils {

    public static void setupHeader(Activity activity, String title, boolean isBackIcon, boolean isDrawerIcon, boolean isLoadingIcon) {
        ImageView iIcon = (ImageView) activity.findViewById(R.id.iIcon);
        ImageView iBackIcon = (ImageView) activity.findViewById(R.id.iBackIcon);
        TextView tHeaderTitle = (TextView) activity.findViewById(R.id.tHeaderTitle);
        ImageView iDrawer = (ImageView) activity.findViewById(R.id.iDrawer);
        ProgressBar pLoading = (ProgressBar) activity.findViewById(R.id.pLoading);

        // The two icons are switched together and only when both exist, so exactly one of them
        // shows; hidden views use INVISIBLE, which keeps the header's layout unchanged.
        if (iIcon != null && iBackIcon != null) {
            iIcon.setVisibility(isBackIcon ? View.INVISIBLE : View.VISIBLE);
            iBackIcon.setVisibility(isBackIcon ? View.VISIBLE : View.INVISIBLE);
        }

        if (tHeaderTitle != null) {
            tHeaderTitle.setText(title);
        }

        if (iDrawer != null) {
            iDrawer.setVisibility(isDrawerIcon ? View.VISIBLE : View.INVISIBLE);
        }

        if (pLoading != null) {
            pLoading.setVisibility(isLoadingIcon ? View.VISIBLE : View.INVISIBLE);
            // The white tint is applied only here; toggleProgressBar changes visibility and does
            // not reapply it.
            pLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void toggleProgressBar(Activity activity, boolean isLoadingIcon) {
        ProgressBar pLoading = (ProgressBar) activity.findViewById(R.id.pLoading);

        if (pLoading != null) {
            pLoading.setVisibility(isLoadingIcon ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void toggleDrawerIcon(Activity activity, boolean isDrawerIcon) {
        ImageView iDrawer = (ImageView) activity.findViewById(R.id.iDrawer);

        if (iDrawer != null) {
            iDrawer.setVisibility(isDrawerIcon ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void toggleBackIcon(Activity activity, boolean isBackIcon) {
        ImageView iIcon = (ImageView) activity.findViewById(R.id.iIcon);
        ImageView iBackIcon = (ImageView) activity.findViewById(R.id.iBackIcon);

        if (iIcon != null && iBackIcon != null) {
            iIcon.setVisibility(isBackIcon ? View.INVISIBLE : View.VISIBLE);
            iBackIcon.setVisibility(isBackIcon ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
