/*
 * Builds a mail search query as a row of chips inside a FlowLayout, whose last child is kept out
 * of every chip loop and new chips are inserted just before it. Quick filter cards (unread,
 * flagged, folders, labels, attachment, relative dates, from/to dates) and autocomplete picks all
 * go through addView, which inflates a chip, applies the exclusion rules between date chips and
 * calls toggle to highlight the matching card; removeView and removeToggles undo both sides.
 * Tapping a chip selects it and swaps the cards for a ListView of options for that chip's type.
 * minDateSelection and maxDateSelection carry the chosen date range into later date pickers. The
 * go button hands every chip plus the typed text to ConvertViewsToSearch and navigates to the mail
 * list.
 */
package com.zoho.inbox.insight.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.SavedSearchAdapter;
import com.zoho.inbox.insight.adapters.SearchDropDownAdapter;
import com.zoho.inbox.insight.adapters.SearchTypeAdapter;
import com.zoho.inbox.insight.customViewsAndViewGroups.ChipRootView;
import com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout;
import com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.SavedSearchPojo;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PopulateSearchListHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.widget.AvatarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as click listener for cards and chips, as date picker callback, and as listener for the
 * autocomplete field and the FlowLayout, so all chip changes route back through this one instance.
 */
public class MakeSearchQueryFragment extends Fragment implements View.OnClickListener,
    DatePickerDialog.OnDateSetListener, SearchAutoComplete.Communicator, FlowLayout.OnViewChangedListener {
  /**
   * Created in onCreate and used by inflateChip; it is distinct from the inflater parameter that
   * onCreateView receives.
   */
  public LayoutInflater inflater;
  public FlowLayout searchBox;
  public SearchAutoComplete searchAutoComplete;
  public TabLayout searchTabs;
  public View goSearchButton;
  /**
   * Quick filter cards, each cast to CardView when recolored; a card's selected flag and its
   * highlight colour track whether a chip of its type is in searchBox.
   */
  public View allChipViews, unread, folder, label, flag, attachment;
  public View date, today, yesteday, week, month, from, to;
  public ListView listView;
  /**
   * Holds the six date chip types added in onCreate; addView and setChipImage use contains on it
   * to tell date chips from the rest.
   */
  public ArrayList<String> dateValues = new ArrayList<>();
  public RecyclerView searchRecycler;
  public SavedSearchAdapter savedSearchAdapter;
  /**
   * Used only to delete the local saved-search row after the server confirms a delete.
   */
  DatabaseHandler db;
  /**
   * Autocomplete adapter over searchList; it is notified once loadSearchList has appended its
   * results.
   */
  SearchDropDownAdapter adapter;
  ArrayList<SearchDropDownPojo> searchList = new ArrayList<>();
  /**
   * Folder and label names shown in the pick list; both stay empty until loadSearchList posts its
   * results.
   */
  ArrayList<String> foldersList = new ArrayList<>();
  ArrayList<String> labelsList = new ArrayList<>();
  /**
   * Stays null when the hosting activity does not implement the interface, because the failed cast
   * is caught and only printed.
   */
  SearchBoxActivityCallbacks callbacks;
  public PopulateSearchListHelper listHelper;
  /**
   * A minDateSelection of 0 means no lower bound; maxDateSelection starts at the construction time
   * and is set back to the current time whenever the to-date chip goes away.
   */
  long minDateSelection,maxDateSelection=Calendar.getInstance().getTimeInMillis();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflater = LayoutInflater.from(getActivity());

    // On a restored state the method stops here, so listHelper and dateValues are not filled;
    // setupFragment then backs out of the screen because listHelper is null.
    if (savedInstanceState != null) {
      return;
    }

    listHelper=new PopulateSearchListHelper();

    // The order of these entries does not matter, since callers only test membership.
    dateValues.add("today");
    dateValues.add("yesterday");
    dateValues.add("thismonth");
    dateValues.add("thisweek");
    dateValues.add("from_date");
    dateValues.add("to_date");
    db=DatabaseHandler.getInstance();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A retained fragment survives configuration changes, so onCreate is not run again for it and
    // listHelper, the lists and the date bounds keep their values.
    setRetainInstance(true);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_make_search_query, container, false);
    // Views must be wired before loadSearchList runs, because its posted block notifies the
    // adapter that setupFragment creates.
    setupFragment(v);

    // loadSearchList appends to searchList, foldersList and labelsList, so running it on every
    // view creation would duplicate entries.
    if (savedInstanceState == null) {
      loadSearchList();
    }

    return v;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      callbacks = (SearchBoxActivityCallbacks) getActivity();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void signalToClearPreviousChip(FlowLayout flowLayout) {
    if (searchBox.getChildCount() > 1) {
      SearchDropDownPojo pojo = ((ChipRootView) searchBox.getChildAt(searchBox.getChildCount() - 2)).getDataForView();
      removeToggles(pojo);
      searchBox.removeViewAt(searchBox.getChildCount() - 2);
      if (pojo.getType().equals("to_date")){
        maxDateSelection=Calendar.getInstance().getTimeInMillis();
      }else if (pojo.getType().equals("from_date")){
        minDateSelection=0;
      }
    }
  }

  @Override
  public void onTextChanged(FlowLayout flowLayout, SearchAutoComplete autoComplete, CharSequence s, int start, int before,
      int count) {
  }

  @Override
  public void afterTextChanged() {
    // Shows the go button when any chip exists or the typed text is longer than two characters;
    // for example "ab" with no chips hides it, "abc" shows it.
    if (searchBox != null && (searchBox.getChildCount() > 1 || searchAutoComplete.getText().toString().length()>2)) {
      goSearchButton.setVisibility(View.VISIBLE);
    }else{
      goSearchButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onViewAdded() {
    // Same rule as afterTextChanged but ignores the text, so removing the last chip hides the
    // button even if text remains.
    if (searchBox != null && searchBox.getChildCount() > 1) {
      goSearchButton.setVisibility(View.VISIBLE);
    }else{
      goSearchButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onViewRemoved() {
    if (searchBox != null && searchBox.getChildCount() > 1) {
      goSearchButton.setVisibility(View.VISIBLE);
    }else{
      goSearchButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View button) {
    if (button instanceof ChipRootView) {
      ChipRootView view = (ChipRootView) button;

      // A second tap on a selected chip deletes it: the date bound is reset if it was a range
      // chip, and the matching card is turned back to white.
      if(button.isSelected()){
        if (view.getDataForView().getType().equals("to_date")){
          maxDateSelection=Calendar.getInstance().getTimeInMillis();
        }else if (view.getDataForView().getType().equals("from_date")){
          minDateSelection=0;
        }
        removeToggles(view.getDataForView());
        searchBox.removeView(button);
        hideListView();
        return;
      }

      // Only one chip is selected at a time; the others get their normal icon back and the option
      // list is hidden.
      if (isAnyChipSelected()) {
        unSelectAllChipsExcept(button);
      }

      ImageView chipImage = ((ImageView) view.findViewById(R.id.chip_image));
      // The selected chip shows a close icon, which signals that another tap removes it through
      // the branch above.
      chipImage.setImageResource(R.drawable.ic_close);

      // The same view is tried as an AvatarView as well; when the cast fails the exception is
      // ignored and the ImageView change above stands.
      try{
        AvatarView chipAvatarImage = ((AvatarView) button.findViewById(R.id.chip_image));
        chipAvatarImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
      }catch(Exception ignored){

      }

      // Picks the option list by chip type and passes the chip itself so the adapter can act on
      // it; a type with no case keeps whatever adapter the ListView had before.
      switch (view.getDataForView().getType()) {
        case "from":
        case "to":
        case "cc":
        case "to or cc":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.contactOptions, view.getDataForView(), true, button, this));
          break;
        case "subject":
        case "content":
        case "attachment":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.textOptions, view.getDataForView(), true, button, this));
          break;
        case "today":
        case "yesterday":
        case "thisweek":
        case "thismonth":
        case "from_date":
        case "to_date":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.dateOptions, view.getDataForView(), true, button, this));
          break;
        case "withattachment":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.attachOptions, view.getDataForView(), true, button, this));
          break;
        case "status":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.readStates, view.getDataForView(), true, button, this));
          break;
        case "flagged":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.flaggedOptions, view.getDataForView(), true, button, this));
          break;
        case "threaded":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.threadedOptions, view.getDataForView(), true, button, this));
          break;
        case "responded":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), listHelper.respondedOptions, view.getDataForView(), true, button, this));
          break;
        case "folder":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), foldersList, view.getDataForView(), true, button, this));
          break;
        case "label":
          listView.setAdapter(new SearchTypeAdapter(getActivity(), labelsList, view.getDataForView(), true, button, this));
          break;
      }
      // Showing the list hides the quick cards, so the chip is marked selected only after the list
      // is in place.
      showListView();
      button.setSelected(true);
      return;
    }

    switch (button.getId()) {
      case R.id.unread:
        // Each toggle card follows this pattern: when selected it is whitened, its chip removed
        // and the card deselected; otherwise a chip is built and addView also highlights the card
        // through toggle.
        if (button.isSelected()) {
          ((CardView) unread).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("status");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("status");
          // The value "unread" is what inflateChip and setChipImage match to show the "Unread"
          // label and icon.
          pojo.setValue("unread");
          addView(pojo);
          ((CardView) unread).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.flagged:
        if (button.isSelected()) {
          ((CardView) flag).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("flagged");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("flagged");
          pojo.setValue("true");
          addView(pojo);
          ((CardView) flag).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.labels:
        // With no labels a toast is shown and nothing changes; the label list is filled by
        // loadSearchList and can still be empty right after opening.
        if (labelsList.isEmpty()) {
          CommonUtils.makeShortToast(getActivity(), getString(R.string.no_labels));
        } else if (button.isSelected()) {
          ((CardView) label).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("label");
          button.setSelected(false);
        } else {
          // No chip is added here; the label pick list opens with an empty label item, a false
          // flag and no chip view, unlike the chip editing path.
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("label");
          listView.setAdapter(new SearchTypeAdapter(getActivity(), labelsList, pojo, false, null, this));
          showListView();
        }
        break;
      case R.id.folders:
        // Unlike labels, an empty folder list returns without any message.
        if (foldersList.isEmpty()) {
          return;
        }
        if (button.isSelected()) {
          ((CardView) folder).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("folder");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("folder");
          listView.setAdapter(new SearchTypeAdapter(getActivity(), foldersList, pojo, false, null, this));
          showListView();
        }
        break;
      case R.id.from_date:
        // When selected the card only clears the range start; otherwise a picker opens and the
        // chip is added later in onDateSet.
        if (button.isSelected()) {
          ((CardView) from).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("from_date");
          button.setSelected(false);
        } else {
          Calendar calendar = Calendar.getInstance();
          DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
              calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
          DatePicker picker = datePickerDialog.getDatePicker();
          // The tag tells onDateSet which end of the range the result belongs to.
          picker.setTag("FromDate");
          // The start can never be later than the chosen to-date, or the current time when no
          // to-date is set.
          picker.setMaxDate(maxDateSelection);
          // The lower bound is applied only on API 21 and later, and only when a from-date has set
          // it to a nonzero value.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (minDateSelection != 0){
              picker.setMinDate(minDateSelection);
            }
          }
          datePickerDialog.show();
        }
        break;
      case R.id.to_date:
        if (button.isSelected()) {
          ((CardView) to).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("to_date");
          button.setSelected(false);
        } else {
          Calendar calendar = Calendar.getInstance();
          DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
              calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
          DatePicker picker = datePickerDialog.getDatePicker();
          // The to-date picker gets the same bounds, so a to-date cannot fall before a chosen
          // from-date on API 21 and later.
          picker.setTag("ToDate");
          picker.setMaxDate(maxDateSelection);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (minDateSelection != 0){
              picker.setMinDate(minDateSelection);
            }
          }
          datePickerDialog.show();
        }
        break;
      case R.id.today:
        if (button.isSelected()) {
          ((CardView) today).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("today");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("today");
          pojo.setValue("Today");
          addView(pojo);
          ((CardView) today).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.yesterday:
        if (button.isSelected()) {
          ((CardView) yesteday).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("yesterday");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("yesterday");
          pojo.setValue("Yesterday");
          addView(pojo);
          ((CardView) yesteday).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.thisweek:
        if (button.isSelected()) {
          ((CardView) week).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("thisweek");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("thisweek");
          pojo.setValue("This Week");
          addView(pojo);
          ((CardView) week).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.thismonth:
        if (button.isSelected()) {
          ((CardView) month).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("thismonth");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("thismonth");
          pojo.setValue("This Month");
          addView(pojo);
          ((CardView) month).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.with:
        if (button.isSelected()) {
          ((CardView) attachment).setCardBackgroundColor(getResources().getColor(R.color.White));
          removeView("withattachment");
          button.setSelected(false);
        } else {
          SearchDropDownPojo pojo = new SearchDropDownPojo();
          pojo.setType("withattachment");
          pojo.setValue("true");
          addView(pojo);
          ((CardView) attachment).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
          button.setSelected(true);
        }
        break;
      case R.id.go_image:
        // Without a network the tap does nothing further; testNetAndShowSnack handles the user
        // message.
        if (!CommonUtils.testNetAndShowSnack(getActivity())){
          return;
        }
        AnalyticUtils.sendEvent("Dashboard","Go Search");
        // A search runs when there is at least one chip or non-blank text; every child except the
        // last is cast to ChipRootView and passed along with the raw text.
        if (searchBox.getChildCount() > 1 || !searchAutoComplete.getText().toString().trim().isEmpty()) {
          ArrayList<ChipRootView> dataToSave = new ArrayList<>();
          for (int i = 0; i < searchBox.getChildCount() - 1; i++) {
            dataToSave.add((ChipRootView) searchBox.getChildAt(i));
          }
          ConvertViewsToSearch search = new ConvertViewsToSearch();
          search.convertViewsAndText(dataToSave, searchAutoComplete.getText().toString());
          NavigationUtils.goToMailListAndDetailsActivity(getActivity(), search);
        }

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("apiname", "success");
        break;
    }
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // After a result the tag is set to "gotit", so a repeated callback from the same picker
    // matches neither branch and adds no second chip.
    if (view.getTag().equals("FromDate")) {
      view.setTag("gotit");
      // Only year, month and day are replaced, so the stored bound keeps the current time of day;
      // picking today therefore gives a bound equal to now, not midnight.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      // The chip text is a two-digit day, short month name and four-digit year in the device
      // locale.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
      String insertable = simpleDateFormat.format(calendar.getTime());
      // Becomes the lower bound for later pickers and is cleared back to 0 when the from-date chip
      // is removed.
      minDateSelection=calendar.getTime().getTime();
      SearchDropDownPojo pojo = new SearchDropDownPojo();
      pojo.setType("from_date");
      pojo.setValue(insertable);
      addView(pojo);
      ((CardView) from).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
      // Both range cards are highlighted here because toggle has no case for from_date or to_date.
      from.setSelected(true);
    } else if (view.getTag().equals("ToDate")) {
      view.setTag("gotit");
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
      String insertable = simpleDateFormat.format(calendar.getTime());
      // Becomes the upper bound for later pickers and resets to the current time when the to-date
      // chip is removed.
      maxDateSelection=calendar.getTime().getTime();
      SearchDropDownPojo pojo = new SearchDropDownPojo();
      pojo.setType("to_date");
      pojo.setValue(insertable);
      addView(pojo);
      ((CardView) to).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
      to.setSelected(true);
    }
  }

  private void setupFragment(View v) {
    // A null listHelper means onCreate skipped setup; the activity is asked to go back, but the
    // views below are still wired.
    if (listHelper==null){
      getActivity().onBackPressed();
    }

    searchAutoComplete = ((SearchAutoComplete) v.findViewById(R.id.search_auto_complete));
    searchAutoComplete.setCommunicationFragment(this);
    // Suggestions appear after the first typed character.
    searchAutoComplete.setThreshold(1);
    adapter = new SearchDropDownAdapter(getActivity(), searchList, this);
    searchAutoComplete.setAdapter(adapter);

    searchBox = ((FlowLayout) v.findViewById(R.id.flowLayout));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      View backLay = v.findViewById(R.id.search_bar_layout);
      // Gives the search bar a transition name for shared element transitions, which exist from
      // API 21.
      backLay.setTransitionName("myTransition");
    }

    searchBox.setOnViewChangedListener(this);
    // Tapping the empty area of the chip row focuses the text field and requests the soft
    // keyboard.
    searchBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchAutoComplete.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(searchAutoComplete, InputMethodManager.SHOW_IMPLICIT);
      }
    });

    searchTabs = ((TabLayout) v.findViewById(R.id.search_tabs));
    searchTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {

        // Tab 0 lists saved searches and tab 1 recent ones; the boolean passed to switchData is
        // true only for saved searches.
        if (tab.getPosition()==1){
          AnalyticUtils.sendEvent("Dashboard","Recent Search");
          if (savedSearchAdapter != null){
            savedSearchAdapter.switchData(listHelper.getAllRecentSearch(),false);
          }
        }else if (tab.getPosition()==0){
          AnalyticUtils.sendEvent("Dashboard","Saved Search");
          if (savedSearchAdapter != null){
            savedSearchAdapter.switchData(listHelper.getAllSavedSearch(),true);
          }
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        CommonUtils.logger("TabReSelected",tab.getPosition()+"");
      }
    });

    searchRecycler=((RecyclerView) v.findViewById(R.id.search_list));
    searchRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

    try{
      // The adapter is created only with a helper, so tab changes and deleteSavedSearch see a null
      // adapter otherwise; the tab listener checks for that.
      if (listHelper!=null){
        savedSearchAdapter=new SavedSearchAdapter(this,listHelper.getAllSavedSearch(),true);
        searchRecycler.setAdapter(savedSearchAdapter);
      }
    }catch (Exception e){
      e.printStackTrace();
    }

    // Each card is registered with this fragment, and its id is the case that onClick switches on.
    date = v.findViewById(R.id.date_textView);
    allChipViews = v.findViewById(R.id.scrollView);
    unread = v.findViewById(R.id.unread);
    unread.setOnClickListener(this);
    folder = v.findViewById(R.id.folders);
    folder.setOnClickListener(this);
    label = v.findViewById(R.id.labels);
    label.setOnClickListener(this);
    flag = v.findViewById(R.id.flagged);
    flag.setOnClickListener(this);
    attachment = v.findViewById(R.id.with);
    attachment.setOnClickListener(this);
    today = v.findViewById(R.id.today);
    today.setOnClickListener(this);
    yesteday = v.findViewById(R.id.yesterday);
    yesteday.setOnClickListener(this);
    week = v.findViewById(R.id.thisweek);
    week.setOnClickListener(this);
    month = v.findViewById(R.id.thismonth);
    month.setOnClickListener(this);
    from = v.findViewById(R.id.from_date);
    from.setOnClickListener(this);
    to = v.findViewById(R.id.to_date);
    to.setOnClickListener(this);
    listView = ((ListView) v.findViewById(R.id.listView));
    goSearchButton = v.findViewById(R.id.go_image);
    goSearchButton.setOnClickListener(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  /**
   * Scans every child, the last one included, and counts only ChipRootView children; returns false
   * for an empty row.
   */
  public boolean isAnyChipSelected() {
    if (searchBox.getChildCount() > 0) {
      for (int i = 0; i < searchBox.getChildCount(); i++) {
        if (searchBox.getChildAt(i) instanceof ChipRootView) {
          if (searchBox.getChildAt(i).isSelected()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * The list is hidden once for each other selected chip found, and setChipImage replaces its
   * close icon with the type icon.
   */
  public void unSelectAllChipsExcept(View view) {
    if (searchBox.getChildCount() > 0) {
      for (int i = 0; i < searchBox.getChildCount(); i++) {
        if (searchBox.getChildAt(i) instanceof ChipRootView) {
          ChipRootView button = ((ChipRootView) searchBox.getChildAt(i));
          if (searchBox.getChildAt(i).isSelected()) {
            if (view != searchBox.getChildAt(i)) {
              hideListView();
              setChipImage(button.getDataForView(), button);
              searchBox.getChildAt(i).setSelected(false);
            }
          }
        }
      }
    }
  }

  public void toggle(SearchDropDownPojo dataForView) {
    // The text field is cleared because the picked item becomes a chip, and the matching card is
    // highlighted; types without a card, such as contacts or subject, only clear the text.
    searchAutoComplete.getText().clear();
    switch (dataForView.getType()) {
      case "status":
        unread.setSelected(true);
        ((CardView) unread).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "folder":
        folder.setSelected(true);
        ((CardView) folder).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "label":
        label.setSelected(true);
        ((CardView) label).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "flagged":
        flag.setSelected(true);
        ((CardView) flag).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "withattachment":
        attachment.setSelected(true);
        ((CardView) attachment).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "today":
        today.setSelected(true);
        ((CardView) today).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "yesterday":
        yesteday.setSelected(true);
        ((CardView) yesteday).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "thisweek":
        week.setSelected(true);
        ((CardView) week).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
      case "thismonth":
        month.setSelected(true);
        ((CardView) month).setCardBackgroundColor(getResources().getColor(R.color.home_bg_color));
        break;
    }
  }

  public void removeToggles(SearchDropDownPojo dataForView) {
    // Reverses toggle and also covers the two range cards; types without a card leave everything
    // unchanged.
    switch (dataForView.getType()) {
      case "status":
        unread.setSelected(false);
        ((CardView) unread).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "folder":
        folder.setSelected(false);
        ((CardView) folder).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "label":
        label.setSelected(false);
        ((CardView) label).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "flagged":
        flag.setSelected(false);
        ((CardView) flag).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "withattachment":
        attachment.setSelected(false);
        ((CardView) attachment).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "today":
        today.setSelected(false);
        ((CardView) today).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "yesterday":
        yesteday.setSelected(false);
        ((CardView) yesteday).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "thisweek":
        week.setSelected(false);
        ((CardView) week).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "thismonth":
        month.setSelected(false);
        ((CardView) month).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "from_date":
        from.setSelected(false);
        ((CardView) from).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
      case "to_date":
        to.setSelected(false);
        ((CardView) to).setCardBackgroundColor(getResources().getColor(R.color.White));
        break;
    }
  }


  /**
   * Reads the autocomplete suggestions and the folder and label pick lists on a background thread,
   * then fills the lists on the main thread.
   * Until it finishes, foldersList and labelsList may still be empty. Each getter's null result is
   * skipped.
   */
  private void loadSearchList() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // All five getters run on the background thread; only their results are passed to the main
        // thread.
        final ArrayList<SearchDropDownPojo> otherSearchItems = listHelper.getOtherSearchItems();
        final ArrayList<SearchDropDownPojo> folders = listHelper.getFolders();
        final ArrayList<SearchDropDownPojo> labels = listHelper.getLabels();
        final ArrayList<SearchDropDownPojo> primaryContacts = listHelper.getPrimaryContacts();
        final ArrayList<SearchDropDownPojo> secondaryContacts = listHelper.getSecondaryContacts();

        // The lists are mutated on the main thread, where the adapter and the click handlers read
        // them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            if (otherSearchItems != null) {
              searchList.addAll(otherSearchItems);
            }

            if (folders != null) {
              searchList.addAll(folders);
              for (SearchDropDownPojo pojo : folders) {
                // Outbox, matched on the value in any case, stays out of the folder pick list but
                // is still offered through autocomplete via searchList.
                if (!pojo.getValue().equalsIgnoreCase("Outbox")) {
                  // The pick list stores the drop-down heading, while the Outbox check above
                  // compares the value.
                  foldersList.add(pojo.getDropDownHead());
                }
              }
            }

            if (labels != null) {
              searchList.addAll(labels);
              for (SearchDropDownPojo pojo : labels) {
                labelsList.add(pojo.getDropDownHead());
              }
            }

            if (primaryContacts != null) {
              searchList.addAll(primaryContacts);
            }

            if (secondaryContacts != null) {
              searchList.addAll(secondaryContacts);
            }

            adapter.notifyDataSetChanged();
          }
        });
      }
    }).start();
  }

  /**
   * Picks the chip icon by type; read and unread share one icon, and a type matching no branch
   * keeps the icon from the layout.
   */
  public void setChipImage(SearchDropDownPojo data, ChipRootView chipView) {
    AvatarView ima = (AvatarView) chipView.findViewById(R.id.chip_image);
    if (data.getType().equals("status") && data.getValue().equals("unread")) {
      ima.setImageResource(R.drawable.ic_unread);
    } else if (data.getType().equals("status") && data.getValue().equals("read")) {
      ima.setImageResource(R.drawable.ic_unread);
    } else if (data.getType().equals("label")) {
      ima.setImageResource(R.drawable.ic_label);
    } else if (data.getType().equals("folder")) {
      ima.setImageResource(R.drawable.ic_folder);
    } else if (data.getType().equals("flagged")) {
      ima.setImageResource(R.drawable.ic_flag);
    } else if (data.getType().equals("withattachment")) {
      ima.setImageResource(R.drawable.ic_attach);
    } else if (data.getType().equals("threaded")) {
      ima.setImageResource(R.drawable.ic_threaded);
    } else if (data.getType().equals("responded")) {
      ima.setImageResource(R.drawable.ic_reply);
    } else if (data.getType().equals("from") || data.getType().equals("to") || data.getType().equals("to or cc") || data
        .getType()
        .equals("cc")) {
      // Contact chips are tagged for image loading, then get the avatar from the image path with
      // the chip value as second argument, or a placeholder when the path is null or empty.
      ima.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
      if (data.getImageToLoad() != null && !data.getImageToLoad().isEmpty()) {
        ima.load(data.getImageToLoad(), data.getValue());
      } else {
        ima.setImageResource(R.drawable.ic_user_placeholder);
      }
    } else if (dateValues.contains(data.getType())) {
      if (data.getType().equalsIgnoreCase("today")) {
        ima.setImageResource(R.drawable.ic_today);
      } else {
        ima.setImageResource(R.drawable.ic_calendar);
      }
    } else if (data.getType().equals("attachment")) {
      ima.setImageResource(R.drawable.ic_attach);
    } else if (data.getType().equals("subject")) {
      ima.setImageResource(R.drawable.ic_subject);
    } else if (data.getType().equals("content")) {
      ima.setImageResource(R.drawable.ic_content);
    }
  }

  public ChipRootView inflateChip(SearchDropDownPojo data) {
    // searchBox is passed only for layout parameters; the chip is not attached until addView
    // inserts it.
    ChipRootView chipView = (ChipRootView) inflater.inflate(R.layout.include_chip_view_layout, searchBox, false);
    TextView viewTextInfo = (TextView) chipView.findViewById(R.id.name);
    // The raw value is set first, so contact and date chips keep it, while the branches below
    // replace it with a readable label for flag-like types.
    viewTextInfo.setText(data.getValue());
    TextView callerName = (TextView) chipView.findViewById(R.id.name);
    if (data.getType().equals("status") && data.getValue().equals("unread")) {
      callerName.setText("Unread");
    } else if (data.getType().equals("status") && data.getValue().equals("read")) {
      callerName.setText("Read");
    } else if (data.getType().equals("label")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("folder")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("flagged")) {
      // Any value other than "true" reads as "UnFlagged"; the attachment case below works the same
      // way.
      callerName.setText(data.getValue().equals("true") ? "Flagged" : "UnFlagged");
    } else if (data.getType().equals("withattachment")) {
      callerName.setText(data.getValue().equals("true") ? "With" : "Without");
    } else if (data.getType().equals("threaded")) {
      // Boolean.valueOf accepts "true" in any case, unlike the equals check used for the same
      // types in replaceView.
      callerName.setText(Boolean.valueOf(data.getValue()) ? "Threaded" : "UnThreaded");
    } else if (data.getType().equals("responded")) {
      callerName.setText(Boolean.valueOf(data.getValue()) ? "Responded" : "UnResponded");
    } else if (data.getType().equals("attachment")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("subject")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("content")) {
      callerName.setText(data.getValue());
    }

    // The name colour tells contact roles apart: to, cc, and from or "to or cc" each get their own
    // colour.
    if (data.getType().equals("to")) {
      callerName.setTextColor(getResources().getColor(R.color.app_font_color));
    }

    if (data.getType().equals("cc")) {
      callerName.setTextColor(getResources().getColor(R.color.alert_indication_color));
    }

    if (data.getType().equals("from") || data.getType().equals("to or cc")) {
      callerName.setTextColor(getResources().getColor(android.R.color.black));
    }

    setChipImage(data, chipView);
    // The data is stored on the chip so the click handlers, removeView and the search conversion
    // can read its type and value later.
    chipView.setDataForView(data);
    return chipView;
  }


  public void replaceTextChips(SearchDropDownPojo data, View chipView) {
    // Only the stored data and the icon change; the chip's text is left as it was.
    ImageView ima = (ImageView) chipView.findViewById(R.id.chip_image);
    ((ChipRootView) chipView).setDataForView(data);
    switch (data.getType()) {
      case "subject":
        ima.setImageResource(R.drawable.ic_subject);
        break;
      case "content":
        ima.setImageResource(R.drawable.ic_content);
        break;
      case "attachment":
        ima.setImageResource(R.drawable.ic_attach);
        break;
    }
  }

  public void replaceContactChipView(SearchDropDownPojo data, View chipView) {
    TextView callerName = (TextView) chipView.findViewById(R.id.name);
    // Colour changes run inside a try and any exception is ignored, so the name and image below
    // are still updated.
    try {
      if (data.getType().equals("to")) {
        callerName.setTextColor(getResources().getColor(R.color.app_font_color));
      }

      if (data.getType().equals("cc")) {
        callerName.setTextColor(getResources().getColor(R.color.alert_indication_color));
      }

      if (data.getType().equals("from") || data.getType().equals("to or cc")) {
        callerName.setTextColor(getResources().getColor(android.R.color.black));
      }
    } catch (Exception ignored) {
    }
    ImageView ima = (ImageView) chipView.findViewById(R.id.chip_image);
    ((ChipRootView) chipView).setDataForView(data);

    callerName.setText(data.getValue());
    ima.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
    if (data.getImageToLoad() != null && !data.getImageToLoad().isEmpty()) {
      // An empty string is passed as the second DisplayImage argument.
      String iAmNotCoveredUrl = new String();
      ImageLoader loader = ImageLoader.getInstance(getActivity());
      loader.DisplayImage(data.getImageToLoad(), iAmNotCoveredUrl, ima);
    } else {
      ima.setImageResource(R.drawable.ic_user_placeholder);
    }
  }


  public void addView(SearchDropDownPojo data) {
    ChipRootView chipView = inflateChip(data);
    String type = data.getType();

    // Date chips follow two rules: a relative date (today, yesterday, this week, this month) and a
    // from/to range cannot coexist, and only one relative date is kept.
    if (dateValues.contains(type)) {
      for (int i = 0; i < searchBox.getChildCount() - 1; i++) {
        SearchDropDownPojo existingChip = ((ChipRootView) searchBox.getChildAt(i)).getDataForView();
        if (dateValues.contains(data.getType())) {
          // Example: with a from-date chip present, adding "today" removes both range chips,
          // whitens their cards and stops the scan before "today" is added.
          if ((data.getType().equals("today") || data.getType().equals("yesterday") || data.getType().equals("thisweek") || data
              .getType()
              .equals("thismonth")) && (existingChip.getType().equals("from_date") || existingChip.getType().equals("to_date"))) {
            removeView("to_date");
            removeView("from_date");
            ((CardView) from).setCardBackgroundColor(getResources().getColor(R.color.White));
            ((CardView) to).setCardBackgroundColor(getResources().getColor(R.color.White));
            from.setSelected(false);
            to.setSelected(false);
            break;
          } else if (existingChip.getType().equals("today") || existingChip.getType().equals("yesterday") || existingChip.getType()
              .equals("thismonth") || existingChip.getType().equals("thisweek")) {
            removeView(existingChip.getType());
            removeToggles(existingChip);
          }
        }
      }

      // Highlighting comes from toggle, and the new chip goes before the last child and reports
      // taps to onClick.
      toggle(data);
      chipView.setOnClickListener(this);
      searchBox.addView(chipView, searchBox.getChildCount() - 1);
    } else {
      for (int i = 0; i < searchBox.getChildCount() - 1; i++) {
        // These types are single-instance: a second pick rewrites the existing chip in place, so
        // choosing another folder replaces the first folder chip's text and data.
        if (type.equals("folder") || type.equals("label") || type.equals("flagged") || type.equals("withattachment") || type
            .equals("threaded") || type.equals("responded") || type.equals("status") || type.equals("from")) {
          if (((ChipRootView) searchBox.getChildAt(i)).getDataForView().getType().equals(type)) {
            // The card highlight from the first add stays, so toggle is not called again.
            replaceView(data, (ChipRootView) searchBox.getChildAt(i));
            return;
          }
        }
      }
      // Other types such as to, cc, subject or content are appended, so several of them can exist
      // at once.
      toggle(data);
      chipView.setOnClickListener(this);
      searchBox.addView(chipView, searchBox.getChildCount() - 1);
    }
  }

  public void replaceView(SearchDropDownPojo data, ChipRootView chipView) {
    // Mirrors inflateChip's labels for an existing chip, then redoes the icon and stored data so
    // both match the new value.
    TextView viewTextInfo = (TextView) chipView.findViewById(R.id.name);
    viewTextInfo.setText(data.getValue());
    TextView callerName = (TextView) chipView.findViewById(R.id.name);
    ImageView ima = (ImageView) chipView.findViewById(R.id.chip_image);
    if (data.getType().equals("status") && data.getValue().equals("unread")) {
      callerName.setText("Unread");
    } else if (data.getType().equals("status") && data.getValue().equals("read")) {
      callerName.setText("Read");
    } else if (data.getType().equals("label")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("folder")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("flagged")) {
      // The flag icon set here is set again by setChipImage below.
      ima.setImageResource(R.drawable.ic_flag);
      callerName.setText(data.getValue().equals("true") ? "Flagged" : "UnFlagged");
    } else if (data.getType().equals("withattachment")) {
      callerName.setText(data.getValue().equals("true") ? "With" : "Without");
    } else if (data.getType().equals("threaded")) {
      callerName.setText(data.getValue().equals("true") ? "Threaded" : "UnThreaded");
    } else if (data.getType().equals("responded")) {
      callerName.setText(data.getValue().equals("true") ? "Responded" : "UnResponded");
    } else if (data.getType().equals("subject")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("content")) {
      callerName.setText(data.getValue());
    } else if (data.getType().equals("attachment")) {
      callerName.setText(data.getValue());
    }

    setChipImage(data, chipView);
    chipView.setDataForView(data);
  }

  public void removeView(String type) {
    // Removes every chip of the given type before the last child and resets the matching date
    // bound, so removing the to-date restores the current time as the upper limit.
    for (int i = 0; i < searchBox.getChildCount() - 1; i++) {
      if (((ChipRootView) searchBox.getChildAt(i)).getDataForView().getType().equals(type)) {
        searchBox.removeViewAt(i);
        if (type.equals("to_date")){
          maxDateSelection=Calendar.getInstance().getTimeInMillis();
        }else if (type.equals("from_date")){
          minDateSelection=0;
        }
      }
    }
  }

  public void showListView() {
    // The option list and the quick cards share the same space, so exactly one of them is visible
    // after each call.
    allChipViews.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
  }

  public void hideListView() {
    allChipViews.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
  }

  /**
   * The activity is cast to this type in onAttach.
   */
  public interface SearchBoxActivityCallbacks {
    void onSearchBoxClicked(View editText);
  }

  public void deleteSavedSearch(final SavedSearchPojo dataToDelete){
    // The delete URL is built from the query id and the push flag of the saved search.
    new AsyncForNetwork(UrlConstructor.getDeleteSearchApi(getActivity(),String.valueOf(dataToDelete.getQueryId()),dataToDelete.isPushEnabled)){
      // Created with the anonymous task, so the same dialog is shown in onPreExecute and hidden in
      // onPostExecute.
      ProgressDialogView dialogView=new ProgressDialogView(getActivity());

      @Override
      protected void onPreExecute() {
        dialogView.showProgress("Loading");
      }

      @Override
      protected void onPostExecute(String s) {
        CommonUtils.logger("DELETE_SEARCH",s);
        dialogView.hideDailog();
        // Only a non-null response without the word "failure" deletes the local row by its header
        // and reloads the saved list; any other response leaves local data unchanged.
        if (s!=null && !s.contains("failure")){
          db.deleteSavedSearch(dataToDelete.getSaveSearchHeader());
          savedSearchAdapter.switchData(listHelper.getAllSavedSearch(),true);
        }
      }
    }.execute();
  }
}
