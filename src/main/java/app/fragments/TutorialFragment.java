/*
 * Fragment that inflates a single tutorial layout and puts one of six drawables into its image
 * view, chosen by page type.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sylero.livetracking.R;

public class TutorialFragment extends Fragment {

    // Selects which tutorial image is shown.
    public int pageType;

    /**
     * The page type comes only from this constructor, so the lint warning about fragment
     * constructors is suppressed.
     */
    @SuppressLint("ValidFragment")
    public TutorialFragment(int fragmentPageType) {
        super();
        pageType = fragmentPageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial, container, false);
        ImageView imageView = containerView.findViewById(R.id.tutorial_fragment_image);
        // Pages map in reverse for the first five (0 to tutorial5 down to 4 to tutorial1), and
        // page 5 maps to tutorial7. Any other value leaves the image as the layout defines it.
        switch (pageType) {
            case 0:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial5));
                break;
            case 1:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial4));
                break;
            case 2:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial3));
                break;
            case 3:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial2));
                break;
            case 4:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial1));
                break;
            case 5:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial7));
                break;
        }

        // The view is returned for every page type, unlike a switch that leaves it null.
        return containerView;
    }
}
