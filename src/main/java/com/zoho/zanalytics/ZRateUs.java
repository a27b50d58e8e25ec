/*
 * Drives an in-app rating prompt from targets defined on the server. init loads the cached targets
 * and saved progress, then fetches fresh targets on a single background thread and waits for the
 * answer. Screen, event and session hits reported through addScreen, addEvent and addSession are
 * counted only when they match a target, and the counts live in static maps that every method
 * shares. checkCriteria compares those counts with the targets and with the last-shown date, the
 * LATER flag and the shown counter kept in preferences; a passing check on a screen or event hit
 * can open the dialog at once. Button choices in either dialog are reported through runnables
 * queued on the same executor, so init must run before any dialog is shown.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZRateUs {
    static boolean isInitialized;
    /**
     * Targets parsed from the server criteria, keyed by lowercase screen name, event name and
     * group pair, or session duration bucket, and mapped to the hit count each one needs.
     */
    private static HashMap<String, Integer> actualSessionsCriteria = new HashMap<>();
    private static HashMap<EventCriteria, Integer> actualEventsCriteria = new HashMap<>();
    private static HashMap<String, Integer> actualScreensCriteria = new HashMap<>();
    /**
     * Hits counted so far for the same keys. A key appears here only after a hit on a key that is
     * also a target, and these maps are what writeCurrentProgress saves.
     */
    private static HashMap<String, Integer> currentSessionsCriteria = new HashMap<>();
    private static HashMap<EventCriteria, Integer> currentEventsCriteria = new HashMap<>();
    private static HashMap<String, Integer> currentScreensCriteria = new HashMap<>();

    /**
     * Optional anchors set by setAnchorEvent and setAnchorScreenName. When they are set, showing
     * the prompt again needs the triggering event or screen to match them.
     */
    private static EventCriteria primaryEvent;
    private static String primaryScreenName;
    /**
     * When false, addScreen and addEvent only count hits and never open the dialog.
     * disableAutoPromptOnFulfillingCriteria is the only code here that changes it.
     */
    private static boolean autoPromptOnFulfillingCriteria = true;

    /**
     * Held by addScreen, addEvent and addSession while they update the progress maps.
     */
    private static final Object RATE_US_LOCK = new Object();
    /**
     * Created in init, and the dialogs submit stats uploads to it, so pressing a button before
     * init has run finds it null. Because it is single-threaded, the criteria fetch and every
     * stats post run one at a time in the order they were submitted.
     */
    private static ExecutorService execService = null;

    /**
     * Minimum whole days between two automatic prompts. Its setter only accepts values from 1 to
     * 10.
     */
    static int DAYS_BEFORE_SHOWING_POPUP_AGAIN = 10;
    /**
     * Limit on how many times the automatic prompt may be shown, compared against the
     * times_dynamic_popup_shown preference.
     */
    static int MAX_TRIGGER = 3;

    public static void init() {
        // The cached response is parsed before the network fetch, so its targets are usable even
        // if the fetch fails.
        execService = Executors.newSingleThreadExecutor();
        String actualCriteria = PrefWrapper.getStringPreferences(Singleton.engine.getContext(), "rateus_criteria_response", "JProxyHandsetId");
        parseCurrentProgress();
        parseActualCriteria(actualCriteria);
        isInitialized = true;
        // Fetch the rate-us criteria from the server
        final Future<String> submit = execService.submit(new Callable<String>() {
            @Override
            public String call() {
                String response = null;
                try {
                    // The criteria request posts device info with the API token and device id as
                    // headers. Any error yields null, which the check below treats as no update.
                    String url = ApiBuilder.getCriteriaForRateUs();
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("zak", Singleton.engine.getApiToken());
                    header.put("uuid", Utils.getDeviceUdId());
                    JSONRequest jsonRequest = new JSONRequest(BasicInfo.getDInfoJson().toString());
                    response = Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, header, Singleton.engine.overridedUserAgent);
                } catch (Exception ignored) {

                }
                return response;
            }
        });
        try {
            // get blocks the thread that called init until the request finishes, so init takes as
            // long as the network round trip.
            String response = submit.get();
            // Targets are replaced only when the reply is non-empty, is not a failure, and differs
            // from a non-null cached copy. An identical reply keeps both the targets and the saved
            // progress.
            if (response != null && !response.isEmpty() && !response.contains("failure") && actualCriteria != null && !actualCriteria.equalsIgnoreCase(response)) {
                // Api request successful
                clearCurrentProgress();
                clearActualTargetFromMemory();
                // A reply saying no criteria exist is stored as empty text. Parsing it throws,
                // which is caught and leaves every target map empty; no hit is then counted, and
                // checkCriteria returns false.
                if (response.contains("Criteria Not Found")) {
                    response = "";
                }
                PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "rateus_criteria_response", response, "JProxyHandsetId");
                parseActualCriteria(response);
                isInitialized = true;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Reads only the first element of the result array and the first AlertCriteria object. Entries
     * are added to the target maps without clearing them, so a caller replacing targets clears
     * them first.
     */
    private static void parseActualCriteria(String actualCriteria) {
        try {
            JSONObject alertCriteria = new JSONObject(actualCriteria);
            // The result value is parsed again as its own JSON array text.
            String result = alertCriteria.getString("result");
            JSONArray resultArr = new JSONArray(result);
            JSONArray alertCriteriaArray = resultArr.getJSONObject(0).getJSONArray("AlertCriteria");

            JSONObject criteriaObj = alertCriteriaArray.getJSONObject(0);

            JSONArray targetScreensArray = criteriaObj.optJSONArray("screen");

            // Each screen entry gives its one hit count to every name in its screenname list. For
            // example, hitcount 3 with names Home and Cart stores home→3 and cart→3; a name listed
            // twice keeps the later count.
            if (targetScreensArray != null && targetScreensArray.length() > 0) {
                for (int screen = 0; screen < targetScreensArray.length(); screen++) {
                    JSONObject screenObj = targetScreensArray.getJSONObject(screen);
                    int hitCount = screenObj.getInt("hitcount");
                    JSONArray screenNameArr = screenObj.getJSONArray("screenname");
                    for (int i = 0; i < screenNameArr.length(); i++) {
                        String name = screenNameArr.getJSONObject(i).getString("name");
                        actualScreensCriteria.put(name.toLowerCase(), hitCount);
                    }
                }
            }

            JSONArray targetEventsArray = criteriaObj.optJSONArray("event");

            if (targetEventsArray != null && targetEventsArray.length() > 0) {
                for (int event = 0; event < targetEventsArray.length(); event++) {
                    JSONObject eventObj = targetEventsArray.getJSONObject(event);
                    int hitCount = eventObj.getInt("hitcount");
                    // optString yields an empty string rather than null when the group is missing,
                    // so such events are keyed with an empty group.
                    String group = eventObj.optString("group");
                    JSONArray eventNameArr = eventObj.getJSONArray("eventname");
                    for (int i = 0; i < eventNameArr.length(); i++) {
                        EventCriteria eventCriteria = new EventCriteria();
                        eventCriteria.eventName = eventNameArr.getJSONObject(i).getString("name");
                        eventCriteria.eventGroup = group;
                        // Lowercasing here and in addEvent makes the target lookup
                        // case-insensitive.
                        if (eventCriteria.eventName != null) {
                            eventCriteria.eventName = eventCriteria.eventName.toLowerCase();
                        }
                        if (eventCriteria.eventGroup != null) {
                            eventCriteria.eventGroup = eventCriteria.eventGroup.toLowerCase();
                        }
                        actualEventsCriteria.put(eventCriteria, hitCount);
                    }
                }
            }
            JSONArray sessionArray = criteriaObj.optJSONArray("session");

            // Only the first session entry counts. Its duration must be one of the bucket labels
            // addSession produces, such as 31-60 Sec, for any session to be tallied.
            if (sessionArray != null && sessionArray.length() > 0) {
                JSONObject sessObj = sessionArray.getJSONObject(0);
                actualSessionsCriteria.put(sessObj.getString("duration"), sessObj.getInt("hitcount"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores counts in the layout writeCurrentProgress saves. Session and event entries are read
     * as objects, and screens as one flat screenname and hitcount pair per entry. Any parse error
     * drops all progress rather than keeping a partial set.
     */
    private static void parseCurrentProgress() {

        try {
            String currentProgress = PrefWrapper.getStringPreferences(Singleton.engine.getContext(), "criteria_current_progress", "JProxyHandsetId");
            if (currentProgress != null && !currentProgress.isEmpty()) {
                JSONObject jsonObject = new JSONObject(currentProgress);
                JSONArray sessionsArray = jsonObject.optJSONArray("session");

                if (sessionsArray != null && sessionsArray.length() > 0) {
                    JSONObject sessionObject = sessionsArray.getJSONObject(0);
                    currentSessionsCriteria.put(sessionObject.getString("duration"), sessionObject.getInt("hitcount"));
                }

                JSONArray screensArray = jsonObject.optJSONArray("screen");

                if (screensArray != null && screensArray.length() > 0) {
                    for (int i = 0; i < screensArray.length(); i++) {
                        JSONObject screenObject = screensArray.getJSONObject(i);
                        currentScreensCriteria.put(screenObject.getString("screenname").toLowerCase(), screenObject.getInt("hitcount"));
                    }
                }

                JSONArray eventsArray = jsonObject.optJSONArray("event");

                if (eventsArray != null && eventsArray.length() > 0) {
                    for (int i = 0; i < eventsArray.length(); i++) {
                        JSONObject eventObj = eventsArray.getJSONObject(i);
                        EventCriteria eventCriteria = new EventCriteria();
                        // A missing field reads back as an empty string, so an event saved without
                        // a group returns with an empty group.
                        eventCriteria.eventName = eventObj.optString("eventname");
                        eventCriteria.eventGroup = eventObj.optString("eventgroup");
                        if (eventCriteria.eventName != null) {
                            eventCriteria.eventName = eventCriteria.eventName.toLowerCase();
                        }
                        if (eventCriteria.eventGroup != null) {
                            eventCriteria.eventGroup = eventCriteria.eventGroup.toLowerCase();
                        }
                        currentEventsCriteria.put(eventCriteria, eventObj.getInt("hitcount"));
                    }
                }
            } else {
                currentScreensCriteria.clear();
                currentSessionsCriteria.clear();
                currentEventsCriteria.clear();
            }
        } catch (Exception e) {
            currentScreensCriteria.clear();
            currentSessionsCriteria.clear();
            currentEventsCriteria.clear();
            e.printStackTrace();
        }
    }

    /**
     * Serializes the three progress maps into the criteria_current_progress preference and leaves
     * out empty maps, which parseCurrentProgress reads as having no entries. The add methods here
     * do not call it, so counts reach storage only when this runs.
     */
    static void writeCurrentProgress() {
        try {
            JSONObject currentProgress = new JSONObject();

            JSONArray sessionArray = new JSONArray();
            for (Map.Entry<String, Integer> stringIntegerEntry : currentSessionsCriteria.entrySet()) {
                JSONObject sessionObj = new JSONObject();
                sessionObj.put("duration", stringIntegerEntry.getKey());
                sessionObj.put("hitcount", stringIntegerEntry.getValue());
                sessionArray.put(sessionObj);
            }
            if (sessionArray.length() > 0) {
                currentProgress.put("session", sessionArray);
            }

            JSONArray screenArray = new JSONArray();
            for (Map.Entry<String, Integer> stringIntegerEntry : currentScreensCriteria.entrySet()) {
                JSONObject screenObj = new JSONObject();
                screenObj.put("screenname", stringIntegerEntry.getKey());
                screenObj.put("hitcount", stringIntegerEntry.getValue());
                screenArray.put(screenObj);
            }
            if (screenArray.length() > 0) {
                currentProgress.put("screen", screenArray);
            }


            JSONArray eventsArray = new JSONArray();
            for (Map.Entry<EventCriteria, Integer> stringIntegerEntry : currentEventsCriteria.entrySet()) {
                JSONObject eventObj = new JSONObject();
                eventObj.put("eventname", stringIntegerEntry.getKey().eventName);
                // JSONObject.put drops a key whose value is null, so a null group is not written
                // and reads back as an empty string.
                eventObj.put("eventgroup", stringIntegerEntry.getKey().eventGroup);
                eventObj.put("hitcount", stringIntegerEntry.getValue());
                eventsArray.put(eventObj);
            }
            if (eventsArray.length() > 0) {
                currentProgress.put("event", eventsArray);
            }

            PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "criteria_current_progress", currentProgress.toString(), "JProxyHandsetId");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the targets, the progress, the cached criteria, the LATER flag and the last-shown
     * date. The times_dynamic_popup_shown counter is left as it is.
     */
    public static void clearAll() {
        currentScreensCriteria.clear();
        currentEventsCriteria.clear();
        currentSessionsCriteria.clear();
        actualScreensCriteria.clear();
        actualSessionsCriteria.clear();
        actualEventsCriteria.clear();
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "criteria_current_progress", "", "JProxyHandsetId");
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "rateus_criteria_response", "", "JProxyHandsetId");

        PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", false, "JProxyHandsetId");
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", "", "JProxyHandsetId");
    }

    /**
     * Used by init when new criteria arrive. The targets are cleared separately by
     * clearActualTargetFromMemory.
     */
    private static void clearCurrentProgress() {
        currentScreensCriteria.clear();
        currentEventsCriteria.clear();
        currentSessionsCriteria.clear();
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "criteria_current_progress", "", "JProxyHandsetId");
    }

    private static void clearActualTargetFromMemory() {
        actualScreensCriteria.clear();
        actualSessionsCriteria.clear();
        actualEventsCriteria.clear();
    }

    /**
     * These overloads pass null for the missing trigger, so the matching anchor check is skipped.
     */
    private static boolean checkCriteria() {
        return checkCriteria(null, null);
    }

    private static boolean checkCriteria(String screenName) {
        return checkCriteria(null, screenName);
    }

    private static boolean checkCriteria(EventCriteria eventCriteria) {
        return checkCriteria(eventCriteria, null);
    }

    /**
     * Returns true only when every target has been reached and the prompt history allows a
     * showing. Any exception counts as the criteria not being met.
     */
    private static boolean checkCriteria(EventCriteria eventCriteria, String screenName) {
        try {
            // With no recorded hits there is nothing to prompt for, even when there are no targets
            // either.
            if (currentSessionsCriteria.isEmpty() && currentEventsCriteria.isEmpty() && currentScreensCriteria.isEmpty()) {
                return false;
            }


            // Each target must be present in the progress maps with a count at least as high. For
            // example, a target of 5 with 4 hits fails here.
            for (Map.Entry<EventCriteria, Integer> actual : actualEventsCriteria.entrySet()) {
                if (!currentEventsCriteria.containsKey(actual.getKey()) || (currentEventsCriteria.get(actual.getKey()) < actual.getValue())) {
                    return false;
                }
            }
            for (Map.Entry<String, Integer> actual : actualScreensCriteria.entrySet()) {
                if (!currentScreensCriteria.containsKey(actual.getKey()) || (currentScreensCriteria.get(actual.getKey()) < actual.getValue())) {
                    return false;
                }
            }
            for (Map.Entry<String, Integer> actual : actualSessionsCriteria.entrySet()) {
                if (!currentSessionsCriteria.containsKey(actual.getKey()) || (currentSessionsCriteria.get(actual.getKey()) < actual.getValue())) {
                    return false;
                }
            }

            String lastShownDate = PrefWrapper.getStringPreferences(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", "JProxyHandsetId");
            boolean isCancelled = PrefWrapper.getBooleanPreferences(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", "JProxyHandsetId");
            // Once the prompt has been shown, every later showing is blocked unless the user chose
            // LATER, which sets the cancelled flag.
            if (lastShownDate != null && !lastShownDate.isEmpty() && !isCancelled) {
                return false;
            }
            // Uses the same dd/MM/yyyy pattern that showDynamicPopup uses to store the date.
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            if (lastShownDate != null && !lastShownDate.isEmpty()) {

                // Today is formatted and parsed back, so both dates fall at midnight and their
                // difference is a whole number of days.
                String currentDateString = sdf.format(new Date());

                Date currentDate = sdf.parse(currentDateString);
                Date lastShown = sdf.parse(lastShownDate);

                long diff = currentDate.getTime() - lastShown.getTime();
                // Example: a prompt shown 9 days ago gives 9 × 86,400,000 ms / 86,400,000 = 9.
                // That is below the default of 10, so the check returns false; on day 10 it
                // passes.
                int diffInDays = (int) (diff / (24 * 60 * 60 * 1000));


                if (diffInDays < DAYS_BEFORE_SHOWING_POPUP_AGAIN) {
                    return false;
                }
                // Counts the showings recorded by showDynamicPopup. With the default of 3, a
                // fourth showing is refused.
                int timesShownBefore = PrefWrapper.getIntData("times_dynamic_popup_shown");
                if (timesShownBefore >= MAX_TRIGGER) {
                    return false;
                }
                // The anchors apply only when an event or screen triggered this check. The
                // no-argument form used by showPopupOnFulfillingCriteria skips them.
                if (primaryEvent != null && eventCriteria != null && !eventCriteria.equals(primaryEvent)) {
                    return false;
                }
                if (primaryScreenName != null && screenName != null && !screenName.equals(primaryScreenName)) {
                    return false;
                }
            }

            // Reached either on the first showing, or on a repeat showing that passed the wait,
            // count and anchor checks.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts a visit to a target screen, compared case-insensitively, and may then open the
     * prompt. A null name throws from toLowerCase. For example, with a target of home→3, the third
     * call stores 3 and can pass the check.
     */
    static void addScreen(String screenName) {

        synchronized (RATE_US_LOCK) {
            screenName = screenName.toLowerCase();
            if (actualScreensCriteria.containsKey(screenName)) {
                if (currentScreensCriteria.containsKey(screenName)) {
                    int screenHits = currentScreensCriteria.get(screenName);
                    currentScreensCriteria.put(screenName, screenHits + 1);
                } else {
                    currentScreensCriteria.put(screenName, 1);
                }
                // Errors from the popup are caught, so a failed dialog does not stop screen
                // tracking.
                if (checkCriteria(screenName) && autoPromptOnFulfillingCriteria) {
                    try {
                        showDynamicPopup(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * A null group becomes j_default, the same default that setAnchorEvent applies, so a matching
     * anchor compares equal.
     */
    static void addEvent(String eventName, String group) {
        synchronized (RATE_US_LOCK) {
            if (eventName == null) {
                return;
            }
            group = group == null ? "j_default" : group;
            eventName = eventName.toLowerCase();
            group = group.toLowerCase();
            EventCriteria eventCriteria = new EventCriteria();
            eventCriteria.eventGroup = group;
            eventCriteria.eventName = eventName;
            // Only events that are targets get a count, so untracked events leave the progress
            // maps unchanged.
            if (actualEventsCriteria.containsKey(eventCriteria)) {
                if (currentEventsCriteria.containsKey(eventCriteria)) {
                    int eventHits = currentEventsCriteria.get(eventCriteria);
                    currentEventsCriteria.put(eventCriteria, eventHits + 1);
                } else {
                    currentEventsCriteria.put(eventCriteria, 1);
                }
                if (checkCriteria(eventCriteria) && autoPromptOnFulfillingCriteria) {
                    try {
                        showDynamicPopup(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Buckets the duration, for example 45 into 31-60 Sec and 200 into 180+ Sec, and counts the
     * bucket only when it is a target. Unlike screens and events, a session hit never opens the
     * prompt; it only counts toward later checks.
     */
    static void addSession(int sessionDuration) {
        synchronized (RATE_US_LOCK) {
            String key = "";
            if (sessionDuration >= 2 && sessionDuration <= 10) {
                key = "3-10 Sec";
            } else if (sessionDuration >= 11 && sessionDuration <= 30) {
                key = "11-30 Sec";
            } else if (sessionDuration >= 31 && sessionDuration <= 60) {
                key = "31-60 Sec";
            } else if (sessionDuration >= 61 && sessionDuration <= 180) {
                key = "61-180 Sec";
            } else if (sessionDuration > 180) {
                key = "180+ Sec";
            }
            if (actualSessionsCriteria.containsKey(key)) {
                if (currentSessionsCriteria.containsKey(key)) {
                    int sessionHitCount = currentSessionsCriteria.get(key);
                    currentSessionsCriteria.put(key, sessionHitCount + 1);
                } else {
                    currentSessionsCriteria.put(key, 1);
                }
            }
        }
    }

    /**
     * Prefers the Play Store app, found by checking whether com.android.vending is among the
     * handlers of the market link. Otherwise it opens the store's web page in whatever app handles
     * that link.
     */
    static void openPlayStore(Context context) {
        String appPackageName = context.getPackageName();
        boolean openedInPlayStore = false;
        try {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(playStoreIntent, 0);
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // NEW_TASK is required to start an activity when the given context is not
                    // itself an activity.
                    playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    playStoreIntent.setComponent(name);
                    context.startActivity(playStoreIntent);
                    openedInPlayStore = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs from finally, so the web link is used both when no store app matched and when
            // the lookup or the launch threw.
            if (!openedInPlayStore) {
                Intent openPackageInstallerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                context.startActivity(openPackageInstallerIntent);
            }
        }
    }

    /**
     * Shows the rating dialog on demand without checking criteria. Unlike showDynamicPopup, it
     * stays cancelable and records no date or count. Its stats use popup type 2 and are sent only
     * when analytics is enabled and the network is up.
     */
    public static void showPopup() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Singleton.engine.getActivity());
        alertDialog.setTitle("Your feedback is valuable");
        alertDialog.setMessage("Do you enjoy using this app?");

        alertDialog.setPositiveButton("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore(Singleton.engine.getContext());
                if (Singleton.engine != null && ZAnalytics.isEnabled()) {
                    if (Utils.isNetAvailable()) {
                        // Action 1 marks rating, 0 marks feedback and -1 marks later, the same
                        // codes showDynamicPopup sends.
                        execService.submit(createNewRunnable(2, 1, -1));
                    }
                }
            }
        });
        alertDialog.setNegativeButton("SEND FEEDBACK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ShakeForFeedback.rateUsOpenFeedback(2);
                if (Singleton.engine != null && ZAnalytics.isEnabled()) {
                    if (Utils.isNetAvailable()) {
                        execService.submit(createNewRunnable(2, 0, -1));
                    }
                }
            }
        });
        alertDialog.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Setting the cancelled flag is what lets checkCriteria consider showing the
                // automatic prompt again.
                PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", true, "JProxyHandsetId");
                if (Singleton.engine != null && ZAnalytics.isEnabled()) {

                    if (Utils.isNetAvailable()) {
                        execService.submit(createNewRunnable(2, -1, -1));
                    }
                }
            }
        });

        alertDialog.create().show();
    }

    /**
     * Checks the criteria without anchors. onComplete runs immediately when nothing is shown or
     * showing fails; otherwise it runs when a dialog button is pressed.
     */
    public static void showPopupOnFulfillingCriteria(RateUsAlertLifeCycle lifeCycle) {
        if (checkCriteria()) {
            try {
                showDynamicPopup(lifeCycle);
            } catch (Exception e) {
                if (lifeCycle != null) {
                    lifeCycle.onComplete();
                }
            }
        } else if (lifeCycle != null) {
            lifeCycle.onComplete();
        }
    }

    /**
     * Stores the anchor lowercased, with the same j_default group that addEvent uses, so an equal
     * name and group match. An empty group also becomes j_default here, while addEvent replaces
     * only a null one.
     */
    public static void setAnchorEvent(String eventName, String eventGroup) {
        if (eventGroup == null || eventGroup.isEmpty()) {
            eventGroup = "j_default";
        }
        primaryEvent = new EventCriteria();
        primaryEvent.eventName = eventName == null ? null : eventName.toLowerCase();
        primaryEvent.eventGroup = eventGroup.toLowerCase();
    }

    public static void setAnchorScreenName(String screenName) {
        primaryScreenName = screenName == null ? null : screenName.toLowerCase();
    }

    /**
     * Values outside 1 to 10 are ignored. For example, 15 leaves the current setting, which is 10
     * by default.
     */
    public static void setDaysBeforeShowingPopupAgain(int days) {
        if (days > 0 && days <= 10) {
            DAYS_BEFORE_SHOWING_POPUP_AGAIN = days;
        }
    }

    /**
     * Values outside 1 to 10 are ignored and the previous limit stays, 3 by default.
     */
    public static void setMaxTrigger(int trigger) {
        if (trigger > 0 && trigger <= 10) {
            MAX_TRIGGER = trigger;
        }
    }

    public static void disableAutoPromptOnFulfillingCriteria() {
        autoPromptOnFulfillingCriteria = false;
    }

    /**
     * The dialog is shown only when the engine has an activity; otherwise onComplete runs
     * immediately. It cannot be dismissed by the back key or an outside tap, so a button is the
     * only way out, and each button calls onComplete.
     */
    private static void showDynamicPopup(final RateUsAlertLifeCycle lifeCycle) throws Exception {
        if (Singleton.engine == null || Singleton.engine.getActivity() == null) {
            if (lifeCycle != null) {
                lifeCycle.onComplete();
            }
            return;
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Singleton.engine.getActivity());
        alertDialog.setTitle("Your feedback is valuable");
        alertDialog.setMessage("Do you enjoy using this app?");
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stats use popup type 1 and disable type 1. They are sent whenever the network is
                // up, without checking ZAnalytics.isEnabled.
                if (Utils.isNetAvailable()) {
                    execService.submit(createNewRunnable(1, 1, 1));
                }
                openPlayStore(Singleton.engine.getContext());
                if (lifeCycle != null) {
                    lifeCycle.onComplete();
                }
            }
        });
        alertDialog.setNegativeButton("SEND FEEDBACK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ShakeForFeedback.rateUsOpenFeedback(3);
                if (Utils.isNetAvailable()) {
                    execService.submit(createNewRunnable(1, 0, 1));
                }
                if (lifeCycle != null) {
                    lifeCycle.onComplete();
                }
            }
        });
        alertDialog.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", true, "JProxyHandsetId");
                if (Utils.isNetAvailable()) {
                    execService.submit(createNewRunnable(1, -1, 1));
                }
                if (lifeCycle != null) {
                    lifeCycle.onComplete();
                }
            }
        });

        alertDialog.create().show();
        // The date is recorded as soon as the dialog is shown, before the user answers, in the
        // dd/MM/yyyy form that checkCriteria parses. The counter compared against MAX_TRIGGER then
        // goes up by one.
        String todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", todayDate, "JProxyHandsetId");
        PrefWrapper.setData(PrefWrapper.getIntData("times_dynamic_popup_shown") + 1, "times_dynamic_popup_shown");
    }

    /**
     * Builds the stats upload for one button press; -2 as the popup type or the action makes it do
     * nothing. The body carries device info plus the current activity's class name, the session
     * start time, the edge status and the orientation. Errors are dropped.
     */
    private static Runnable createNewRunnable(final int popupType, final int action, final int disableType) {
        return new Runnable() {
            @Override
            public void run() {
                try {

                    if (popupType == -2) {
                        return;
                    }
                    if (action == -2) {
                        return;
                    }
                    String url = ApiBuilder.sendRateUsStats(popupType, action, disableType);
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("zak", Singleton.engine.getApiToken());
                    header.put("uuid", Utils.getDeviceUdId());


                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("deviceinfo", BasicInfo.getDInfoJson());

                    JSONObject sessionInfo = new JSONObject();

                    sessionInfo.put("screenname", Singleton.engine.getActivity() != null ? Singleton.engine.getActivity().getClass().getCanonicalName() : "");

                    sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());

                    sessionInfo.put("edge", Utils.getEdgeStatus());
                    sessionInfo.put("orientation", Utils.getOrientation());

                    jsonObject.put("sessioninfo", sessionInfo);

                    JSONRequest jsonRequest = new JSONRequest(jsonObject.toString());
                    // The email header is added only for a user marked non-anonymous who has a
                    // non-empty email.
                    if (BasicInfo.getUInfo() != null && BasicInfo.getUInfo().getAnonymous().equals("false")) {
                        String emailId = BasicInfo.getUInfo().getEmailId();
                        if (emailId != null && !emailId.isEmpty()) {
                            header.put("mam", emailId);
                        }
                    }
                    Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, header, Singleton.engine.overridedUserAgent);
                } catch (Exception ignored) {

                }
            }
        };
    }

    /**
     * Callback the host passes to showPopupOnFulfillingCriteria to learn when the prompt flow is
     * over, whether or not a dialog appeared.
     */
    public interface RateUsAlertLifeCycle {
        void onComplete();
    }
}
