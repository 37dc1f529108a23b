/*
 * Holds a billing response code and a readable message built with the helper's response
 * description; code 0 counts as success.
 */
package app.billing;

import com.sylero.livetracking.billing.IabHelper;

public class BillingResult {
    public int responseCode;
    public String message;

    public BillingResult(int response, String message) {
        responseCode = response;
        // A null or blank message uses the description alone; otherwise the description is
        // appended, for example "msg (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDescription(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDescription(response) + ")";
        }
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
