/*
 * Builds the landing search screen with a blank-titled toolbar, a search box that hands off to
 * SearchBoxActivity, a list of saved searches with counts, and a row counting offline mails. The
 * offline row is filled from DatabaseHandler's saved offline mail list in onCreateView, onResume
 * and notifyData, and it is shown only when that list is non-empty. onActivityCreated retains the
 * instance and starts OnAppOpenedSyncService. The host must be a SearchBoxActivity that is also an
 * AppCompatActivity, because setup and clicks cast getActivity() to both.
 */
package com.zoho.inbox.insight.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.adapters.SavedSearchCountAdapter;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.services_and_network.OnAppOpenedSyncService;
import com.zoho.inbox.insight.utilities.AnalyticUtils;

import java.util.ArrayList;
import java.util.Objects;

public class EmptySearchFragment extends Fragment {
    RecyclerView saveCountRecycler;
    SavedSearchCountAdapter adapter;
    View currentView;
    View countView;

    public EmptySearchFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_empty_search, container, false);
        Toolbar toolbar = view.findViewById(R.id.empty_search_toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // getSupportActionBar below returns this toolbar's bar only after it is set here.
        activity.setSupportActionBar(toolbar);

        activity.getSupportActionBar().setTitle("");

        saveCountRecycler = view.findViewById(R.id.save_count_recycler);
        saveCountRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        final View transitionView = view.findViewById(R.id.transitionView);
        transitionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Transition APIs exist only from Lollipop on; on older releases the tap goes
                // straight to the activity without animations. The transitions are set before the
                // view is handed over.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.search_box_transition));
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                }
                ((SearchBoxActivity) getActivity()).onSearchBoxClicked(transitionView);
            }
        });
        countView = view.findViewById(R.id.count_layout);
        // countView must be found before this call, because onOfflineCount shows or hides it.
        onOfflineCount();

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticUtils.sendEvent("Landing Page", "Offline Selected");
                ((SearchBoxActivity) getActivity()).onOfflineMailsClicked(countView);
            }
        });
        // The adapter is given this fragment rather than a context.
        adapter = new SavedSearchCountAdapter(this);
        saveCountRecycler.setAdapter(adapter);
        // The root view is kept so that notifyData can find child views without calling getView().
        currentView = view;

        return view;
    }

    /**
     * Shows the offline row with the list size, so 3 saved mails give "3". A null or empty list
     * hides the row. Any exception, including the NullPointerException from requireNonNull when
     * getView() is null, is swallowed, and the row keeps whatever state it already had.
     */
    public void onOfflineCount() {
        try {
            ArrayList offlineMailHelpers = DatabaseHandler.getInstance().getSavedOfflineMailHelperList();
            if (offlineMailHelpers != null && offlineMailHelpers.size() > 0) {
                countView.setVisibility(View.VISIBLE);
                TextView offlineMail = Objects.requireNonNull(getView()).findViewById(R.id.search_name);
                offlineMail.setText("Offline Mails");

                TextView saveCount = getView().findViewById(R.id.save_count);
                saveCount.setText("" + offlineMailHelpers.size());
            } else {
                countView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         *  to preserve state of the fragment across the orientation changes.
         */
        setRetainInstance(true);
        Intent intent = new Intent(getActivity(), OnAppOpenedSyncService.class);
        // An int array, not a single int, is put under the key "whatToSync".
        int[] dataTypeString = {5};
        intent.putExtra("whatToSync", dataTypeString);
        getActivity().startService(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline row is rebuilt from the database each time the fragment resumes.
        onOfflineCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Refreshes the saved-search list and the offline row when called from outside. Unlike
     * onOfflineCount, it reads views through currentView and has no try block. It therefore needs
     * onCreateView to have run so that countView and currentView are set; otherwise it throws a
     * NullPointerException.
     */
    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ArrayList offlineMailHelpers = DatabaseHandler.getInstance().getSavedOfflineMailHelperList();
        if (offlineMailHelpers != null && offlineMailHelpers.size() > 0) {
            countView.setVisibility(View.VISIBLE);
            TextView offlineMail = currentView.findViewById(R.id.search_name);
            offlineMail.setText("Offline Mails");

            TextView saveCount = currentView.findViewById(R.id.save_count);
            saveCount.setText("" + offlineMailHelpers.size());
        } else {
            countView.setVisibility(View.GONE);
        }
        // This listener replaces the one set in onCreateView, and it sends no analytics event.
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchBoxActivity) getActivity()).onOfflineMailsClicked(countView);
            }
        });
    }

}
