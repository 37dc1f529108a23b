/*
 * Fragment that shows one premium-plan page, chosen by an integer page type. Each page inflates
 * its own layout, sets a title, and wires buttons that start a purchase flow on the shared static
 * billing helper in BuyPremiumActivity. Each button passes its own SKU but shares the same request
 * code, purchase listener and empty extra data. Purchase results reach
 * BuyPremiumActivity.purchaseListener, not this fragment. A busy helper is reported through
 * BuyPremiumActivity.showError.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylero.livetracking.BuyPremiumActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.billing.IabHelper;

public class BuyPremiumFragment extends Fragment {

    // Selects which premium plan page is shown.
    public int pageType;

    /**
     * The lint suppression covers the non-default constructor. The page type is set only here, not
     * read from fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public BuyPremiumFragment(Context context, int fragmentPageType) {
        super();
        pageType = fragmentPageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when pageType is not 0, 1 or 2, so the fragment then returns no view.
        ViewGroup containerView = null;
        switch (pageType) {
            // Page 0 is the family plan, with a monthly and an annual button.
            case 0:
                // attachToRoot is false because the fragment framework attaches the returned view
                // itself.
                containerView = (ViewGroup) inflater.inflate(R.layout.fragment_buy_premium_1, container, false);
                TextView titleText = containerView.findViewById(R.id.buy_premium_title);
                titleText.setText(getResources().getText(R.string.btn_buy_family_premium_title));
                Button btnFamilyMonthly = containerView.findViewById(R.id.buy_family_premium_monthly);
                btnFamilyMonthly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // BuyPremiumActivity.appContext must hold an Activity, or the cast below
                        // throws ClassCastException.
                        Context currentContext = BuyPremiumActivity.appContext;
                        try {
                            // Request code 10001 is shared by every button, so the result handler
                            // cannot tell the plans apart by code alone.
                            BuyPremiumActivity.iabHelper.launchPurchaseFlow((Activity) currentContext, "family_premium", 10001,
                                    BuyPremiumActivity.purchaseListener, "");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            BuyPremiumActivity.showError("Error launching purchase flow. Another async operation in progress.");
                        }
                    }
                });

                // Same flow as the monthly button; only the SKU differs.
                Button btnFamilyAnnual = containerView.findViewById(R.id.buy_family_premium_annual);
                btnFamilyAnnual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context currentContext = BuyPremiumActivity.appContext;
                        try {
                            BuyPremiumActivity.iabHelper.launchPurchaseFlow((Activity) currentContext, "family_premium_annual", 10001,
                                    BuyPremiumActivity.purchaseListener, "");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            BuyPremiumActivity.showError("Error launching purchase flow. Another async operation in progress.");
                        }
                    }
                });
                break;
            // Page 1 shows the gold title but purchases the "company_premium" SKU, with a single
            // monthly button.
            case 1:
                containerView = (ViewGroup) inflater.inflate(R.layout.fragment_buy_premium_2, container, false);
                ((TextView) containerView.findViewById(R.id.buy_premium_title)).setText(getResources().getText(R.string.btn_buy_gold_premium_title));
                ((Button) containerView.findViewById(R.id.buy_gold_premium_monthly)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context currentContext = BuyPremiumActivity.appContext;
                        try {
                            BuyPremiumActivity.iabHelper.launchPurchaseFlow((Activity) currentContext, "company_premium", 10001,
                                    BuyPremiumActivity.purchaseListener, "");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            BuyPremiumActivity.showError("Error launching purchase flow. Another async operation in progress.");
                        }
                    }
                });
                break;
            // Page 2 is the unlimited plan, also with one monthly button.
            case 2:
                containerView = (ViewGroup) inflater.inflate(R.layout.fragment_buy_premium_3, container, false);
                ((TextView) containerView.findViewById(R.id.buy_premium_title)).setText(getResources().getText(R.string.btn_buy_unlimited_premium_title));
                ((Button) containerView.findViewById(R.id.buy_gold_unlimited_monthly)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context currentContext = BuyPremiumActivity.appContext;
                        try {
                            BuyPremiumActivity.iabHelper.launchPurchaseFlow((Activity) currentContext, "unlimited_premium", 10001,
                                    BuyPremiumActivity.purchaseListener, "");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            BuyPremiumActivity.showError("Error launching purchase flow. Another async operation in progress.");
                        }
                    }
                });
                break;
        }

        // May be null when no case matched.
        return containerView;
    }
}
