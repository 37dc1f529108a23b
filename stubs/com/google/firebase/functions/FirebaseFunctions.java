// Stand-in for Firebase Cloud Functions (not served here): the app's server functions run
// in-process against the in-memory database.
package com.google.firebase.functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FirebaseFunctions {

    private static final FirebaseFunctions instance = new FirebaseFunctions();

    /**
     * Every notification sendCustomNotification would have pushed, oldest first: "title" and
     * "content" as given, "tokens" the List<String> of push tokens it was addressed to.
     */
    public static final List<Map<String, Object>> sentNotifications =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
